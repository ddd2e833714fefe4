/*
 * Each call starts a new thread. That thread resolves the url against the server's, downloads it
 * through ImageAccess and runs preCacheRunnable, then posts to the main thread, which applies the
 * scale type, sets the bitmap and runs imageFinished, in that order. Parameters carries both the
 * request and the resulting bitmap between the two threads.
 */
package com.zalralor.dataaccess;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.ThreadFactory;

/**
 * Downloads images off the main thread and puts them into image views on it.
 */
public class BitmapManager {

    public final static String TAG = BitmapManager.class.getName();
    /**
     * Bound to the main looper, so a BitmapManager made on any thread still updates views on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One image to load: its url (relative to the server's, or absolute) and its ImageView.
     */
    public static class Parameters {
        public final String url;
        public final View view;
        /** Set on the view with the bitmap unless null. */
        public ImageView.ScaleType scaleType;
        /** Runs off the main thread once bitmap is downloaded (null if it failed); may replace bitmap. */
        public Runnable preCacheRunnable;
        /** Runs on the main thread once bitmap is in the view. */
        public Runnable imageFinished;
        /**
         * Written on the worker thread and read on the main thread after the post, which hands it
         * over.
         */
        public Bitmap bitmap;

        public Parameters(String url, View view) {
            this.url = url;
            this.view = view;
        }
    }

    public void loadBitmap(final Parameters params) {
        ThreadFactory.newThread(new Runnable() {
            @Override
            public void run() {
                // Null on failure; setImageBitmap(null) then clears the view.
                params.bitmap = ImageAccess.get().getImage(ConfigManager.get().resolve(params.url));
                if (params.preCacheRunnable != null) {
                    params.preCacheRunnable.run();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view must be an ImageView, or this cast throws on the main thread.
                        ImageView view = (ImageView) params.view;
                        if (params.scaleType != null) {
                            view.setScaleType(params.scaleType);
                        }
                        view.setImageBitmap(params.bitmap);
                        if (params.imageFinished != null) {
                            params.imageFinished.run();
                        }
                    }
                });
            }
        }, TAG).start();
    }
}
