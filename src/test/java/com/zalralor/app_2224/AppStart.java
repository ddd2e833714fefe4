/*
 * Drives the app end to end under Robolectric against the stub server, printing each step instead
 * of asserting. Home starts and asks GCM to register, two GPS fixes are fed in and any dialog is
 * printed, and then a GCM registration and a push are delivered. The notification's tap is
 * followed into NotificationServicePopup. ServerTest's setup provides server and server_url before
 * start() runs, and waitFor pumps the main looper until background work has landed.
 */
package com.zalralor.app_2224;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import com.zalralor.app_2224.gcm.GCMIntentService;
import com.zalralor.app_2224.home.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

/**
 * The README's start: runs the server stand-in, launches Home under Robolectric as a device would,
 * and prints what the app shows. `mvn test -Dtest=AppStart` runs it; the plain test run does not.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends ServerTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With GPS disabled, Home shows the location settings dialog instead (see HomeTest), so
        // the permission is granted and both providers are switched on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // A known ANDROID_ID gives the app a fixed device id, which the stub server stores along
        // with the push token.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");
        System.out.println("Starting Home against " + System.getProperty("server_url"));
        // setup runs the whole start-up lifecycle, so Home's startup, including its GCM request,
        // has happened by the next line.
        Robolectric.buildActivity(Home.class).setup();
        // The REGISTER request that Home started is read back from the shadow application's queue
        // of started services.
        System.out.println("Home asked GCM to register: " + shadowOf(app).getNextStartedService().getAction());
        // Fixes sent before Home has a location listener would reach no one, so the test waits for
        // one.
        waitFor(() -> !locations.getLocationUpdateListeners().isEmpty());
        System.out.println("Home is watching the location");
        // Each pair is latitude then longitude; the second is the point that HomeTest uses to open
        // the welcome dialog.
        double[][] fixes = {{39.9, -75.0}, {40.01, -75.0}};
        for (double[] fix : fixes) {
            // Advancing the looper clock first gives each fix a later elapsed time than the one
            // before.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            location.setTime(System.currentTimeMillis());
            // The wall time and the elapsed realtime are both stamped from the current clocks, so
            // each fix is newer than the last.
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            locations.simulateLocation(location);
            // Idling runs the location callbacks queued by simulateLocation, so any dialog exists
            // before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            // getLatestDialog returns the last dialog shown anywhere in the run, not only one
            // raised by this fix.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("Fix " + fix[0] + ", " + fix[1] + ": " + (dialog == null ? "no dialog"
                    : "dialog \"" + ((TextView) dialog.findViewById(android.R.id.message)).getText() + "\" with button \""
                    + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "\""));
        }
    
        // GCM answers the registration, then sends a push.
        deliver(app, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "start-token"));
        // The token reaches the stub from another thread, so the loop pumps the looper until the
        // server holds it.
        waitFor(() -> server.registrations.containsKey("start-token"));
        System.out.println("The push server holds: start-token " + server.registrations.get("start-token"));
        deliver(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Kick-off at 7")
                .putExtra("title", "Tonight").putExtra("action", "open").putExtra("queue_id", "1"));
        // The GCM service run by deliver posted the notification; it is read back as the first one
        // in the tray.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        System.out.println("Tray: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Sending the content intent only records an activity start, so the next line builds that
        // activity from the recorded intent.
        notification.contentIntent.send();
        NotificationServicePopup popup = Robolectric.buildActivity(NotificationServicePopup.class, shadowOf(app).getNextStartedActivity()).setup().get();
        System.out.println("Its tap opens the popup: " + ((TextView) popup.findViewById(R.id.title)).getText() + " / "
                + ((TextView) popup.findViewById(R.id.message)).getText());
    }

    /** Delivers the intent to the app's GCM receiver, as GCM would, and runs the service it starts. */
    private static void deliver(Application app, Intent intent) {
        // The category is the app's package name, as a GCM broadcast carries it.
        app.sendBroadcast(intent.addCategory(app.getPackageName()));
        // Idling delivers the broadcast to the receiver, which only records the start of its
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        // The recorded service is built and its work is run here on the test thread.
        Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
    }
}
