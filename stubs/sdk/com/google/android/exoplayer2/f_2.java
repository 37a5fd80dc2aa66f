// Stand-in for ExoPlayer 2.5/2.6 (the ExoPlayer interface, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2;

public interface f_2 extends r {
}
