/*
 * Shows a push's title and message from the intent's extras. onCreate shows the first intent, each
 * later intent replaces both texts through onNewIntent, and the close button finishes the
 * activity.
 */
package com.zalralor.app_2224;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalralor.constants.IntentExtras;

/**
 * Opened from the push notification: shows the push's title and message until its button closes it.
 */
public class NotificationServicePopup extends Activity {
    public final static String TAG = NotificationServicePopup.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_popup);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must come after setContentView, because show looks up the title and message views.
        show(getIntent());
    }

    /**
     * The notification opens it single-top, so a newer push arrives here while it is shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        show(intent);
    }

    /**
     * Reads both extras under the keys IntentExtras builds, so the sender must put them the same
     * way. A missing extra gives null, which setText shows as empty.
     */
    private void show(Intent intent) {
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra(IntentExtras.get("title")));
        ((TextView) findViewById(R.id.message)).setText(intent.getStringExtra(IntentExtras.get("message")));
    }
}
