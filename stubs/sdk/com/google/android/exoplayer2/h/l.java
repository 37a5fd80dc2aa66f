// Stand-in for ExoPlayer 2.5/2.6 (DefaultBandwidthMeter, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.h;

public class l {
}
