/*
 * Base for started services: onBind returns null, so binding gives no interface, and prefMan gives
 * subclasses the app's shared preferences.
 */
package com.zalralor.framework;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalralor.helpers.PreferenceManager;

public abstract class AbstractService extends Service {

    protected PreferenceManager prefMan = PreferenceManager.get();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
