/*
 * Opens SportsAthleteDetail for athlete 23 with a fixed ANDROID_ID, fills a RoboMenu through its
 * onCreateOptionsMenu, and checks that the WebView loads the profile URL, that the progress view
 * hides once the page finishes, and that the like action is counted by the server or, when the
 * server can't be reached, reported by a toast.
 */
package com.zalralor.app_2224.sports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.zalralor.app_2224.R;
import com.zalralor.app_2224.ServerTest;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SportsAthleteDetailTest extends ServerTest {

    private SportsAthleteDetail activity;
    private RoboMenu menu;

    @Before
    public void open() {
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is set before the activity is built, so anything it reads at creation sees
        // device-1.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Intent intent = new Intent(app, SportsAthleteDetail.class).putExtra(IntentExtras.get("id"), "23");
        activity = Robolectric.buildActivity(SportsAthleteDetail.class, intent).setup().get();
        // The test makes its own RoboMenu and fills it through onCreateOptionsMenu so it can reach
        // item 0, the like action.
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
    }

    private void waitForToast(int resId) throws Exception {
        // Waits until the latest toast shows the given string resource; an earlier toast with
        // other text doesn't satisfy it.
        waitFor(() -> activity.getString(resId).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsTheProfileAndItsLikeIsCounted() throws Exception {
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        assertEquals(ConfigManager.get().getAthleteProfileUrl("23"), shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView records the URL without loading a page, so onPageFinished is
        // called by hand to reach the code that hides the progress view.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        assertEquals(activity.getString(R.string.like), menu.getItem(0).getTitle());
        // Clicks the item's action view, the path a tap on the toolbar button takes.
        menu.getItem(0).getActionView().performClick();
        waitForToast(R.string.like_sent);
        // server.likes holds one counted POST for id 23.
        assertEquals(Integer.valueOf(1), server.likes.get("23"));
    }

    @Test
    public void aLikeThatCannotBePostedSaysSo() throws Exception {
        // Port 1 on localhost is expected to refuse the connection, so the like post fails.
        System.setProperty("server_url", "http://localhost:1/");
        ((RoboMenuItem) menu.getItem(0)).click();
        waitForToast(R.string.like_failed);
    }
}
