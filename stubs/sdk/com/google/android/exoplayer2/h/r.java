// Stand-in for ExoPlayer 2.5/2.6 (HttpDataSource and its Factory, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.h;

public interface r extends g {
    interface b extends g.a_2 {
    }
}
