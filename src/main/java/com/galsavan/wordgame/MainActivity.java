/*
 * Hosts the game page at GAME_URL in a WebView. A boolean "first" in the SuperRecord preferences
 * decides the start path. While it is unset or true, a consent dialog that cannot be cancelled is
 * shown, with two highlighted phrases that open the privacy policy and service agreement pages.
 * Agreeing stores false and loads the game two seconds later; exiting kills the process. Otherwise
 * toNext configures the WebView and loads the game at once, exposing share() to page scripts
 * through a JavaScript bridge, and the back key walks the WebView history before leaving.
 */
package com.galsavan.wordgame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    private LinearLayout topV;
    private WebView webview;
    /**
     * Created lazily by postMainRunnableDelay and bound to the main looper, so delayed work runs
     * on the UI thread.
     */
    private Handler mMainHandler;
    /**
     * Loaded by toNext, sent as the shared text in share(), and parsed by isGameOrigin as the
     * reference scheme, host and port.
     */
    private String GAME_URL = "https://crossword.wordgame.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acitivity_main);
        topV = findViewById(R.id.top_v);

        webview = findViewById(R.id.webview);

        // getIsFirst returns true when the key was never written, so a fresh install always takes
        // the dialog path.
        if (getIsFirst(this)) {
            showPrivacyAndAgreeDialog();
        } else {
            toNext();
        }
    }

    private void showPrivacyAndAgreeDialog() {
        UserAgreeAndPravacyDialog dialog = new UserAgreeAndPravacyDialog(this);
        dialog.setTitleText("温馨提示");
        // With both cancel paths off, the dialog closes only through its two buttons, so the user
        // must either agree or exit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("欢迎您来到"
                + getString(R.string.app_name)
                + "\n我们非常重视下您的个人信息和隐私保护，在您使用之前，请您务必审慎阅读");
        // start and end bracket exactly the appended phrase, so both spans cover only it;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends from stretching the span.
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append("《隐私政策》");
        int end = spannableStringBuilder.length();
        ClickableSpan clickA = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                H5WebActivity.startH5WebActivity(MainActivity.this, "隐私政策", Constants.PRIVATE);
            }
        };

        // The click span reacts to taps only because the dialog installs LinkMovementMethod on its
        // content view.
        spannableStringBuilder.setSpan(clickA, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("和");
        int start2 = spannableStringBuilder.length();
        spannableStringBuilder.append("《服务协议》");
        int end2 = spannableStringBuilder.length();
        ClickableSpan clickB = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                H5WebActivity.startH5WebActivity(MainActivity.this, "服务协议", Constants.USER_AGREE);
            }
        };
        spannableStringBuilder.setSpan(clickB, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("，并充分理解协议条款内容，我们将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务。");
        dialog.setContentText(spannableStringBuilder);
        dialog.setBottomButton("退出App", v -> {
            dialog.dismiss();
            // Ends the whole process instead of just finishing the activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        });
        dialog.setTopButton("同意", v -> {
            dialog.dismiss();
            // Storing false before loading means neither this activity nor SplashActivity shows
            // the dialog on the next launch.
            setIsFirst(this, false);
            postMainRunnableDelay(()->toNext(),2000);
        });
        dialog.show();
    }

    public void postMainRunnableDelay(Runnable runnable, long delayMillis) {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        // Negative delays are clamped, so a delay of -500 posts the runnable for immediate
        // execution.
        mMainHandler.postDelayed(runnable, delayMillis < 0 ? 0 : delayMillis);
    }


    /**
     * Uses the same file and key as SplashActivity's copies, so a value written by either activity
     * is read by the other.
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

    private void toNext() {
        topV.setVisibility(View.VISIBLE);
        webview.setVisibility(View.VISIBLE);
        // Every setting below is applied before loadUrl, so the first page load already uses them.
        WebSettings webSettings = webview.getSettings();
        webSettings.setSupportZoom(true);          //支持缩放
        webSettings.setLoadWithOverviewMode(true);  //调整到适合webview大小
        webSettings.setUseWideViewPort(true);       // 尽可能大的内容呈现
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        webSettings.setBuiltInZoomControls(true);       //设置内置的缩放控件。若为false，则该WebView不可缩放
        webview.setVerticalScrollBarEnabled(true);      // 纵向滚动条允许显示
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);//设置布局算法
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);      //不加载缓存内容
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//是否允许通过 Javascript 打开新的窗口
        webSettings.setBlockNetworkImage(false);             //是否阻止加载网络图片  协议http或者https
        // Mixed content mode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview.setWebChromeClient(webChromeClient);
        webview.setWebViewClient(webViewClient);
        // Page scripts reach the bridge as window.JsShare, and only methods annotated with
        // @JavascriptInterface are callable from it.
        webview.addJavascriptInterface(new JavaScriptinterface(this),"JsShare");
        webview.loadUrl(GAME_URL);

    }

    /**
     * Bridge object whose share method page scripts can call; it keeps the context it was built
     * with to read strings and start the chooser.
     */
    public class JavaScriptinterface {

        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void share() {
            // Builds a plain-text send intent holding the app name, a space and GAME_URL;
            // createChooser with a null title shows the system app picker.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " " + GAME_URL);
            context.startActivity(Intent.createChooser(intent, null));
        }

    }




    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Geolocation is granted only when the origin matches GAME_URL's scheme, host and
            // port; passing false for retain means the choice is not remembered, so each request
            // asks again.
            callback.invoke(origin, isGameOrigin(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A new-window request is answered with the existing WebView, so the requested page
            // loads in place instead of in a separate view.
            WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) resultMsg.obj;
            webViewTransport.setWebView(webview);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirms each alert at once and returns true, so no alert dialog appears and the
            // page script continues.
            result.confirm();
            return true;
        }
    };
    /**
     * GAME_URL has no explicit port, so its getPort is -1; an origin matches only if its port is
     * also absent, and a given port such as 443 gives 443 and fails the check. A null origin, or
     * an origin whose scheme or host parses to null, yields false.
     */
    private boolean isGameOrigin(String origin) {
        if (origin == null) {
            return false;
        }
        Uri game = Uri.parse(GAME_URL);
        Uri target = Uri.parse(origin);
        return game.getScheme().equalsIgnoreCase(target.getScheme())
                && game.getHost().equalsIgnoreCase(target.getHost())
                && game.getPort() == target.getPort();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView, and only falls through to the
        // default handling, which closes the activity, once there is no history left.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
