/*
 * Downloads a property list from the given url at construction and turns its fences array into
 * GeoFence objects. Each entry supplies body, url and id strings and a coordinates array of
 * lat/lon string pairs, which are parsed to doubles. All loading happens in the constructor, so a
 * network or format error surfaces as the constructor's exception and no model is created. After
 * that, getGeoFences returns the list that was built.
 */
package com.zalralor.app_2224.geofencing;

import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.HttpClient;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

import java.util.ArrayList;

public class GeoFencingModel extends AbstractDataRowModel {

    public static final String TAG = GeoFencingModel.class.getName();
    private static final long serialVersionUID = 1L;

    public static boolean dataReady = false;
    private ArrayList<GeoFence> geoFences = new ArrayList<GeoFence>();

    public final static String FENCES = "fences";
    public final static String BODY = "body";
    public final static String COORDINATES = "coordinates";
    public final static String LAT = "lat";
    public final static String LON = "lon";
    public final static String ID = "id";
    public final static String URL = "url";

    public GeoFencingModel(String url) throws Exception {
        super();
        this.forceIsDataReady = true;
        // Load the plist file from the web.
        HttpClient client = HttpClient.get();
        byte[] binaryData = client.getBinary(url);
        NSObject geoObj =  PropertyListParser.parse(binaryData);

        // A root that is not a dictionary leaves the list empty instead of failing.
        if (geoObj instanceof NSDictionary) {
            NSDictionary geo = (NSDictionary) geoObj;
            // If the fences key is missing, the loop below throws and construction is aborted.
            NSArray fenceArray = (NSArray) geo.objectForKey(FENCES);

            for (NSObject dict : fenceArray.getArray()) {

                NSDictionary fence = (NSDictionary) dict;
                // Body, url and id must each be present as strings; otherwise the cast or toString
                // throws, and the whole model fails to load.
                String body = ((NSString) fence.objectForKey(BODY)).toString();
                String fenceUrl = ((NSString) fence.objectForKey(URL)).toString();
                String fenceId = ((NSString) fence.objectForKey(ID)).toString();
                
                ArrayList<Coordinate> bounds = new ArrayList<Coordinate>();

                NSArray coordinatesArray = (NSArray) fence.objectForKey(COORDINATES);

                for (NSObject coordinateObject : coordinatesArray.getArray()) {

                    NSDictionary coordinates = (NSDictionary) coordinateObject;
                    // A point is skipped if either value fails to parse; 0.0 (the equator or the
                    // prime meridian) is a valid value.
                    Double latitude = null;
                    Double longitude = null;
                    
                    try {
                        // Both values are stored as strings in the plist, so "51.5" parses to
                        // 51.5; a missing key throws NullPointerException, which this catch does
                        // not handle.
                        latitude = Double.valueOf(((NSString) coordinates.objectForKey(LAT)).toString());
                        longitude = Double.valueOf(((NSString) coordinates.objectForKey(LON)).toString());
                    } catch (NumberFormatException nfe) {
                        //no op
                    }
                    if (latitude != null && longitude != null) {
                        bounds.add(new Coordinate(latitude, longitude));
                    }
                }
                
                // The body becomes the fence's message, and bounds keeps the plist's point order,
                // which the point-in-polygon test depends on.
                GeoFence geoFence = new GeoFence(fenceId, body, fenceUrl, bounds);
                this.geoFences.add(geoFence);
            }
            
        }
    }

    public ArrayList<GeoFence> getGeoFences() {
        // Returns the live list, not a copy.
        return geoFences;
    }
}
