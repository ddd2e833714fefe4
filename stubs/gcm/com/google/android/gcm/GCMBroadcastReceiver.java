/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver: hands each GCM intent it receives,
 * action and extras, to the app's GCM intent service.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Unlike the GCM library's receiver, this takes no wake lock.
        context.startService(new Intent(intent.getAction())
                .setClassName(context, getGCMIntentServiceClassName(context)).putExtras(intent));
    }

    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
