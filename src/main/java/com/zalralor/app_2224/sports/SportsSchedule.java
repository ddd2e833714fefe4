/*
 * Shows the schedule page in a web view with JavaScript enabled and posts webViewReady when a page
 * finishes. A link containing "game-" opens SportsGameDetail with that game's id and this screen's
 * title, and every other link is ignored.
 */
package com.zalralor.app_2224.sports;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractWebContainer;

public class SportsSchedule extends AbstractWebContainer {
    public final static String TAG  = SportsSchedule.class.getName();

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("game-")) {
                    final String SCHED_TAG = "game-";
                    // The id is everything after the last "game-". For a URL ending in
                    // "game-1234", lastIndexOf finds that occurrence and the substring skips its
                    // five characters, giving "1234". Any query text after it stays part of the
                    // id.
                    int i = url.lastIndexOf(SCHED_TAG);
                    // This assigns the inherited id field, so it replaces the id this screen
                    // holds.
                    id = url.substring(i+SCHED_TAG.length(), url.length());
                    Intent intent = new Intent(context, SportsGameDetail.class);
                    if (id!=null) {
                        intent.putExtra(IntentExtras.get("id"), id);
                    }
                    intent.putExtra(IntentExtras.get("title"), title);
                    startActivity(intent);
                }
                // Returning true for every URL keeps the schedule page in place, including after a
                // game link has launched its activity.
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
        serviceUrl = confMan.getSportsScheduleUrl();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(serviceUrl);
    }
}
