/*
 * Builds a centered dialog from a title, content text and two labelled buttons stored by its
 * setters before it is shown. onCreate runs on first show: it inflates the layout, hides any
 * title, content or button whose text is null or zero-length, makes links in the content tappable,
 * and sizes the window to the screen width minus 64 dp. The setters only update the stored fields,
 * so calls made after the dialog was first created do not reach the views. The buttons do not
 * dismiss the dialog by themselves; callers dismiss it in their listeners.
 */
package com.galsavan.wordgame;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class UserAgreeAndPravacyDialog extends Dialog {


    private TextView mTitleView;

    private TextView mContentView;

    private CharSequence mTitleText = null;

    /**
     * Kept as CharSequence so spans, such as the clickable phrases built by the activities, reach
     * the TextView intact.
     */
    private CharSequence mContentText = null;

    private boolean isGlobalDialog = false;

    /**
     * Protected, so subclasses can reach the button views once onCreate has bound them.
     */
    protected TextView mBottomBtn;

    protected TextView mTopBtn;

    private CharSequence mBottomText = null;

    private CharSequence mTopText = null;

    public UserAgreeAndPravacyDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agree_pracacy);
        // A transparent window background leaves only what the inflated layout draws visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mTitleView = findViewById(R.id.title);
        if (TextUtils.isEmpty(mTitleText)) {
            mTitleView.setVisibility(View.GONE);
        }else{
            mTitleView.setText(mTitleText);
        }
        mContentView = findViewById(R.id.content);
        if(TextUtils.isEmpty(mContentText)){
            mContentView.setVisibility(View.GONE);
        }else{
            // LinkMovementMethod is what routes taps to ClickableSpans; without it the highlighted
            // phrases would render but not respond.
            mContentView.setMovementMethod(LinkMovementMethod.getInstance());
            mContentView.setText(mContentText);
        }

        mBottomBtn = findViewById(R.id.bottom_btn);
        if(TextUtils.isEmpty(mBottomText)){
            mBottomBtn.setVisibility(View.GONE);
        }else{
            mBottomBtn.setVisibility(View.VISIBLE);
            mBottomBtn.setText(mBottomText);
        }
        // A button with text but no listener is still shown, and tapping it does nothing.
        if (mBottomListener != null) {
            mBottomBtn.setOnClickListener(mBottomListener);
        }


        mTopBtn = findViewById(R.id.top_btn);
        if(TextUtils.isEmpty(mTopText)){
            mTopBtn.setVisibility(View.GONE);
        }else{
            mTopBtn.setVisibility(View.VISIBLE);
            mTopBtn.setText(mTopText);
        }
        if (mTopListener != null) {
            mTopBtn.setOnClickListener(mTopListener);
        }


        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // For example, with SCREEN_WIDTH 1080 and density 2.75, 64 dp becomes 176 px, giving a
        // width of 904 px.
        layoutParams.width = DeviceUtil.SCREEN_WIDTH - DeviceUtil.dip2px(64);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (isGlobalDialog) {
            // 带上overlay权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        window.setAttributes(layoutParams);
    }

    /**
     * The resource-ID variants resolve the string at once through the dialog's context, so a
     * resource ID that does not exist fails here rather than at show time.
     */
    public void setTitleText(int resID) {
        mTitleText = getContext().getString(resID);
    }

    public void setTitleText(CharSequence text) {
        mTitleText = text;
    }

    public void setContentText(int resID) {
        mContentText = getContext().getString(resID);
    }

    public void setContentText(CharSequence text) {
        mContentText = text;
    }

    private View.OnClickListener mBottomListener;
    private View.OnClickListener mTopListener;

    /**
     * Text and listener are stored together, and onCreate applies both to the bottom button.
     */
    public void setBottomButton(CharSequence text, View.OnClickListener onClickListener) {
        this.mBottomText = text;
        mBottomListener = onClickListener;
    }

    public void setBottomButton(int resID, View.OnClickListener onClickListener) {
        this.mBottomText = getContext().getString(resID);
        mBottomListener = onClickListener;
    }

    /**
     * Same pattern as setBottomButton, but for the top button, which both activities use for
     * agreeing.
     */
    public void setTopButton(CharSequence text, View.OnClickListener onClickListener){
        this.mTopText = text;
        mTopListener = onClickListener;
    }

    public void setTopButton(int resID, View.OnClickListener onClickListener){
        this.mTopText = getContext().getString(resID);
        mTopListener = onClickListener;
    }


}
