/*
 * Shows a web page under a title bar. startH5WebActivity stores the title and URL as intent extras
 * under the keys "title" and "url", and onCreate reads those same keys back. If the keys in the
 * two methods differ, the page opens blank and untitled.
 */
package com.galsavan.wordgame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class H5WebActivity extends AppCompatActivity {

    public static void startH5WebActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_web);
        TextView titleView = findViewById(R.id.title);
        titleView.setText(getIntent().getStringExtra("title"));
        WebView webview = findViewById(R.id.webview);
        // The extra is read from the launching intent, so a page started without
        // startH5WebActivity gets no URL from this line.
        webview.loadUrl(getIntent().getStringExtra("url"));
    }
}
