/*
 * The launcher activity. On create it registers for push messages under Config.SENDER_ID and
 * starts a worker thread that downloads the fences. The loaded model is posted back to the main
 * thread, where it is stored and its fences are handed to GeoFencingHelper. Location updates run
 * only while the activity is resumed and the fences are loaded: whichever of the two happens last
 * starts them, and onPause stops them. HomeGeoFenceListener shows a dialog whose Open button views
 * the fence's url.
 */
package com.zalralor.app_2224.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.zalralor.app_2224.R;
import com.zalralor.app_2224.gcm.Config;
import com.zalralor.app_2224.geofencing.GeoFence;
import com.zalralor.app_2224.geofencing.GeoFenceListener;
import com.zalralor.app_2224.geofencing.GeoFencingHelper;
import com.zalralor.app_2224.geofencing.GeoFencingModel;
import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.ThreadFactory;

/**
 * The launcher screen. It loads the fences off the main thread and watches the location while it
 * is shown, with a dialog on each entry into a fence.
 */
public class Home extends Activity {
    public final static String TAG = Home.class.getName();

    /**
     * Created on the main thread during construction, so its posts run on the main thread, where
     * geoFencingModel and resumed are read and written.
     */
    private Handler handler = new Handler();
    private GeoFencingHelper geoFencingHelper;
    private GeoFencingModel geoFencingModel;
    /**
     * Lets the loader's posted runnable know whether to start updates itself.
     */
    private boolean resumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GCMRegistrar.register(this, Config.SENDER_ID);
        geoFencingHelper = new GeoFencingHelper(this, new HomeGeoFenceListener());
        // Started only after geoFencingHelper is assigned, because the runnable posted by the
        // loader uses it.
        ThreadFactory.newThread(loadFences, TAG).start();
    }

    private Runnable loadFences = new Runnable() {
        @Override
        public void run() {
            try {
                // Download and parsing run on this worker thread. Any failure lands in the catch
                // below and leaves geoFencingModel null, so onResume never starts updates.
                final GeoFencingModel model = new GeoFencingModel(ConfigManager.get().getGeoFencesUrl());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        geoFencingModel = model;
                        geoFencingHelper.setGeoFences(model.getGeoFences());
                        // The helper checks fixes against its fences, so updates start only now.
                        if (resumed) {
                            geoFencingHelper.startLocationUpdates();
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "The fences could not be loaded", e);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Null until the loader's post has run. That post starts updates itself if the activity is
        // still resumed, so updates start whichever of the two comes first.
        if (geoFencingModel != null) {
            geoFencingHelper.startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        // Cleared so that a load finishing while paused leaves updates off until the next
        // onResume.
        resumed = false;
        geoFencingHelper.stopLocationUpdates();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        geoFencingHelper.destroy();
        super.onDestroy();
    }

    /**
     * Only showDialog acts on the helper's events; the entry and exit callbacks are left empty.
     */
    private class HomeGeoFenceListener extends GeoFenceListener {
        @Override
        public void showDialog(final GeoFence geoFence) {
            new AlertDialog.Builder(Home.this)
                    .setMessage(geoFence.getMessage())
                    .setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The fence's url is opened by whatever app handles a view intent for
                            // it.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoFence.getUrl())));
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }

        @Override
        public void enterFence(GeoFence geoFence) {
        }

        @Override
        public void exitFence(GeoFence geoFence) {
        }
    }
}
