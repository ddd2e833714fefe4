/*
 * Each execute() starts a background thread that posts the id, the controller and the device id to
 * the like URL that ConfigManager gives. The thread then switches to the activity's UI thread to
 * show a sent or failed toast and, only on success, to run onSent. The network call stays off the
 * main thread, while the toast and the callback run on it.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.widget.Toast;

import com.zalralor.app_2224.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.ThreadFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.Arrays;

/**
 * Posts a like of the id shown by the controller and tells the user whether it was sent.
 */
public class OnLikeClickListener extends MoroActionListener {
    public final static String TAG = OnLikeClickListener.class.getName();

    private final String id;
    private final String controller;
    private final Runnable onSent;

    /**
     * @param onSent runs on the main thread once the like is sent; may be null
     */
    public OnLikeClickListener(Activity activity, String id, String controller, Runnable onSent) {
        super(activity);
        this.id = id;
        this.controller = controller;
        this.onSent = onSent;
    }

    @Override
    public void execute() {
        // Each click starts a new thread named by TAG, so repeated taps post repeated likes.
        ThreadFactory.newThread(new Runnable() {
            @Override
            public void run() {
                ConfigManager confMan = ConfigManager.get();
                // Only a RuntimeException counts as a failure; any normal return from postRequest
                // counts as sent.
                boolean sent = true;
                try {
                    HttpClient.get().postRequest(confMan.getLikeUrl(), Arrays.<NameValuePair>asList(
                            new BasicNameValuePair("id", id),
                            new BasicNameValuePair("controller", controller),
                            new BasicNameValuePair("device_id", confMan.getDeviceId())));
                } catch (RuntimeException e) {
                    sent = false;
                }
                // A final copy lets the inner runnable read the outcome.
                final boolean done = sent;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MoroToast.makeText(activity.getString(done ? R.string.like_sent : R.string.like_failed), Toast.LENGTH_SHORT);
                        // onSent is skipped after a failure and also when it is null.
                        if (done && onSent != null) {
                            onSent.run();
                        }
                    }
                });
            }
        }, TAG).start();
    }
}
