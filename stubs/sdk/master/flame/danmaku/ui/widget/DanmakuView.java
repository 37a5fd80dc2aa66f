// Stand-in for DanmakuFlameMaster's DanmakuView (the view class layouts name): a plain stand-in that
// shows each danmaku as plain text scrolling right to left across its own line, at the time set on
// it, using the text colour and size set on the danmaku and the speed, text scale, line limit and
// margin of the DanmakuContext; taps are reported to the click listener.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.a.c;
import master.flame.danmaku.a.f;
import master.flame.danmaku.b.b.d;

/**
 * Danmaku wait in a list kept sorted by time, move to the shown list once the clock reaches their
 * time, and are placed and drawn in onDraw on the UI thread. The clock (clockBaseMs plus the run
 * since clockStartedAt) stops on f and restarts on g. The context's style, duplicate merging and
 * overlap settings are never read, unlike the library, which applies them.
 */
public class DanmakuView extends View implements f {

    /** Time a danmaku takes to cross the view at speed factor 1, ms. */
    private static final long CROSSING_MS = 4000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final List<d> waiting = new ArrayList<>();
    private final List<Shown> shown = new ArrayList<>();
    private final master.flame.danmaku.b.b.f timer = new master.flame.danmaku.b.b.f();
    private master.flame.danmaku.b.b.a.d config = master.flame.danmaku.b.b.a.d.a();
    private c.a_2 callback;
    private f.a_2 clickListener;
    private GestureDetector gestures;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean showing = true;
    private boolean drawingCache;
    private long clockBaseMs;
    private long clockStartedAt = -1;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCallback(c.a_2 callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(f.a_2 listener) {
        clickListener = listener;
    }

    @Override
    public long getCurrentTime() {
        return clockBaseMs + (clockStartedAt >= 0 ? SystemClock.elapsedRealtime() - clockStartedAt : 0);
    }

    @Override
    public void a(master.flame.danmaku.b.c.a_2 parser, master.flame.danmaku.b.b.a.d context) {
        if (context != null) {
            config = context;
        }
        if (parser != null) {
            for (d danmaku : parser.getDanmakus().items()) {
                enqueue(danmaku);
            }
        }
        prepared = true;
        main.post(() -> {
            if (prepared && callback != null) {
                callback.b();
            }
        });
    }

    @Override
    public void a(boolean enable) {
        // The flag is stored but nothing reads it, so drawing is the same either way, unlike the
        // library, where it switches cached drawing on or off.
        drawingCache = enable;
    }

    @Override
    public void b(final d danmaku) {
        main.post(() -> {
            if (prepared) {
                enqueue(danmaku);
                invalidate();
            }
        });
    }

    @Override
    public boolean c() {
        return prepared;
    }

    @Override
    public boolean d() {
        return paused;
    }

    @Override
    public void e() {
        started = true;
        paused = false;
        runClock(true);
        invalidate();
    }

    @Override
    public void f() {
        paused = true;
        runClock(false);
    }

    @Override
    public void g() {
        paused = false;
        runClock(started);
        invalidate();
    }

    @Override
    public void h() {
        prepared = false;
        started = false;
        runClock(false);
        waiting.clear();
        shown.clear();
        invalidate();
    }

    @Override
    public void i() {
        showing = true;
        invalidate();
    }

    @Override
    public void j() {
        showing = false;
        shown.clear();
        invalidate();
    }

    private void enqueue(d danmaku) {
        int at = waiting.size();
        while (at > 0 && waiting.get(at - 1).getTime() > danmaku.getTime()) {
            at--;
        }
        waiting.add(at, danmaku);
    }

    private void runClock(boolean run) {
        long now = SystemClock.elapsedRealtime();
        if (run && clockStartedAt < 0) {
            clockStartedAt = now;
        } else if (!run && clockStartedAt >= 0) {
            clockBaseMs += now - clockStartedAt;
            clockStartedAt = -1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || !showing) {
            return;
        }
        long now = getCurrentTime();
        long crossing = (long) (CROSSING_MS / Math.max(0.1f, config.scrollSpeedFactor));
        timer.currMillisecond = now;
        if (callback != null) {
            callback.a(timer);
        }
        while (!waiting.isEmpty() && waiting.get(0).getTime() <= now) {
            d danmaku = waiting.remove(0);
            if (now - danmaku.getTime() < crossing) {
                show(danmaku, canvas.getWidth());
            }
        }
        boolean hadShown = !shown.isEmpty();
        for (int index = shown.size() - 1; index >= 0; index--) {
            Shown item = shown.get(index);
            float progress = (now - item.danmaku.getTime()) / (float) crossing;
            if (progress >= 1f) {
                shown.remove(index);
                if (config.cacheProxy != null) {
                    config.cacheProxy.a(item.danmaku);
                }
                continue;
            }
            item.x = getWidth() - progress * (getWidth() + item.width);
            paint.setTextSize(item.textSize);
            paint.setColor(item.danmaku.f);
            canvas.drawText(String.valueOf(item.danmaku.b), item.x + item.danmaku.m,
                    item.top + item.danmaku.m - paint.ascent(), paint);
        }
        if (hadShown && shown.isEmpty() && waiting.isEmpty() && callback != null) {
            callback.a();
        }
        if (!paused && (!shown.isEmpty() || !waiting.isEmpty())) {
            postInvalidateOnAnimation();
        }
    }

    /** Puts the danmaku on the line whose last danmaku has moved furthest in. */
    private void show(d danmaku, int viewWidth) {
        if (config.cacheProxy != null) {
            config.cacheProxy.a(danmaku, false);
        }
        Shown item = new Shown(danmaku);
        item.textSize = danmaku.k * config.scaleTextSize;
        paint.setTextSize(item.textSize);
        item.width = paint.measureText(String.valueOf(danmaku.b)) + 2 * danmaku.m;
        float lineHeight = paint.descent() - paint.ascent() + 2 * danmaku.m + config.margin;
        int lines = Math.max(1, (int) (getHeight() / lineHeight));
        Integer limit = config.maximumLines == null ? null : config.maximumLines.get(danmaku.getType());
        if (limit != null && limit > 0) {
            lines = Math.min(lines, limit);
        }
        float[] tails = new float[lines];
        for (Shown other : shown) {
            int line = (int) (other.top / lineHeight);
            if (line < lines) {
                tails[line] = Math.max(tails[line], other.x + other.width);
            }
        }
        int best = 0;
        for (int line = 1; line < lines; line++) {
            if (tails[line] < tails[best]) {
                best = line;
            }
        }
        item.top = best * lineHeight;
        item.x = viewWidth;
        shown.add(item);
        if (callback != null) {
            callback.a(danmaku);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null) {
            return super.onTouchEvent(event);
        }
        if (gestures == null) {
            gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    master.flame.danmaku.b.b.a.f hit = hitAt(e.getX(), e.getY());
                    return hit.a() > 0 ? clickListener.a(hit) : clickListener.a(DanmakuView.this);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    master.flame.danmaku.b.b.a.f hit = hitAt(e.getX(), e.getY());
                    if (hit.a() > 0) {
                        clickListener.b(hit);
                    }
                }
            });
        }
        return gestures.onTouchEvent(event);
    }

    private master.flame.danmaku.b.b.a.f hitAt(float x, float y) {
        master.flame.danmaku.b.b.a.f hit = new master.flame.danmaku.b.b.a.f();
        for (Shown item : shown) {
            paint.setTextSize(item.textSize);
            float height = paint.descent() - paint.ascent() + 2 * item.danmaku.m;
            if (x >= item.x && x <= item.x + item.width && y >= item.top && y <= item.top + height) {
                hit.add(item.danmaku);
            }
        }
        return hit;
    }

    /** A danmaku on screen: its line top, left edge, width and text size, px. */
    private static final class Shown {
        final d danmaku;
        float top;
        float x;
        float width;
        float textSize;

        Shown(d danmaku) {
            this.danmaku = danmaku;
        }
    }
}
