/*
 * Loads the standings URL into a web view with JavaScript enabled and posts webViewReady when a
 * page finishes.
 */
package com.zalralor.app_2224.sports;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalralor.framework.AbstractWebContainer;

public class SportsStandings extends AbstractWebContainer {

    public final static String TAG = SportsStandings.class.getName();

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL stops all link navigation inside the standings
                // page. Only the initial loadUrl in loadWebView loads a page.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                handler.post(webViewReady);
            }
        };
    }

    @Override
    protected void loadWebView() {
        serviceUrl = confMan.getSportsStandingsUrl();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(serviceUrl);
    }
}
