// Stand-in for the app's backend: the in-memory state the calls build (users, sessions, follows,
// orders, cars, cards, ledger, messages, rooms and replays) and the JSON views the app parses.
package localserver;

import com.google.gson.JsonPrimitive;
import com.netease.nimlib.local.LocalImServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps all server data in plain mutable maps and lists, with no synchronisation of its own.
 * Callers hold a lock, and IM server calls are queued as Runnables in outbox so they run after
 * that lock is released. Route handlers change users, orders, cars and cards through helpers such
 * as pay, payWith, refund and finishMember, which also append ledger rows. m turns numbers into
 * strings, with Doubles going through money, so the JSON views carry strings. tick is where unpaid
 * orders expire and drives end and are settled. now() adds offset to the wall clock, so stored
 * times and deadlines follow any shift in offset.
 */
final class State {
    /** the platform's seat prices (bananas per person per hour) for open orders and new anchors */
    static final int PRICE2 = 20, PRICE4 = 15;

    static final class User {
        String id, nick, wyPassword, avatar = "", phone = "", gender = "0", born = "", city = "", status = "1",
                carid = "", acceptCar = "0", gameId = "", gameImg = "", checkinDay = "", wx = "";
        boolean anchor;
        int price2 = PRICE2, price4 = PRICE4, drives, driveMin, rides, rideMin;
        double gold, income, spent;
        String lon = "", lat = "";
        long created, active, liveSince;
        List<String> labels = new ArrayList<>();
    }

    static final class Sms {
        String code;
        long sent, expires;
    }

    static final class Order {
        String id, player, seats, kind, status = "unpaid", serverName = "", title = "", requirement = "",
                anchor = "", carId = "", cardId = "";
        int duration;
        double fee, amount;
        long created, updated, deadline, stop;
        boolean commented;
        Set<String> offers = new HashSet<>();
    }

    static final class Car {
        String id, owner, position, intro, tag, imId, status = "1";
        int duration, fee2, fee4;
        boolean live, charter;
        long start, created;
        double earned;
        /** passenger id -> end of that passenger's drive (0 while waiting), in joining order */
        final Map<String, Long> members = new LinkedHashMap<>();
        final Set<String> next = new HashSet<>(), asked = new HashSet<>();
        /** a paid continue request: {user_id, show, order_id, minutes} */
        String[] cont;
    }

    static final class Card {
        String id, owner, type, num, title, intro, status = "0";
        long exprie, updated;
    }

    static final class Recharge {
        String no, uid;
        double banana;
        boolean paid;
    }

    static final class Replay {
        String id, room, owner, cover, desc, url;
        long created;
        /** recorded length: how long the room streamed, at least its first second */
        int seconds;
    }

    long offset, seq = 10000;
    String forceUpdateUrl;
    /** the newest release the operator published: version name, download URL, what is new; null: none */
    String[] release;
    final Random rnd = new Random();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>(), userSid = new HashMap<>();
    final Set<String> kicked = new HashSet<>();
    final Map<String, Sms> sms = new HashMap<>();
    final List<String[]> follows = new ArrayList<>(); // {follower, followee}, oldest first
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Car> cars = new LinkedHashMap<>();
    final Map<String, Card> cards = new LinkedHashMap<>();
    final List<Map<String, Object>> ledger = new ArrayList<>(), comments = new ArrayList<>(),
            giftMoves = new ArrayList<>(), replayComments = new ArrayList<>(), kept = new ArrayList<>();
    final Map<String, List<Map<String, Object>>> messages = new HashMap<>();
    final Map<String, Recharge> recharges = new HashMap<>();
    final Map<String, Replay> replays = new LinkedHashMap<>();
    final Map<String, Set<String>> viewers = new HashMap<>(); // streaming room -> viewers
    final Map<String, Integer> cursors = new HashMap<>();
    final Map<String, byte[]> objects = new HashMap<>();
    final Set<String> stsTokens = new HashSet<>();
    /** IM hook calls, made once the state lock is released (see LocalBackend.flush) */
    final List<Runnable> outbox = new ArrayList<>();

    // catalogues
    final List<Map<String, Object>> servers = list(m("game_id", "101", "server_name", "亚服"),
            m("game_id", "102", "server_name", "日韩服"), m("game_id", "103", "server_name", "北美服"),
            m("game_id", "104", "server_name", "欧服"));
    final Map<String, String> userLabels = pairs("1", "技术流", "2", "搞笑", "3", "萌新", "4", "高冷", "5", "话痨",
            "6", "声音好听", "7", "刚枪", "8", "苟分");
    final Map<String, String> carLabels = pairs("21", "上分车", "22", "娱乐车", "23", "教学车", "24", "吃鸡车",
            "25", "陪玩车", "26", "夜猫车");
    final List<Map<String, Object>> payProducts = list(m("id", "p1", "diamond", "60", "money", "6"),
            m("id", "p2", "diamond", "300", "money", "30"), m("id", "p3", "diamond", "980", "money", "98"),
            m("id", "p4", "diamond", "1980", "money", "198"));
    final List<Map<String, Object>> woodProducts = list(m("id", "w1", "banana", "10", "wood", "10"),
            m("id", "w2", "banana", "50", "wood", "50"), m("id", "w3", "banana", "100", "wood", "100"));
    final List<Map<String, Object>> gifts = list(m("gift_id", "g1", "banana_num", "1", "gift_name", "香蕉", "img_url", "", "frame_num", "0"),
            m("gift_id", "g2", "banana_num", "5", "gift_name", "鲜花", "img_url", "", "frame_num", "0"),
            m("gift_id", "g3", "banana_num", "10", "gift_name", "平底锅", "img_url", "", "frame_num", "0"),
            m("gift_id", "g4", "banana_num", "100", "gift_name", "空投", "img_url", "", "frame_num", "1"));
    final double ratio = 0.1; // yuan per wood
    final List<Map<String, Object>> banners = new ArrayList<>(), ads = new ArrayList<>();

    // ---- helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            r.put((String) kv[i], v == null ? "" : v instanceof Double ? money((Double) v)
                    : v instanceof Integer || v instanceof Long ? v.toString() : v);
        }
        return r;
    }

    @SafeVarargs
    static <T> List<T> list(T... xs) {
        return new ArrayList<>(java.util.Arrays.asList(xs));
    }

    static Map<String, String> pairs(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }

    static JsonPrimitive n(Number x) {
        return new JsonPrimitive(x);
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    static <T> List<T> page(List<T> all, int from, int size) {
        return new ArrayList<>(all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(Math.max(from, 0) + size, all.size())));
    }

    long now() {
        return System.currentTimeMillis() / 1000 + offset;
    }

    String id() {
        return String.valueOf(++seq);
    }

    User user(String id) {
        User u = id == null ? null : users.get(id);
        if (u == null) throw LocalBackend.fail("用户不存在");
        return u;
    }

    User newUser(String phone, String nick) {
        User u = new User();
        u.id = id();
        u.nick = nick == null || nick.isEmpty() ? "玩家" + u.id : nick;
        u.phone = phone;
        u.wyPassword = UUID.randomUUID().toString().replace("-", "");
        u.created = u.active = now();
        users.put(u.id, u);
        outbox.add(() -> LocalImServer.registerAccount(u.id, u.wyPassword));
        imProfile(u);
        return u;
    }

    void imProfile(User u) {
        String nick = u.nick, avatar = u.avatar;
        outbox.add(() -> LocalImServer.putUserInfo(u.id, nick, avatar));
    }

    String newSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", ""), old = userSid.put(u.id, sid);
        if (old != null && sessions.remove(old) != null) kicked.add(old);
        sessions.put(sid, u.id);
        return sid;
    }

    // ---- follows ----

    boolean follows(String a, String b) {
        for (String[] f : follows) if (f[0].equals(a) && f[1].equals(b)) return true;
        return false;
    }

    /** kind: "focus" (followees), "fans" (followers), "friends" (mutual); newest first */
    List<User> contacts(String uid, String kind) {
        List<User> r = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            String[] f = follows.get(i);
            if ("fans".equals(kind) ? f[1].equals(uid) : f[0].equals(uid) && ("focus".equals(kind) || follows(f[1], uid)))
                r.add(users.get("fans".equals(kind) ? f[0] : f[1]));
        }
        return r;
    }

    // ---- money ----

    void rec(User u, String type, double amount, String source, String detail) {
        ledger.add(m("uid", u.id, "charge_type", type, "charge_gold", amount, "source_text", source,
                "detail_text", detail, "created", now()));
    }

    void pay(User u, double amount, String what) {
        if (amount <= 0) return;
        if (u.gold < amount) throw LocalBackend.fail("香蕉余额不足");
        u.gold -= amount;
        u.spent += amount;
        rec(u, "2", amount, what, "-" + money(amount) + "香蕉");
    }

    void refund(Order o, String why) {
        User u = users.get(o.player);
        if (o.amount > 0) {
            u.gold += o.amount;
            u.spent -= o.amount;
            rec(u, "1", o.amount, why, "+" + money(o.amount) + "香蕉");
        }
        Card c = cards.get(o.cardId);
        if (c != null) c.status = "0";
        o.status = "cancelled";
        o.updated = now();
    }

    /** The user's unused, unexpired card of this id; null for none ("" or "0"). */
    Card card(User u, String cardId) {
        if (cardId.isEmpty() || "0".equals(cardId)) return null;
        Card c = cards.get(cardId);
        if (c == null || !c.owner.equals(u.id) || !"0".equals(c.status) || c.exprie < now())
            throw LocalBackend.fail("优惠券不可用");
        return c;
    }

    /** Pays a price in bananas after the card (type "2" free, "1" minus its face value); returns what was paid. */
    double payWith(User u, Card c, double price, String what) {
        double amount = c == null ? price : "2".equals(c.type) ? 0 : Math.max(0, price - Double.parseDouble(c.num));
        pay(u, amount, what);
        if (c != null) {
            c.status = "1";
            c.updated = now();
        }
        return amount;
    }

    Map<String, Object> cardJson(Card c) {
        return m("id", c.id, "title", c.title, "intro", c.intro, "type", c.type, "num", c.num, "exprie", c.exprie,
                "updated", c.updated, "status", c.status);
    }

    // ---- views ----

    List<Map<String, Object>> labels(User u) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (String id : u.labels) r.add(m("id", id, "name", userLabels.get(id)));
        return r;
    }

    List<String> tags(User u) {
        List<String> r = new ArrayList<>();
        for (String id : u.labels) r.add(userLabels.get(id));
        return r;
    }

    /** metres between two users' last heartbeat positions; "" when one is unknown */
    static String dist(User a, User b) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(a.lat)), la2 = Math.toRadians(Double.parseDouble(b.lat)),
                    dl = Math.toRadians(Double.parseDouble(b.lon) - Double.parseDouble(a.lon));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
            return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
        } catch (RuntimeException e) {
            return "";
        }
    }

    String stars(User u) {
        double sum = 0;
        int k = 0;
        for (Map<String, Object> c : comments)
            if (u.id.equals(c.get("anchor_id"))) {
                sum += Double.parseDouble((String) c.get("star"));
                k++;
            }
        return k == 0 ? "0" : String.format("%.1f", sum / k);
    }

    int count(User u) {
        return u.anchor ? u.drives : u.rides;
    }

    int minutes(User u) {
        return u.anchor ? u.driveMin : u.rideMin;
    }

    Map<String, Object> userJson(User u) {
        return m("id", u.id, "nick_name", u.nick, "avatar", u.avatar, "phone", u.phone, "gender", u.gender,
                "born", u.born, "gold", u.gold, "income_gold", u.income, "status", u.status, "wy_user", u.id,
                "wy_password", u.wyPassword, "city", u.city, "location_x", u.lon, "location_y", u.lat,
                "fans_num", contacts(u.id, "fans").size(), "focus_num", contacts(u.id, "focus").size(),
                "friends_num", contacts(u.id, "friends").size(), "is_bind_phone", u.phone.isEmpty() ? "0" : "1",
                "is_bind_wx", u.wx.isEmpty() ? "0" : "1", "is_bind_wb", "0", "is_anchor", u.anchor ? "1" : "0", "carid", u.carid,
                "is_accept_car", u.acceptCar, "ali_pay_real_name", "", "labels", labels(u),
                "last_active_time", u.active, "created", u.created);
    }

    Map<String, Object> userInfo(User u, User viewer) {
        Car c = activeCar(u.id);
        String d = dist(u, viewer);
        return m("uid", u.id, "user_info", m("uid", u.id, "avatar", u.avatar, "nick_name", u.nick, "gender", u.gender,
                "city", u.city, "is_car", u.anchor ? "1" : "0", "car_num", count(u), "star_num", stars(u),
                "car_duration", money(minutes(u) / 60.0), "distance", d.isEmpty() ? "0" : d,
                "is_focus", follows(viewer.id, u.id) ? "1" : "0", "is_live", viewers.containsKey(u.carid) ? "1" : "0",
                "is_driving", c != null && "2".equals(c.status) || carOf(u.id) != null && "2".equals(carOf(u.id).status) ? "2" : "0",
                "is_accept_car", u.acceptCar, "fans_num", contacts(u.id, "fans").size(),
                "friends_num", contacts(u.id, "friends").size(), "price2", u.price2, "price4", u.price4,
                "labels", labels(u), "game_screen", u.gameImg, "player_name", u.gameId, "room_id", u.carid,
                "stream_url", u.anchor ? "rtmp://127.0.0.1/live/" + u.carid : ""));
    }

    Map<String, Object> player(User u, User viewer) {
        return m("userid", u.id, "name", u.nick, "avatar", u.avatar, "focus", follows(viewer.id, u.id) ? "1" : "0",
                "gender", u.gender, "city", u.city, "dist", dist(u, viewer), "car_duration", minutes(u),
                "count", count(u), "stars", stars(u), "game_id", u.gameId, "game_img", u.gameImg, "tags", tags(u));
    }

    List<String> idmembers(Car c) {
        List<String> r = new ArrayList<>(c.members.keySet());
        while (c.charter && r.size() < Integer.parseInt(c.position) - 1) r.add("0");
        return r;
    }

    Map<String, Object> carJson(Car c, User viewer) {
        List<Object> ms = list(player(users.get(c.owner), viewer));
        for (String p : c.members.keySet()) ms.add(player(users.get(p), viewer));
        return m("ower_id", c.owner, "position", c.position, "duration", c.duration, "fee2", c.fee2, "fee4", c.fee4,
                "status", c.status, "is_live", c.live ? "1" : "0", "im_id", c.imId, "carid", users.get(c.owner).carid,
                "intro", c.intro, "tags", c.tag, "members", ms, "idmembers", idmembers(c));
    }

    Map<String, Object> orderJson(Order o) {
        return m("id", o.id, "anchor_id", o.anchor, "seats", o.seats, "server_name", o.serverName,
                "duration", o.duration, "total_fee", o.fee, "amount", o.amount, "title", o.title,
                "requirement", o.requirement);
    }

    /** NotifyOrderInfo: the car owner's card as the ordering player sees it */
    Map<String, Object> notifyInfo(Order o, User owner) {
        User p = users.get(o.player);
        return m("order_id", o.id, "owner_id", owner.id, "owner_name", owner.nick, "owner_avatar", owner.avatar,
                "car_gender", owner.gender, "city", owner.city, "dist", dist(owner, p),
                "fans", contacts(owner.id, "fans").size(), "car_duration", minutes(owner), "owner_count", count(owner),
                "stars", stars(owner));
    }

    // ---- cars ----

    /** the owner's car that is not closed (waiting "1", driving "2" or finished "0") */
    Car activeCar(String owner) {
        for (Car c : cars.values()) if (c.owner.equals(owner) && !"closed".equals(c.status)) return c;
        return null;
    }

    Car carOf(String member) {
        for (Car c : cars.values()) if (!"closed".equals(c.status) && c.members.containsKey(member)) return c;
        return null;
    }

    Car carOfOwner(String owner) {
        Car c = activeCar(owner);
        if (c == null) throw LocalBackend.fail("车队不存在");
        return c;
    }

    List<Order> ordersIn(Car c, String player) {
        List<Order> r = new ArrayList<>();
        for (Order o : orders.values())
            if (o.carId.equals(c.id) && o.player.equals(player) && ("car".equals(o.status) || "driving".equals(o.status)))
                r.add(o);
        return r;
    }

    /** A passenger's drive is over: the orders complete and the owner earns the bananas paid as wood. */
    void finishMember(Car c, String p) {
        User owner = users.get(c.owner), u = users.get(p);
        for (Order o : ordersIn(c, p)) {
            o.status = "done";
            o.stop = o.updated = now();
            owner.income += o.amount;
            c.earned += o.amount;
            if (o.amount > 0) rec(owner, "3", o.amount, "开车收入", u.nick + "的订单");
            u.rideMin += o.duration;
            if (!"extend".equals(o.kind)) u.rides++;
        }
    }

    /** A car event in the car's chat room, sent by the server's own IM account so that every member hears
     *  it, the owner included; only the owner's break-up (110) goes out as the owner's, for the others. */
    void room(Car c, int type, String uid, String show) {
        String json = LocalBackend.GSON.toJson(m("type", n(type), "data", m("CarInfo", LocalBackend.GSON.toJson(m("user_id", uid, "show", show)))));
        outbox.add(() -> LocalImServer.chatRoomCustom(c.imId, type == 110 ? c.owner : "admin", json));
    }

    /** A car changed: the others in it hear a custom notification (1052 joined, 1053 left). */
    void carChanged(Car c, String actor, int type) {
        Set<String> to = new HashSet<>(c.members.keySet());
        to.add(c.owner);
        to.remove(actor);
        for (String t : to) push(actor, t, m("type", n(type), "content", "车队成员有变化", "created", n(now())));
    }

    void push(String from, String to, Map<String, Object> msg) {
        String json = LocalBackend.GSON.toJson(m("msg", msg));
        outbox.add(() -> LocalImServer.pushCustomNotification(from, to, json));
    }

    /** A system message: kept for msglist and pushed as custom notification of its type. */
    Map<String, Object> notice(String from, String to, int type, String text, Object... extra) {
        Map<String, Object> msg = m("type", n(type), "content", text, "created", n(now()),
                "title_time", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(now() * 1000)),
                "is_jump", false, "show_button", false, "button_pressed", false, "is_agree", false);
        msg.putAll(m(extra));
        messages.computeIfAbsent(to, k -> new ArrayList<>()).add(0, msg);
        push(from, to, msg);
        return msg;
    }

    /** Moves time-driven state on: unpaid orders expire, drives end, passengers are asked to continue. */
    void tick() {
        long now = now();
        for (Order o : orders.values()) if ("unpaid".equals(o.status) && o.deadline <= now) o.status = "expired";
        for (Car c : cars.values()) {
            if (!"2".equals(c.status)) continue;
            long end = c.start + c.duration * 60L;
            for (String p : new ArrayList<>(c.members.keySet())) {
                long e = c.members.get(p);
                if (e <= now && e < end) {
                    finishMember(c, p);
                    c.members.remove(p);
                    room(c, 115, p, "");
                    carChanged(c, p, 1053);
                } else if (e > now && e - now <= 600 && c.asked.add(p)) {
                    c.next.add(p);
                    room(c, 111, p, "");
                }
            }
            if (end <= now) {
                for (String p : c.members.keySet()) finishMember(c, p);
                c.status = "0";
                c.next.clear();
                User o = users.get(c.owner);
                o.drives++;
                o.driveMin += c.duration;
                room(c, 112, c.owner, "");
            }
        }
    }

    // ---- live ----

    void setStreaming(User u, boolean on) {
        if (!u.anchor) throw LocalBackend.fail("不是主播");
        if (on && viewers.putIfAbsent(u.carid, new HashSet<>()) == null) {
            u.liveSince = now();
            String desc = roomDesc(u);
            outbox.add(() -> LocalImServer.chatRoomInfo(chatroom(u.carid), u.id, desc));
        }
        else if (viewers.remove(u.carid) != null) {
            Replay r = new Replay();
            r.id = id();
            r.room = u.carid;
            r.owner = u.id;
            r.cover = u.avatar;
            r.desc = roomDesc(u);
            r.url = "media/replay/" + r.id + ".mp4";
            r.created = now();
            r.seconds = (int) Math.max(1, r.created - u.liveSince);
            replays.put(r.id, r);
        }
    }

    String roomDesc(User u) {
        Car c = activeCar(u.id);
        return c != null && !c.intro.isEmpty() ? c.intro : u.nick + "的直播间";
    }

    static String chatroom(String roomid) {
        return "live" + roomid;
    }

    User roomOwner(String roomid) {
        for (User u : users.values()) if (u.anchor && u.carid.equals(roomid)) return u;
        throw LocalBackend.fail("房间不存在");
    }
}
