/*
 * Two scaling helpers: one returns a scaled bitmap that is never the same object as its input; the
 * other decodes a drawable resource and scales it to a width, keeping its aspect.
 */
package com.zalralor.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class GraphicsHelper {

    /**
     * Always a new bitmap, so the caller may recycle the original.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // At the same size createScaledBitmap hands back the original itself.
        return scaled == bitmap ? bitmap.copy(bitmap.getConfig(), false) : scaled;
    }

    /**
     * The drawable resource scaled to the width, its aspect kept.
     */
    public static Bitmap getScaledBitmap(int resId, int width) {
        Bitmap bitmap = BitmapFactory.decodeResource(App.get().getResources(), resId);
        // A 400×300 image at width 200 gets a height of 150. The float product avoids integer
        // truncation, and max keeps at least 1 px for very flat images.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
