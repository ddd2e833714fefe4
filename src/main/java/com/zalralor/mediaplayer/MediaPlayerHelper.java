/*
 * Every MediaPlayerHelper instance acts on one static player, playlist and position, so a new
 * MediaPlayerHelper() reaches the same playback. play() releases any old player, builds a new one
 * and prepares it asynchronously. The prepared listener starts playback, and each step is
 * broadcast to the static observer list through tell(). The connectivity receiver is registered
 * while at least one observer is registered; it pauses playback on every change and then forwards
 * whether a network is up. setPlaylist with a non-empty list must come before
 * getCurrentPlayingItem or playNextItem, because both index or divide by the playlist size.
 */
package com.zalralor.mediaplayer;

import static com.zalralor.constants.MediaPlayerStates.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.util.Log;

import com.zalralor.app_2224.R;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.helpers.App;
import com.zalralor.models.DataRow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Streams a playlist of songs (K_STREAM_URL) on one player that every instance shares. Observers
 * hear each state it passes through and each network change, which pauses it first.
 */
public class MediaPlayerHelper {

    public final static String TAG = MediaPlayerHelper.class.getName();

    /**
     * The first add registers the network receiver and the removal that empties the list
     * unregisters it.
     */
    private static final List<MediaPlayerObserverAdapter> observers = new ArrayList<MediaPlayerObserverAdapter>();
    private static List<DataRow> playlist = new ArrayList<DataRow>();
    /**
     * Set before preparation starts, so it already names the song that is still loading.
     */
    private static int position;
    private static MediaPlayer player;
    /**
     * False from play() until onPrepared runs; togglePlay only starts a player once this is true.
     */
    private static boolean prepared;

    private static final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast of registering is no change.
            if (isInitialStickyBroadcast()) {
                return;
            }
            // A fresh instance works here because all state is static; observers hear PAUSED, if
            // something was playing, before the network news.
            new MediaPlayerHelper().pause();
            // EXTRA_NO_CONNECTIVITY is true only when no network is left, so up is its negation
            // and is true when the extra is absent.
            boolean up = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            for (MediaPlayerObserverAdapter observer : observers) {
                observer.handleNetworkStateChanged(up);
            }
        }
    };

    public void registerObserver(MediaPlayerObserverAdapter observer) {
        // Registering only when the list goes from empty to one keeps a single registration;
        // adding the same observer twice puts it in the list twice, so it hears each event twice.
        if (observers.isEmpty()) {
            App.get().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        observers.add(observer);
    }

    public void unRegisterObserver(MediaPlayerObserverAdapter observer) {
        // remove drops one occurrence; the receiver goes only when that empties the list, and
        // removing an unknown observer changes nothing.
        if (observers.remove(observer) && observers.isEmpty()) {
            App.get().unregisterReceiver(networkReceiver);
        }
    }

    /** Starts playing the songs at the position. */
    public void setPlaylist(List<DataRow> songs, int position) {
        // The caller's list is kept by reference, so later changes the caller makes to it show up
        // here.
        playlist = songs;
        play(position);
    }

    public DataRow getCurrentPlayingItem() {
        return playlist.get(position);
    }

    public int getPlaylistCount() {
        return playlist.size();
    }

    public boolean isPlaying() {
        // Reads false before the first play(), when there is no player yet.
        return player != null && player.isPlaying();
    }

    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else if (prepared) {
            player.start();
            tell(PLAYING);
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            tell(PAUSED);
        }
    }

    /** After the last item, the first. */
    public void playNextItem() {
        // With 3 songs at position 2, (2 + 1) % 3 = 0 wraps to the first; an empty playlist throws
        // ArithmeticException.
        play((position + 1) % playlist.size());
    }

    private static void play(int index) {
        position = index;
        // Cleared first so togglePlay cannot start the new player while it loads.
        prepared = false;
        if (player != null) {
            // The previous player is released before a new one replaces it.
            player.release();
        }
        player = new MediaPlayer();
        // Playback starts as soon as preparation ends, so observers see LOADING and then PLAYING.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                tell(PLAYING);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion is only reported; moving on to the next song is left to an observer
                // calling playNextItem.
                tell(COMPLETED);
            }
        });
        String url = playlist.get(index).getValue(R.string.K_STREAM_URL);
        try {
            player.setDataSource(url);
            // LOADING is told only after setDataSource succeeds, so a source that fails here
            // produces IDLE alone.
            tell(LOADING);
            player.prepareAsync();
        } catch (IOException e) {
            // The failing URL is the log message.
            Log.e(TAG, url, e);
            // The new player stays unprepared, so togglePlay ignores it until the next play().
            tell(IDLE);
        }
    }

    private static void tell(MediaPlayerStates state) {
        for (MediaPlayerObserverAdapter observer : observers) {
            observer.handleStateChanged(state);
        }
    }
}
