// Stand-in for ExoPlayer 2.5/2.6 (DefaultDashChunkSource and its Factory, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.source.dash;

public class f {
    public static class a_2 {
        public a_2(com.google.android.exoplayer2.h.g.a_2 dataSourceFactory) {
        }
    }
}
