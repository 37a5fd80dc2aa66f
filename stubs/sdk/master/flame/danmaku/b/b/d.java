// Stand-in for DanmakuFlameMaster (BaseDanmaku, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.b.b;

/** One danmaku: text (b), text colour (f), text size in px (k), padding (m), priority (n), live (x). */
public class d {

    public CharSequence b;
    public int f;
    public float k;
    public int m;
    public byte n;
    public boolean x;
    private final int type;
    private long time;

    public d(int type) {
        this.type = type;
    }

    /** setTime: when it appears, on the view's timeline (ms). */
    public void d(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
