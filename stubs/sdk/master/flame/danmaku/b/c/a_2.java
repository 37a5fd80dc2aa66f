// Stand-in for DanmakuFlameMaster (BaseDanmakuParser, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.b.c;

/** Turns loaded data into danmaku; subclasses implement parse (b) reading dataSource. */
public abstract class a_2 {

    protected b<?> dataSource;
    private master.flame.danmaku.b.b.a.f parsed;

    /** load. */
    public void a(b<?> source) {
        dataSource = source;
    }

    /** parse. */
    protected abstract master.flame.danmaku.b.b.a.f b();

    /** The parsed danmaku, parsed once. */
    public master.flame.danmaku.b.b.a.f getDanmakus() {
        if (parsed == null) {
            parsed = b();
            if (parsed == null) {
                parsed = new master.flame.danmaku.b.b.a.f();
            }
        }
        return parsed;
    }
}
