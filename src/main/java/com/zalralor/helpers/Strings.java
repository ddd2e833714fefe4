/*
 * Joins any number of objects into one string by appending each, in order, to a single
 * StringBuilder.
 */
package com.zalralor.helpers;

public final class Strings {

    /**
     * Concatenates the parts; a null part adds "null".
     */
    public static String build(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
