/*
 * Holds one geofence: an id, a message, a url and an ordered polygon of coordinates, plus a flag
 * recording whether its dialog has been shown. Equality compares id, bounds, message and url but
 * not the flag, so a reloaded fence with unchanged details can be matched to its earlier copy.
 */
package com.zalralor.app_2224.geofencing;

import java.io.Serializable;
import java.util.ArrayList;

public class GeoFence implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String TAG = GeoFence.class.getName();
    private String id;
    private ArrayList<Coordinate> bounds;
    private String message;
    private String url;
    /**
     * Mutable state that equals and hashCode leave out.
     */
    private boolean dialogShown = false;

    public GeoFence(String id, String message, String url, ArrayList<Coordinate> bounds) {
        super();
        this.id = id;
        // The given list is stored as is, not copied, so later changes to it change this fence.
        this.bounds = bounds;
        this.message = message;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public ArrayList<Coordinate> getBounds() {
        return bounds;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }

    public void setDialogShown(boolean dialogShown) {
        this.dialogShown = dialogShown;
    }

    public boolean isDialogShown() {
        return dialogShown;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GeoFence) {
            GeoFence that = (GeoFence) o;
            ArrayList<Coordinate> coords = that.getBounds();
            // equals is called on the other fence's id, bounds, message and url, so those must be
            // non-null.
            if (that.getId().equals(id) && coords.equals(bounds) && that.getMessage().equals(message)
                    && that.getUrl().equals(url)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {
        // The hash covers id, message and url but not bounds, so fences equal by equals still hash
        // alike; id must be non-null.
        int hash = id.hashCode() + 17;
        hash = hash * 31 + (this.message == null ? 0 : this.message.hashCode());
        hash = hash * 13 + (this.url != null ? this.url.hashCode() : 0);

        return hash;
    }

}
