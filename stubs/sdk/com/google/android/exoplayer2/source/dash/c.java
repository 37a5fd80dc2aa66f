// Stand-in for ExoPlayer 2.5/2.6 (DashMediaSource, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.i;

/** A DASH manifest (MPD); type="dynamic" is live. */
public class c extends i {
    public c(Uri uri, com.google.android.exoplayer2.h.g.a_2 manifestDataSourceFactory, f.a_2 chunkSourceFactory,
             Handler eventHandler, MediaSourceEventListener eventListener) {
        super(uri, manifestDataSourceFactory, eventHandler, eventListener);
    }

    @Override
    public boolean isAdaptive() {
        return true;
    }

    @Override
    public boolean isLive(String manifest) {
        return manifest.contains("type=\"dynamic\"");
    }
}
