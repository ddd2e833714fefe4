/*
 * Scales a size uniformly so that it fits inside a bound.
 */
package com.zalralor.helpers;

import android.graphics.Point;

public final class UrlUtils {

    /**
     * The largest size with the aspect of width x height that fits in maxWidth x maxHeight.
     */
    public static Point calculateMaxFit(int width, int height, int maxWidth, int maxHeight) {
        // The smaller ratio wins so neither side exceeds its bound: 400x200 into 100x100 gives
        // min(0.25, 0.5) = 0.25, so 100x50.
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return new Point(Math.round(width * scale), Math.round(height * scale));
    }
}
