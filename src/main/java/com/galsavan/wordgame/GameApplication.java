/*
 * Keeps a static reference to the running Application, set in attachBaseContext so getInstance
 * already works before onCreate runs, which DeviceUtil's static initializer relies on.
 */
package com.galsavan.wordgame;

import android.app.Application;
import android.content.Context;

public class GameApplication extends Application {

    private static GameApplication application;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    public static GameApplication getInstance() {
        return application;
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
    }

}
