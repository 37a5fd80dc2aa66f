// Stand-in for DanmakuFlameMaster (DanmakuFactory, the type of DanmakuContext.t, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.b.b.a;

/** Makes danmaku of a type (1 = scrolling right to left). */
public class DanmakuFactory {

    private final d context;

    DanmakuFactory(d context) {
        this.context = context;
    }

    /** createDanmaku with the owning context. */
    public master.flame.danmaku.b.b.d a(int type) {
        return a(type, context);
    }

    /** createDanmaku with the given context. */
    public master.flame.danmaku.b.b.d a(int type, d context) {
        return new master.flame.danmaku.b.b.d(type);
    }
}
