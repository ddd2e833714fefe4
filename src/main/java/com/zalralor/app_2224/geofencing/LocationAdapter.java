/*
 * Implements every LocationListener callback as a no-op, so a subclass overrides only the
 * callbacks it needs.
 */
package com.zalralor.app_2224.geofencing;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * A LocationListener with empty callbacks.
 */
public class LocationAdapter implements LocationListener {

    /**
     * Each fix arrives here and is ignored unless a subclass overrides this.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
