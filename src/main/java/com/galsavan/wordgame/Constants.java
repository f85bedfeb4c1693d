/*
 * Holds the addresses of the privacy policy and user agreement pages that the consent dialogs
 * open.
 */
package com.galsavan.wordgame;

public class Constants {


    /**
     * 用户协议
     */
    public static final String USER_AGREE = "https://testing.wordgame.example/agreement.html";

    /**
    * 隐私政策
     */
    public static final String PRIVATE = "https://testing.wordgame.example/privacy.html";
    
}
