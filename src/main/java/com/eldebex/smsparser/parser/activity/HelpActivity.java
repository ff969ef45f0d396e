package com.eldebex.smsparser.parser.activity;

import com.eldebex.smsparser.parser.R;

import app.parser.actions.BaseActivity;

import app.export.AppSettings;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.datepicker.SharedClickListener;

public class HelpActivity extends BaseActivity {
    public WebView webView;

    @Override
    public final void setUpContent() {
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        webView = (WebView) findViewById(R.id.web_view_help);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl("file:///android_asset/help/"
                + AppSettings.getInstance().getLanguage() + ".html");

        findViewById(R.id.help_but_close).setOnClickListener(new SharedClickListener(4, this));
    }

    @Override
    public final void onDestroy() {
        // Releases the WebView's resources while the activity is torn down; webView is always
        // assigned in onCreate, so it is non-null here.
        webView.destroy();
        super.onDestroy();
    }
}
