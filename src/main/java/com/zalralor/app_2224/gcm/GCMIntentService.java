/*
 * Receives GCM callbacks: registration and unregistration go to ServerUtilities, and each incoming
 * message becomes a status-bar notification that opens NotificationServicePopup with the message,
 * title, action and queue id as extras. Every notification is posted under the same id, taken from
 * the hash of the class name, so a new push replaces the previous one instead of stacking. Errors
 * reported by GCM are logged and shown as a long toast, posted through a Handler created with the
 * service rather than raised from the callback's thread.
 */
package com.zalralor.app_2224.gcm;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.zalralor.app_2224.NotificationServicePopup;
import com.zalralor.app_2224.R;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.App;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Versions;

/**
 * GCM message receiver
 */
public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Its hashCode is used both as the notification id and as the id extra, so the popup receives
     * the same id the notification was posted with.
     */
    public static final String TAG_ = GCMIntentService.class.getName();
    /**
     * Created when the service is constructed and bound to that thread; onError posts its toast
     * through it.
     */
    private Handler handler = new Handler();
    
    /**
     * The base service is given Config.SENDER_ID as the sender this app registers with.
     */
    public GCMIntentService() {
        super(Config.SENDER_ID);
    }

    @Override
    public void onRegistered(Context context, String registrationId) {
        // Returns at once; ServerUtilities posts the id to the push server on a separate thread.
        ServerUtilities.register(context, registrationId);
    }

    @Override
    public void onUnregistered(Context context, String registrationId) {
        // Also returns at once; the delete request runs on a thread started by ServerUtilities.
        ServerUtilities.unregister(context, registrationId);
    }

    @SuppressLint("InlinedApi")
	@Override
    protected void onMessage(Context context, Intent intent) {
        // Any failure here, such as getExtras() returning null, is caught below and logged, so
        // that message is dropped with no notification shown.
        try {
            // catch the context, and key,value pairs in intent.getExtras()
            String message = intent.getExtras().getString(Config.C2DM_MESSAGE_EXTRA);
            String title = intent.getExtras().getString(Config.C2DM_TITLE_EXTRA);
            String action = intent.getExtras().getString(Config.C2DM_ACTION_EXTRA);
            String queue_id = intent.getExtras().getString(Config.C2DM_QUEUE_ID);
            
            // appName fills the placeholder in push_notification_from, and the result is used as
            // both ticker and title.
            String appName = getString(R.string.app_name);
            
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            // This title is replaced by the setContentTitle call further down, because the builder
            // keeps only the last value set.
            mBuilder.setContentTitle(context.getString(R.string.content_download)); //fake title - need this
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(R.drawable.notification_icon);
            // The large icon is set only on Honeycomb and later, and only when App.get() is
            // non-null; the app icon is scaled to the platform's large-icon width.
            if (Versions.minHoneycomb() && App.get() != null) {
                Resources r = context.getResources();
                int notificationIconWidth = (int) r.getDimension(android.R.dimen.notification_large_icon_width);
                mBuilder.setLargeIcon(GraphicsHelper.getScaledBitmap(R.drawable.icon, notificationIconWidth));
            }
            
            //add the message
            CharSequence notificationText = String.format(getString(R.string.push_notification_from), appName);
            mBuilder.setTicker(notificationText);
            mBuilder.setContentTitle(notificationText);  //actual content title
            mBuilder.setContentText(message);

            //Create intent and add extras
            Intent noteIntent = new Intent(context, NotificationServicePopup.class);
            // CLEAR_TOP with SINGLE_TOP lets a popup already at the top receive the new extras
            // instead of a second copy being stacked.
            noteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            noteIntent.putExtra(IntentExtras.get("message"), message);
            noteIntent.putExtra(IntentExtras.get("title"), title);
            noteIntent.putExtra(IntentExtras.get("action"), action);
            noteIntent.putExtra(IntentExtras.get("queueId"), queue_id);
            // Matches the id passed to notify() below.
            noteIntent.putExtra(IntentExtras.get("id"), TAG_.hashCode());
            
            PendingIntent clickEvent;
            // Request code 0 with the same target means each push reuses one PendingIntent; before
            // KitKat its extras are updated in place, and from KitKat on the old one is cancelled
            // and a new one is created.
            if (Versions.preKitKat()) {
            	clickEvent = PendingIntent.getActivity(this, 0, noteIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
            	clickEvent = PendingIntent.getActivity(this, 0, noteIntent,  PendingIntent.FLAG_CANCEL_CURRENT);            
            }
            
            mBuilder.setContentIntent(clickEvent);

            //Sends the notification to the users notification tray
            NotificationManager notificationMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            
            // With a fixed id, each push replaces the notification left by the previous one.
            notificationMan.notify(TAG_.hashCode(), mBuilder.build());

        } catch (Exception e) {
            Log.e(TAG_, "", e);
        }
    }

    @Override
    public void onError(Context context, final String errorId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // handles errors like timeouts failures of gcm third party server
                Log.i(TAG_, "Received error: " + errorId);
                // The toast text is the push_error string, then a blank line, then the error id.
                MoroToast.makeText(Strings.build(getString(R.string.push_error), "\n\n", errorId), Toast.LENGTH_LONG);
            }
        });

    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // recoverable errors like sending too many postings in the server resulting in delays
        Log.i(TAG_, "Received recoverable error: " + errorId);
        // Whether GCM retries is left to the base class; this override only adds logging.
        return super.onRecoverableError(context, errorId);
    }
}
