// Stand-in for ExoPlayer 2.5/2.6 (SsMediaSource, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.i;

/** A SmoothStreaming manifest; IsLive="TRUE" is live. */
public class d extends i {
    public d(Uri uri, com.google.android.exoplayer2.h.g.a_2 manifestDataSourceFactory, a_2.a_3 chunkSourceFactory,
             Handler eventHandler, MediaSourceEventListener eventListener) {
        super(uri, manifestDataSourceFactory, eventHandler, eventListener);
    }

    @Override
    public boolean isAdaptive() {
        return true;
    }

    @Override
    public boolean isLive(String manifest) {
        return manifest.toUpperCase(java.util.Locale.US).contains("ISLIVE=\"TRUE\"");
    }
}
