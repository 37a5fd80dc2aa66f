// Stand-in for DanmakuFlameMaster (IllegalDataException, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.b.a;

public class b extends Exception {
    public b(Throwable cause) {
        super(cause);
    }
}
