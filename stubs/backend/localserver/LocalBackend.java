// Stand-in for the app's backend (https://game.example/), which can't be had: an in-process HTTP
// server on 127.0.0.1 and a free port with in-memory state. This class starts it, checks the
// session cookie and the signature, dispatches each call and wraps the answer in the app's envelope
// {code, msg, err_msg, data}; its public methods are the test and run controls.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalBackend {
    /** Status codes shared with the app's data layer (OnStatusListener callbacks). */
    public static final int OK = 1, TO_LOGIN = -1000, KICKED = -1001, FROZEN = -1002, BANNED = -1003,
            FORCED_UPDATE = -1004;
    /** Route flags: no login needed; a write action (refused to a frozen account). */
    static final int PUB = 1, W = 2;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final State st = new State();
    private final Map<String, Object[]> routes = new HashMap<>();
    private HttpServer http;
    private java.net.ServerSocket oss;

    interface H {
        Object on(Call c);
    }

    /** One request: its params (sign_ts dropped), the session user, and a cookie to set. */
    static final class Call {
        final Map<String, String> p;
        State.User u;
        String sid, setCookie;

        Call(Map<String, String> p) {
            this.p = p;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null || "null".equals(v) ? "" : v.trim();
        }

        String need(String k) {
            String v = s(k);
            if (v.isEmpty()) throw fail("缺少参数" + k);
            return v;
        }

        int i(String k, int d) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return d;
            }
        }
    }

    static final class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String msg, Object data) {
            super(msg, null, false, false);
            this.code = code;
            this.data = data;
        }
    }

    static Fail fail(String msg) {
        return new Fail(-1, msg, null);
    }

    /** A plain placeholder picture (4x4 PNG): image ads' files and the share logo (images/logo.png). */
    static final byte[] PLACEHOLDER_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEUlEQVR4nGPYvTgRjhiI4wAA3FIb8YqctykAAAAASUVORK5CYII=");

    public LocalBackend() {
        st.objects.put("images/logo.png", PLACEHOLDER_PNG);
        Accounts.register(this);
        Orders.register(this);
        Wallet.register(this);
        Live.register(this);
        Social.register(this);
        Oss.register(this);
    }

    void route(String key, int flags, H h) {
        routes.put(key, new Object[]{flags, h});
    }

    public synchronized LocalBackend start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-backend");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
        oss = Oss.listen(this);
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        try {
            if (oss != null) oss.close();
        } catch (IOException ignored) {
        }
    }

    /** The base URL the app is pointed at; ends with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The share logo the app falls back to (its setting app.share_logo points here). */
    public String shareLogoUrl() {
        return baseUrl() + "images/logo.png";
    }

    /** The OSS storage's endpoint (an IP endpoint: the SDK sends objects as /key); no trailing "/". */
    public String ossUrl() {
        return "http://127.0.0.1:" + oss.getLocalPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("media/") && "GET".equals(ex.getRequestMethod())) {
                Live.media(this, ex, path);
                return;
            }
            byte[] file;
            boolean stored = path.matches("(ad|images)/.*") && "GET".equals(ex.getRequestMethod());
            synchronized (st) {
                file = stored ? st.objects.get(path) : null;
            }
            if (stored) {
                if (file == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, java.net.URLConnection.guessContentTypeFromName(path), file);
                return;
            }
            boolean post = "POST".equals(ex.getRequestMethod());
            String raw = post ? new String(body, StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery();
            Call c = new Call(new LinkedHashMap<>());
            StringBuilder signed = new StringBuilder();
            if (raw != null && !raw.isEmpty()) for (String kv : raw.split("&")) {
                int e = kv.indexOf('=');
                String k = dec(e < 0 ? kv : kv.substring(0, e)), v = e < 0 ? "" : dec(kv.substring(e + 1));
                if (c.p.containsKey(k)) continue;
                c.p.put(k, v);
                signed.append(signed.length() == 0 ? "" : "&").append(k).append('=').append(URLEncoder.encode(v, "UTF-8"));
            }
            String sign = ex.getRequestHeaders().getFirst("sign");
            if (sign != null && !sign.equalsIgnoreCase(md5(post ? raw : signed.toString())))
                System.err.println("[LocalBackend] signature mismatch on " + path); // lenient: logged only
            c.p.remove("sign_ts");
            Object env;
            synchronized (st) {
                env = dispatch(ex.getRequestMethod() + " " + path, c, ex.getRequestHeaders());
            }
            flush();
            if (c.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", c.setCookie);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private Map<String, Object> dispatch(String key, Call c, Headers headers) {
        Object[] r = routes.get(key);
        st.tick();
        int code = OK;
        String msg = "";
        Object data;
        try {
            String sid = null;
            for (String part : String.valueOf(headers.getFirst("cookie")).split(";"))
                if (part.trim().startsWith("sid=")) sid = part.trim().substring(4);
            State.User u = sid == null ? null : st.users.get(st.sessions.get(sid));
            if (st.forceUpdateUrl != null)
                throw new Fail(FORCED_UPDATE, "当前版本过低，请更新到最新版本",
                        State.m("user_id", u == null ? "" : u.id, "upgrade_url", st.forceUpdateUrl));
            if (r == null) throw fail("接口不存在");
            int flags = (Integer) r[0];
            if (u == null && sid != null && (flags & PUB) == 0 && st.kicked.remove(sid))
                throw new Fail(KICKED, "您的账号已在其他设备登录", null);
            if (u != null && "5".equals(u.status)) {
                st.sessions.remove(sid);
                throw new Fail(BANNED, "您的账号已被封禁", null);
            }
            if (u == null && (flags & PUB) == 0) throw new Fail(TO_LOGIN, "登录已失效，请重新登录", null);
            if (u != null && "2".equals(u.status) && (flags & W) != 0)
                throw new Fail(FROZEN, "您的账号已被冻结，暂时无法进行此操作", null);
            c.u = u;
            c.sid = sid;
            data = ((H) r[1]).on(c);
        } catch (Fail f) {
            code = f.code;
            msg = f.getMessage();
            data = f.data;
        }
        return State.m("code", new com.google.gson.JsonPrimitive(code), "msg", msg, "err_msg", msg,
                "data", data == null ? new HashMap<>() : data);
    }

    /** Makes the IM hook calls the last change queued, outside the state lock. */
    private void flush() {
        List<Runnable> out;
        synchronized (st) {
            out = new ArrayList<>(st.outbox);
            st.outbox.clear();
        }
        for (Runnable r : out) r.run();
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            if (!head) o.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String md5(String s) {
        return md5(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- test and run controls (the only way to mark money paid or approve an anchor) ----

    /** The SMS code last sent to this phone, as the phone would receive it; null when none. */
    public String smsCode(String phone) {
        synchronized (st) {
            State.Sms s = st.sms.get(phone);
            return s == null ? null : s.code;
        }
    }

    /** Creates a user (phone may be null: not bound); registers its IM account; returns its id. */
    public String createUser(String phone, String nick) {
        String id;
        synchronized (st) {
            id = st.newUser(phone == null ? "" : phone, nick).id;
        }
        flush();
        return id;
    }

    /** Opens a session for the user, as a login would; returns the cookie text the app stores ("sid=...;"). */
    public String login(String userId) {
        synchronized (st) {
            return "sid=" + st.newSession(st.user(userId)) + ";";
        }
    }

    /** The User JSON a login answers with (for the app's cached login user). */
    public String userJson(String userId) {
        synchronized (st) {
            return GSON.toJson(st.userJson(st.user(userId)));
        }
    }

    /** "1" normal, "2" frozen, "5" banned. */
    public void setUserStatus(String userId, String status) {
        synchronized (st) {
            st.user(userId).status = status;
        }
    }

    /** Non-null: every call answers FORCED_UPDATE with this download URL; null clears it. */
    public void setForcedUpdate(String upgradeUrl) {
        synchronized (st) {
            st.forceUpdateUrl = upgradeUrl;
        }
    }

    /** The certification reviewer's approval: the user becomes an anchor with a room. */
    public void approveAnchor(String userId) {
        synchronized (st) {
            State.User u = st.user(userId);
            u.anchor = true;
            u.acceptCar = "1";
            if (u.carid.isEmpty()) u.carid = String.valueOf(900000 + Integer.parseInt(u.id));
        }
    }

    /** The payment provider's notice that a recharge (pay_orderid from buy_diamond) was paid. */
    public void markPaid(String payOrderNo) {
        synchronized (st) {
            State.Recharge r = st.recharges.get(payOrderNo);
            if (r == null || r.paid) return;
            r.paid = true;
            State.User u = st.user(r.uid);
            u.gold += r.banana;
            st.rec(u, "1", r.banana, "充值", "+" + State.money(r.banana) + "香蕉");
        }
    }

    /** The RTMP ingest of the anchor's room started (true) or stopped (false; a replay is kept). */
    public void setStreaming(String userId, boolean on) {
        synchronized (st) {
            st.setStreaming(st.user(userId), on);
        }
        flush();
    }

    /** One call made as this user's app would make it (its session kept), e.g. another user's part in a
     *  test: callAs(id, "POST api/v1/car/create", "position", "2", ...); returns the answer's JSON. */
    public String callAs(String userId, String route, String... params) {
        Call c = new Call(new LinkedHashMap<>());
        for (int i = 0; i + 1 < params.length; i += 2) c.p.put(params[i], params[i + 1]);
        Headers h = new Headers();
        Object env;
        synchronized (st) {
            String sid = st.userSid.get(userId);
            h.add("cookie", "sid=" + (sid != null && st.sessions.containsKey(sid) ? sid : st.newSession(st.user(userId))));
            env = dispatch(route, c, h);
        }
        flush();
        return GSON.toJson(env);
    }

    /** The platform grants a discount card (type "1" takes num bananas off, "2" a free experience);
     *  it expires after validSeconds (negative: already expired); returns the card's id. */
    public String giveCard(String userId, String type, int num, long validSeconds) {
        synchronized (st) {
            State.Card k = new State.Card();
            k.id = st.id();
            k.owner = st.user(userId).id;
            k.type = type;
            k.num = String.valueOf(num);
            k.title = "2".equals(type) ? "双排体验卡" : num + "香蕉代金券";
            k.intro = "2".equals(type) ? "双排订单免费体验一次" : "下单时抵扣" + num + "香蕉";
            k.updated = st.now();
            k.exprie = k.updated + validSeconds;
            st.cards.put(k.id, k);
            return k.id;
        }
    }

    /** The operator's new banner of a type ("1": the live tab's carousel), as an admin adds one. */
    public void addBanner(String bannerType, String title, String imageUrl, String link) {
        synchronized (st) {
            st.banners.add(State.m("banner_type", bannerType, "title", title, "source_url", imageUrl, "skip_link", link,
                    "is_share", "0", "share_url", "", "info", ""));
        }
    }

    /** Moves the server clock forward (drives end, unpaid orders expire, codes run out). */
    public void advanceTime(long seconds) {
        synchronized (st) {
            st.offset += seconds;
            st.tick();
        }
        flush();
    }

    /** The operator publishes a release: older clients asking api/v1/update_prompt get code 58 with it. */
    public void publishVersion(String version, String downloadUrl, String notes) {
        synchronized (st) {
            st.release = new String[]{version, downloadUrl, notes};
        }
    }

    /**
     * The operator puts up an ad of ad_type ("1" splash, "2"/"3" home banners, "4" order banner);
     * media "1" image, "2" video. Its file and landing page are served here (ad/<id>.*); returns its id.
     */
    public String addAd(String adType, String media, String title, boolean share) {
        synchronized (st) {
            String id = st.id(), page = baseUrl() + "ad/" + id + ".html", file = "ad/" + id + ("1".equals(media) ? ".png" : ".mp4");
            st.objects.put(file, "1".equals(media) ? PLACEHOLDER_PNG : new byte[4096]);
            st.objects.put("ad/" + id + ".html", ("<html><head><title>" + title + "</title></head></html>").getBytes(StandardCharsets.UTF_8));
            st.ads.add(State.m("id", id, "ad_type", adType, "type", media, "source_url", baseUrl() + file, "skip_link", page,
                    "skip_time", "3", "title", title, "info", title + "，点击查看", "is_share", share ? "1" : "0", "share_url", share ? page : ""));
            return id;
        }
    }

    /** The operator takes an ad down. */
    public void removeAd(String id) {
        synchronized (st) {
            st.ads.removeIf(ad -> id.equals(ad.get("id")));
        }
    }

    /** The operator's system notice (types 1-9) to a user: kept in the user's messages and pushed over IM. */
    public void sendNotice(String userId, int type, String text) {
        synchronized (st) {
            st.notice("", st.user(userId).id, type, text);
        }
        flush();
    }
}
