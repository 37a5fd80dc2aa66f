// Stand-in for ExoPlayer 2.5/2.6 (AudioRendererEventListener, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.a;

/** No audio is rendered here, so nothing is ever reported to it. */
public interface e {
}
