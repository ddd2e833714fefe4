/*
 * Tests GeoFencingHelper and GeoFencingModel without Home. A listener records the id of each fence
 * whose dialog is shown, and fix() feeds locations through the shadow LocationManager. The tests
 * cover which fixes are accepted by age, accuracy and provider; how the polygon treats its edges
 * and a concave notch; which fences keep their shown flag across a reload; and how the model
 * parses coordinates from a plist served by a BackendServer over a temporary folder.
 */
package com.zalralor.app_2224.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zalralor.server.BackendServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeoFencingTest {

    @Rule
    public TemporaryFolder www = new TemporaryFolder();

    /**
     * Ids of the fences whose dialog fired, in order; the tests assert on how many there are.
     */
    private final List<String> shown = new ArrayList<String>();
    private GeoFencingHelper helper;
    private ShadowLocationManager locations;
    /**
     * Wall time of the last fix in ms; fix() moves it forward or back so a fix can be made newer
     * or older than the previous one.
     */
    private long time = 0;

    @Before
    public void startHelper() {
        // Fine location is granted and both providers are enabled so that startLocationUpdates can
        // request updates from the shadow manager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Only showDialog is recorded; entering and leaving are ignored here.
        helper = new GeoFencingHelper(activity, new GeoFenceListener() {
            public void showDialog(GeoFence geoFence) {
                shown.add(geoFence.getId());
            }

            public void enterFence(GeoFence geoFence) {
            }

            public void exitFence(GeoFence geoFence) {
            }
        });
    }

    /**
     * Vertices come as flat latitude, longitude pairs: 0, 0, 0, 2 gives the vertices (0,0) and
     * (0,2); the URL is built from the id.
     */
    private static GeoFence fence(String id, String message, double... latLon) {
        ArrayList<Coordinate> bounds = new ArrayList<Coordinate>();
        for (int i = 0; i < latLon.length; i += 2) {
            bounds.add(new Coordinate(latLon[i], latLon[i + 1]));
        }
        return new GeoFence(id, message, "http://localhost/" + id, bounds);
    }

    /** A fix taken seconds after the previous one, from the provider, delivered a second later. */
    private void fix(double lat, double lon, long seconds, float accuracy, String provider) {
        // The looper clock moves a second first, so elapsed realtime always rises even when the
        // wall time given by seconds goes backwards.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setTime(time += seconds * 1000);
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        // Every fix is simulated on the GPS channel while the Location itself carries the given
        // provider, so the helper learns the provider only from the Location.
        locations.simulateLocation(LocationManager.GPS_PROVIDER, location);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void watch(GeoFence... fences) {
        // A mutable ArrayList copy is handed over, which is the type setGeoFences takes.
        helper.setGeoFences(new ArrayList<GeoFence>(Arrays.asList(fences)));
        helper.startLocationUpdates();
    }

    @Test
    public void onlyABetterFixMovesThePosition() {
        // A 2 by 2 square from (0,0) to (2,2); each fix inside it raises a dialog only if the fix
        // is accepted and the fence is armed.
        watch(fence("square", "m", 0, 0, 0, 2, 2, 2, 2, 0));
        // Baseline at time 0 with 100 m accuracy, outside the square; the offsets below are
        // relative to the previous fix, so the 181 s step lands at 1 s, just 1 s after this
        // accepted fix.
        fix(5, 5, 0, 100, LocationManager.GPS_PROVIDER);
        // Older by more than two minutes: rejected.
        fix(1, 1, -180, 100, LocationManager.GPS_PROVIDER);
        // Newer, but 250 m less accurate: rejected even from the same provider.
        fix(1.1, 1, 181, 350, LocationManager.GPS_PROVIDER);
        // Newer and 150 m less accurate: rejected from another provider.
        fix(1.2, 1, 1, 250, LocationManager.NETWORK_PROVIDER);
        assertEquals(0, shown.size());
        // ... accepted from the same one.
        fix(1.3, 1, 1, 250, LocationManager.GPS_PROVIDER);
        assertEquals(1, shown.size());
        // Older but more accurate: accepted, and leaving re-arms the dialog.
        fix(5, 5, -1, 50, LocationManager.GPS_PROVIDER);
        // More than two minutes newer: accepted however inaccurate.
        fix(1, 1, 200, 5000, LocationManager.NETWORK_PROVIDER);
        // The last fix lands at 202 s, 200 s after the accepted fix at 2 s, and it is inside the
        // square, so a second dialog appears.
        assertEquals(2, shown.size());
    }

    @Test
    public void polygonHoldsItsWestEdgeButNotItsEastEdgeNorItsNotch() {
        // A U open to the north: the notch between the arms is outside.
        watch(fence("u", "m", 0, 0, 0, 3, 3, 3, 3, 2, 1, 2, 1, 1, 3, 1, 3, 0));
        // Every step is 200 s newer with 10 m accuracy, so every fix is accepted; (2,0) lies on
        // the west edge and counts as inside.
        fix(2, 0, 200, 10, LocationManager.GPS_PROVIDER);
        fix(2, 1.5, 200, 10, LocationManager.GPS_PROVIDER);
        fix(2, 2.5, 200, 10, LocationManager.GPS_PROVIDER);
        // The west edge and the east arm each show a dialog, because the notch fix between them
        // leaves the fence and re-arms it.
        assertEquals(2, shown.size());
        fix(2, 1.5, 200, 10, LocationManager.GPS_PROVIDER);
        fix(2, 3, 200, 10, LocationManager.GPS_PROVIDER);
        // (2,3) lies on the east edge and counts as outside, so no third dialog appears.
        assertEquals(2, shown.size());
        fix(2, 0.5, 200, 10, LocationManager.GPS_PROVIDER);
        // Back inside the west arm after two outside fixes, so the dialog appears again.
        assertEquals(3, shown.size());
    }

    @Test
    public void reloadKeepsTheShownFlagOfUnchangedFencesOnly() {
        // Both fences have the same shape and are marked shown before the first load; on reload,
        // "same" keeps its bounds while "changed" moves its last vertex.
        GeoFence same = fence("same", "m", 0, 0, 0, 1, 1, 1);
        GeoFence changed = fence("changed", "m", 0, 0, 0, 1, 1, 1);
        same.setDialogShown(true);
        changed.setDialogShown(true);
        helper.setGeoFences(new ArrayList<GeoFence>(Arrays.asList(same, changed)));
        GeoFence sameAgain = fence("same", "m", 0, 0, 0, 1, 1, 1);
        GeoFence changedAgain = fence("changed", "m", 0, 0, 0, 1, 1, 2);
        helper.setGeoFences(new ArrayList<GeoFence>(Arrays.asList(sameAgain, changedAgain)));
        // Only the fence whose id and bounds both match carries its shown flag over to the new
        // object.
        assertTrue(sameAgain.isDialogShown());
        assertFalse(changedAgain.isDialogShown());
    }

    @Test
    public void modelSkipsPointsThatDoNotParseAndKeepsZero() throws Exception {
        // Each coordinate is a dict of lat and lon strings; the four written are (0,0), an
        // unparsable lat, an empty lon, and (1.5,-2).
        String point = "<dict><key>lat</key><string>%s</string><key>lon</key><string>%s</string></dict>";
        Files.write(new File(www.getRoot(), "f.plist").toPath(), ("<plist version=\"1.0\"><dict><key>fences</key><array><dict>"
                + "<key>id</key><string>a</string><key>body</key><string>b</string><key>url</key><string>u</string>"
                + "<key>coordinates</key><array>" + String.format(point, "0.0", "0.0") + String.format(point, "x", "1")
                + String.format(point, "1", "") + String.format(point, "1.5", "-2") + "</array></dict></array></dict></plist>").getBytes("UTF-8"));
        // The server serves the temporary folder on a free port, and finally stops it even if the
        // assertion fails.
        BackendServer server = new BackendServer(www.getRoot());
        int port = server.start(0);
        try {
            GeoFence fence = new GeoFencingModel("http://localhost:" + port + "/f.plist").getGeoFences().get(0);
            // Only the two points that parse remain, and (0,0) is kept like any other point.
            assertEquals(Arrays.asList(new Coordinate(0, 0), new Coordinate(1.5, -2)), fence.getBounds());
        } finally {
            server.stop();
        }
    }
}
