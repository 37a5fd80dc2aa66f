// Stand-in for ExoPlayer 2.5/2.6 (DefaultHttpDataSourceFactory, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.h;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens http(s) URLs with the given user agent; a non-2xx answer is an error. */
public class p implements r.b {

    private final String userAgent;

    public p(String userAgent, l listener) {
        this.userAgent = userAgent;
    }

    @Override
    public g createDataSource() {
        return uri -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                throw new IOException("Response code: " + code);
            }
            long length = connection.getContentLengthLong();
            return length < 0 ? connection.getInputStream() : new g.Sized(connection.getInputStream(), length);
        };
    }
}
