// Stand-in for the app's backend: live rooms and replays (room list, entry, push address,
// replays and their comments, live and replay search, banners, the media data of streams and replays).
// Media data is 4096 bytes a second of playback, the rate the player stand-in (exoplayer2.w) plays it at:
// a replay is its recorded length of data at once, a live stream flows at that rate while the room streams.
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static localserver.LocalBackend.PUB;
import static localserver.LocalBackend.W;
import static localserver.LocalBackend.fail;
import static localserver.State.m;
import static localserver.State.n;

final class Live {
    private Live() {
    }

    static void register(LocalBackend b) {
        State st = b.st;
        b.route("GET api/banner/index", PUB, c -> {
            List<Object> r = new ArrayList<>();
            for (Map<String, Object> x : st.banners) if (c.s("banner_type").equals(x.get("banner_type"))) r.add(x);
            return r;
        });
        b.route("GET api/v1/live/index", 0, c -> {
            String key = c.sid + "/live";
            int from = "refresh".equals(c.s("action")) ? 0 : st.cursors.getOrDefault(key, 0);
            List<Object> rows = new ArrayList<>();
            for (State.User u : lives(st, "")) rows.add(room(st, u, c.u, b));
            for (State.User u : st.users.values()) {
                if (st.viewers.containsKey(u.carid)) continue;
                List<State.Replay> rs = replays(st, u.id, "");
                if (!rs.isEmpty()) rows.add(replayEntry(st, rs.get(0)));
            }
            List<Object> page = State.page(rows, from, 10);
            st.cursors.put(key, from + page.size());
            return m("rooms", page);
        });
        b.route("POST api/v1/live/entry", 0, c -> {
            State.User owner = st.roomOwner(c.need("roomid"));
            if (!st.viewers.containsKey(owner.carid)) throw fail("直播已结束");
            st.viewers.get(owner.carid).add(c.u.id);
            return m("roominfo", room(st, owner, c.u, b));
        });
        b.route("GET api/v1/live/pushurl", 0, c -> {
            if (!c.u.anchor || !c.u.carid.equals(c.s("roomid"))) throw fail("只能获取自己直播间的推流地址");
            return m("push_url", "rtmp://127.0.0.1/live", "secret", c.u.carid + "_" + LocalBackend.md5(c.u.wyPassword).substring(0, 8));
        });
        b.route("GET api/v1/live/islive", 0, c -> m("islive", st.viewers.containsKey(c.s("roomid"))));
        b.route("GET api/v1/live/comment", 0, c -> {
            replay(st, c);
            List<Object> rows = new ArrayList<>();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (int i = st.replayComments.size() - 1; i >= 0; i--) {
                Map<String, Object> k = st.replayComments.get(i);
                if (!c.s("replay_id").equals(k.get("replay_id"))) continue;
                State.User u = st.users.get(k.get("user_id"));
                rows.add(m("user_id", u.id, "avatar", u.avatar, "nick_name", u.nick, "gender", u.gender,
                        "ctime", f.format(new Date(Long.parseLong((String) k.get("created")) * 1000)), "comment", k.get("comment")));
            }
            int from = c.i("index", 0); // a page of 10 from a multiple of 10 never reaches 255, the app's "none" value
            List<Object> page = State.page(rows, from, 10);
            return m("comment", page, "index", n(from + page.size()));
        });
        b.route("POST api/v1/live/comment", W, c -> {
            replay(st, c);
            String text = c.s("comment");
            if (text.isEmpty() || text.length() > 30) throw fail("评论内容为1到30个字");
            st.replayComments.add(m("replay_id", c.s("replay_id"), "user_id", c.u.id, "comment", text,
                    "comment_ts", c.i("comment_ts", 0), "created", st.now()));
            return m();
        });
        b.route("GET api/v1/live/replay", 0, c -> {
            List<Object> rows = new ArrayList<>();
            for (State.Replay r : replays(st, c.s("user_id"), "")) rows.add(m("replay_id", r.id, "roomid", r.room, "cover", r.cover, "desc", r.desc));
            int from = Math.max(c.i("index", 0), 0);
            List<Object> page = State.page(rows, from, 10);
            return m("index", n(from + page.size() < rows.size() ? from + page.size() : -1), "replayList", page);
        });
        b.route("GET api/v1/live/rentry", 0, c -> {
            State.Replay r = replay(st, c);
            State.User u = st.users.get(r.owner);
            return m("replayinfo", m("replay_url", b.baseUrl() + r.url, "user_id", u.id, "nick_name", u.nick, "avatar", u.avatar,
                    "desc", r.desc, "gender", u.gender, "city", u.city, "distance", State.dist(u, c.u), "label", st.tags(u),
                    "car_num", st.count(u), "car_duration", st.minutes(u), "is_focus", st.follows(c.u.id, u.id) ? "1" : "0",
                    "is_anchor", u.anchor ? "1" : "0"));
        });
        b.route("POST api/v1/live/delreplay", W, c -> {
            State.Replay r = replay(st, c);
            if (!r.owner.equals(c.u.id)) throw fail("只能删除自己的回放");
            st.replays.remove(r.id);
            st.replayComments.removeIf(k -> r.id.equals(k.get("replay_id")));
            return m();
        });
        b.route("GET api/v1/live/search", 0, c -> m("s_lives", State.page(searchLives(st, c, b),
                (c.i("p_index", 1) - 1) * c.i("p_size", 10), c.i("p_size", 10))));
        b.route("GET api/v1/replay/search", 0, c -> m("s_replays", State.page(searchReplays(st, c),
                (c.i("p_index", 1) - 1) * c.i("p_size", 10), c.i("p_size", 10))));
        b.route("GET api/v1/live_replay/search", 0, c -> m("s_lives", State.page(searchLives(st, c, b), 0, 6),
                "s_replays", State.page(searchReplays(st, c), 0, 4)));
    }

    static final int BYTES_PER_SECOND = 4096;

    /**
     * GET media/replay/<id>.mp4: that replay's recorded length of data, at once. GET media/live/<roomid>*.flv:
     * data at that rate, as it is streamed, while that room streams; it ends when the anchor stops.
     */
    static void media(LocalBackend b, HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("(_hd|_sd)?\\.\\w+$", "");
        State.Replay replay;
        Set<String> streaming;
        synchronized (b.st) {
            replay = path.startsWith("media/replay/") ? b.st.replays.get(name) : null;
            streaming = path.startsWith("media/live/") ? b.st.viewers.get(name) : null;
        }
        if (replay != null) {
            // The body is zeros of the replay's length in data (a 30-second replay gives 30 * 4096
            // = 122880 bytes) and is not an encoded MP4 as a real replay file is, so only its size
            // carries the playback length.
            LocalBackend.send(ex, 200, "video/mp4", new byte[replay.seconds * BYTES_PER_SECOND]);
            return;
        }
        if (streaming == null) {
            LocalBackend.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "video/x-flv");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream o = ex.getResponseBody()) {
            for (; isStreaming(b, name, streaming); Thread.sleep(250)) {
                // Each pass writes 1024 zero bytes and then sleeps 250 ms, four a second, which
                // keeps the 4096-bytes-a-second rate; these are plain zeros and not the FLV tags a
                // real live stream carries.
                o.write(new byte[BYTES_PER_SECOND / 4]);
                o.flush();
            }
        } catch (IOException | InterruptedException left) {
            // the player left
        }
    }

    /** Whether this streaming of the room (its viewer set) still goes on. */
    private static boolean isStreaming(LocalBackend b, String room, Set<String> streaming) {
        synchronized (b.st) {
            return b.st.viewers.get(room) == streaming;
        }
    }

    /** anchors whose room is streaming and matches q, most viewers first */
    private static List<State.User> lives(State st, String q) {
        List<State.User> r = new ArrayList<>();
        for (State.User u : st.users.values())
            if (st.viewers.containsKey(u.carid) && matches(q, st.roomDesc(u), u.nick, u.carid)) r.add(u);
        r.sort((x, y) -> st.viewers.get(y.carid).size() - st.viewers.get(x.carid).size());
        return r;
    }

    /** replays of an owner ("" for all) matching q, newest first */
    private static List<State.Replay> replays(State st, String owner, String q) {
        List<State.Replay> r = new ArrayList<>();
        for (State.Replay x : st.replays.values())
            if ((owner.isEmpty() || x.owner.equals(owner)) && matches(q, x.desc, st.users.get(x.owner).nick, x.room)) r.add(0, x);
        return r;
    }

    private static boolean matches(String q, String... fields) {
        for (String f : fields) if (f.toLowerCase().contains(q.toLowerCase())) return true;
        return false;
    }

    private static State.Replay replay(State st, LocalBackend.Call c) {
        State.Replay r = st.replays.get(c.s("replay_id"));
        if (r == null) throw fail("回放不存在");
        return r;
    }

    private static Map<String, Object> room(State st, State.User u, State.User viewer, LocalBackend b) {
        String media = b.baseUrl() + "media/live/" + u.carid;
        return m("roomid", u.carid, "live", "true", "cover", u.avatar, "desc", st.roomDesc(u), "nick_name", u.nick,
                "number", st.viewers.get(u.carid).size(), "replay_id", "", "user_id", u.id, "avatar", u.avatar,
                "gender", u.gender, "distance", State.dist(u, viewer), "city", u.city, "car_num", st.count(u),
                "car_duration", State.money(st.minutes(u) / 60.0), "is_focus", st.follows(viewer.id, u.id) ? "1" : "0",
                "label", st.tags(u), "play_url", media + ".flv", "play_urlh", media + "_hd.flv", "play_urls", media + "_sd.flv",
                "chatroom_id", State.chatroom(u.carid));
    }

    private static Map<String, Object> replayEntry(State st, State.Replay r) {
        return m("roomid", r.room, "live", "false", "cover", r.cover, "desc", r.desc, "nick_name", st.users.get(r.owner).nick,
                "number", "0", "replay_id", r.id, "user_id", r.owner);
    }

    private static List<Object> searchLives(State st, LocalBackend.Call c, LocalBackend b) {
        List<Object> r = new ArrayList<>();
        for (State.User u : lives(st, c.s("q"))) r.add(room(st, u, c.u, b));
        return r;
    }

    private static List<Object> searchReplays(State st, LocalBackend.Call c) {
        List<Object> r = new ArrayList<>();
        for (State.Replay x : replays(st, "", c.s("q"))) r.add(replayEntry(st, x));
        return r;
    }
}
