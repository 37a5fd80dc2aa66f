// Stand-in for the app's backend: Aliyun OSS storage. api/v1/oss/sts hands out temporary
// credentials for this server; the object PUT/HEAD/GET the OSS SDK sends (path-style
// /bucket/key, or virtual-host bucket.host/key) keep the bytes in memory.
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import static localserver.State.m;

final class Oss {
    static final String BUCKET = "example-bucket";

    private Oss() {
    }

    static void register(LocalBackend b) {
        b.route("GET api/v1/oss/sts", 0, c -> {
            String token = UUID.randomUUID().toString();
            b.st.stsTokens.add(token);
            String base = b.baseUrl();
            return m("sts", m("RequestId", b.st.id(), "AssumedRoleUser", m("AssumedRoleId", "local:" + c.u.id, "Arn", "local/" + c.u.id),
                    "Credentials", m("AccessKeyId", "STS." + c.u.id, "AccessKeySecret", LocalBackend.md5(token),
                            "SecurityToken", token, "Expiration", java.time.Instant.ofEpochSecond(b.st.now() + 3600).toString())),
                    "endpoint", base.substring(0, base.length() - 1), "bucket", BUCKET);
        });
    }

    static void serve(LocalBackend b, HttpExchange ex, String path, byte[] body) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")), method = ex.getRequestMethod();
        String key = host.startsWith("127.0.0.1") || host.startsWith("localhost") ? path : host.split("\\.")[0] + "/" + path;
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        byte[] stored;
        synchronized (b.st) {
            if ("PUT".equals(method)) {
                String md5 = ex.getRequestHeaders().getFirst("Content-MD5");
                if (!b.st.stsTokens.contains(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
                    error(ex, 403, "AccessDenied", "无效的访问凭证");
                    return;
                }
                if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(digest(body)))) {
                    error(ex, 400, "InvalidDigest", "Content-MD5 不符");
                    return;
                }
                b.st.objects.put(key, body);
            }
            stored = b.st.objects.get(key);
        }
        if (!method.matches("PUT|GET|HEAD")) error(ex, 405, "MethodNotAllowed", method);
        else if (stored == null) error(ex, 404, "NoSuchKey", "文件不存在");
        else {
            ex.getResponseHeaders().set("ETag", "\"" + LocalBackend.md5(stored).toUpperCase() + "\"");
            LocalBackend.send(ex, 200, "application/octet-stream", "PUT".equals(method) ? new byte[0] : stored);
        }
    }

    private static void error(HttpExchange ex, int status, String code, String msg) throws IOException {
        LocalBackend.send(ex, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
                + "</Code><Message>" + msg + "</Message><RequestId>" + ex.getResponseHeaders().getFirst("x-oss-request-id")
                + "</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] digest(byte[] b) {
        try {
            return MessageDigest.getInstance("MD5").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
