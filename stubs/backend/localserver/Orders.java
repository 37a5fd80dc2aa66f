// Stand-in for the app's backend: game orders and cars (create and pay orders, offers, directed
// requests, boarding, driving, continuing, leaving, comments, order history).
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.local.LocalImServer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static localserver.LocalBackend.GSON;
import static localserver.LocalBackend.W;
import static localserver.LocalBackend.fail;
import static localserver.State.m;
import static localserver.State.n;

final class Orders {
    private Orders() {
    }

    static void register(LocalBackend b) {
        State st = b.st;
        b.route("GET api/v1/game/servers", 0, c -> m("game_servers", "1".equals(c.s("game_id")) ? st.servers : new ArrayList<>()));
        b.route("POST api/v1/player/order/create", W, c -> {
            needPhone(c.u);
            String seats = c.s("seats"), server = c.need("server_id"), anchorId = c.s("anchor_id");
            if (!seats.matches("[24]")) throw fail("请选择车位");
            Map<String, Object> sv = null;
            for (Map<String, Object> x : st.servers) if (server.equals(x.get("game_id"))) sv = x;
            if (sv == null) throw fail("请选择服务器");
            State.User a = anchorId.isEmpty() ? null : st.user(anchorId);
            if (a != null && (!a.anchor || !"1".equals(a.acceptCar) || a == c.u)) throw fail("该主播暂不接受开车请求");
            int p2 = a == null ? State.PRICE2 : a.price2, p4 = a == null ? State.PRICE4 : a.price4;
            State.Order o = newOrder(st, c.u, seats, a == null ? "open" : "directed", duration(c));
            o.serverName = (String) sv.get("server_name");
            o.title = c.s("title");
            o.requirement = c.s("requirement");
            o.anchor = anchorId;
            o.fee = ("2".equals(seats) ? p2 : p4) * o.duration / 60.0;
            return m("player_order", st.orderJson(o), "order_profile", m("price2", p2, "price4", p4, "pay_duration", 15));
        });
        b.route("POST api/v1/player/order/pay", W, c -> {
            State.Order o = own(st, c);
            if (!"unpaid".equals(o.status)) throw fail("expired".equals(o.status) ? "订单已超时，请重新下单" : "订单已支付");
            State.Card card = st.card(c.u, c.s("discount_card_id"));
            o.amount = st.payWith(c.u, card, o.fee, "订单支付");
            o.cardId = card == null ? "" : card.id;
            o.status = "open";
            o.updated = st.now();
            if ("directed".equals(o.kind))
                st.notice(c.u.id, o.anchor, 1050, c.u.nick + "请你开车" + o.duration / 60 + "小时", "show_button", true,
                        "content_json", GSON.toJson(m("user_id", c.u.id, "duration", o.duration)),
                        "requester_id", c.u.id, "request_car_duration", o.duration, "order_id", o.id);
            if ("extend".equals(o.kind)) {
                State.Car car = st.cars.get(o.carId);
                car.cont = new String[]{c.u.id, c.u.nick + "申请继续开车" + o.duration + "分钟", o.id};
                st.room(car, 114, c.u.id, car.cont[1]);
            }
            return m("player_order", st.orderJson(o));
        });
        b.route("POST api/v1/player/order/cancel", 0, c -> {
            State.Order o = own(st, c);
            if ("unpaid".equals(o.status)) o.status = "cancelled";
            else if ("open".equals(o.status) || "accepted".equals(o.status)) {
                State.Car car = st.cars.get(o.carId);
                if (car != null && car.cont != null && o.id.equals(car.cont[2])) car.cont = null;
                st.refund(o, "取消订单退款");
            } else throw fail("订单已开始，无法取消");
            return m();
        });
        b.route("GET api/v1/player/orders", 0, c -> {
            long ts = c.s("ts").matches("\\d+") ? Long.parseLong(c.s("ts")) : Long.MAX_VALUE;
            String g = c.s("gender");
            List<State.Order> all = new ArrayList<>();
            for (State.Order o : st.orders.values()) {
                State.User p = st.users.get(o.player);
                if ("open".equals(o.kind) && "open".equals(o.status) && o.seats.equals(c.s("seats")) && p != c.u
                        && o.updated <= ts && (!g.matches("[12]") || g.equals(p.gender))) all.add(o);
            }
            all.sort(Comparator.comparingLong((State.Order o) -> o.updated).reversed());
            List<Object> rows = new ArrayList<>();
            for (State.Order o : State.page(all, c.i("page", 0) * c.i("size", 6), c.i("size", 6))) {
                State.User p = st.users.get(o.player);
                rows.add(m("id", o.id, "user_id", p.id, "title", o.title, "requirement", o.requirement,
                        "server_name", o.serverName, "duration", o.duration, "amount", o.fee, "discounts_id", o.cardId,
                        "updated", o.updated, "user", m("avatar", p.avatar, "nick_name", p.nick, "dist", State.dist(p, c.u),
                                "city", p.city, "gender", p.gender, "tags", st.tags(p))));
            }
            return m("u_order_rows", rows);
        });
        b.route("POST api/v1/msg/c2c", W, c -> {
            State.User to = st.user(c.need("to"));
            JsonObject msg;
            try {
                msg = new JsonParser().parse(c.need("content")).getAsJsonObject().getAsJsonObject("msg");
            } catch (RuntimeException e) {
                throw fail("消息格式错误");
            }
            if (msg.get("type").getAsInt() != 1022) {
                st.outbox.add(() -> LocalImServer.pushCustomNotification(c.u.id, to.id, c.s("content")));
                return m();
            }
            State.Order o = st.orders.get(msg.getAsJsonObject("order_info").get("order_id").getAsString());
            State.Car car = st.activeCar(c.u.id);
            if (o == null || !o.player.equals(to.id) || !"open".equals(o.status) || !"open".equals(o.kind))
                throw fail("订单已失效");
            if (car == null || !"1".equals(car.status) || !car.position.equals(o.seats) || o.duration > car.duration || full(car))
                throw fail("车队不能接这个订单");
            o.offers.add(c.u.id);
            st.push(c.u.id, to.id, m("type", n(1022), "order_info", st.notifyInfo(o, c.u),
                    "content", c.u.nick + "想带你开车", "created", n(st.now())));
            return m();
        });
        b.route("POST api/v1/car/choice", W, c -> {
            State.Order o = own(st, c);
            String anchor = c.need("anchor_id");
            boolean ok = "open".equals(o.status) && "open".equals(o.kind) && o.offers.contains(anchor)
                    || "accepted".equals(o.status) && anchor.equals(o.anchor);
            if (!"yes".equals(c.s("oper"))) {
                o.offers.remove(anchor);
                return m();
            }
            if (!ok) throw fail("订单已失效");
            State.Car car = st.carOfOwner(anchor);
            if (st.carOf(c.u.id) != null) throw fail("你已在车队中");
            if (!"1".equals(car.status) || full(car) || !car.position.equals(o.seats)) throw fail("车队已满或已开车");
            o.status = "car";
            o.carId = car.id;
            o.anchor = anchor;
            o.updated = st.now();
            car.members.put(c.u.id, 0L);
            st.carChanged(car, c.u.id, 1052);
            return m("car", st.carJson(car, c.u));
        });
        b.route("POST api/v1/player/order/comment", W, c -> {
            State.Order o = own(st, c);
            if (!"done".equals(o.status) || o.commented) throw fail("该订单不能评价");
            int star = c.i("star", 5);
            if (star < 1 || star > 5 || c.s("content").length() > 50) throw fail("评价内容不正确");
            o.commented = true;
            st.comments.add(m("order_id", o.id, "anchor_id", o.anchor, "user_id", c.u.id, "star", star,
                    "content", c.s("content"), "server_name", o.serverName, "duration", o.duration, "updated", st.now()));
            return m();
        });
        b.route("GET api/v1/anchor/order/comments", 0, c -> {
            List<Object> rows = new ArrayList<>();
            for (int i = st.comments.size() - 1; i >= 0; i--) {
                Map<String, Object> k = st.comments.get(i);
                if (!c.s("anchor_id").equals(k.get("anchor_id"))) continue;
                State.User from = st.users.get(k.get("user_id"));
                Map<String, Object> row = m("nick_name", from.nick, "avatar", from.avatar);
                row.putAll(k);
                rows.add(row);
            }
            return m("order_comments", State.page(rows, (c.i("page", 1) - 1) * c.i("size", 10), c.i("size", 10)));
        });
        b.route("GET api/v1/player/orders/my", 0, c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Order o : st.orders.values()) {
                if (!o.player.equals(c.u.id) || "unpaid".equals(o.status)) continue;
                State.User a = o.anchor.isEmpty() ? c.u : st.users.get(o.anchor);
                State.Car car = st.cars.get(o.carId);
                rows.add(m("user_id", a.id, "avatar", a.avatar, "nick_name", a.nick, "amount", -o.amount,
                        "status", "done".equals(o.status) ? "2" : "car".equals(o.status) || "driving".equals(o.status) ? "0" : "1",
                        "seats", o.seats, "start_time", car == null ? 0 : car.start, "stop_time", o.stop, "updated", o.updated,
                        "members", members(st, car, c.u.id)));
            }
            for (State.Car car : st.cars.values()) {
                if (!car.owner.equals(c.u.id) || car.start == 0) continue;
                rows.add(m("user_id", c.u.id, "avatar", c.u.avatar, "nick_name", c.u.nick, "amount", car.earned,
                        "status", "2".equals(car.status) ? "0" : "2", "seats", car.position, "start_time", car.start,
                        "stop_time", "2".equals(car.status) ? 0 : car.start + car.duration * 60L, "updated", car.start, "members", members(st, car, c.u.id)));
            }
            rows.sort(Comparator.comparingLong((Map<String, Object> r) -> Long.parseLong((String) r.get("updated"))).reversed());
            return m("my_order_rows", State.page(rows, (c.i("page", 1) - 1) * c.i("size", 10), c.i("size", 10)));
        });

        // ---- cars ----
        b.route("GET api/v1/car", 0, c -> {
            String key = c.sid + "/car";
            int from = "refresh".equals(c.s("action")) ? 0 : st.cursors.getOrDefault(key, 0);
            List<State.Car> all = new ArrayList<>();
            for (State.Car car : st.cars.values()) if (car.status.matches("[12]")) all.add(0, car);
            List<Object> rows = new ArrayList<>();
            for (State.Car car : State.page(all, from, 10)) {
                State.User o = st.users.get(car.owner);
                rows.add(m("ower_id", o.id, "ower_name", o.nick, "ower_avatar", o.avatar, "ower_city", o.city,
                        "intro", car.intro, "status", car.status, "is_live", car.live ? "1" : "0", "position", car.position,
                        "fee2", car.fee2, "fee4", car.fee4, "idmembers", st.idmembers(car), "duration", car.duration));
            }
            st.cursors.put(key, from + rows.size());
            return m("cars", rows);
        });
        b.route("POST api/v1/car/info", 0, c -> {
            State.Car car = st.carOfOwner(c.need("anchor"));
            boolean owner = car.owner.equals(c.u.id);
            return m("car", st.carJson(car, c.u), "uid", n(Long.parseLong(c.u.id)),
                    "next", "2".equals(car.status) && car.next.contains(c.u.id) ? "1" : "0",
                    "anchor", owner && car.cont != null ? m("user_id", car.cont[0], "show", car.cont[1]) : m("user_id", "0", "show", ""));
        });
        b.route("POST api/v1/car/create", W, c -> {
            if (!c.u.anchor) throw fail("认证主播后才能开车");
            String player = c.s("user_id"), position = c.s("position");
            if (!position.matches("[24]") || c.s("intro").isEmpty()) throw fail("请完善车队信息");
            State.Car old = st.activeCar(c.u.id);
            if (old != null && !"0".equals(old.status)) throw fail("你已有车队");
            if (st.carOf(c.u.id) != null) throw fail("你正在其他车队中");
            State.Order directed = null;
            if (!player.isEmpty() && !"0".equals(player)) {
                for (State.Order o : st.orders.values())
                    if ("directed".equals(o.kind) && "accepted".equals(o.status) && o.player.equals(player) && o.anchor.equals(c.u.id))
                        directed = o;
                if (directed == null) throw fail("开车请求已失效");
                position = "2";
            }
            if (old != null) old.status = "closed";
            State.Car car = new State.Car();
            car.id = st.id();
            car.owner = c.u.id;
            car.position = position;
            car.duration = duration(c);
            car.intro = c.s("intro");
            car.tag = c.s("tags");
            car.live = "1".equals(c.s("is_live"));
            car.fee2 = c.u.price2;
            car.fee4 = c.u.price4;
            car.imId = "car" + car.id;
            car.created = st.now();
            st.cars.put(car.id, car);
            st.outbox.add(() -> LocalImServer.chatRoomInfo(car.imId, car.owner, car.intro));
            if (directed != null) st.push(c.u.id, player, m("type", n(1051), "content", GSON.toJson(st.notifyInfo(directed, c.u)),
                    "created", n(st.now())));
            return m("car", st.carJson(car, c.u), "uid", n(Long.parseLong(c.u.id)), "next", "0",
                    "anchor", m("user_id", "0", "show", ""));
        });
        b.route("POST api/v1/player/car/geton", W, c -> getOn(st, c, false));
        b.route("POST api/v1/player/car/getonall", W, c -> getOn(st, c, true));
        b.route("POST api/v1/player/car/exit", 0, c -> {
            State.Car car = st.carOfOwner(c.need("anchor_id"));
            if (car.owner.equals(c.u.id)) {
                if ("2".equals(car.status)) throw fail("开车中不能解散车队");
                for (String p : car.members.keySet()) for (State.Order o : st.ordersIn(car, p)) st.refund(o, "车队解散退款");
                dropContinue(st, car, null);
                car.status = "closed";
                st.room(car, 110, c.u.id, "");
                return m();
            }
            if (!car.members.containsKey(c.u.id)) throw fail("你不在该车队中");
            if ("1".equals(car.status)) for (State.Order o : st.ordersIn(car, c.u.id)) st.refund(o, "退出车队退款");
            else st.finishMember(car, c.u.id);
            dropContinue(st, car, c.u.id);
            car.members.remove(c.u.id);
            car.next.remove(c.u.id);
            car.charter = false;
            st.carChanged(car, c.u.id, 1053);
            return m();
        });
        b.route("POST api/v1/car/driving", W, c -> {
            State.Car car = st.carOfOwner(c.u.id);
            if (!"1".equals(car.status)) throw fail("车队已开车");
            if (car.members.isEmpty()) throw fail("没有乘客，不能开车");
            car.status = "2";
            car.start = st.now();
            for (String p : car.members.keySet()) {
                int d = 0;
                for (State.Order o : st.ordersIn(car, p)) {
                    o.status = "driving";
                    d = Math.max(d, o.duration);
                }
                car.members.put(p, car.start + Math.min(d, car.duration) * 60L);
            }
            st.room(car, 113, c.u.id, "");
            return m();
        });
        b.route("POST api/v1/car/in", 0, c -> {
            State.Car own = st.activeCar(c.u.id), in = st.carOf(c.u.id);
            return m("anchor", own != null && !"0".equals(own.status) ? c.u.id : in != null && !"0".equals(in.status) ? in.owner : "0");
        });
        b.route("GET api/v1/car/comment", 0, c -> {
            State.Order last = null;
            for (State.Order o : st.orders.values())
                if (o.player.equals(c.u.id) && "done".equals(o.status) && !"extend".equals(o.kind) && (last == null || o.stop >= last.stop)) last = o;
            if (last == null) throw fail("没有已完成的订单");
            State.User a = st.users.get(last.anchor);
            return m("player_order", st.orderJson(last), "anchorInfo", m("userid", a.id, "avatar", a.avatar, "name", a.nick,
                    "city", a.city, "gender", a.gender, "dist", State.dist(a, c.u), "tags", st.tags(a),
                    "car_duration", st.minutes(a), "count", st.count(a), "stars", st.stars(a)));
        });
        b.route("POST api/v1/car/needcar", 0, c -> {
            State.Car car = st.carOf(c.u.id);
            if (car == null) throw fail("你不在车队中");
            car.next.remove(c.u.id);
            return m();
        });
        b.route("POST api/v1/car/driving/continue", W, c -> {
            State.Car car = st.carOf(c.u.id);
            if (car == null || "1".equals(car.status)) throw fail("当前不在开车中");
            if (car.cont != null) throw fail("已有继续开车申请，请稍候");
            State.Order o = newOrder(st, c.u, car.position, "extend", duration(c));
            o.fee = ("2".equals(car.position) ? car.fee2 : car.fee4) * o.duration / 60.0 * (car.charter ? 3 : 1);
            o.carId = car.id;
            o.anchor = car.owner;
            return m("player_order", st.orderJson(o), "order_profile", m("price2", car.fee2, "price4", car.fee4, "pay_duration", 15));
        });
        b.route("POST api/v1/car/driving/accept", W, c -> {
            State.Car car = st.carOfOwner(c.u.id);
            String p = c.need("user_id");
            if (car.cont == null || !car.cont[0].equals(p)) throw fail("没有继续开车申请");
            State.Order o = st.orders.get(car.cont[2]);
            car.cont = null;
            if (!"yes".equals(c.s("oper")) || !car.members.containsKey(p)) {
                st.refund(o, "继续开车未成功退款");
                return m();
            }
            long now = st.now();
            if ("0".equals(car.status)) {
                car.members.keySet().retainAll(java.util.Collections.singleton(p));
                car.status = "2";
                car.start = now;
                car.duration = 0;
                st.room(car, 113, c.u.id, ""); // the finished car drives again
            }
            long end = Math.max(car.members.get(p), now) + o.duration * 60L;
            car.members.put(p, end);
            car.duration = (int) Math.max(car.duration, (end - car.start) / 60);
            car.asked.remove(p);
            o.status = "driving";
            st.push(c.u.id, p, m("type", n(1052), "content", "主播同意继续开车", "created", n(now)));
            return m();
        });
        b.route("POST api/v1/car/anchor/wannadrive", W, c -> {
            State.Order o = null;
            for (State.Order x : st.orders.values())
                if ("directed".equals(x.kind) && "open".equals(x.status) && x.player.equals(c.s("user_id")) && x.anchor.equals(c.u.id)) o = x;
            if (o == null) throw fail("开车请求已失效");
            boolean yes = "yes".equals(c.s("oper"));
            for (Map<String, Object> msg : st.messages.getOrDefault(c.u.id, new ArrayList<>()))
                if (o.id.equals(msg.get("order_id"))) {
                    msg.put("button_pressed", true);
                    msg.put("is_agree", yes);
                }
            if (yes) o.status = "accepted";
            else {
                st.refund(o, "主播拒绝开车退款");
                st.notice(c.u.id, o.player, 1, c.u.nick + "拒绝了你的开车请求，香蕉已退回");
            }
            return m();
        });
    }

    private static Object getOn(State st, LocalBackend.Call c, boolean all) {
        needPhone(c.u);
        State.Car car = st.carOfOwner(c.need("anchor_id"));
        int pos = Integer.parseInt(car.position);
        if (car.owner.equals(c.u.id) || st.carOf(c.u.id) != null) throw fail("你已在车队中");
        if (!"1".equals(car.status)) throw fail("车队已开车");
        if (full(car) || all && (pos != 4 || !car.members.isEmpty())) throw new LocalBackend.Fail(-20001, "车队已满", null);
        double fee = (pos == 2 ? car.fee2 : car.fee4) * car.duration / 60.0 * (all ? 3 : 1);
        State.Card card = st.card(c.u, c.s("discount_card_id"));
        double amount = st.payWith(c.u, card, fee, "上车支付");
        State.Order o = newOrder(st, c.u, car.position, "board", car.duration);
        o.fee = fee;
        o.amount = amount;
        o.cardId = card == null ? "" : card.id;
        o.status = "car";
        o.anchor = car.owner;
        o.carId = car.id;
        car.members.put(c.u.id, 0L);
        car.charter = all;
        st.carChanged(car, c.u.id, 1052);
        return m("anchor", car.owner);
    }

    static State.Order newOrder(State st, State.User u, String seats, String kind, int duration) {
        State.Order o = new State.Order();
        o.id = st.id();
        o.player = u.id;
        o.seats = seats;
        o.kind = kind;
        o.duration = duration;
        o.created = o.updated = st.now();
        o.deadline = o.created + 15 * 60;
        st.orders.put(o.id, o);
        return o;
    }

    private static int duration(LocalBackend.Call c) {
        int d = c.i("game_duration", 0);
        if (d != 60 && d != 120 && d != 180) throw fail("请选择时长");
        return d;
    }

    private static State.Order own(State st, LocalBackend.Call c) {
        State.Order o = st.orders.get(c.need("order_id"));
        if (o == null || !o.player.equals(c.u.id)) throw fail("订单不存在");
        return o;
    }

    private static void needPhone(State.User u) {
        if (u.phone.isEmpty()) throw fail("请先绑定手机号");
    }

    private static boolean full(State.Car car) {
        return car.charter || car.members.size() >= Integer.parseInt(car.position) - 1;
    }

    /** A pending paid continue request of this passenger (or any, for null) is refunded. */
    private static void dropContinue(State st, State.Car car, String p) {
        if (car.cont != null && (p == null || p.equals(car.cont[0]))) {
            st.refund(st.orders.get(car.cont[2]), "继续开车未成功退款");
            car.cont = null;
        }
    }

    /** the car's owner and passengers, once each, but not the viewer */
    private static List<Object> members(State st, State.Car car, String viewer) {
        List<String> ids = new ArrayList<>();
        if (car != null) {
            ids.add(car.owner);
            for (State.Order x : st.orders.values()) if (x.carId.equals(car.id) && !ids.contains(x.player)) ids.add(x.player);
        }
        ids.remove(viewer);
        List<Object> r = new ArrayList<>();
        for (String id : ids) r.add(m("uid", id, "avatar", st.users.get(id).avatar, "nick_name", st.users.get(id).nick));
        return r;
    }
}
