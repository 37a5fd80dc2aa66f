/*
 * Wraps a RequestBody so that each chunk written to the network is counted and reported to a
 * Listener. The media type and length come from the wrapped body. On each writeTo, a
 * ForwardingSink is placed in front of the real sink, and a buffer in front of that. Every write
 * through it adds to a running byte total and reports that total with the content length.
 */
package com.bratato.data.http.okhttp.request;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CountingRequestBody extends RequestBody {
    protected RequestBody requestBody;
    protected CountingSink countingSink;
    protected Listener listener;

    public CountingRequestBody(RequestBody requestBody, Listener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * If the wrapped body throws, the stack trace is printed and -1 is returned, which listeners
     * then receive as the total.
     */
    @Override
    public long contentLength() {
        try {
            return requestBody.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink is made on each writeTo, so the byte count starts again from zero if
        // the body is written more than once.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = (Okio.buffer(countingSink));
        requestBody.writeTo(bufferedSink);
        // Without this flush, bytes still held in the buffer would never reach the counting sink
        // or be reported.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            // The count grows only after the delegate write returns, so a failed write is not
            // counted.
            super.write(source, byteCount);
            bytesWritten += byteCount;
            // Example: a 100-byte body written in chunks of 60 and 40 bytes reports (60, 100) and
            // then (100, 100).
            listener.onRequestProgress(bytesWritten, contentLength());
        }
    }

    public static interface Listener {
        void onRequestProgress(final long bytesWritten, final long contentLength);
    }
}
