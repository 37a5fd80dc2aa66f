// Stand-in for ExoPlayer 2.5/2.6 (DefaultSsChunkSource and its Factory, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.source.smoothstreaming;

public class a_2 {
    public static class a_3 {
        public a_3(com.google.android.exoplayer2.h.g.a_2 dataSourceFactory) {
        }
    }
}
