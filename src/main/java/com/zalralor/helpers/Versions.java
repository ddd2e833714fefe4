/*
 * Compare the running Android API level with Honeycomb and KitKat, so callers can choose
 * version-dependent code.
 */
package com.zalralor.helpers;

import android.os.Build;

public final class Versions {

    public static boolean minHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean preKitKat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }
}
