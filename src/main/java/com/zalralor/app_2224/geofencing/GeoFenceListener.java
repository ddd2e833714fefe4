/*
 * Callbacks for showing a fence's dialog and for entering or exiting a fence.
 */
package com.zalralor.app_2224.geofencing;

public abstract class GeoFenceListener {
    public abstract void showDialog(GeoFence geoFence);

    public abstract void enterFence(GeoFence geoFence);

    public abstract void exitFence(GeoFence geoFence);

}
