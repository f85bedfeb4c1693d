/*
 * Shows the splash layout and then moves to MainActivity, finishing itself. It uses the same
 * "first" flag in the SuperRecord preferences as MainActivity. While the flag is unset or true, it
 * shows the consent dialog; otherwise, or after the user agrees, next runs 2000 ms later through a
 * main-thread handler. onDestroy clears that handler, so a pending next never fires after the
 * splash is gone.
 */
package com.galsavan.wordgame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String SKIP_TEXT = "跳过广告 %d";
    public boolean canJump = false;
    private LinearLayout llImage;

    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isZoomOut = false;
    private boolean isSupportZoomOut = true;
    private Handler mMainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this instance is not the root of its task, it finishes at once, before setting any
        // content or showing the dialog.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        llImage = findViewById(R.id.ll_image);

        if (getIsFirst(this)) {
            showPrivacyAndAgreeDialog();
        } else {
            postMainRunnableDelay(() -> next(), 2000);
        }
    }

    private void next() {
        // finish removes the splash from the back stack, so pressing back in MainActivity does not
        // return here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Same preferences file and key as MainActivity uses, so writing false here also makes
     * MainActivity skip its own dialog.
     */
    public static void setIsFirst(Context context, boolean isFirst) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE).edit();
        editor.putBoolean("first", isFirst);
        editor.apply();
    }

    public static boolean getIsFirst(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return preferences.getBoolean("first", true);
    }

    private void showPrivacyAndAgreeDialog() {
        UserAgreeAndPravacyDialog dialog = new UserAgreeAndPravacyDialog(this);
        dialog.setTitleText("温馨提示");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("欢迎您来到"
                + getString(R.string.app_name)
                + "\n我们非常重视下您的个人信息和隐私保护，在您使用之前，请您务必审慎阅读");
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append("《隐私政策》");
        int end = spannableStringBuilder.length();
        ClickableSpan clickA = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The click span reacts only because the dialog sets LinkMovementMethod on its
                // content view; SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing with the
                // later appends.
                H5WebActivity.startH5WebActivity(SplashActivity.this, "隐私政策", Constants.PRIVATE);
            }
        };

        spannableStringBuilder.setSpan(clickA, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("和");
        int start2 = spannableStringBuilder.length();
        spannableStringBuilder.append("《服务协议》");
        int end2 = spannableStringBuilder.length();
        ClickableSpan clickB = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                H5WebActivity.startH5WebActivity(SplashActivity.this, "服务协议", Constants.USER_AGREE);
            }
        };
        spannableStringBuilder.setSpan(clickB, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("，并充分理解协议条款内容，我们将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务。");
        dialog.setContentText(spannableStringBuilder);
        dialog.setBottomButton("退出App", v -> {
            dialog.dismiss();
            // Ends the whole process rather than only this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        });
        dialog.setTopButton("同意", v -> {
            dialog.dismiss();
            // The flag is stored before next is scheduled, so MainActivity reads false when it
            // starts and goes straight to loading the game.
            setIsFirst(this, false);
            postMainRunnableDelay(() -> next(), 2000);
        });
        dialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMainHandler != null) {
            // Passing null removes every pending runnable and message on this handler, including a
            // scheduled next.
            mMainHandler.removeCallbacksAndMessages(null);
        }
    }


    public void postMainRunnableDelay(Runnable runnable, long delayMillis) {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        // Negative delays are clamped to 0, so the runnable runs on the next pass of the main
        // loop.
        mMainHandler.postDelayed(runnable, delayMillis < 0 ? 0 : delayMillis);

    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
