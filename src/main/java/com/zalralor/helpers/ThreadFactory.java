/*
 * Creates a named thread for a runnable without starting it, so the caller must start it.
 */
package com.zalralor.helpers;

public final class ThreadFactory {

    public static Thread newThread(Runnable runnable, String name) {
        return new Thread(runnable, name);
    }
}
