// Stand-in for DanmakuFlameMaster (SpannedCacheStuffer, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.b.b.a;

/** Draws a danmaku's text, spans included, as plain text. */
public class k extends b {
}
