// Stand-in for ExoPlayer 2.5/2.6 (MediaSource, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Media at a URI, read through a data source factory. A progressive source is its media bytes; an
 * adaptive source (DASH, SmoothStreaming, HLS) is its manifest, which says whether it is live.
 */
public abstract class i {

    private final Uri uri;
    private final com.google.android.exoplayer2.h.g.a_2 dataSourceFactory;
    private final Handler eventHandler;
    private final MediaSourceEventListener eventListener;

    protected i(Uri uri, com.google.android.exoplayer2.h.g.a_2 dataSourceFactory, Handler eventHandler,
      MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /** Opens the media (progressive) or manifest (adaptive); called off the main thread. */
    public InputStream open() throws IOException {
        return dataSourceFactory.createDataSource().open(uri);
    }

    /** Whether open() gives a manifest rather than the media itself. */
    public boolean isAdaptive() {
        return false;
    }

    /** For an adaptive source: whether its manifest describes a live stream, which never ends. */
    public boolean isLive(String manifest) {
        return false;
    }

    /** Reports a load error to the listener on its handler. */
    public void reportLoadError(final IOException error) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(() -> eventListener.onLoadError(error));
        }
    }
}
