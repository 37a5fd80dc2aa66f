// Stand-in for ExoPlayer 2.5/2.6's SimpleExoPlayer (obfuscated name w, as the callers use it): a plain
// stand-in player. Media data plays at 4096 bytes a second, the rate the backend replacement's media
// keeps (localserver.Live). prepare loads the source's data on a worker thread and reports, on the
// main thread, READY when the first data (or the whole manifest) arrives, with the duration when the
// data's size is known (an HTTP Content-Length), else once the data ends (a stream that flowed);
// ENDED when the playing position reaches the duration (a live manifest never ends) and an error
// when it can't be loaded. It keeps play/pause, position and seeking; it decodes and draws nothing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.i;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class w implements f_2 {

    /** Duration while it is not known. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    private static final int BYTES_PER_SECOND = 4096;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<r.a_2> listeners = new ArrayList<>();
    private volatile boolean playWhenReady;
    private volatile Thread loader;
    private int state = STATE_IDLE;
    private long basePositionMs;
    private long clockStartedAt = -1;
    private long durationMs = TIME_UNSET;

    w() {
    }

    /** prepare: loads the source from the start (resetPosition) or from the kept position. */
    public void a(final i source, boolean resetPosition, boolean resetState) {
        cancelLoad();
        if (resetPosition) {
            basePositionMs = 0;
        }
        durationMs = TIME_UNSET;
        setState(STATE_BUFFERING);
        Thread thread = new Thread(() -> load(source), "StandInPlayerLoader");
        loader = thread;
        thread.start();
    }

    /** setVideoSurfaceView: nothing is drawn. */
    public void a(SurfaceView surfaceView) {
    }

    /** setPlayWhenReady. */
    public void a(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        updateClock();
        for (r.a_2 listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /** addListener. */
    public void a(r.a_2 listener) {
        listeners.add(listener);
    }

    /** setMetadataOutput: no metadata is decoded. */
    public void a(com.google.android.exoplayer2.metadata.e output) {
    }

    /** setAudioDebugListener: no audio is rendered. */
    public void a(com.google.android.exoplayer2.a.e listener) {
    }

    /** setVideoDebugListener: no video is rendered. */
    public void a(com.google.android.exoplayer2.video.e listener) {
    }

    /** seekTo: moves the position (not past a known duration). */
    public void a(long positionMs) {
        long target = Math.max(0, positionMs);
        basePositionMs = durationMs == TIME_UNSET ? target : Math.min(target, durationMs);
        if (clockStartedAt >= 0) {
            clockStartedAt = SystemClock.elapsedRealtime();
        }
        scheduleEnd();
    }

    /** stop: stops loading; the state becomes IDLE. */
    public void a() {
        cancelLoad();
        setState(STATE_IDLE);
    }

    /** release: stops loading and forgets the listeners. */
    public void b() {
        cancelLoad();
        listeners.clear();
        state = STATE_IDLE;
        updateClock();
    }

    /** getCurrentPosition, in ms. */
    public long f() {
        long position = basePositionMs + (clockStartedAt >= 0 ? SystemClock.elapsedRealtime() - clockStartedAt : 0);
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
    }

    /** getDuration, in ms; known from the data's size, or once its data has ended. */
    public long e() {
        return durationMs;
    }

    private void cancelLoad() {
        Thread old = loader;
        loader = null;
        if (old != null) {
            old.interrupt();
        }
    }

    /** Runs on the loader thread; reports only while it is still the current loader. */
    private void load(i source) {
        Thread self = Thread.currentThread();
        try (InputStream in = source.open()) {
            byte[] buffer = new byte[16 * 1024];
            if (source.isAdaptive()) {
                ByteArrayOutputStream manifest = new ByteArrayOutputStream();
                for (int n; (n = in.read(buffer)) != -1 && loader == self; ) {
                    manifest.write(buffer, 0, n);
                }
                post(self, () -> setState(STATE_READY));
                if (source.isLive(new String(manifest.toByteArray(), Charset.forName("UTF-8")))) {
                    return;
                }
                post(self, () -> ended(0));
                return;
            }
            long size = in instanceof com.google.android.exoplayer2.h.g.Sized ? ((com.google.android.exoplayer2.h.g.Sized) in).length : -1;
            int n = in.read(buffer);
            post(self, () -> ready(size));
            long bytes = 0;
            for (; n != -1 && loader == self; n = in.read(buffer)) {
                bytes += n;
            }
            final long total = bytes;
            post(self, () -> ended(total));
        } catch (final IOException error) {
            post(self, () -> {
                source.reportLoadError(error);
                for (r.a_2 listener : new ArrayList<>(listeners)) {
                    listener.onPlayerError(error);
                }
                setState(STATE_IDLE);
            });
        }
    }

    private void ready(long size) {
        if (size >= 0) {
            durationMs = size * 1000 / BYTES_PER_SECOND;
        }
        setState(STATE_READY);
    }

    /** The data has ended: the media lasts as long as the data that came. */
    private void ended(long bytes) {
        durationMs = bytes * 1000 / BYTES_PER_SECOND;
        scheduleEnd();
    }

    /** ENDED when the playing position reaches the known duration; set again whenever the clock starts, stops or moves. */
    private void scheduleEnd() {
        main.removeCallbacks(endOfMedia);
        if (clockStartedAt >= 0 && durationMs != TIME_UNSET) {
            main.postDelayed(endOfMedia, durationMs - f());
        }
    }

    private final Runnable endOfMedia = () -> {
        setState(STATE_ENDED);
        basePositionMs = durationMs;
    };

    private void post(final Thread from, final Runnable report) {
        main.post(() -> {
            if (loader == from) {
                report.run();
            }
        });
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        updateClock();
        for (r.a_2 listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /** The position advances only while READY and playing. */
    private void updateClock() {
        boolean running = state == STATE_READY && playWhenReady;
        long now = SystemClock.elapsedRealtime();
        if (running && clockStartedAt < 0) {
            clockStartedAt = now;
        } else if (!running && clockStartedAt >= 0) {
            basePositionMs += now - clockStartedAt;
            clockStartedAt = -1;
        }
        scheduleEnd();
    }
}
