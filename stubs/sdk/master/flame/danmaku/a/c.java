// Stand-in for DanmakuFlameMaster (DrawHandler's Callback, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.a;

import master.flame.danmaku.b.b.d;

public final class c {

    private c() {
    }

    /** Told: the timer on each frame, when drawing has finished, each danmaku shown, and prepared (b). */
    public interface a_2 {
        void a(master.flame.danmaku.b.b.f timer);

        void a();

        void a(d danmaku);

        void b();
    }
}
