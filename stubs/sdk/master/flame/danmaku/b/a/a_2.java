// Stand-in for DanmakuFlameMaster (ILoader, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.b.a;

import java.io.InputStream;

public interface a_2 {
    /** load. */
    void a(InputStream stream) throws b;

    /** getDataSource. */
    master.flame.danmaku.b.c.b<?> a();
}
