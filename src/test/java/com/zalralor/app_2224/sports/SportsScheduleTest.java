/*
 * Checks that the schedule, game detail and standings activities load their ConfigManager URLs
 * into their WebViews, and that the schedule's WebViewClient consumes every link but opens
 * SportsGameDetail only for game links. Nothing is fetched; only the URLs recorded by
 * Robolectric's WebView are compared.
 */
package com.zalralor.app_2224.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalralor.app_2224.R;
import com.zalralor.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportsScheduleTest {

    private final ConfigManager confMan = ConfigManager.get();

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    @Test
    public void aGameLinkOpensThatGameAndOtherLinksNothing() {
        SportsSchedule schedule = Robolectric.buildActivity(SportsSchedule.class).setup().get();
        WebView webView = webView(schedule);
        assertEquals(confMan.getSportsScheduleUrl(), shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A true result means the WebView won't navigate, and for a non-game link no activity
        // starts either.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost/news"));
        assertNull(shadowOf(schedule).getNextStartedActivity());

        // A game-7 link starts SportsGameDetail, and building that activity from the intent shows
        // the 7 reaching its detail URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost/game-7"));
        Intent intent = shadowOf(schedule).getNextStartedActivity();
        assertEquals(SportsGameDetail.class.getName(), intent.getComponent().getClassName());
        SportsGameDetail game = Robolectric.buildActivity(SportsGameDetail.class, intent).setup().get();
        assertEquals(confMan.getSportsGameDetailUrl("7"), shadowOf(webView(game)).getLastLoadedUrl());
    }

    @Test
    public void standingsLoadTheirPage() {
        SportsStandings standings = Robolectric.buildActivity(SportsStandings.class).setup().get();
        assertEquals(confMan.getSportsStandingsUrl(), shadowOf(webView(standings)).getLastLoadedUrl());
    }
}
