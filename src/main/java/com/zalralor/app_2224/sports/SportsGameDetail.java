/*
 * Loads the game detail page for the inherited id in a web view with JavaScript enabled and posts
 * webViewReady when a page finishes. With no shouldOverrideUrlLoading override, links inside the
 * page load in the same WebView.
 */
package com.zalralor.app_2224.sports;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalralor.framework.AbstractWebContainer;

public class SportsGameDetail extends AbstractWebContainer{
    public final static String TAG = SportsGameDetail.class.getName();

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                handler.post(webViewReady);
            }
        };
    }

    @Override
    protected void loadWebView() {
        serviceUrl = confMan.getSportsGameDetailUrl(id);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(serviceUrl);
    }
}
