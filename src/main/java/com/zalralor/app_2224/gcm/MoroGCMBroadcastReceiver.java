package com.zalralor.app_2224.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * This class is the entry point, a simple BroadcastReceiver that only keeps a partial wake lock
 * while its onReceive() method is running. This method extracts the message
 * information from the incoming intent and determines the name of the
 * GCM intent service class.
 * This information is then passed to the intent service using
 * startService() method while keeping the service's lifecycle managed by the wake lock.
 */

public class MoroGCMBroadcastReceiver extends GCMBroadcastReceiver {

    // identifier for Logs
    public static final String TAG = MoroGCMBroadcastReceiver.class.getName();

    /**
     * Gets the class name of the intent service that will handle GCM messages.
     */
    @Override
    public String getGCMIntentServiceClassName(Context context) {
        // The base receiver starts whichever service this names, so it must stay this package's
        // GCMIntentService.
        return GCMIntentService.class.getName();
    }
}
