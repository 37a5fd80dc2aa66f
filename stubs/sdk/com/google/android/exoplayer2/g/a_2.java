// Stand-in for ExoPlayer 2.5/2.6 (AdaptiveTrackSelection and its Factory, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.g;

import com.google.android.exoplayer2.h.l;

public class a_2 {

    /** Only one stream is loaded here, so there are no tracks to choose between. */
    public static class a_3 implements f.a_2 {
        public a_3(l bandwidthMeter) {
        }
    }
}
