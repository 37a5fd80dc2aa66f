// Stand-in for ExoPlayer 2.5/2.6 (the Player interface, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2;

public interface r {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** Told of state changes and errors, on the main thread. */
    interface a_2 {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(Exception error);
    }
}
