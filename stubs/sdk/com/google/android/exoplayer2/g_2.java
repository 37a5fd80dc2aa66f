// Stand-in for ExoPlayer 2.5/2.6 (ExoPlayerFactory, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2;

public final class g_2 {

    private g_2() {
    }

    /** newSimpleInstance. */
    public static w a(d_2 renderersFactory, com.google.android.exoplayer2.g.c trackSelector) {
        return new w();
    }
}
