// Stand-in for ExoPlayer 2.5/2.6 (the load-error listener of media sources, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.source;

import java.io.IOException;

/** Told, on the source's handler, when the media could not be loaded. */
public interface MediaSourceEventListener {
    void onLoadError(IOException error);
}
