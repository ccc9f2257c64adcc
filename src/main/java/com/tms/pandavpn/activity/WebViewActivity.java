/*
 * Loads the address from the "url" extra, or from "link" when there is no "url", into a WebView
 * with JavaScript on. The toolbar always shows the app name.
 */
package com.tms.pandavpn.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tms.pandavpn.R;
import com.tms.pandavpn.helper.BaseActivity;

/**
 * Shows a web page: the payment page ("url") or, as CustomerServiceActivity, the support page
 * ("link").
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initToolbar(findViewById(R.id.toolbar), getString(R.string.app_name), true);

        String url = getIntent().getStringExtra("url");
        WebView webView = findViewById(R.id.webView);
        // JavaScript is enabled for every page loaded here, whichever extra supplied the address.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to a browser.
        webView.setWebViewClient(new WebViewClient());
        // When neither extra is present, loadUrl gets null.
        webView.loadUrl(url != null ? url : getIntent().getStringExtra("link"));
    }
}
