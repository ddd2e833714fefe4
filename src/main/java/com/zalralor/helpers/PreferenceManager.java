/*
 * A lazily created singleton over the default shared preferences, where a missing boolean reads as
 * false.
 */
package com.zalralor.helpers;

import android.content.SharedPreferences;

/**
 * The app's default shared preferences.
 */
public class PreferenceManager {

    private static PreferenceManager instance;

    public static synchronized PreferenceManager get() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    /**
     * Fetched through App on every call, so this works only after the Application's onCreate.
     */
    private SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(App.get());
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        prefs().edit().putBoolean(key, value).commit();
    }
}
