// Stand-in for DanmakuFlameMaster (a danmaku constant holder, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.b.b;

public final class c {
    /** The default danmaku location type: scrolling right to left (1). */
    public static final int a = 1;

    private c() {
    }
}
