// Stand-in for ExoPlayer 2.5/2.6 (DataSource and its Factory, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.h;

import android.net.Uri;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public interface g {

    /** Opens the data at uri; called off the main thread. */
    InputStream open(Uri uri) throws IOException;

    /** Opened data of a known length in bytes (an HTTP answer's Content-Length), as DataSource.open tells it. */
    class Sized extends FilterInputStream {
        public final long length;

        public Sized(InputStream in, long length) {
            super(in);
            this.length = length;
        }
    }

    interface a_2 {
        g createDataSource();
    }
}
