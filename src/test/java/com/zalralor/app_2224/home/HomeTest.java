/*
 * Runs Home against the stub server with fine and coarse location granted. Once Home watches the
 * location, GPS fixes one second apart with 10 m accuracy are fed in, and the dialogs it shows are
 * counted and read. One test walks in and out of the fences the server supplies; the other
 * disables GPS and expects the dialog that offers the location settings.
 */
package com.zalralor.app_2224.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.zalralor.app_2224.R;
import com.zalralor.app_2224.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {

    private ShadowLocationManager locations;
    private long time = 0;

    @Before
    public void grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(10);
        // Each fix is one second newer in wall time, and the looper clock moves a second before
        // the elapsed time is read.
        location.setTime(time += 1000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(location);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String lastDialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void eachEntryIntoAFenceShowsItsDialogOnce() throws Exception {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Robolectric.buildActivity(Home.class).setup();
        // Fixes sent before Home has a location listener would be lost, so the test waits for one.
        waitFor(() -> !locations.getLocationUpdateListeners().isEmpty());

        fix(41.0, -75.0);
        // 41.0, -75.0 lies outside every served fence, so no dialog appears.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        fix(40.01, -75.0);
        fix(40.011, -75.0);
        // The second fix inside the same fence adds nothing, so there is one dialog per entry.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Welcome to the stadium! See today's schedule.", lastDialogMessage());
        fix(41.0, -75.0);
        fix(40.01, -75.0);
        // Leaving at 41.0 and coming back re-arms the fence, so its dialog appears again.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // The fence with vertices on the equator and the prime meridian keeps its shape.
        fix(0.005, 0.005);
        assertEquals("The fan shop is right here.", lastDialogMessage());
    }

    @Test
    public void locationOffOffersTheSettings() throws Exception {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(Home.class).setup();
        // The GPS-disabled dialog may come after setup returns, so the test waits until any dialog
        // exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.location_gps_disabled), lastDialogMessage());
    }
}
