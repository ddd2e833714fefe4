/*
 * A singleton that downloads an image's bytes through HttpClient and decodes them into a Bitmap,
 * turning every failure into a logged null.
 */
package com.zalralor.dataaccess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalralor.helpers.HttpClient;

/**
 * Downloads images; blocking, so never on the main thread.
 */
public class ImageAccess {

    public static final String TAG = ImageAccess.class.getName();
    private static final ImageAccess instance = new ImageAccess();

    public static ImageAccess get() {
        return instance;
    }

    /**
     * The image at the url, or null when it can't be downloaded or decoded.
     */
    public Bitmap getImage(String url) {
        try {
            byte[] data = HttpClient.get().getBinary(url);
            // A status other than 2xx has already thrown in HttpClient. decodeByteArray returns
            // null when the bytes are not a decodable image, such as an HTML page.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            // The url is used as the log message, so the failing address is shown.
            Log.e(TAG, url, e);
            return null;
        }
    }
}
