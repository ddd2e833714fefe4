package com.zalralor.app_2224.geofencing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.zalralor.app_2224.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks each accepted location fix against the fences. setGeoFences must be called before the
 * first fix arrives, since the check iterates the list.
 */
public class GeoFencingHelper {

    /**
     * In milliseconds, to compare with differences of Location.getTime().
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    public static final String TAG = GeoFencingHelper.class.getName();
    private List<GeoFence> geoFences;
    private LocationManager myLocationManager;
    private Activity activity;
    private Location recentLocation = null;

    private GeoFenceListener geoFenceListener;
    private LocationListener onLocationChange = new LocationAdapter() {
      
        @Override
        public void onLocationChanged(Location loc) {
            // Only a fix better than the last accepted one moves the position and runs the fence
            // check.
            if (isBetterLocation(loc, recentLocation)) {
                updateGeoCoordinates(loc);
            }

        }
    };

    public GeoFencingHelper(Activity mActivity, GeoFenceListener mGeoFenceListener) {
        myLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        geoFenceListener = mGeoFenceListener;
        activity = mActivity;
    }

    // We set the new fences to the provided list.
    // However, before we do we want to account for those who's details
    // have not changed. This is so we don't pop-up the dialogs repeatedly
    // unless the user re-visits the fence.
    public void setGeoFences(ArrayList<GeoFence> mGeoFences) {

        for (GeoFence fence : mGeoFences) {
            GeoFence existingFence = getGeoFence(fence.getId());
            // The flag carries over only when id and all details match. A changed fence starts
            // with the flag false, so its dialog can show again.
            if (existingFence != null && fence.equals(existingFence)) {
                fence.setDialogShown(existingFence.isDialogShown());
            }
        }

        // The given list is kept as it is. Fences absent from it are dropped along with their
        // flags.
        geoFences = mGeoFences;
    }

    private GeoFence getGeoFence(String id) {

        if (geoFences != null) {
            for (GeoFence fence : geoFences) {
                if (fence.getId().equals(id)) {
                    return fence;
                }
            }
        }
        return null;
    }

    public void startLocationUpdates() {
        // Nothing is requested and no dialog is shown once the activity is finishing.
        if (!activity.isFinishing()) {
        // Both GPS and network providers must be on; otherwise the user is offered the location
        // settings.
        if (getGPSEnabled() && getWifiLocationEnabled()) {
            Criteria locCrit = new Criteria();
            locCrit.setAccuracy(Criteria.ACCURACY_FINE);
            // Updates arrive at least 150 ms and 3 m apart. A null looper delivers them on the
            // calling thread's looper.
            myLocationManager.requestLocationUpdates(150L, 3.0F, locCrit, onLocationChange, null);
        } else {
            showGPSDisabledAlert(activity, activity.getString(R.string.location_gps_disabled));
        }
      }
    }

    public void stopLocationUpdates() {
        // With no last fix, the first fix after a restart is always accepted.
        recentLocation = null;
        if (myLocationManager != null) {
            myLocationManager.removeUpdates(onLocationChange);
        }
    }

    public void destroy() {
        stopLocationUpdates();
        // After this the helper cannot be started again, because startLocationUpdates reads the
        // activity.
        activity = null;
    }

    /**
     * An error while querying the provider counts as disabled.
     */
    private boolean getGPSEnabled() {
        boolean gpsEnabled = false;
        try {
            gpsEnabled = myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            // no op
        }
        return gpsEnabled;

    }

    private boolean getWifiLocationEnabled() {
        return myLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void updateGeoCoordinates(Location loc) {
        recentLocation = loc;
        isUserInGeoFence();
    }

    /**
     * Determines whether one Location reading is better than the current Location
     * fix.
     * 
     * @param location The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare
     *            the new one
     */
    private boolean isBetterLocation(Location location, Location currentBestLocation) {
        // Example: a fix 3 minutes newer is accepted outright. A fix 1 minute newer but 150 m less
        // accurate is accepted only from the same provider, and one 250 m less accurate is
        // rejected.
        boolean isBetter = false;

        if (currentBestLocation == null) {
            // A new location is always better than no location
         
            isBetter = true;
        } else {

            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;

            // If it's been more than two minutes since the current location,
            // use the new location
            // because the user has likely moved.
            if (isSignificantlyNewer) {
                isBetter = true;
                // If the new location is more than two minutes older, it must be worse
            } else if (isSignificantlyOlder) {
                isBetter = false;
            } else {

                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(),
                        currentBestLocation.getProvider());

                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    isBetter = true;
                } else if (isNewer && !isLessAccurate) {
                    isBetter = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    isBetter = true;
                }
            }
        }
        return isBetter;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        // A null provider matches only another null.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * The dialog cannot be dismissed without choosing; the user must open settings or cancel.
     */
    private void showGPSDisabledAlert(final Activity mActivity, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setIcon(R.drawable.icon);
        alertDialogBuilder.setTitle(R.string.location);
        alertDialogBuilder.setMessage(message).setCancelable(false)
                .setPositiveButton(mActivity.getString(R.string.location_dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent callGPSSettingIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mActivity.startActivity(callGPSSettingIntent);
                    }
                });
        alertDialogBuilder.setNegativeButton(mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * The dialog flag makes showDialog fire once per entry, and leaving the fence re-arms it.
     */
    private void isUserInGeoFence() {

        boolean isInFence = false;
        for (GeoFence geoFence : geoFences) {
            Coordinate coordinate = new Coordinate(recentLocation.getLatitude(), recentLocation.getLongitude());
            isInFence = contains(coordinate, geoFence);

            if (isInFence) {
                if (!geoFence.isDialogShown()) {
                    geoFence.setDialogShown(true);
                    geoFenceListener.showDialog(geoFence);
                }
            } else {
                //even if we had a dialog show, reset it since we are out of the fence.
                geoFence.setDialogShown(false);
            }

        }
    }

    private boolean contains(Coordinate coordinate, GeoFence fence) {

        // Ray-casting point-in-polygon test: toggles on each polygon edge
        // crossed by a ray from the coordinate.
        ArrayList<Coordinate> boundsAL = fence.getBounds();
        // With fewer than three coordinates no edge pair can enclose a point, so the result is
        // always false.
        Coordinate[] bounds = boundsAL.toArray(new Coordinate[boundsAL.size()]);

        // j trails i, so the first pass tests the closing edge from the last vertex back to the
        // first.
        int j = bounds.length - 1;
        boolean result = false;
        for (int i = 0; i < bounds.length; i++) {
            // An edge counts only if it straddles the point's longitude, which also rules out
            // division by zero. The point's latitude is then compared with the edge's latitude at
            // that longitude. An odd number of crossings means inside.
            if (bounds[i].getLongitude() > coordinate.getLongitude() != (bounds[j].getLongitude() > coordinate.getLongitude())
                    && (coordinate.getLatitude() < (bounds[j].getLatitude() - bounds[i].getLatitude())
                            * (coordinate.getLongitude() - bounds[i].getLongitude())
                            / (bounds[j].getLongitude() - bounds[i].getLongitude()) + bounds[i].getLatitude())) {
                if (!result) {
                    result = true;
                } else {
                    result = false;
                }
            }
            j = i;
        }
        return result;
    }
}
