// Stand-in for DanmakuFlameMaster (DanmakuTimer, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.b.b;

public class f {
    /** The view's current time, ms. */
    public long currMillisecond;
}
