// Stand-in for the app's backend: accounts and profiles (SMS login, sessions, binding, profile,
// check-in, labels, certification, client config, complaints).
package localserver;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import static localserver.LocalBackend.PUB;
import static localserver.LocalBackend.W;
import static localserver.LocalBackend.fail;
import static localserver.State.m;

final class Accounts {
    private Accounts() {
    }

    static void register(LocalBackend b) {
        State st = b.st;
        b.route("GET api/v1/login/smscode", PUB, c -> {
            String phone = c.s("phone");
            if (!phone.matches("1\\d{10}")) throw new LocalBackend.Fail(-699, "手机号格式不正确", null);
            State.Sms s = st.sms.get(phone);
            if (s != null && st.now() - s.sent < 60) throw new LocalBackend.Fail(-699, "验证码发送太频繁，请稍后再试", null);
            s = new State.Sms();
            // The code is only kept here, with a 60-second resend gap and a 300-second life; no
            // text message goes out, unlike a real SMS login service, which delivers it to the
            // phone, so a test reads it with LocalBackend.smsCode.
            s.code = String.format("%06d", st.rnd.nextInt(1000000));
            s.sent = st.now();
            s.expires = s.sent + 300;
            st.sms.put(phone, s);
            return m();
        });
        b.route("POST api/v1/login/validate", PUB, c -> {
            String phone = c.need("phone");
            checkCode(st, phone, c.s("code"));
            State.User u = null;
            for (State.User x : st.users.values()) if (x.phone.equals(phone)) u = x;
            if (u == null) u = st.newUser(phone, null);
            if ("5".equals(u.status)) throw new LocalBackend.Fail(LocalBackend.BANNED, "您的账号已被封禁", null);
            c.setCookie = "sid=" + st.newSession(u) + "; Path=/";
            return m("user", st.userJson(u));
        });
        // no WeChat server to trade the code for an account here: the code stands for the WeChat account
        b.route("POST api/v1/login/wechat", PUB, c -> {
            String code = c.need("code");
            State.User u = null;
            for (State.User x : st.users.values()) if (x.wx.equals(code)) u = x;
            if (u == null) u = st.newUser("", null);
            u.wx = code;
            if ("5".equals(u.status)) throw new LocalBackend.Fail(LocalBackend.BANNED, "您的账号已被封禁", null);
            c.setCookie = "sid=" + st.newSession(u) + "; Path=/";
            return m("user", st.userJson(u));
        });
        b.route("POST api/v1/login/weibo", PUB, c -> {
            throw fail("暂不支持第三方登录，请使用手机号登录");
        });
        b.route("POST api/v1/bind/wx", W, c -> {
            String code = c.need("code");
            for (State.User x : st.users.values())
                if (x.wx.equals(code) && x != c.u) throw fail("该微信已绑定其他账号");
            c.u.wx = code;
            return m();
        });
        b.route("POST api/v1/bind/wb", W, c -> {
            throw fail("暂不支持绑定第三方账号");
        });
        b.route("POST api/v1/login/stolenLogin", 0, c -> m("user", st.userJson(c.u)));
        b.route("POST api/v1/user/mod", 0, c -> m("user", st.userJson(c.u)));
        b.route("POST api/v1/logout", PUB, c -> {
            if (c.u != null) {
                st.sessions.remove(c.sid);
                st.userSid.remove(c.u.id);
            }
            c.setCookie = "sid=; Max-Age=0; Path=/";
            return m();
        });
        b.route("POST api/v1/bind/phone", W, c -> {
            String phone = c.need("phone");
            checkCode(st, phone, c.s("auth_code"));
            for (State.User x : st.users.values())
                if (x.phone.equals(phone) && x != c.u) throw fail("该手机号已绑定其他账号");
            c.u.phone = phone;
            return m("phone", phone);
        });
        b.route("POST api/v1/user/heartbeat", 0, c -> {
            if (!c.s("longitude").isEmpty() && !c.s("latitude").isEmpty()) {
                c.u.lon = c.s("longitude");
                c.u.lat = c.s("latitude");
            }
            c.u.active = st.now();
            return m("user", st.userJson(c.u));
        });
        b.route("GET api/v1/user/info", 0, c -> {
            State.User u = st.users.get(c.s("uid"));
            if (u == null) throw new LocalBackend.Fail(-800, "用户不存在", null);
            return st.userInfo(u, c.u);
        });
        b.route("POST api/v1/user/info/edit", W, c -> {
            State.User u = c.u;
            if (!c.s("avatar").isEmpty()) u.avatar = c.s("avatar");
            if (!c.s("nick_name").isEmpty()) u.nick = c.s("nick_name");
            if (c.s("gender").matches("[012]")) u.gender = c.s("gender");
            if (!c.s("city").isEmpty()) u.city = c.s("city");
            if (!c.s("game_id").isEmpty()) u.gameId = c.s("game_id");
            if (!c.s("img").isEmpty()) u.gameImg = c.s("img");
            if (!c.s("label_ids").isEmpty()) {
                List<String> ids = new ArrayList<>();
                for (String id : c.s("label_ids").split(","))
                    if (st.userLabels.containsKey(id.trim()) && !ids.contains(id.trim())) ids.add(id.trim());
                if (ids.size() > 3) throw fail("最多选择3个标签");
                u.labels = ids;
            }
            st.imProfile(u);
            return m("user", st.userJson(u));
        });
        b.route("POST api/v1/user/accept_car", W, c -> {
            if (!c.u.anchor) throw fail("认证主播后才能接单");
            if (!c.s("accept").matches("[01]")) throw fail("参数错误");
            c.u.acceptCar = c.s("accept");
            return m();
        });
        b.route("POST api/v1/user/checkin", W, c -> {
            String day = Instant.ofEpochSecond(st.now()).atZone(ZoneId.systemDefault()).toLocalDate().toString();
            if (day.equals(c.u.checkinDay)) return m();
            c.u.checkinDay = day;
            State.Card k = new State.Card();
            k.id = st.id();
            k.owner = c.u.id;
            k.type = "1";
            k.num = "10";
            k.title = "10香蕉代金券";
            k.intro = "签到奖励，下单时抵扣10香蕉";
            k.updated = st.now();
            k.exprie = k.updated + 7 * 86400;
            st.cards.put(k.id, k);
            return m("discount_card", st.cardJson(k));
        });
        b.route("POST api/v1/user/feedback", W, c -> {
            st.kept.add(m("feedback", c.need("text"), "phone", c.s("phone"), "uid", c.u.id));
            return m("uid", c.u.id);
        });
        b.route("GET zhima/v1/query", 0, c -> m("pass", c.u.anchor ? "1" : "0"));
        b.route("GET zhima/v1/return_url", W, c -> {
            // kept for the reviewer (approveAnchor); the certification service itself can't be reached
            st.kept.add(m("certification", c.need("name"), "id_card_code", c.need("id_card_code"), "uid", c.u.id));
            throw fail("实名认证服务暂不可用，申请已提交，请等待人工审核");
        });
        b.route("GET api/v1/label/user", 0, c -> m("user_label_list", labels(st.userLabels)));
        b.route("GET api/v1/label/car", 0, c -> m("cal_label", labels(st.carLabels)));
        b.route("GET api/v1/config/client", PUB, c -> m("app_runtime_config", m("car_team_title", "车队",
                "driver_tutorial", "", "drving_car_live_root_title", "开车直播", "live_title", "直播")));
        b.route("GET api/v1/update_prompt", PUB, c -> {
            if (st.release == null || !older(c.s("version"), st.release[0])) return m();
            throw new LocalBackend.Fail(58, "发现新版本", m("update_prompt", m("prompt_header", "发现新版本" + st.release[0],
                    "prompt_body", st.release[2], "prompt_button", "立即更新", "upgrade_url", st.release[1], "version", st.release[0])));
        });
        b.route("POST api/complain/add_complain", W, c -> {
            st.user(c.need("transaction_id"));
            st.kept.add(m("complaint", c.s("reason"), "pic", c.s("pic"), "accused", c.s("transaction_id"), "uid", c.u.id));
            return m();
        });
    }

    private static void checkCode(State st, String phone, String code) {
        State.Sms s = st.sms.get(phone);
        if (s == null || !s.code.equals(code) || s.expires < st.now())
            throw new LocalBackend.Fail(-698, "验证码错误或已过期，请重新获取", null);
        st.sms.remove(phone);
    }

    private static List<Object> labels(java.util.Map<String, String> names) {
        List<Object> r = new ArrayList<>();
        for (String id : names.keySet()) r.add(m("id", id, "name", names.get(id)));
        return r;
    }

    /** true when version a ("1.2.3"; empty counts as 0) is below b, part by part */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0,
                    i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d < 0;
        }
        return false;
    }
}
