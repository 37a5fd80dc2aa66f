// Stand-in for the app's backend: Aliyun OSS storage. api/v1/oss/sts hands out temporary
// credentials for this storage; the object PUT/HEAD/GET the OSS SDK sends keep the bytes in memory.
// The storage listens on its own plain socket: for an IP endpoint the SDK asks for "//key", a
// request target the JDK server behind the API refuses. Keys are the path without leading slashes
// (path-style /bucket/key, or key alone), or bucket/key for a virtual host bucket.host.
package localserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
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
            return m("sts", m("RequestId", b.st.id(), "AssumedRoleUser", m("AssumedRoleId", "local:" + c.u.id, "Arn", "local/" + c.u.id),
                    "Credentials", m("AccessKeyId", "STS." + c.u.id, "AccessKeySecret", LocalBackend.md5(token),
                            "SecurityToken", token, "Expiration", java.time.Instant.ofEpochSecond(b.st.now() + 3600).toString())),
                    "endpoint", b.ossUrl(), "bucket", BUCKET);
        });
    }

    /** Starts the storage's listener on 127.0.0.1 and a free port; one request per connection. */
    static ServerSocket listen(LocalBackend b) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    serve(b, s);
                } catch (IOException | RuntimeException e) {
                    if (!server.isClosed()) e.printStackTrace();
                }
            }
        }, "local-oss");
        t.setDaemon(true);
        t.start();
        return server;
    }

    private static void serve(LocalBackend b, Socket s) throws IOException {
        InputStream in = new BufferedInputStream(s.getInputStream());
        String[] line = readLine(in).split(" ");
        Map<String, String> h = new HashMap<>();
        for (String l = readLine(in); !l.isEmpty(); l = readLine(in))
            h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
        byte[] body = new byte[Integer.parseInt(h.getOrDefault("content-length", "0"))];
        for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0; ) n += r;
        String method = line[0], path = line[1].replaceAll("\\?.*", "").replaceFirst("^/+", "");
        String host = String.valueOf(h.get("host"));
        String key = Character.isDigit(host.charAt(0)) || host.startsWith("localhost") ? path : host.split("\\.")[0] + "/" + path;
        String id = UUID.randomUUID().toString(), etag = null;
        int status = 200;
        byte[] out = new byte[0];
        synchronized (b.st) {
            String md5 = h.get("content-md5");
            // A PUT passes when x-oss-security-token is any token ever handed out by
            // api/v1/oss/sts: the Authorization signature is never checked and tokens never
            // expire. Aliyun OSS instead verifies the request signature against the
            // AccessKeySecret and rejects an expired STS token.
            if ("PUT".equals(method) && !b.st.stsTokens.contains(h.get("x-oss-security-token"))) {
                status = 403;
                out = error("AccessDenied", "无效的访问凭证", id);
            } else if ("PUT".equals(method) && md5 != null && !md5.equals(Base64.getEncoder().encodeToString(digest(body)))) {
                status = 400;
                out = error("InvalidDigest", "Content-MD5 不符", id);
            } else if (!method.matches("PUT|GET|HEAD")) {
                status = 405;
                out = error("MethodNotAllowed", method, id);
            } else {
                if ("PUT".equals(method)) b.st.objects.put(key, body);
                byte[] stored = b.st.objects.get(key);
                if (stored == null) {
                    status = 404;
                    out = error("NoSuchKey", "文件不存在", id);
                } else {
                    etag = "\"" + LocalBackend.md5(stored).toUpperCase() + "\"";
                    if ("GET".equals(method)) out = stored;
                }
            }
        }
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        String type = status == 200 ? "application/octet-stream" : "application/xml";
        head.write(("HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Error") + "\r\nx-oss-request-id: " + id
                + "\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n"
                + (etag == null ? "" : "ETag: " + etag + "\r\n") + "\r\n").getBytes(StandardCharsets.UTF_8));
        OutputStream o = s.getOutputStream();
        o.write(head.toByteArray());
        if (!"HEAD".equals(method)) o.write(out);
        o.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) if (c != '\r') line.write(c);
        return line.toString("UTF-8");
    }

    private static byte[] error(String code, String msg, String id) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + msg
                + "</Message><RequestId>" + id + "</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] digest(byte[] b) {
        try {
            return MessageDigest.getInstance("MD5").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
