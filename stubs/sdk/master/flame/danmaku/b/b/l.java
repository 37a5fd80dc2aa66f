// Stand-in for DanmakuFlameMaster (IDanmakus, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.b.b;

public interface l {
    /** size. */
    int a();

    /** last, or null when empty. */
    d d();
}
