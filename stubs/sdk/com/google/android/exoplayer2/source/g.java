// Stand-in for ExoPlayer 2.5/2.6 (ExtractorMediaSource, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

/** A progressive media file or stream (for instance FLV or MP4 over HTTP). */
public class g extends i {
    public g(Uri uri, com.google.android.exoplayer2.h.g.a_2 dataSourceFactory,
             com.google.android.exoplayer2.d.c_2 extractorsFactory, Handler eventHandler,
             MediaSourceEventListener eventListener) {
        super(uri, dataSourceFactory, eventHandler, eventListener);
    }
}
