// Stand-in for ExoPlayer 2.5/2.6 (DataSource and its Factory, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.h;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface g {

    /** Opens the data at uri; called off the main thread. */
    InputStream open(Uri uri) throws IOException;

    interface a_2 {
        g createDataSource();
    }
}
