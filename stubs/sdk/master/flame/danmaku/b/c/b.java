// Stand-in for DanmakuFlameMaster (IDataSource, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.b.c;

public interface b<T> {
    T data();
}
