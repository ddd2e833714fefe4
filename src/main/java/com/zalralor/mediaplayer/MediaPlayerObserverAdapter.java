/*
 * Observers subclass this and override only the callbacks they need, because the other callback
 * does nothing.
 */
package com.zalralor.mediaplayer;

import com.zalralor.constants.MediaPlayerStates;

/**
 * An observer of MediaPlayerHelper with empty callbacks.
 */
public class MediaPlayerObserverAdapter {

    public void handleStateChanged(MediaPlayerStates state) {
    }

    public void handleNetworkStateChanged(boolean networkUp) {
    }
}
