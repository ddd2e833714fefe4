/*
 * Shows an athlete profile page in a web view and adds a like action to the options menu.
 * loadWebView builds the profile URL from the inherited id and loads it with JavaScript enabled.
 * The client returns true for every link the page tries to follow and posts webViewReady once a
 * page finishes.
 */
package com.zalralor.app_2224.sports;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.Menu;
import com.zalralor.app_2224.R;
import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractWebContainer;
import com.zalralor.helpers.LikeActionHelper;
import com.zalralor.helpers.MenuHelper;
import com.zalralor.models.MoroMenuItem;
import com.zalralor.useractions.OnLikeClickListener;

public class SportsAthleteDetail extends AbstractWebContainer{
    public final static String TAG = SportsAthleteDetail.class.getName();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The id extra is the player id that Roster puts into the intent.
        String mId = extras.getString(IntentExtras.get("id"));
        // Clearing first makes each call rebuild the menu rather than add another like item.
        menu.clear();
        String controller = "MRSPlayerViewController";
        // The listener and the helper get the same id and controller name, and the helper also
        // gets the listener.
        OnLikeClickListener likeListener = new OnLikeClickListener(this, mId, controller, null);
        MoroMenuItem moroMenuItem = new MoroMenuItem(
                getString(R.string.like),
                MenuHelper.getResId("ab_like_icon"),
                likeListener);
        LikeActionHelper likeActionHelper = new LikeActionHelper(
                this, mId, controller, likeListener);
        moroMenuItem.setView(likeActionHelper.getView());
        menuHelper.addMenuOption(menu, moroMenuItem);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for any URL stops links inside the profile from navigating. The
                // initial loadUrl call does not pass through this method.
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
        serviceUrl = confMan.getAthleteProfileUrl(id);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(serviceUrl);
    }

}
