/*
 * Creates the web view with JavaScript on and lets the subclass fill pageUrl and webParam in
 * initUrl. It then appends webParam as a query and loads the result, forwarding page-finished
 * events to onPageFinishedEvent.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvidor.x.R;

/**
 * A screen that shows one web page under the title bar. Subclasses name the page in initUrl()
 * and hear when it has loaded in onPageFinishedEvent().
 */
public class BaseWebViewActivity extends TitlebarActivity {

    protected String pageUrl;
    protected String webParam;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onPageFinishedEvent(view, url);
            }
        });
        initUrl();
        String url = pageUrl;
        // Joins with & when pageUrl already has a query: a.html?x=1 plus y=2 gives a.html?x=1&y=2,
        // while a.html gives a.html?y=2.
        if (!TextUtils.isEmpty(webParam)) {
            url += (url.contains("?") ? "&" : "?") + webParam;
        }
        loadUrl(url);
    }

    public void initUrl() {
    }

    public void onPageFinishedEvent(WebView view, String url) {
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
