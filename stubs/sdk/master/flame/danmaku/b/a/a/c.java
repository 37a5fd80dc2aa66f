// Stand-in for DanmakuFlameMaster (DanmakuLoaderFactory, obfuscated name as the caller uses it): part of a plain
// stand-in that shows danmaku as plain text scrolling right to left.
package master.flame.danmaku.b.a.a;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.b.a.a_2;
import master.flame.danmaku.b.a.b;

public final class c {

    /** TAG_BILI: Bilibili-style XML danmaku. */
    public static final String a = "bili";

    private c() {
    }

    /** create: a loader that reads the whole stream; its data source gives the bytes as a stream. */
    public static a_2 a(String tag) {
        return new a_2() {
            private byte[] bytes;

            @Override
            public void a(InputStream stream) throws b {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    bytes = out.toByteArray();
                } catch (IOException e) {
                    throw new b(e);
                }
            }

            @Override
            public master.flame.danmaku.b.c.b<InputStream> a() {
                final byte[] data = bytes == null ? new byte[0] : bytes;
                return () -> new ByteArrayInputStream(data);
            }
        };
    }
}
