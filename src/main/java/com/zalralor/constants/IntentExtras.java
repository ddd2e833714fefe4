/*
 * Puts extra names under one namespace so that senders and readers build the same key.
 */
package com.zalralor.constants;

public final class IntentExtras {

    /**
     * The one key under which the extra of that name is put and read.
     */
    public static String get(String name) {
        // For example, "title" becomes "com.zalralor.extra.title".
        return "com.zalralor.extra." + name;
    }
}
