// Stand-in for ExoPlayer 2.5/2.6 (DefaultTrackSelector, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.g;

public class c {
    public c(f.a_2 trackSelectionFactory) {
    }
}
