/*
 * Reads an XML input stream into a new f, adding one item per <d> element, and returns whatever
 * was read even when parsing stops early.
 */
package com.bratato.live.danmaku;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.b.b.a.f;
import master.flame.danmaku.b.b.d;

/**
 * 解析B站格式的弹幕XML：每条 &lt;d p="时间(秒),类型,字号,颜色,..."&gt;内容&lt;/d&gt;
 */
public class DanmakuXmlParser extends master.flame.danmaku.b.c.a_2 {

    @Override
    protected f b() {
        f danmakus = new f();
        if (dataSource == null || !(dataSource.data() instanceof InputStream)) {
            return danmakus;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput((InputStream) dataSource.data(), "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"d".equals(parser.getName())) {
                    continue;
                }
                // A <d> without p throws here, and so does a p with fewer than four values. The
                // catch sits outside the loop, so parsing ends but the items already added are
                // kept.
                String[] values = parser.getAttributeValue(null, "p").split(",");
                d item = new d(Integer.parseInt(values[1]));
                // Seconds become milliseconds, so "12.5" gives 12500.
                item.d((long) (Float.parseFloat(values[0]) * 1000));
                item.k = Float.parseFloat(values[2]);
                // Setting the top byte makes the decimal colour fully opaque: "16777215"
                // (0xFFFFFF) gives 0xFFFFFFFF, which is -1 as an int.
                item.f = (int) (0xFF000000L | Long.parseLong(values[3]));
                item.b = parser.nextText();
                danmakus.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return danmakus;
    }
}
