// Stand-in for DanmakuFlameMaster (BaseCacheStuffer and its Proxy, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.b.b.a;

/** How danmaku are drawn; here always as plain text. */
public abstract class b {

    /** Told before a danmaku is drawn (a(d, boolean)) and when it has left the view (a(d)). */
    public abstract static class a_2 {
        public abstract void a(master.flame.danmaku.b.b.d danmaku, boolean fromWorkerThread);

        public abstract void a(master.flame.danmaku.b.b.d danmaku);
    }
}
