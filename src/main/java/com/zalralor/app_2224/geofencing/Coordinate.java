/*
 * A latitude and longitude pair, never changed after construction, that can be serialized and used
 * as a map or set key, since equals and hashCode use the same two fields.
 */
package com.zalralor.app_2224.geofencing;

import java.io.Serializable;

/**
 * A point of a fence; equal when latitude and longitude are.
 */
public class Coordinate implements Serializable {

    private static final long serialVersionUID = 1L;
    private double latitude;
    private double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Coordinate)) {
            return false;
        }
        Coordinate that = (Coordinate) o;
        // Unlike ==, Double.compare treats NaN as equal to itself and 0.0 as unequal to -0.0. This
        // matches Double.hashCode, so equal points always hash alike.
        return Double.compare(latitude, that.latitude) == 0 && Double.compare(longitude, that.longitude) == 0;
    }

    @Override
    public int hashCode() {
        // The hash is 31 times the latitude's hash plus the longitude's, so swapping the two
        // values usually changes it.
        return 31 * Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
    }
}
