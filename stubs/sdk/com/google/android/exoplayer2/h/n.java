// Stand-in for ExoPlayer 2.5/2.6 (DefaultDataSourceFactory, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.h;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;

/** Opens http(s) through the given factory, content:// and android.resource:// through the content resolver, and files. */
public class n implements g.a_2 {

    private final Context context;
    private final g.a_2 httpFactory;

    public n(Context context, l listener, g.a_2 baseDataSourceFactory) {
        this.context = context.getApplicationContext();
        this.httpFactory = baseDataSourceFactory;
    }

    @Override
    public g createDataSource() {
        return uri -> {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                return httpFactory.createDataSource().open(uri);
            } else if ("content".equals(scheme) || "android.resource".equals(scheme)) {
                return context.getContentResolver().openInputStream(uri);
            } else if (scheme == null || "file".equals(scheme)) {
                return new FileInputStream(uri.getPath());
            }
            throw new IOException("Unsupported scheme: " + scheme);
        };
    }
}
