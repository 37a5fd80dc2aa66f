// Stand-in for the app's backend: system messages, ads, rankings, anchor search and
// recommendations, follows and contact lists.
package localserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import static localserver.LocalBackend.PUB;
import static localserver.LocalBackend.W;
import static localserver.LocalBackend.fail;
import static localserver.State.m;

/**
 * Registers routes on the given LocalBackend. Each route is a lambda that reads the call's
 * parameters and builds its answer from the State the backend holds. The routes cover paged system
 * messages, ads filtered by type, and three leaderboards that differ only in the score function
 * handed to tops. They also cover anchor listing and search through anchors, follow and unfollow,
 * and paged contact lists. The handlers keep nothing of their own beyond that shared State.
 */
final class Social {
    private Social() {
    }

    static void register(LocalBackend b) {
        State st = b.st;
        b.route("GET api/v1/msglist", 0, c -> m("sys_msg", State.page(st.messages.getOrDefault(c.u.id, new ArrayList<>()),
                (c.i("page", 1) - 1) * c.i("size", 10), c.i("size", 10))));
        b.route("POST api/advertisement/index", PUB, c -> {
            List<Object> r = new ArrayList<>();
            for (Map<String, Object> ad : st.ads) if (c.s("ad_type").equals(ad.get("ad_type"))) r.add(ad);
            return r;
        });
        b.route("GET api/v1/owner/tops", 0, c -> tops(st, c.u, u -> u.drives));
        b.route("GET api/v1/wealthy/tops", 0, c -> tops(st, c.u, u -> u.spent));
        b.route("GET api/v1/evaluate/tops", 0, c -> tops(st, c.u, u -> {
            int good = 0;
            for (Map<String, Object> k : st.comments)
                if (u.id.equals(k.get("anchor_id")) && Integer.parseInt((String) k.get("star")) >= 4) good++;
            return good;
        }));
        b.route("GET api/v1/anchor/recommend", 0, c -> anchors(st, c, ""));
        b.route("GET api/v1/anchor/search", 0, c -> anchors(st, c, c.need("q")));
        b.route("POST api/v1/focus", W, c -> {
            State.User u = st.user(c.need("uid"));
            if (u == c.u) throw fail("不能关注自己");
            if (!st.follows(c.u.id, u.id)) st.follows.add(new String[]{c.u.id, u.id});
            return m();
        });
        b.route("POST api/v1/cancel_focus", W, c -> {
            st.follows.removeIf(f -> f[0].equals(c.u.id) && f[1].equals(c.s("uid")));
            return m();
        });
        for (String kind : new String[]{"friends", "focus", "fans"})
            b.route("GET api/v1/focus/" + kind, 0, c -> {
                List<Object> rows = new ArrayList<>();
                for (State.User u : st.contacts(c.u.id, kind))
                    rows.add(m("user_id", u.id, "avatar", u.avatar, "nick_name", u.nick, "gender", u.gender,
                            "city", u.city, "distance", State.dist(u, c.u)));
                int from = Math.max(c.i("ts", 0), 0);
                List<Object> page = State.page(rows, from, 20);
                return m("friends_num", st.contacts(c.u.id, "friends").size(), "focus_num", st.contacts(c.u.id, "focus").size(),
                        "fans_num", st.contacts(c.u.id, "fans").size(),
                        "ts", from + page.size() < rows.size() ? String.valueOf(from + page.size()) : "-1", kind + "_list", page);
            });
    }

    /** Users ranked by a score (above 0), top 50, podium order 2nd, 1st, 3rd as the app draws it. */
    private static Object tops(State st, State.User viewer, ToDoubleFunction<State.User> score) {
        List<State.User> ranked = new ArrayList<>();
        for (State.User u : st.users.values()) if (score.applyAsDouble(u) > 0) ranked.add(u);
        ranked.sort(Comparator.comparingDouble(score).reversed());
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < Math.max(3, Math.min(50, ranked.size())); i++) {
            State.User u = i < ranked.size() ? ranked.get(i) : null;
            rows.add(u == null ? m("user_id", "0") : m("user_id", u.id, "avatar", u.avatar, "name", u.nick, "gender", u.gender,
                    "ranking", i + 1, "owner_count", State.money(score.applyAsDouble(u)),
                    "is_focus", st.follows(viewer.id, u.id) ? "1" : "0"));
        }
        rows.add(0, rows.remove(1));
        return m("anchors", rows);
    }

    /** Anchors of a gender ("" all) whose nick contains q or whose id is q; those with a car first. */
    private static Object anchors(State st, LocalBackend.Call c, String q) {
        List<State.User> all = new ArrayList<>();
        for (State.User u : st.users.values())
            if (u.anchor && (!c.s("gender").matches("[12]") || c.s("gender").equals(u.gender)) && (u.nick.contains(q) || u.id.equals(q)))
                all.add(u);
        all.sort(Comparator.comparing((State.User u) -> st.activeCar(u.id) == null || "0".equals(st.activeCar(u.id).status))
                .thenComparing(u -> -u.active));
        List<Object> rows = new ArrayList<>();
        int size = c.i("size", 10);
        for (State.User u : State.page(all, (c.i("page", 1) - 1) * size, size)) {
            State.Car car = st.activeCar(u.id);
            rows.add(m("id", u.id, "nick_name", u.nick, "gender", u.gender, "dist", State.dist(u, c.u), "updated", u.active,
                    "car_info", m("status", car == null ? "0" : car.status, "ower_city", u.city, "ower_avatar", u.avatar,
                            "tags", st.tags(u), "total_drive_count", u.drives, "total_duration", State.money(u.driveMin / 60.0))));
        }
        return m("s_anchors", rows);
    }
}
