// Stand-in for DanmakuFlameMaster (IDanmakuView and its click listener, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.a;

import master.flame.danmaku.b.b.d;
import master.flame.danmaku.b.b.l;

/** Implemented by master.flame.danmaku.ui.widget.DanmakuView. */
public interface f {

    void setCallback(c.a_2 callback);

    void setOnDanmakuClickListener(a_2 listener);

    /** Time on the view's own timeline, ms; it runs from start() while not paused. */
    long getCurrentTime();

    void setVisibility(int visibility);

    /** prepare: takes the parser's danmaku and the settings; tells the callback when prepared. */
    void a(master.flame.danmaku.b.c.a_2 parser, master.flame.danmaku.b.b.a.d context);

    /** enableDanmakuDrawingCache. */
    void a(boolean enable);

    /** addDanmaku; may be called from any thread. */
    void b(d danmaku);

    /** isPrepared. */
    boolean c();

    /** isPaused. */
    boolean d();

    /** start. */
    void e();

    /** pause. */
    void f();

    /** resume. */
    void g();

    /** release. */
    void h();

    /** show. */
    void i();

    /** hide. */
    void j();

    /** Told of taps and long presses: on danmaku (a, b) or on empty parts of the view (a(f)). */
    interface a_2 {
        boolean a(l danmakus);

        boolean b(l danmakus);

        boolean a(f view);
    }
}
