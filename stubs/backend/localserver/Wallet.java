// Stand-in for the app's backend: wallet and gifts (recharge orders that stay unpaid until a
// test marks them paid, wood exchange, ledger lists, discount cards, gift store, rewards, gift history).
package localserver;

import com.netease.nimlib.local.LocalImServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static localserver.LocalBackend.GSON;
import static localserver.LocalBackend.W;
import static localserver.LocalBackend.fail;
import static localserver.State.m;
import static localserver.State.n;

/**
 * Registers wallet and gift routes on the given LocalBackend, whose handlers read and change the
 * shared State for the calling user c.u. A diamond purchase stores a State.Recharge under a
 * generated number, and the paycheck routes find it by out_trade_no or by that number appearing
 * inside v_data, answering only the user who made it. Wood exchange moves income into gold and a
 * reward credits the receiver's income, each adding rows through st.rec that the detail lists read
 * back newest first. A reward also appends to giftMoves, which moves() filters for the distinct
 * and moves lists, and queues a chat-room message in st.outbox.
 */
final class Wallet {
    private Wallet() {
    }

    static void register(LocalBackend b) {
        State st = b.st;
        b.route("GET api/v1/pay/products", 0, c -> m("ali_product", st.payProducts, "wx_product", st.payProducts, "user", st.userJson(c.u)));
        b.route("POST api/v1/pay/buy_diamond", W, c -> {
            Map<String, Object> p = find(st.payProducts, "id", c.s("product_id"), "商品不存在");
            if (!c.s("pay_type").matches("100|200")) throw fail("请选择支付方式");
            State.Recharge r = new State.Recharge();
            r.no = "R" + st.id();
            r.uid = c.u.id;
            r.banana = Double.parseDouble((String) p.get("diamond"));
            st.recharges.put(r.no, r);
            String nonce = LocalBackend.md5(r.no + st.rnd.nextLong());
            return m("pay_info", m("pay_url", "out_trade_no=" + r.no + "&total_amount=" + p.get("money"), "appid", "local",
                    "prepayid", r.no, "partnerid", "local", "packageInfo", "Sign=WXPay", "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", st.now(), "sign", LocalBackend.md5(r.no + nonce), "pay_orderid", r.no));
        });
        b.route("POST api/v1/pay/wxpay/paycheck", 0, c -> payCheck(st, c, st.recharges.get(c.s("out_trade_no"))));
        b.route("POST api/v1/pay/alipay/paycheck", 0, c -> {
            State.Recharge found = null;
            for (State.Recharge r : st.recharges.values()) if (c.s("v_data").contains(r.no)) found = r;
            return payCheck(st, c, found);
        });
        b.route("GET api/v1/wood/products", 0, c -> m("uid", c.u.id, "wood_product", st.woodProducts));
        b.route("POST api/v1/wood/conversion/banana", W, c -> {
            Map<String, Object> p = find(st.woodProducts, "id", c.s("product_id"), "商品不存在");
            double wood = Double.parseDouble((String) p.get("wood")), banana = Double.parseDouble((String) p.get("banana"));
            if (c.u.income < wood) throw fail("木头不足");
            c.u.income -= wood;
            c.u.gold += banana;
            st.rec(c.u, "4", wood, "兑换香蕉", "-" + State.money(wood) + "木头");
            st.rec(c.u, "1", banana, "木头兑换", "+" + State.money(banana) + "香蕉");
            return m("uid", c.u.id, "gold", c.u.gold, "income_gold", c.u.income);
        });
        b.route("POST api/v1/wood/conversion/rmb", W, c -> {
            throw fail("提现服务暂不可用");
        });
        // the signed auth request the Alipay SDK is handed; the Alipay stand-in never authorises it
        b.route("GET api/v1/aliyun/grant", 0, c -> m("uid", c.u.id, "user_id", c.u.id, "grant_url",
                "app_id=local&auth_type=AUTHACCOUNT&target_id=" + c.u.id + "&sign=" + LocalBackend.md5(c.u.id + st.rnd.nextLong())));
        b.route("POST api/v1/aliyun/bind", W, c -> {
            throw fail("支付宝授权暂不可用");
        });
        b.route("GET api/v1/wallet/exchange/ratio", 0, c -> m("ratio", String.valueOf(st.ratio)));
        for (String kind : new String[]{"income", "income_and_expenses"})
            b.route("GET api/v1/user/detail/" + kind, 0, c -> {
                boolean all = !"income".equals(kind); // income: wood in and out only
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = st.ledger.size() - 1; i >= 0; i--) {
                    Map<String, Object> r = st.ledger.get(i);
                    if (c.u.id.equals(r.get("uid")) && (all || "34".contains((String) r.get("charge_type")))) rows.add(r);
                }
                int size = c.i("size", 15), from = (c.i("page", 1) - 1) * size;
                List<Map<String, Object>> page = State.page(rows, from, size);
                return m("uid", c.u.id, "ts", from + size < rows.size() ? page.get(page.size() - 1).get("created") : "-1",
                        all ? "income_expenses_list" : "income_list", page);
            });
        b.route("GET api/v1/discounts/my", 0, c -> {
            boolean pack = "0".equals(c.s("ts")); // the card pack (1-based pages, used cards too); else the pay screen's picker
            List<Object> rows = new ArrayList<>();
            for (State.Card k : st.cards.values()) if (k.owner.equals(c.u.id) && (pack || "0".equals(k.status))) rows.add(0, st.cardJson(k));
            int size = c.i("size", 10), page = c.i("page", 0) - (pack ? 1 : 0);
            return m("uid", c.u.id, "discounts_cards", State.page(rows, page * size, size));
        });

        // ---- gifts ----
        b.route("GET api/v1/live/gift/store", 0, c -> m("gift_list", st.gifts));
        b.route("POST api/v1/live/gift/reward", W, c -> {
            Map<String, Object> g = find(st.gifts, "gift_id", c.s("gift_id"), "礼物不存在");
            State.User to = st.user(c.need("to_user")), owner = st.roomOwner(c.need("room_id"));
            if (to == c.u) throw fail("不能给自己送礼物");
            if (to != owner) throw fail("只能给主播送礼物");
            double price = Double.parseDouble((String) g.get("banana_num"));
            if (c.u.gold < price) throw new LocalBackend.Fail(-650, "香蕉余额不足", null);
            st.pay(c.u, price, "送出" + g.get("gift_name"));
            to.income += price;
            st.rec(to, "3", price, "收到礼物", c.u.nick + "送的" + g.get("gift_name"));
            st.giftMoves.add(m("gift_id", g.get("gift_id"), "from", c.u.id, "to", to.id, "updated", st.now()));
            String gift = GSON.toJson(m("type", n(102), "data",
                    m("gift_info", m("gift_id", g.get("gift_id"), "from_user", c.u.id, "from_nick_name", c.u.nick,
                            "from_avator", c.u.avatar, "from_gender", c.u.gender, "from_age", "", "combo_num", "1",
                            "gift_name", g.get("gift_name"), "to_user", to.id, "to_nick_name", to.nick, "img_url", g.get("img_url"),
                            "frame_num", n(Integer.parseInt((String) g.get("frame_num"))), "hit_id", st.id(),
                            "source_name", "", "addTime", n(st.now())))));
            st.outbox.add(() -> LocalImServer.chatRoomCustom(State.chatroom(owner.carid), c.u.id, gift));
            return m();
        });
        b.route("GET api/v1/live/gift/distinct", 0, c -> {
            Map<Object, Integer> counts = new LinkedHashMap<>();
            for (Map<String, Object> mv : moves(st, c)) counts.merge(mv.get("gift_id"), 1, Integer::sum);
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<Object, Integer> e : counts.entrySet()) {
                Map<String, Object> g = find(st.gifts, "gift_id", (String) e.getKey(), "礼物不存在");
                rows.add(m("gift_id", e.getKey(), "gift_name", g.get("gift_name"), "img_url", g.get("img_url"), "count", e.getValue()));
            }
            return m("user_id", c.s("uid"), "gift_distinct", rows);
        });
        b.route("GET api/v1/live/gift/moves", 0, c -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> mv : moves(st, c)) {
                if (!c.s("gid").isEmpty() && !c.s("gid").equals(mv.get("gift_id"))) continue;
                State.User f = st.users.get(mv.get("from")), t = st.users.get(mv.get("to"));
                rows.add(m("gift_id", mv.get("gift_id"), "gift_name", find(st.gifts, "gift_id", (String) mv.get("gift_id"), "").get("gift_name"),
                        "from_user_id", f.id, "from_user_name", f.nick, "from_user_avatar", f.avatar, "to_user_id", t.id,
                        "to_user_name", t.nick, "to_user_avatar", t.avatar, "count", "1", "type", "3", "updated", mv.get("updated")));
            }
            int size = c.i("size", 10);
            return m("user_id", c.s("uid"), "gift_moves", State.page(rows, (c.i("page", 1) - 1) * size, size));
        });
    }

    private static Object payCheck(State st, LocalBackend.Call c, State.Recharge r) {
        if (r == null || !r.uid.equals(c.u.id)) throw fail("支付订单不存在");
        return m("pay_status", r.paid ? "success" : "watting", "gold", c.u.gold);
    }

    /** gift moves of user "uid", received ("in") or sent ("out"), newest first */
    private static List<Map<String, Object>> moves(State st, LocalBackend.Call c) {
        List<Map<String, Object>> r = new ArrayList<>();
        String key = "out".equals(c.s("inout")) ? "from" : "to";
        for (Map<String, Object> mv : st.giftMoves) if (c.s("uid").equals(mv.get(key))) r.add(0, mv);
        return r;
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String key, String value, String missing) {
        for (Map<String, Object> x : list) if (x.get(key).equals(value)) return x;
        throw fail(missing);
    }
}
