/*
 * Tests GCM handling against the stub server: Home's registration request, registration and
 * unregistration reaching the server and the stored flags, a refused registration, a push becoming
 * a single notification that opens or refreshes NotificationServicePopup, and an error becoming a
 * toast. Broadcasts are delivered by hand, and deliver runs the GCMIntentService that the receiver
 * started on the test thread. Every test gets a fresh server from ServerTest and the device id
 * device-1.
 */
package com.zalralor.app_2224.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.zalralor.app_2224.NotificationServicePopup;
import com.zalralor.app_2224.R;
import com.zalralor.app_2224.ServerTest;
import com.zalralor.app_2224.home.Home;
import com.zalralor.helpers.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setDeviceId() {
        // A fixed ANDROID_ID makes the server's stored value predictable; it begins with device-1.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    /** Delivers the intent as GCM would, then runs the service the receiver started. */
    private void deliver(String action, String... extras) {
        Intent intent = new Intent(action).addCategory(app.getPackageName());
        // Extras come as alternating name and value pairs, so their count must be even or the last
        // name has no value.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        // Idling delivers the broadcast; the receiver only records the start of the service.
        shadowOf(Looper.getMainLooper()).idle();
        // The recorded service is then built and handled synchronously, so its effects are in
        // place when deliver returns.
        Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
    }

    private void register(String... extras) {
        deliver("com.google.android.c2dm.intent.REGISTRATION", extras);
    }

    private boolean onServer() {
        // Reads onServer from the com.google.android.gcm preferences file, false when it was never
        // set.
        return app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getBoolean("onServer", false);
    }

    @Test
    public void registrationIsSavedOnTheServerAndUnregistrationRemovesIt() throws Exception {
        // create alone is enough to send the REGISTER request checked below.
        Robolectric.buildActivity(Home.class).create();
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
        // The sender extra must be Config.SENDER_ID.
        assertEquals(Config.SENDER_ID, request.getStringExtra("sender"));

        register("registration_id", "token-1");
        // Both the preference flag and the app's registered_gcm setting are set after the server
        // call on another thread, so the test waits for both.
        waitFor(() -> onServer() && PreferenceManager.get().getBoolean("registered_gcm"));
        // The stub keys registrations by token: token-1 maps to "device-1 2224".
        assertEquals("device-1 2224", server.registrations.get("token-1"));

        // An unregistered extra carrying the package name reports unregistration; afterwards the
        // flag clears and the stub holds nothing.
        register("unregistered", app.getPackageName());
        waitFor(() -> !onServer());
        assertTrue(server.registrations.isEmpty());
    }

    @Test
    public void refusedRegistrationLeavesTheFlagsUnset() throws Exception {
        // The server answers 404 under refused/.
        System.setProperty("server_url", System.getProperty("server_url") + "refused/");
        register("registration_id", "token-1");
        // Registration threads are named with ServerUtilities.TAG as a prefix; once none is alive,
        // the refused attempt has finished and the flags can be checked.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith(ServerUtilities.TAG)));
        assertFalse(onServer());
        assertFalse(PreferenceManager.get().getBoolean("registered_gcm"));
    }

    private Notification onlyNotification() {
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must exist, so a second push has to replace the first rather
        // than add to it.
        assertEquals(1, notifications.size());
        return notifications.get(0);
    }

    private void assertShows(ActivityController<NotificationServicePopup> popup, String title, String message) {
        assertEquals(title, ((TextView) popup.get().findViewById(R.id.title)).getText().toString());
        assertEquals(message, ((TextView) popup.get().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aPushPostsOneNotificationThatOpensThePopup() throws Exception {
        deliver("com.google.android.c2dm.intent.RECEIVE", "message", "Kick-off at 7", "title", "Tonight", "action", "open", "queue_id", "1");
        Notification notification = onlyNotification();
        // The tray title is fixed text; the push's title extra appears only in the popup.
        assertEquals("Message from Team App", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Kick-off at 7", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        notification.contentIntent.send();
        // setup runs the whole start-up lifecycle, so the popup's views are filled in.
        ActivityController<NotificationServicePopup> popup = Robolectric.buildActivity(NotificationServicePopup.class, shadowOf(app).getNextStartedActivity()).setup();
        assertShows(popup, "Tonight", "Kick-off at 7");

        // A second push replaces the notification, and its tap brings the newest message to the open popup.
        deliver("com.google.android.c2dm.intent.RECEIVE", "message", "Doors open", "title", "Update", "action", "open", "queue_id", "2");
        onlyNotification().contentIntent.send();
        // newIntent hands the second push to the popup that is already open, which must then show
        // the newest title and message.
        popup.newIntent(shadowOf(app).getNextStartedActivity());
        assertShows(popup, "Update", "Doors open");
        // The close view must finish the popup.
        popup.get().findViewById(R.id.close).performClick();
        assertTrue(popup.get().isFinishing());
    }

    @Test
    public void anErrorShowsThePushErrorToast() {
        // An error extra on a REGISTRATION intent takes the failure path; the toast is posted to
        // the main looper, hence the idle.
        register("error", "SERVICE_NOT_AVAILABLE");
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is the push_error string, a blank line, then the error code.
        assertEquals(app.getString(R.string.push_error) + "\n\nSERVICE_NOT_AVAILABLE", ShadowToast.getTextOfLatestToast());
    }
}
