/*
 * Runs a background service that mirrors the media player's state in an ongoing notification and
 * turns taps on that notification's buttons back into player calls. The observer registered in
 * onCreate receives each player state change and creates, refreshes, clears or removes the
 * notification. When the state becomes PLAYING and no notification exists, it is built, the
 * service enters the foreground and a Wi-Fi lock is taken. Button taps arrive as intents in
 * onStartCommand, which drives the helper; the helper's state callbacks then update the view. The
 * builder, the custom view and the built notification are shared fields, and a null notification
 * means none is shown, so most update paths then do nothing.
 */
package com.zalralor.mediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.zalralor.app_2224.R;
import com.zalralor.app_2224.home.Home;
import com.zalralor.app_2224.music.MusicDetail;
import com.zalralor.constants.IntentExtras;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.dataaccess.ImageAccess;
import com.zalralor.framework.AbstractService;
import com.zalralor.helpers.App;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.Versions;
import com.zalralor.models.DataRow;

/**
 * Shows playing song in the notification tray
 * and provides play/pause control of the music.
 * 
 */
public class MediaPlayerNotificationService extends AbstractService {

	/**
	 * Besides tagging log lines, its hashCode is the one id passed to startForeground, notify and
	 * cancel, so all three act on the same notification.
	 */
	public static final String TAG = MediaPlayerNotificationService.class.getName();

    /**
     * Intent actions the notification's buttons send back to this service; onStartCommand
     * dispatches on them.
     */
    public static final String ACTION_PLAY 		= "com.zalralor.app_2224.ACTION_PLAY";
    public static final String ACTION_PAUSE 	= "com.zalralor.app_2224.ACTION_PAUSE";
    public static final String ACTION_NEXT 		= "com.zalralor.app_2224.ACTION_NEXT";
    public static final String ACTION_CANCEL 	= "com.zalralor.app_2224.ACTION_CANCEL";

	/**
	 * Kept in a field so the same instance registered in onCreate can be unregistered in
	 * onDestroy.
	 */
	private MediaPlayerObserverImpl observer = new MediaPlayerObserverImpl();
	
	/**
	 * Created only in createNotification; buildNotification and clearNotification dereference it,
	 * so they may only run once a notification has been created, which the notification != null
	 * guards in the observer ensure.
	 */
	private NotificationCompat.Builder mBuilder;
	/**
	 * Created once and reused, so visibility changes made by showPlay or showPause persist between
	 * rebuilds.
	 */
	private RemoteViews notificationPlayer;
	private Notification notification;
	private NotificationManager notificationMan;
	
	private MediaPlayerHelper mediaPlayerHelper;
	/**
	 * Acquired in createNotification and released in removeNotification.
	 */
	private WifiManager.WifiLock wifiLock;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayerHelper = new MediaPlayerHelper();
		mediaPlayerHelper.registerObserver(observer);
		notificationMan = (NotificationManager)App.get().getSystemService(NOTIFICATION_SERVICE);
		Log.d(TAG, "onCreate()");
	}
	
	@Override
	public void onDestroy() {
		removeNotification();
		mediaPlayerHelper.unRegisterObserver(observer);
		stopSelf();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            String action = intent.getAction();
            // PLAY and PAUSE toggle only when the current state differs, so a repeated or stale
            // tap cannot flip playback the wrong way.
            if (ACTION_PLAY.equals(action)) {
                if (!mediaPlayerHelper.isPlaying()) {
                	mediaPlayerHelper.togglePlay();
                }
            } else if (ACTION_PAUSE.equals(action)) {
            	if ( mediaPlayerHelper.isPlaying()) {
            		mediaPlayerHelper.togglePlay();
            	}
            } else if (ACTION_NEXT.equals(action)) {
            	mediaPlayerHelper.playNextItem();
            } else if (ACTION_CANCEL.equals(action)) {
            	// Pauses playback, then drops the notification, the foreground state and the Wi-Fi
            	// lock; the service itself keeps running.
            	mediaPlayerHelper.pause();
                removeNotification();
            }
        }
        // START_STICKY lets the system restart the service with a null intent, which the check
        // above ignores.
        return START_STICKY ;
    }
	
	
	/****************** Notification Helpers *****************/
	
	private void showPlay() {
		// showPlay and showPause only change the cached view; callers must rebuild or re-post the
		// notification for the change to appear.
		if (notificationPlayer != null) {
			notificationPlayer.setViewVisibility(R.id.pause_button, View.GONE);
			notificationPlayer.setViewVisibility(R.id.play_button, View.VISIBLE);
		}
	}

	private void showPause() {
		if (notificationPlayer != null) {
			notificationPlayer.setViewVisibility(R.id.play_button, View.GONE);
			notificationPlayer.setViewVisibility(R.id.pause_button, View.VISIBLE);
		}
	}
	
	private void buildNotification() {
        // Assumes a current item exists; its GUID, artist and title are also packed into the tap
        // intent below.
        final DataRow currentItem = mediaPlayerHelper.getCurrentPlayingItem();

        String songGuid = currentItem.getValue(R.string.K_GUID);
        String title = currentItem.getValue(R.string.K_TITLE);
        String artist = currentItem.getValue(R.string.K_ARTIST);
        String thumbUrl = currentItem.getValue(R.string.K_THUMBNAIL);
        
    	CharSequence tickerText = buildTickerText(artist, title);
    	mBuilder.setTicker(tickerText);
        
        // From Honeycomb on, a custom view with buttons is used; older versions get plain title
        // and text and no controls.
        if (Versions.minHoneycomb()) {
        	mBuilder.setContent(buildNotificationPlayer(artist, title, thumbUrl));
        } else {
        	mBuilder.setContentTitle(tickerText);
        	mBuilder.setContentText(artist);
        }
    	
    	Class<?> targetClass = MusicDetail.class;
    	// A tap opens the song detail screen unless the has_music_section preference is false, in
    	// which case it opens Home.
    	if (!prefMan.getBoolean("has_music_section")) {
    		targetClass = Home.class;
    	}
    	
    	Intent notificationIntent = new Intent(this, targetClass);
    	//	guid
    	notificationIntent.putExtra(IntentExtras.get("guid"), songGuid);
    	//	artist
    	notificationIntent.putExtra(IntentExtras.get("artist"), artist);
    	//	song
    	notificationIntent.putExtra(IntentExtras.get("song"), title);
    	
    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	
    	// Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any existing pending
    	// intent, so a tap carries the song currently shown.
    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	mBuilder.setContentIntent(contentIntent);
    	notification = mBuilder.build();
	}
	
	/**
	 * Keeps the notification but shows the loading text with no artist; the null URL skips the
	 * thumbnail download.
	 */
	private void clearNotification() {
		if (Versions.minHoneycomb()) {
			mBuilder.setContent(buildNotificationPlayer("", getString(R.string.loading), null));
		} else {
        	mBuilder.setContentTitle(getString(R.string.loading));
        	mBuilder.setContentText("");
		}
    	notification = mBuilder.build();
    	updateNotification();
	}
	
	/**
	 * With title "Song" and artist "Band", the result is the now-playing text followed by " Song -
	 * Band".
	 */
	private String buildTickerText(String artist, String title) {
    	return Strings.build(
    			getResources().getString(R.string.now_playing), 
    			" ", title, " ", "-", " ", artist);
	}
	
	private RemoteViews buildNotificationPlayer(String artist, String title, String thumbUrl) {
		
		// The thumbnail is reset to the default icon on every call and replaced later by
		// DownloadThumbnail when a URL is given.
		if (notificationPlayer == null) {
			notificationPlayer = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_player);
		}
		
		notificationPlayer.setTextViewText(R.id.track, title);
		notificationPlayer.setTextViewText(R.id.artist, artist);
		notificationPlayer.setImageViewResource(R.id.thumbnail, R.drawable.notification_icon);
		
		if (!Utils.isEmpty(thumbUrl)) {
			new DownloadThumbnail().execute(thumbUrl);
		}
		if (mediaPlayerHelper.isPlaying()) {
	    	showPause();
	    } else {
	    	showPlay();
	    }
		
		// Next appears only when the playlist holds two or more items; SHOW_NEXT and HIDE_NEXT
		// events can change this afterwards.
		if (mediaPlayerHelper.getPlaylistCount() > 1) {
			notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
		} else {
			notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
		}

	    // Play
	    Intent playIntent = new Intent(this, MediaPlayerNotificationService.class);
	    playIntent.setAction(ACTION_PLAY);
	    // All four pending intents use request code 0 but differ in action, so they stay distinct
	    // and each button keeps its own command.
	    PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playIntent, 0);
	    notificationPlayer.setOnClickPendingIntent(R.id.play_button, playPendingIntent);
	    
	    // Pause
	    
	 	Intent pauseIntent = new Intent(this, MediaPlayerNotificationService.class);
	 	pauseIntent.setAction(ACTION_PAUSE);
	 	PendingIntent pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, 0);
	 	notificationPlayer.setOnClickPendingIntent(R.id.pause_button, pausePendingIntent);
	 	
	 	// Next
	    
	 	Intent nextIntent = new Intent(this, MediaPlayerNotificationService.class);
	 	nextIntent.setAction(ACTION_NEXT);
	 	PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, 0);
	 	notificationPlayer.setOnClickPendingIntent(R.id.next_button, nextPendingIntent);
	 	
	 	// Close
	    
	 	Intent closeIntent = new Intent(this, MediaPlayerNotificationService.class);
	 	closeIntent.setAction(ACTION_CANCEL);
	 	PendingIntent closePendingIntent = PendingIntent.getService(this, 0, closeIntent, 0);
	 	notificationPlayer.setOnClickPendingIntent(R.id.cancel_button, closePendingIntent);
	 	
	 	return notificationPlayer;
	}

	
	private void createNotification() {
		try {
	    	// A fresh builder on each creation; setOngoing keeps the user from swiping the
	    	// notification away while playing.
	    	mBuilder = new NotificationCompat.Builder(this);
	    	mBuilder.setSmallIcon(R.drawable.notification_icon);
	    	mBuilder.setWhen(System.currentTimeMillis());
	    	mBuilder.setOngoing(true);
	    	
	    	buildNotification();
	    	
			// Foreground status makes the system less likely to kill the service during playback.
			startForeground(TAG.hashCode(), notification);

            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            // WIFI_MODE_FULL keeps Wi-Fi active while playing; the isHeld check avoids acquiring
            // twice.
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mediaPlayerServiceLock");
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
		} catch (Exception e) {
			// Failures are only logged, so the notification field may be left set or null
			// depending on where the error occurred.
			Log.e(TAG, "Error in createNotification", e);
		}
	}
	
	private void removeNotification() {
		// Both calls use the same id, so the notification disappears whether it was posted by
		// startForeground or by notify.
		stopForeground(true);
		notificationMan.cancel(TAG.hashCode());
		// Nulling this makes later updates no-ops until the next PLAYING state recreates the
		// notification.
		notification = null;
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
	}
	
	private void updateNotification() {
		if (notification != null) {
			notificationMan.notify(TAG.hashCode(), notification);
		}
	}
	
	
	/****************** Observer *****************/
	
	private class MediaPlayerObserverImpl extends MediaPlayerObserverAdapter {
		
		@Override
		public void handleStateChanged(MediaPlayerStates playState) {
			Log.d(TAG, "********* New Play State " + playState.toString());
			switch (playState) {
	        	case PLAYING:
	        		makeControlsForPlayingState();
	            	break;
	        	case LOADING:
	        		makeControlsForLoadingState();
	            	break;
	        	case PAUSED:
	        	// Paused, completed and idle all show the play button.
	        	case COMPLETED:
	        	case IDLE:
	        		makeControlsForPausedState();
	        		break;
	        	case REFRESH_TITLE:
	        		updatePlayerContent(false);
	        		break;
	        	case DESTROYED:
	        		updatePlayerContent(true);
	        		break;
	        	case SHOW_NEXT:
	        		showNextControls();
	        		break;
	        	case HIDE_NEXT:
	        		hideNextControls();
	        		break;
	        	default:
	        		// Any other state is handled like loading.
	        		makeControlsForLoadingState();
			}
		}

		private void hideNextControls() {
			if (notificationPlayer != null) {
				notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
				updateNotification();
			}
		}

		private void showNextControls() {
			if (notificationPlayer != null) {
				notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
				updateNotification();
			}
		}

		
		/**
		 * With clear set, newer versions switch to the loading view while older ones remove the
		 * notification, since they have no custom view to blank.
		 */
		private void updatePlayerContent(boolean clear) {
			if (notification != null) {
				if (clear) {
					if (Versions.minHoneycomb()) {
						clearNotification();
					} else {
						removeNotification();
					}
				} else {
					buildNotification();
	    			updateNotification();
				}
    		}
		}

		private void makeControlsForLoadingState() {
			updatePlayerContent(true);
		}

		private void makeControlsForPausedState() {
			if (notification != null) {
				if (Versions.minHoneycomb()) {
					showPlay();
	    			updateNotification();
				} else {
	        		removeNotification();
				}
    		}
		}

		private void makeControlsForPlayingState() {
			// The first PLAYING state creates the notification; later ones on newer versions
			// rebuild it with the pause button, and on older versions nothing changes.
			if (notification == null) {
				createNotification();
			} else if (Versions.minHoneycomb()) {
				showPause();
				updatePlayerContent(false);
			}
		}
		
		@Override
		public void handleNetworkStateChanged(boolean networkUp) {
			makeControlsForPausedState();
			removeNotification();
		}
		
	}
	
	
	/****************** Utils *****************/

	private class DownloadThumbnail extends AsyncTask<String, Void, Bitmap> {

    	@Override
        protected Bitmap doInBackground(String... params) {
            // Runs off the main thread; params[0] is the thumbnail URL passed by
            // buildNotificationPlayer.
            return ImageAccess.get().getImage(params[0]);
        }

    	@Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread and applies the image only while a notification is still
            // shown, then re-posts it so the new image appears.
            if (result != null) {
            	if (MediaPlayerNotificationService.this.notificationPlayer != null
                		&& MediaPlayerNotificationService.this.notification != null) {
            		MediaPlayerNotificationService.this.notificationPlayer.setImageViewBitmap(R.id.thumbnail, result);
            		updateNotification();
            	}
            }
        }
    }
	
}
