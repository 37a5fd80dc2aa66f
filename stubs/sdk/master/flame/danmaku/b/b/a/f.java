// Stand-in for DanmakuFlameMaster (Danmakus, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.b.b.a;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.b.b.l;

/** A list of danmaku in the order added. */
public class f implements l {

    private final List<master.flame.danmaku.b.b.d> items = new ArrayList<>();

    public void add(master.flame.danmaku.b.b.d danmaku) {
        items.add(danmaku);
    }

    public List<master.flame.danmaku.b.b.d> items() {
        return items;
    }

    @Override
    public int a() {
        return items.size();
    }

    @Override
    public master.flame.danmaku.b.b.d d() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }
}
