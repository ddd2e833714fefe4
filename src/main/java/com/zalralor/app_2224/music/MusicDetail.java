/*
 * Shows a song's title and artist from the intent's extras and starts playing it. Unless
 * MediaPlayerHelper reports that the song with this guid is already playing, the songs list is
 * downloaded through DataAccess. onDataReady then finds the guid in that list, sets the whole list
 * with the song's index as the playlist and starts MediaPlayerNotificationService.
 */
package com.zalralor.app_2224.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.zalralor.app_2224.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.mediaplayer.MediaPlayerHelper;
import com.zalralor.mediaplayer.MediaPlayerNotificationService;
import com.zalralor.models.DataRow;

import java.util.List;

/**
 * Shows a song and plays it, under the notification's controls; for the song playing, nothing new.
 */
public class MusicDetail extends Activity implements DataAccess.Listener {
    public final static String TAG = MusicDetail.class.getName();

    private Handler handler = new Handler();
    private MediaPlayerHelper mediaPlayerHelper = new MediaPlayerHelper();
    private String guid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_detail);
        Intent intent = getIntent();
        guid = intent.getStringExtra(IntentExtras.get("guid"));
        ((TextView) findViewById(R.id.track)).setText(intent.getStringExtra(IntentExtras.get("song")));
        ((TextView) findViewById(R.id.artist)).setText(intent.getStringExtra(IntentExtras.get("artist")));
        // getCurrentPlayingItem is reached only when something is playing. Matching K_GUID skips
        // the download, so reopening the current song does not restart it.
        if (!mediaPlayerHelper.isPlaying()
                || !guid.equals(mediaPlayerHelper.getCurrentPlayingItem().getValue(R.string.K_GUID))) {
            DataAccess.newInstance().getData(ConfigManager.get().getSongsUrl(), "Songs", this);
        }
    }

    @Override
    public void onDataReady(final Object data) {
        // The data arrives on DataAccess's worker thread; posting moves the playlist change and
        // startService onto the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<DataRow> songs = ((SongModel) data).getData();
                // For example, with songs A, B and C and the guid of B, the playlist is A, B, C
                // with index 1. If no guid matches, nothing plays.
                for (int i = 0; i < songs.size(); i++) {
                    if (songs.get(i).getValue(R.string.K_GUID).equals(guid)) {
                        mediaPlayerHelper.setPlaylist(songs, i);
                        startService(new Intent(MusicDetail.this, MediaPlayerNotificationService.class));
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onDataError(Exception e) {
        // Only logged: title and artist stay on screen, and nothing is played.
        Log.e(TAG, "The songs could not be loaded", e);
    }
}
