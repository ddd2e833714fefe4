/*
 * Keeps the running Application in a static field so that helpers can reach resources and services
 * without a context of their own. get() returns null until onCreate has run.
 */
package com.zalralor.helpers;

import android.app.Application;

/**
 * The application; get() gives it to code that has no context of its own.
 */
public class App extends Application {

    private static App instance;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, before any activity is created.
        instance = this;
    }
}
