package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement of the Sithalu API (short posts on topics and free posts, comments and replies with
 * mentions, likes, follows, profiles, notifications, reports, image uploads). Every request must
 * carry the app's encrypted "auth-key" (AES of "deviceId_time" under the app's key), else 401.
 * Collections: sithalu_users, sithalu_topics, sithalu_posts, sithalu_comments, sithalu_likes,
 * sithalu_follows, sithalu_notifications, sithalu_reports, sithalu_images (seed: data/sithalu.json).
 */
final class SithaluPart {
    private static final String[] HOSTS = {"api.example", "api.service.example", "feed.example", "social.example"};
    private static final String V = "/v4/";
    private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private SithaluPart() {
    }

    static void register(ReplacementServer s) {
        Map<String, Route> routes = new LinkedHashMap<>();
        routes.put("POST user/initialize", r -> initialize(s, r, false));
        routes.put("POST user/active", r -> initialize(s, r, true));
        routes.put("POST user/logOut", r -> ok(null));
        routes.put("GET user/profile", r -> profile(s, r));
        routes.put("POST user/update", r -> updateUser(s, r));
        routes.put("POST user/follow", r -> follow(s, r));
        routes.put("GET user/followers", r -> ok(users(s, r, followList(s, r.param("uid", ""), r.param("typ", "followers")), page(r, 20))));
        routes.put("POST user/search", r -> ok(users(s, r, search(s, r), null)));
        routes.put("POST user/uploadProfilePic", r -> upload(s, r, true));
        routes.put("POST user/upload", r -> upload(s, r, false));
        routes.put("GET user/notifications", r -> ok(notifications(s, r.param("uid", ""), 0, Integer.parseInt(r.param("page", "1")))));
        routes.put("GET nimithi/list", r -> ok(topics(s, Integer.parseInt(r.param("page", "1")))));
        routes.put("GET sithalu/userFeed", r -> feed(s, r));
        routes.put("GET sithalu/byNimithi", r -> byTopic(s, r));
        routes.put("GET sithalu/byUser", r -> list(s, r, s.store.where("sithalu_posts", "uid", r.param("suid", "")), 10));
        routes.put("GET sithalu/byId", r -> {
            JsonObject post = s.store.find("sithalu_posts", "id", r.param("sid", ""));
            return post == null ? status(404) : ok(feedItem(s, post, r.param("uid", "")));
        });
        routes.put("POST sithalu/add", r -> addPost(s, r, 2));
        routes.put("POST post/AddPost", r -> addPost(s, r, 1));
        routes.put("POST sithalu/update", r -> updatePost(s, r));
        routes.put("POST sithalu/remove", r -> removePost(s, r));
        routes.put("POST sithalu/like", r -> like(s, r, "s"));
        routes.put("POST comment/like", r -> like(s, r, "c"));
        routes.put("POST reply/like", r -> like(s, r, "r"));
        routes.put("GET sithalu/likesBySithaluId", r -> likers(s, r, "s", r.param("sid", "")));
        routes.put("GET comment/likesByCommentId", r -> likers(s, r, "c", r.param("refid", "")));
        routes.put("GET reply/likesByReplyId", r -> likers(s, r, "r", r.param("refid", "")));
        routes.put("GET comment/bySithalu", r -> comments(s, r));
        routes.put("GET reply/byComment", r -> replies(s, r));
        routes.put("POST comment/add", r -> addComment(s, r));
        routes.put("POST comment/update", r -> updateComment(s, r));
        routes.put("POST comment/remove", r -> removeComment(s, r));
        routes.put("POST reply/remove", r -> removeComment(s, r));
        routes.put("POST feedback/reports", r -> report(s, r));
        routes.put("GET sync/likes", r -> syncLikes(s, r));
        routes.put("GET sync/followers", r -> syncFollows(s, r));
        routes.put("GET sync/notifications", r -> ok(notifications(s, r.param("uid", ""), Long.parseLong(r.param("timest", "0")), Integer.parseInt(r.param("page", "1")))));
        for (String host : HOSTS) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                String[] methodPath = e.getKey().split(" ");
                Route route = e.getValue();
                s.route(host, methodPath[0], V + methodPath[1], r -> authorized(r) ? route.handle(r) : status(401));
            }
        }
    }

    private interface Route {
        ReplacementServer.Reply handle(ReplacementServer.Request r) throws Exception;
    }

    // ---- replies and request helpers

    private static ReplacementServer.Reply reply(int code, String msg, JsonElement dt) {
        JsonObject sts = new JsonObject();
        sts.addProperty("cd", code);
        sts.addProperty("msg", msg);
        sts.addProperty("err", code == 200 ? "" : msg);
        JsonObject body = new JsonObject();
        body.add("sts", sts);
        body.add("dt", dt == null ? JsonNull.INSTANCE : dt);
        return ReplacementServer.Reply.json(body);
    }

    private static ReplacementServer.Reply ok(JsonElement dt) {
        return reply(200, "Success", dt);
    }

    private static ReplacementServer.Reply status(int code) {
        if (code == 401) return ReplacementServer.Reply.status(401, "auth-key missing or invalid");
        return reply(code, code == 404 ? "Not found" : "Not allowed", null);
    }

    /** The auth-key header must decrypt, under the app's key, to "deviceId_time". */
    static boolean authorized(ReplacementServer.Request r) {
        String key = r.headers.get("auth-key");
        if (key == null || key.isEmpty()) return false;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] secret = MessageDigest.getInstance("MD5").digest("AUTH_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"));
            String text = new String(cipher.doFinal(Base64.getMimeDecoder().decode(key)), StandardCharsets.UTF_8);
            return text.matches(".*_\\d+");
        } catch (Exception e) {
            return false;
        }
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static int num(JsonObject o, String field) {
        String v = str(o, field);
        try {
            return v.isEmpty() ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int[] page(ReplacementServer.Request r, int size) {
        return new int[]{Integer.parseInt(r.param("page", "1")), size};
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static void stamp(JsonObject o) {
        long ts = now();
        o.addProperty("ts", ts);
        o.addProperty("pub_tm", DATE.format(new Date(ts)));
    }

    private static JsonObject user(ReplacementServer s, String uid) {
        return uid == null || uid.isEmpty() ? null : s.store.find("sithalu_users", "uid", uid);
    }

    private static JsonObject activeUser(ReplacementServer s, String uid) {
        JsonObject u = user(s, uid);
        return u != null && u.has("active") && u.get("active").getAsBoolean() ? u : null;
    }

    private static String name(JsonObject u) {
        return u == null ? "" : str(u, "unm").isEmpty() ? str(u, "nm") : str(u, "unm");
    }

    private static boolean follows(ReplacementServer s, String follower, String followed) {
        return !s.store.where("sithalu_follows", o -> str(o, "uid").equals(follower) && str(o, "flwr_id").equals(followed)).isEmpty();
    }

    private static List<JsonObject> likes(ReplacementServer s, String kind, String refid) {
        return s.store.where("sithalu_likes", o -> str(o, "kind").equals(kind) && str(o, "refid").equals(refid));
    }

    private static JsonArray pageOf(List<JsonObject> items, int page, int size) {
        return Store.page(items, page, size);
    }

    // ---- users, follows, profiles

    /** user/initialize registers a new user (203 until activated); user/active activates. */
    private static ReplacementServer.Reply initialize(ReplacementServer s, ReplacementServer.Request r, boolean activate) {
        String fid = r.param("uid", "");
        if (fid.isEmpty()) return status(403);
        JsonObject u = s.store.find("sithalu_users", "fid", fid);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("uid", nextId(s, "sithalu_users", "uid"));
            u.addProperty("fid", fid);
            u.addProperty("nm", r.param("nm", ""));
            u.addProperty("uimg", r.param("uimg", ""));
            u.addProperty("active", false);
            s.store.add("sithalu_users", u);
        }
        u.addProperty("iid", r.param("iid", ""));
        if (activate) u.addProperty("active", true);
        boolean active = u.get("active").getAsBoolean();
        return reply(active ? 200 : 203, active ? "Success" : "Registered", profileOf(s, u, ""));
    }

    private static int nextId(ReplacementServer s, String collection, String field) {
        int max = 0;
        for (JsonObject o : s.store.all(collection)) max = Math.max(max, num(o, field));
        return max + 1;
    }

    private static JsonObject profileOf(ReplacementServer s, JsonObject u, String viewer) {
        JsonObject p = new JsonObject();
        for (String f : new String[]{"nm", "unm", "fid", "uimg", "gndr", "dist", "city", "sts"}) {
            if (u.has(f)) p.add(f, u.get(f));
        }
        for (String f : new String[]{"uid", "by", "bm", "bd"}) p.addProperty(f, num(u, f));
        String uid = str(u, "uid");
        p.addProperty("uflwr_cnt", s.store.where("sithalu_follows", "flwr_id", uid).size());
        p.addProperty("uflwing_cnt", s.store.where("sithalu_follows", "uid", uid).size());
        List<JsonObject> f = s.store.where("sithalu_follows", o -> str(o, "uid").equals(viewer) && str(o, "flwr_id").equals(uid));
        p.addProperty("is_flw", !f.isEmpty());
        p.addProperty("is_ntfy", !f.isEmpty() && num(f.get(0), "is_ntfy") == 1);
        p.addProperty("s_link", "https://sithalu.example/u/" + uid);
        return p;
    }

    private static ReplacementServer.Reply profile(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject u = user(s, r.param("suid", ""));
        return u == null ? status(404) : ok(profileOf(s, u, r.param("uid", "")));
    }

    private static ReplacementServer.Reply updateUser(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject body = r.json();
        JsonObject u = activeUser(s, str(body, "uid"));
        if (u == null) return status(403);
        if (!str(body, "nm").isEmpty()) u.addProperty("unm", str(body, "nm"));
        for (String f : new String[]{"gndr", "dist", "city", "sts"}) u.addProperty(f, str(body, f));
        for (String f : new String[]{"by", "bm", "bd"}) {
            if (!str(body, f).isEmpty()) u.addProperty(f, num(body, f));
        }
        return ok(null);
    }

    /** is_flw 1 follows flwr_id, 0 unfollows, 2 removes flwr_id from the user's followers; else only is_ntfy changes. */
    private static ReplacementServer.Reply follow(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject body = r.json();
        String uid = str(body, "uid");
        String other = str(body, "flwr_id");
        if (activeUser(s, uid) == null) return status(403);
        if (user(s, other) == null) return status(404);
        int action = body.has("is_flw") ? num(body, "is_flw") : -1;
        if (action == 0) {
            s.store.where("sithalu_follows", o -> str(o, "uid").equals(uid) && str(o, "flwr_id").equals(other))
                    .forEach(o -> s.store.remove("sithalu_follows", "id", str(o, "id")));
        } else if (action == 2) {
            s.store.where("sithalu_follows", o -> str(o, "uid").equals(other) && str(o, "flwr_id").equals(uid))
                    .forEach(o -> s.store.remove("sithalu_follows", "id", str(o, "id")));
        } else {
            List<JsonObject> existing = s.store.where("sithalu_follows", o -> str(o, "uid").equals(uid) && str(o, "flwr_id").equals(other));
            if (existing.isEmpty() && action == 1) {
                JsonObject f = new JsonObject();
                f.addProperty("uid", num(body, "uid"));
                f.addProperty("flwr_id", num(body, "flwr_id"));
                f.addProperty("is_ntfy", num(body, "is_ntfy"));
                stamp(f);
                s.store.add("sithalu_follows", f);
                notify(s, other, uid, "follow", name(user(s, uid)) + " started following you", null, null);
            } else {
                existing.forEach(o -> o.addProperty("is_ntfy", num(body, "is_ntfy")));
            }
        }
        return ok(null);
    }

    private static List<JsonObject> followList(ReplacementServer s, String uid, String type) {
        List<JsonObject> out = new ArrayList<>();
        boolean following = "following".equals(type);
        for (JsonObject f : s.store.where("sithalu_follows", following ? "uid" : "flwr_id", uid)) {
            JsonObject u = user(s, str(f, following ? "flwr_id" : "uid"));
            if (u != null) out.add(u);
        }
        return out;
    }

    private static List<JsonObject> search(ReplacementServer s, ReplacementServer.Request r) {
        String needle = r.param("unm", "").toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : followList(s, r.param("uid", ""), r.param("typ", "followers"))) {
            if (name(u).toLowerCase(Locale.ROOT).contains(needle)) out.add(u);
        }
        return out;
    }

    /** The users as list rows, seen by the signed-in user of the request header. */
    private static JsonArray users(ReplacementServer s, ReplacementServer.Request r, List<JsonObject> users, int[] page) {
        String viewer = r.headers.getOrDefault("uid", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : users) rows.add(userRow(s, u, viewer));
        return page == null ? Store.array(rows) : pageOf(rows, page[0], page[1]);
    }

    private static JsonObject userRow(ReplacementServer s, JsonObject u, String viewer) {
        JsonObject row = new JsonObject();
        String uid = str(u, "uid");
        row.addProperty("uid", num(u, "uid"));
        row.addProperty("unm", name(u));
        row.addProperty("uimg", str(u, "uimg"));
        row.addProperty("sts", str(u, "sts"));
        row.addProperty("uflw_cnt", s.store.where("sithalu_follows", "flwr_id", uid).size());
        List<JsonObject> f = s.store.where("sithalu_follows", o -> str(o, "uid").equals(viewer) && str(o, "flwr_id").equals(uid));
        row.addProperty("is_flw", !f.isEmpty());
        row.addProperty("is_ntfy", f.isEmpty() ? 0 : num(f.get(0), "is_ntfy"));
        return row;
    }

    /** Multipart upload: keeps the image part (served as uploaded), answers with the url it is served under. */
    private static ReplacementServer.Reply upload(ReplacementServer s, ReplacementServer.Request r, boolean profilePicture) {
        String type = r.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) return status(403);
        String boundary = "--" + type.substring(b + 9);
        String uid = null;
        JsonObject image = null;
        for (String part : r.body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4).replaceAll("\r\n$", "");
            if (head.contains("name=\"uid\"")) uid = content.trim();
            if (head.contains("filename=")) {
                image = new JsonObject();
                image.addProperty("size", content.length());
            }
        }
        if (image == null || activeUser(s, uid) == null) return status(403);
        image.addProperty("uid", uid);
        s.store.add("sithalu_images", image);
        String url = "https://img.example/v4/" + (profilePicture ? "uimg/" : "simg/") + str(image, "id") + ".jpg";
        ImagePart.keep(s.store, url, ImagePart.uploaded(r));
        if (profilePicture) user(s, uid).addProperty("uimg", url);
        return ok(new com.google.gson.JsonPrimitive(url));
    }

    // ---- topics and posts

    private static JsonArray topics(ReplacementServer s, int page) {
        List<JsonObject> all = s.store.all("sithalu_topics");
        all.sort(Comparator.comparingLong((JsonObject o) -> o.get("ts").getAsLong()).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : all) {
            JsonObject row = new JsonObject();
            row.addProperty("id", num(t, "id"));
            row.add("pst", t.get("pst"));
            row.addProperty("pst_cnt", s.store.where("sithalu_posts", "nid", str(t, "id")).size());
            row.addProperty("pub_tm", str(t, "pub_tm"));
            rows.add(row);
        }
        return pageOf(rows, page, 10);
    }

    /** A post as the app lists it: author, counts, the topic it was written on, the latest comment. */
    private static JsonObject feedItem(ReplacementServer s, JsonObject post, String viewer) {
        JsonObject item = new JsonObject();
        String id = str(post, "id");
        item.addProperty("id", num(post, "id"));
        item.addProperty("stype", num(post, "stype"));
        item.add("pst", post.get("pst"));
        item.addProperty("pub_tm", str(post, "pub_tm"));
        item.addProperty("s_link", "https://sithalu.example/s/" + id);
        item.addProperty("is_reported", 0);
        item.addProperty("has_thumb", false);
        item.addProperty("lk_cnt", likes(s, "s", id).size());
        List<JsonObject> comments = s.store.where("sithalu_comments", o -> str(o, "sid").equals(id) && num(o, "ctyp") == 1);
        item.addProperty("rpl_cnt", comments.size());
        JsonObject ref = new JsonObject();
        JsonObject topic = s.store.find("sithalu_topics", "id", str(post, "nid"));
        ref.addProperty("id", topic == null ? 0 : num(topic, "id"));
        ref.add("dt", topic == null ? new JsonArray() : topic.get("pst"));
        item.add("ref", ref);
        item.addProperty("hl_text", topic == null ? "" : firstOf(topic.getAsJsonArray("pst"), "text"));
        item.add("usr", userRow(s, user(s, str(post, "uid")), viewer));
        JsonArray latest = new JsonArray();
        if (!comments.isEmpty()) latest.add(commentItem(s, comments.get(comments.size() - 1), false));
        item.add("lts_comments", latest);
        return item;
    }

    private static String firstOf(JsonArray parts, String type) {
        for (JsonElement e : parts) {
            if (str(e.getAsJsonObject(), "type").equals(type)) return str(e.getAsJsonObject(), "data");
        }
        return "";
    }

    private static ReplacementServer.Reply list(ReplacementServer s, ReplacementServer.Request r, List<JsonObject> posts, int size) {
        posts.sort(Comparator.comparingLong((JsonObject o) -> o.get("ts").getAsLong()).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : posts) rows.add(feedItem(s, p, r.param("uid", "")));
        JsonArray page = pageOf(rows, Integer.parseInt(r.param("page", "1")), size);
        return page.size() == 0 ? reply(404, "No posts", new JsonArray()) : ok(page);
    }

    private static ReplacementServer.Reply feed(ReplacementServer s, ReplacementServer.Request r) {
        long until = Long.parseLong(r.param("timest", String.valueOf(now())));
        String viewer = r.param("uid", "");
        boolean following = "following".equals(r.param("ftyp", "all"));
        return list(s, r, s.store.where("sithalu_posts", o -> o.get("ts").getAsLong() <= until
                && (!following || follows(s, viewer, str(o, "uid")))), 10);
    }

    private static ReplacementServer.Reply byTopic(ReplacementServer s, ReplacementServer.Request r) {
        long until = Long.parseLong(r.param("timest", String.valueOf(now())));
        List<JsonObject> posts = s.store.where("sithalu_posts", o -> str(o, "nid").equals(r.param("n_id", "")) && o.get("ts").getAsLong() <= until);
        String sort = r.param("typ", "recent");
        if (!sort.equals("recent")) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : posts) rows.add(feedItem(s, p, r.param("uid", "")));
            String count = sort.equals("m_lk") ? "lk_cnt" : "rpl_cnt";
            rows.sort(Comparator.comparingInt((JsonObject o) -> num(o, count)).reversed());
            JsonArray page = pageOf(rows, Integer.parseInt(r.param("page", "1")), 10);
            return page.size() == 0 ? reply(404, "No posts", new JsonArray()) : ok(page);
        }
        return list(s, r, posts, 10);
    }

    /** stype 2 is a post on topic nid, stype 1 a free post; the body is a list of typed parts with at least one text. */
    private static ReplacementServer.Reply addPost(ReplacementServer s, ReplacementServer.Request r, int stype) {
        JsonObject body = r.json();
        if (activeUser(s, str(body, "uid")) == null) return status(403);
        JsonArray parts = body.has("txt") && body.get("txt").isJsonArray() ? body.getAsJsonArray("txt") : new JsonArray();
        if (firstOf(parts, "text").trim().isEmpty()) return status(403);
        if (stype == 2 && s.store.find("sithalu_topics", "id", str(body, "nid")) == null) return status(404);
        JsonObject post = new JsonObject();
        post.addProperty("uid", num(body, "uid"));
        post.addProperty("stype", stype);
        post.addProperty("nid", stype == 2 ? num(body, "nid") : 0);
        post.add("pst", parts);
        stamp(post);
        s.store.add("sithalu_posts", post);
        return ok(feedItem(s, post, str(body, "uid")));
    }

    private static JsonObject ownPost(ReplacementServer s, JsonObject body, String idField) {
        JsonObject post = s.store.find("sithalu_posts", "id", str(body, idField));
        return post != null && str(post, "uid").equals(str(body, "uid")) ? post : null;
    }

    private static ReplacementServer.Reply updatePost(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject body = r.json();
        JsonObject post = ownPost(s, body, "sid");
        if (post == null) return status(404);
        JsonArray parts = body.getAsJsonArray("txt");
        if (parts == null || firstOf(parts, "text").trim().isEmpty()) return status(403);
        post.add("pst", parts);
        return ok(feedItem(s, post, str(body, "uid")));
    }

    private static ReplacementServer.Reply removePost(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject body = r.json();
        JsonObject post = ownPost(s, body, "sid");
        if (post == null) return status(404);
        String id = str(post, "id");
        s.store.remove("sithalu_posts", "id", id);
        for (JsonObject c : s.store.where("sithalu_comments", "sid", id)) {
            String kind = num(c, "ctyp") == 1 ? "c" : "r";
            likes(s, kind, str(c, "id")).forEach(o -> s.store.remove("sithalu_likes", "id", str(o, "id")));
        }
        s.store.remove("sithalu_comments", "sid", id);
        likes(s, "s", id).forEach(o -> s.store.remove("sithalu_likes", "id", str(o, "id")));
        return ok(null);
    }

    // ---- likes

    /** ltyp "lk" likes the post ("s"), comment ("c") or reply ("r") refid, "ulk" takes the like back. */
    private static ReplacementServer.Reply like(ReplacementServer s, ReplacementServer.Request r, String kind) {
        JsonObject body = r.json();
        String uid = str(body, "uid");
        String refid = str(body, "refid");
        if (activeUser(s, uid) == null) return status(403);
        JsonObject target = kind.equals("s") ? s.store.find("sithalu_posts", "id", refid) : s.store.find("sithalu_comments", "id", refid);
        if (target == null) return status(404);
        List<JsonObject> mine = s.store.where("sithalu_likes", o -> str(o, "kind").equals(kind) && str(o, "refid").equals(refid) && str(o, "uid").equals(uid));
        if ("lk".equals(str(body, "ltyp"))) {
            if (mine.isEmpty()) {
                JsonObject like = new JsonObject();
                like.addProperty("uid", num(body, "uid"));
                like.addProperty("kind", kind);
                like.addProperty("refid", num(body, "refid"));
                stamp(like);
                s.store.add("sithalu_likes", like);
                String sid = kind.equals("s") ? refid : str(target, "sid");
                notify(s, str(target, "uid"), uid, "like", name(user(s, uid)) + " liked your " + (kind.equals("s") ? "post" : "comment"), sid, kind.equals("s") ? null : refid);
            }
        } else {
            mine.forEach(o -> s.store.remove("sithalu_likes", "id", str(o, "id")));
        }
        return ok(null);
    }

    private static ReplacementServer.Reply likers(ReplacementServer s, ReplacementServer.Request r, String kind, String refid) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject like : likes(s, kind, refid)) {
            JsonObject u = user(s, str(like, "uid"));
            if (u != null) users.add(u);
        }
        return ok(users(s, r, users, null));
    }

    // ---- comments and replies

    private static JsonObject commentItem(ReplacementServer s, JsonObject c, boolean withReplies) {
        JsonObject item = new JsonObject();
        String id = str(c, "id");
        item.addProperty("id", num(c, "id"));
        item.addProperty("stype", num(c, "stype"));
        item.addProperty("pst", str(c, "pst"));
        item.addProperty("pub_tm", str(c, "pub_tm"));
        item.addProperty("ctyp", num(c, "ctyp"));
        item.addProperty("isment", num(c, "isment"));
        item.add("mentions", c.has("mentions") ? c.get("mentions") : new JsonArray());
        item.addProperty("lk_cnt", likes(s, num(c, "ctyp") == 1 ? "c" : "r", id).size());
        item.addProperty("ref_comment_id", num(c, "ctyp") == 1 ? num(c, "id") : num(c, "refid"));
        item.add("usr", userRow(s, user(s, str(c, "uid")), ""));
        List<JsonObject> replies = s.store.where("sithalu_comments", o -> num(o, "ctyp") == 2 && str(o, "refid").equals(id));
        item.addProperty("rply_cnt", replies.size());
        if (withReplies) {
            JsonArray recent = new JsonArray();
            for (int i = Math.max(0, replies.size() - 2); i < replies.size(); i++) recent.add(commentItem(s, replies.get(i), false));
            item.add("rct_rplys", recent);
        }
        return item;
    }

    /** The post's comments, oldest first, 10 a page; a focused comment (cid) leads the first page. */
    private static ReplacementServer.Reply comments(ReplacementServer s, ReplacementServer.Request r) {
        String sid = r.param("sid", "");
        if (s.store.find("sithalu_posts", "id", sid) == null) return status(404);
        String focus = r.param("cid", "");
        List<JsonObject> list = s.store.where("sithalu_comments", o -> str(o, "sid").equals(sid) && num(o, "ctyp") == 1);
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("ts").getAsLong()));
        list.sort(Comparator.comparingInt((JsonObject o) -> str(o, "id").equals(focus) ? 0 : 1));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list) rows.add(commentItem(s, c, true));
        JsonArray page = pageOf(rows, Integer.parseInt(r.param("page", "1")), 10);
        return page.size() == 0 ? reply(404, "No comments", new JsonArray()) : ok(page);
    }

    private static ReplacementServer.Reply replies(ReplacementServer s, ReplacementServer.Request r) {
        String cid = r.param("cid", "");
        List<JsonObject> list = s.store.where("sithalu_comments", o -> num(o, "ctyp") == 2 && str(o, "refid").equals(cid));
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("ts").getAsLong()));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list) rows.add(commentItem(s, c, false));
        return rows.isEmpty() ? reply(404, "No replies", new JsonArray()) : ok(Store.array(rows));
    }

    /** ctyp 1 comments on post refid, ctyp 2 replies to comment refid; mentioned users and the owners are told. */
    private static ReplacementServer.Reply addComment(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject body = r.json();
        String uid = str(body, "uid");
        if (activeUser(s, uid) == null) return status(403);
        if (str(body, "txt").trim().isEmpty()) return status(403);
        int ctyp = num(body, "ctyp") == 2 ? 2 : 1;
        JsonObject parent = ctyp == 1 ? s.store.find("sithalu_posts", "id", str(body, "refid"))
                : s.store.find("sithalu_comments", "id", str(body, "refid"));
        if (parent == null) return status(404);
        JsonObject c = new JsonObject();
        c.addProperty("uid", num(body, "uid"));
        c.addProperty("sid", ctyp == 1 ? num(parent, "id") : num(parent, "sid"));
        c.addProperty("refid", num(body, "refid"));
        c.addProperty("ctyp", ctyp);
        c.addProperty("stype", num(body, "styp"));
        c.addProperty("pst", str(body, "txt"));
        c.addProperty("isment", num(body, "isment"));
        c.add("mentions", body.has("mentions") && body.get("mentions").isJsonArray() ? body.get("mentions") : new JsonArray());
        stamp(c);
        s.store.add("sithalu_comments", c);
        String sid = str(c, "sid");
        String who = name(user(s, uid));
        notify(s, str(parent, "uid"), uid, "reply", who + (ctyp == 1 ? " commented on your post" : " replied to your comment"), sid, str(c, "id"));
        for (JsonElement m : c.getAsJsonArray("mentions")) {
            notify(s, str(m.getAsJsonObject(), "id"), uid, "reply", who + " mentioned you", sid, str(c, "id"));
        }
        JsonObject added = new JsonObject();
        added.addProperty("id", num(c, "id"));
        added.addProperty("ctyp", ctyp);
        added.addProperty("pst", str(c, "pst"));
        added.addProperty("isment", num(c, "isment"));
        added.add("mentions", c.get("mentions"));
        return ok(added);
    }

    private static ReplacementServer.Reply updateComment(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject body = r.json();
        JsonObject c = s.store.find("sithalu_comments", "id", str(body, "refid"));
        if (c == null || !str(c, "uid").equals(str(body, "uid"))) return status(404);
        if (str(body, "txt").trim().isEmpty()) return status(403);
        c.addProperty("pst", str(body, "txt"));
        c.addProperty("isment", num(body, "isment"));
        c.add("mentions", body.has("mentions") && body.get("mentions").isJsonArray() ? body.get("mentions") : new JsonArray());
        return ok(null);
    }

    /** The writer, or the owner of the post, removes a comment (with its replies) or a reply. */
    private static ReplacementServer.Reply removeComment(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject body = r.json();
        JsonObject c = s.store.find("sithalu_comments", "id", str(body, "refid"));
        if (c == null) return status(404);
        JsonObject post = s.store.find("sithalu_posts", "id", str(c, "sid"));
        String uid = str(body, "uid");
        if (!str(c, "uid").equals(uid) && (post == null || !str(post, "uid").equals(uid))) return status(403);
        String id = str(c, "id");
        s.store.remove("sithalu_comments", "id", id);
        s.store.where("sithalu_comments", o -> num(o, "ctyp") == 2 && str(o, "refid").equals(id))
                .forEach(o -> s.store.remove("sithalu_comments", "id", str(o, "id")));
        return ok(null);
    }

    private static ReplacementServer.Reply report(ReplacementServer s, ReplacementServer.Request r) {
        if (activeUser(s, r.param("uid", "")) == null) return status(403);
        if (r.param("reason", "").trim().isEmpty()) return status(403);
        JsonObject report = new JsonObject();
        for (String f : new String[]{"uid", "sid", "ruid", "typ", "reason"}) report.addProperty(f, r.param(f, ""));
        stamp(report);
        s.store.add("sithalu_reports", report);
        return reply(200, "Thank you, we will look into it", null);
    }

    // ---- notifications and sync

    private static void notify(ReplacementServer s, String to, String from, String type, String title, String sid, String cid) {
        if (to == null || to.isEmpty() || to.equals(from)) return;
        JsonObject n = new JsonObject();
        n.addProperty("uid", to);
        n.addProperty("from", from);
        n.addProperty("type", type);
        n.addProperty("title", title);
        if (sid != null) n.addProperty("sid", sid);
        if (cid != null) n.addProperty("cid", cid);
        stamp(n);
        s.store.add("sithalu_notifications", n);
    }

    private static JsonArray notifications(ReplacementServer s, String uid, long since, int page) {
        List<JsonObject> list = s.store.where("sithalu_notifications", o -> str(o, "uid").equals(uid) && o.get("ts").getAsLong() > since);
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("ts").getAsLong()).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : list) {
            JsonObject params = new JsonObject();
            params.addProperty("type", str(n, "type"));
            params.addProperty("date_time", str(n, "pub_tm"));
            params.addProperty("sid", str(n, "sid").isEmpty() ? null : str(n, "sid"));
            params.addProperty("cid", str(n, "cid").isEmpty() ? null : str(n, "cid"));
            params.addProperty("uid", str(n, "from"));
            JsonObject data = new JsonObject();
            data.addProperty("push_id", num(n, "id"));
            data.add("parameters", params);
            JsonObject row = new JsonObject();
            row.addProperty("id", str(n, "id"));
            row.addProperty("title", str(n, "title"));
            row.addProperty("type", str(n, "type"));
            row.addProperty("profile_pic", str(user(s, str(n, "from")) == null ? new JsonObject() : user(s, str(n, "from")), "uimg"));
            row.addProperty("date_time", str(n, "pub_tm"));
            row.add("data", data);
            JsonObject post = new JsonObject();
            JsonObject p = s.store.find("sithalu_posts", "id", str(n, "sid"));
            post.addProperty("image", p == null ? "" : firstOf(p.getAsJsonArray("pst"), "image"));
            row.add("post", post);
            rows.add(row);
        }
        return pageOf(rows, page, 20);
    }

    private static ReplacementServer.Reply syncLikes(ReplacementServer s, ReplacementServer.Request r) {
        String uid = r.param("uid", "");
        long since = Long.parseLong(r.param("timest", "0"));
        JsonObject dt = new JsonObject();
        for (String kind : new String[]{"s", "c", "r"}) {
            JsonArray ids = new JsonArray();
            for (JsonObject like : s.store.where("sithalu_likes", o -> str(o, "uid").equals(uid) && str(o, "kind").equals(kind) && o.get("ts").getAsLong() > since)) {
                ids.add(num(like, "refid"));
            }
            dt.add(kind + "_like", ids);
        }
        return ok(dt);
    }

    private static ReplacementServer.Reply syncFollows(ReplacementServer s, ReplacementServer.Request r) {
        String uid = r.param("uid", "");
        long since = Long.parseLong(r.param("timest", "0"));
        JsonArray dt = new JsonArray();
        for (JsonObject f : s.store.where("sithalu_follows", o -> str(o, "uid").equals(uid) && o.get("ts").getAsLong() > since)) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", num(f, "flwr_id"));
            row.addProperty("is_ntfy", num(f, "is_ntfy"));
            row.addProperty("topic", "lk.bhasha.helakuru.sithalu.profile_" + str(f, "flwr_id"));
            dt.add(row);
        }
        return ok(dt);
    }
}
