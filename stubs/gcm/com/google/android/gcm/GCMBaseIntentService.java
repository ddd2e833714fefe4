/*
 * Stand-in for the GCM client library's GCMBaseIntentService: turns the GCM intents into calls of
 * onRegistered, onUnregistered (with the registration id kept at registration), onError and
 * onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String senderId) {
        super("GCMIntentService-" + senderId);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            if (registrationId != null) {
                GCMRegistrar.prefs(context).edit().putString("regId", registrationId).commit();
                onRegistered(context, registrationId);
            } else if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(context, GCMRegistrar.prefs(context).getString("regId", ""));
            } else {
                // Every error goes to onError in this stub, while the GCM library first asks
                // onRecoverableError when the error is SERVICE_NOT_AVAILABLE and retries with
                // backoff.
                onError(context, intent.getStringExtra("error"));
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            onMessage(context, intent);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
