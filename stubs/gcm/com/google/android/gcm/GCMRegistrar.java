/*
 * Stand-in for the GCM client library's GCMRegistrar: sends the registration request to the GCM
 * service (nothing answers it here) and keeps the registered-on-server flag in preferences.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {

    /**
     * Takes one sender id; the GCM library's register takes several and joins them with commas.
     */
    public static void register(Context context, String senderId) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gsf");
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        intent.putExtra("sender", senderId);
        context.startService(intent);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean("onServer", flag).commit();
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
