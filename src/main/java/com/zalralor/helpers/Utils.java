/*
 * Small helpers for empty-string checks and density-independent units.
 */
package com.zalralor.helpers;

public final class Utils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Turns density-independent pixels into pixels by the display density.
     */
    public static int pix(int dp) {
        // 3 dp at density 1.5 is 4.5, which rounds to 5 px.
        return Math.round(dp * App.get().getResources().getDisplayMetrics().density);
    }
}
