/*
 * Builds the model for a type name on a new thread named after the type. The model goes to
 * onDataReady and any exception to onDataError, both called on that worker thread, so listeners
 * post to the main thread themselves, as MusicDetail does.
 */
package com.zalralor.dataaccess;

import com.zalralor.app_2224.music.SongModel;
import com.zalralor.app_2224.sports.AthleteModel;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.ThreadFactory;

/**
 * Builds a data model off the main thread and hands it, or the exception, to a listener on that
 * thread.
 */
public class DataAccess {

    public interface Listener {
        void onDataReady(Object data);

        void onDataError(Exception e);
    }

    public static DataAccess newInstance() {
        return new DataAccess();
    }

    public void getData(final String url, final String type, final Listener listener) {
        ThreadFactory.newThread(new Runnable() {
            @Override
            public void run() {
                Object data;
                // Only build is inside the try, so an exception thrown by onDataReady is not
                // reported as onDataError; it ends the thread.
                try {
                    data = build(url, type);
                } catch (Exception e) {
                    listener.onDataError(e);
                    return;
                }
                listener.onDataReady(data);
            }
        }, Strings.build("DataAccess ", type)).start();
    }

    /**
     * The model of the type, downloaded and parsed from the url.
     */
    private Object build(String url, String type) throws Exception {
        // The constant comes first, so a null type falls through to the exception below instead of
        // failing with a NullPointerException. The match is case-sensitive: "Songs" builds a
        // SongModel, "songs" throws.
        if ("Roster".equals(type)) {
            return new AthleteModel(url);
        }
        if ("Songs".equals(type)) {
            return new SongModel(url);
        }
        // Thrown on the worker thread, so the caller receives it through onDataError.
        throw new IllegalArgumentException(Strings.build("No model for ", type));
    }
}
