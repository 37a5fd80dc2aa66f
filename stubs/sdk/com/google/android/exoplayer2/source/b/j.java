// Stand-in for ExoPlayer 2.5/2.6 (HlsMediaSource, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.source.b;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.i;

/** An HLS playlist; without #EXT-X-ENDLIST it is live. */
public class j extends i {
    public j(Uri uri, com.google.android.exoplayer2.h.g.a_2 dataSourceFactory, Handler eventHandler,
             MediaSourceEventListener eventListener) {
        super(uri, dataSourceFactory, eventHandler, eventListener);
    }

    @Override
    public boolean isAdaptive() {
        return true;
    }

    @Override
    public boolean isLive(String manifest) {
        return !manifest.contains("#EXT-X-ENDLIST");
    }
}
