/*
 * Exercises the music playback notification under Robolectric: each test fills a playlist through
 * MediaPlayerHelper, starts MediaPlayerNotificationService through a ServiceController, then sends
 * the notification's actions straight into onStartCommand and reads the posted notification by
 * inflating its RemoteViews. The @Before step gives ShadowMediaPlayer a duration and a preparation
 * delay for the three song URLs, and the helpers advance the main looper after each command so the
 * notification is current when checked. The service field is shared state: startService or play
 * must run first, since tap and the @After step use it.
 */
package com.zalralor.app_2224.music;

import static com.zalralor.mediaplayer.MediaPlayerNotificationService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalralor.app_2224.R;
import com.zalralor.app_2224.ServerTest;
import com.zalralor.constants.IntentExtras;
import com.zalralor.mediaplayer.MediaPlayerHelper;
import com.zalralor.mediaplayer.MediaPlayerNotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicDetailTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MediaPlayerHelper player = new MediaPlayerHelper();
    /**
     * Left null until startService runs; stop() calls destroy on it, so a test that never starts
     * the service fails in teardown with a NullPointerException.
     */
    private ServiceController<MediaPlayerNotificationService> service;

    @Before
    public void giveMediaInfo() {
        for (int i = 1; i <= 3; i++) {
            // MediaInfo(60000, 100) gives each of songs/1.mp3 to songs/3.mp3 a 60 s duration and a
            // 100 ms preparation delay, the same time that startService and tap move the main
            // looper forward.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("server_url") + "songs/" + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60000, 100));
        }
    }

    @After
    public void stop() {
        player.pause();
        service.destroy();
    }

    private void startService(Intent intent) {
        // create() and startCommand(0, 1) run onCreate and onStartCommand with start id 1; play
        // passes a null intent, so in that case the service has no extras and plays from the
        // playlist already set.
        service = Robolectric.buildService(MediaPlayerNotificationService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void play(int count) throws Exception {
        // Reads songs.plist from server_url through SongModel, keeps rows 0 to count - 1 and
        // starts at index 0; a count above the list size makes subList throw.
        player.setPlaylist(new SongModel(System.getProperty("server_url") + "songs.plist").getData().subList(0, count), 0);
        startService(null);
    }

    private void tap(String action) {
        // Calls onStartCommand on the running service in place of firing the notification's
        // PendingIntent; start id 2 follows the 1 given at start.
        service.get().onStartCommand(new Intent(action), 0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private View shown() {
        // Inflates the first posted notification's contentView into a throwaway FrameLayout so its
        // views can be read; with nothing posted, get(0) throws.
        return notifications().get(0).contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        return shown().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void musicDetailPlaysTheSongUnderTheNotificationsControls() throws Exception {
        Intent open = new Intent(app, MusicDetail.class).putExtra(IntentExtras.get("guid"), "2")
                .putExtra(IntentExtras.get("artist"), "Drumline").putExtra(IntentExtras.get("song"), "Overtime");
        // setup() drives the activity to resumed; Robolectric only records the service it starts,
        // so the test waits for that intent and runs it through startService itself.
        View detail = Robolectric.buildActivity(MusicDetail.class, open).setup().get().getWindow().getDecorView();
        assertEquals("Overtime", text(detail, R.id.track));
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        startService(shadowOf(app).getNextStartedService());

        // The ticker is "Now playing: song - artist", matching the extras put on the activity's
        // intent.
        assertEquals("Now playing: Overtime - Drumline", notifications().get(0).tickerText.toString());
        assertEquals("Overtime", text(shown(), R.id.track));
        assertEquals("Drumline", text(shown(), R.id.artist));
        assertTrue(visible(R.id.pause_button) && visible(R.id.next_button));

        tap(ACTION_PAUSE);
        assertTrue(visible(R.id.play_button) && !player.isPlaying());
        tap(ACTION_PLAY);
        assertTrue(visible(R.id.pause_button) && player.isPlaying());

        tap(ACTION_NEXT);
        assertEquals("Whistle", text(shown(), R.id.track));

        // Cancel both removes the notification and stops playback.
        tap(ACTION_CANCEL);
        assertTrue(notifications().isEmpty());
        assertFalse(player.isPlaying());
    }

    @Test
    public void aRepeatedPlayOrPauseTapLeavesTheStateUnchanged() throws Exception {
        play(3);
        tap(ACTION_PAUSE);
        // A second pause must leave playback paused rather than toggle it back on, and a second
        // play likewise.
        tap(ACTION_PAUSE);
        assertTrue(visible(R.id.play_button) && !player.isPlaying());
        tap(ACTION_PLAY);
        tap(ACTION_PLAY);
        assertTrue(visible(R.id.pause_button) && player.isPlaying());
    }

    @Test
    public void nextIsHiddenForAOneSongList() throws Exception {
        // Only the first row, Anthem, is in the playlist, so there is no next song and the next
        // button is hidden.
        play(1);
        assertEquals("Anthem", text(shown(), R.id.track));
        assertFalse(visible(R.id.next_button));
    }

    @Test
    public void aNetworkChangeRemovesTheNotification() throws Exception {
        play(3);
        // The connectivity broadcast with EXTRA_NO_CONNECTIVITY set to true is delivered when the
        // main looper is idled; idle() runs the pending work without moving the clock.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());
        assertFalse(player.isPlaying());
    }
}
