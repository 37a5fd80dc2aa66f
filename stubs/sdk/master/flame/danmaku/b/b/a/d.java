// Stand-in for DanmakuFlameMaster (DanmakuContext, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.b.b.a;

import java.util.Map;

/** The display settings, kept as set; the view uses the speed, text scale, line limit, margin and proxy. */
public class d {

    /** mDanmakuFactory. */
    public final DanmakuFactory t = new DanmakuFactory(this);
    public int style;
    public float[] styleValues;
    public boolean duplicateMerging = true;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public b cacheStuffer;
    public b.a_2 cacheProxy;
    public Map<Integer, Integer> maximumLines;
    public Map<Integer, Boolean> preventOverlapping;
    public int margin;

    /** create. */
    public static d a() {
        return new d();
    }

    /** setDanmakuStyle. */
    public d a(int style, float[] values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    /** setDuplicateMergingEnabled. */
    public d a(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    /** setScrollSpeedFactor. */
    public d c(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** setScaleTextSize. */
    public d b(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /** setCacheStuffer. */
    public d a(b stuffer, b.a_2 proxy) {
        cacheStuffer = stuffer;
        cacheProxy = proxy;
        return this;
    }

    /** setMaximumLines, by danmaku type. */
    public d a(Map<Integer, Integer> maxLines) {
        maximumLines = maxLines;
        return this;
    }

    /** preventOverlapping, by danmaku type. */
    public d b(Map<Integer, Boolean> overlapping) {
        preventOverlapping = overlapping;
        return this;
    }

    /** setDanmakuMargin, px between lines. */
    public d a(int margin) {
        this.margin = margin;
        return this;
    }
}
