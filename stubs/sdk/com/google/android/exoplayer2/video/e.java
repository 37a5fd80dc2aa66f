// Stand-in for ExoPlayer 2.5/2.6 (VideoRendererEventListener, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.video;

/** No video is rendered here, so nothing is ever reported to it. */
public interface e {
}
