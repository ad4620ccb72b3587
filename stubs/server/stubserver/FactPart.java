/*
 * Routes fact-check requests to handlers that read and change the store's collections in place.
 * Writes go through withUser, which answers 401 unless a stored user holds the request's bearer
 * token; authenticate sets a new bearer on each call, replacing the previous one. Reaction counts
 * live on the fact, comment or reply itself, and react keeps them in step through tally whenever
 * it adds or removes an entry. Reads pass items through others, which works on a deep copy, so
 * reading never alters the stored counts. Deleting a comment also drops its replies and lowers the
 * fact's comment count.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import stubserver.ReplacementServer.Reply;
import stubserver.ReplacementServer.Request;

/**
 * Replacement for the fact-check API (fact_module): categories, articles, comments, replies,
 * reactions, reports and the fact users, kept in the store (seed: data/fact.json). Reads are open;
 * writes need the bearer token that authenticate-user hands out. Replies carry the app's own
 * {"status":{"code","description"},"data":...} form.
 */
final class FactPart {
    private static final String API = "/factcheck/api/1.0";
    private static final String[] REACTIONS = {"like", "love", "haha", "wow", "sad", "angry"};

    private FactPart() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store;
        s.route("api.example", "GET", API + "/news/category", r -> ok(Store.array(st.all("fact_categories"))));
        s.route("api.example", "POST", API + "/authenticate-user", r -> authenticate(st, r));
        s.route("api.example", "POST", API + "/user", r -> saveUser(st, r));
        for (String host : new String[]{"api.factcheck.example", "news.example"}) {
            s.route(host, "GET", API + "/news/category/(\\d+)", r -> {
                JsonArray data = new JsonArray();
                for (JsonObject fact : facts(st, r.groups.get(0))) data.add(others(st, fact, user(st, r), "fact_news"));
                return ok(data);
            });
            s.route(host, "GET", API + "/news/(\\d+)", r -> {
                JsonObject fact = st.find("fact_news", "id", r.groups.get(0));
                JsonArray data = new JsonArray();
                if (fact != null) data.add(others(st, fact, user(st, r), "fact_news"));
                return reply(fact == null ? "404" : "200", fact == null ? "Not found" : "Success", data);
            });
        }
        String h = "api.factcheck.example";
        s.route(h, "GET", API + "/news/(\\d+)/comment", r -> ok(comments(st, r, r.groups.get(0), false)));
        s.route(h, "GET", API + "/news/(\\d+)/comment/recent", r -> ok(comments(st, r, r.groups.get(0), true)));
        s.route(h, "POST", API + "/news/comment/my-comments", r -> myComments(st, r));
        s.route(h, "POST", API + "/news/(\\d+)/comment", r -> withUser(st, r, u -> addComment(st, r, u)));
        s.route(h, "POST", API + "/news/(\\d+)/comment/(\\d+)/reply", r -> withUser(st, r, u -> addReply(st, r, u)));
        s.route(h, "POST", API + "/news/(\\d+)/comment/delete/(\\d+)", r -> withUser(st, r, u ->
                delete(st, "fact_comments", r.groups.get(1), u)));
        s.route(h, "POST", API + "/news/(\\d+)/comment/(\\d+)/reply/delete/(\\d+)", r -> withUser(st, r, u ->
                delete(st, "fact_replies", r.groups.get(2), u)));
        s.route(h, "POST", API + "/news/(\\d+)/comment/report/(\\d+)", r -> withUser(st, r, u ->
                report(st, "comment", r.groups.get(1), u)));
        s.route(h, "POST", API + "/news/(\\d+)/comment/(\\d+)/reply/report/(\\d+)", r -> withUser(st, r, u ->
                report(st, "reply", r.groups.get(2), u)));
        s.route(h, "POST", API + "/news/(\\d+)/reaction", r -> withUser(st, r, u -> react(st, r, u, "fact_news")));
        s.route(h, "POST", API + "/comment/(\\d+)/reaction", r -> withUser(st, r, u -> react(st, r, u, "fact_comments")));
        s.route(h, "POST", API + "/reply/(\\d+)/reaction", r -> withUser(st, r, u -> react(st, r, u, "fact_replies")));
    }

    private interface UserHandler {
        Reply handle(JsonObject user);
    }

    private static Reply reply(String code, String description, JsonElement data) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("description", description);
        JsonObject body = new JsonObject();
        body.add("status", status);
        if (data != null) body.add("data", data);
        return Reply.json(body);
    }

    private static Reply ok(JsonElement data) {
        return reply("200", "Success", data);
    }

    /** The user whose bearer token the request carries, or null. */
    private static JsonObject user(Store st, Request r) {
        String auth = r.headers.getOrDefault("authorization", "");
        if (!auth.startsWith("Bearer ") || auth.length() <= 7) return null;
        return st.find("fact_users", "bearer", auth.substring(7));
    }

    private static Reply withUser(Store st, Request r, UserHandler handler) {
        JsonObject user = user(st, r);
        return user == null ? Reply.status(401, "Unauthorized") : handler.handle(user);
    }

    /** Finds or makes the user of a sign-in token and gives it a new bearer token. */
    private static Reply authenticate(Store st, Request r) {
        String token = r.param("user_token", "");
        if (token.isEmpty()) return reply("401", "user_token missing", null);
        JsonObject user = st.find("fact_users", "uid", uid(token));
        if (user == null) {
            user = new JsonObject();
            user.addProperty("uid", uid(token));
            user.addProperty("name", claim(token, "name", "Helakuru user"));
            user.addProperty("active", false);
            user = st.add("fact_users", user);
        }
        user.addProperty("bearer", UUID.randomUUID().toString());
        JsonObject data = new JsonObject();
        data.addProperty("token", user.get("bearer").getAsString());
        data.add("active", user.get("active"));
        return ok(data);
    }

    /** Registers the user of a sign-in token with the fact service. */
    private static Reply saveUser(Store st, Request r) {
        JsonObject user = st.find("fact_users", "uid", uid(r.param("user_token", "")));
        if (user == null) return reply("404", "Unknown user", null);
        user.addProperty("active", true);
        JsonObject data = new JsonObject();
        data.add("id", user.get("id"));
        data.add("name", user.get("name"));
        return ok(data);
    }

    /** The signed-in user a sign-in token names (its user_id claim), else the token itself. */
    private static String uid(String token) {
        return claim(token, "user_id", token);
    }

    /** A claim of a JWT-shaped sign-in token, else {@code fallback}. */
    private static String claim(String token, String name, String fallback) {
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) return fallback;
        try {
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            return claims.has(name) && !claims.get(name).isJsonNull() ? claims.get(name).getAsString() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Facts of a category (0 = every category), newest first. */
    private static List<JsonObject> facts(Store st, String category) {
        List<JsonObject> list = category.equals("0") ? st.all("fact_news") : st.where("fact_news", "category", category);
        list.sort(Comparator.comparing((JsonObject o) -> o.get("published").getAsString()).reversed());
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Comments of a fact in the asked language, newest first, with their replies; recent = the latest 20. */
    private static JsonArray comments(Store st, Request r, String newsId, boolean recent) {
        JsonObject user = user(st, r);
        String lang = r.param("lang", "");
        List<JsonObject> list = st.where("fact_comments", o -> o.get("newsId").getAsString().equals(newsId)
                && (lang.isEmpty() || !o.has("lang") || o.get("lang").getAsString().equals(lang)));
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("id").getAsLong()).reversed());
        if (recent && list.size() > 20) list = list.subList(0, 20);
        JsonArray out = new JsonArray();
        for (JsonObject c : list) out.add(shown(st, c, user, "comment"));
        return out;
    }

    /**
     * A copy of a fact, comment or reply whose reaction counts leave out the asking user's own
     * reaction: the app adds the reaction it keeps locally to the counts it is given.
     */
    private static JsonObject others(Store st, JsonObject item, JsonObject user, String collection) {
        JsonObject copy = item.deepCopy();
        if (user == null) return copy;
        for (JsonObject own : st.where("fact_reactions", o -> o.get("on").getAsString().equals(collection)
                && o.get("itemId").getAsString().equals(item.get("id").getAsString())
                && o.get("userId").getAsString().equals(user.get("id").getAsString()))) {
            tally(copy, own.get("reactionType").getAsInt(), -1);
        }
        return copy;
    }

    /** A comment or reply as the asking user sees it (with its replies, reported flag). */
    private static JsonObject shown(Store st, JsonObject item, JsonObject user, String kind) {
        JsonObject copy = others(st, item, user, kind.equals("comment") ? "fact_comments" : "fact_replies");
        copy.addProperty("reported", user != null && !st.where("fact_reports", o -> o.get("kind").getAsString().equals(kind)
                && o.get("itemId").getAsString().equals(item.get("id").getAsString())
                && o.get("userId").getAsString().equals(user.get("id").getAsString())).isEmpty());
        if (kind.equals("comment")) {
            JsonArray replies = new JsonArray();
            for (JsonObject reply : st.where("fact_replies", "commentId", item.get("id").getAsString())) {
                replies.add(shown(st, reply, user, "reply"));
            }
            copy.add("replies", replies);
        }
        return copy;
    }

    private static Reply myComments(Store st, Request r) {
        String token = r.json().has("user_token") ? r.json().get("user_token").getAsString() : "";
        JsonObject user = st.find("fact_users", "uid", uid(token));
        if (user == null) return reply("401", "Unknown user", new JsonArray());
        JsonArray out = new JsonArray();
        for (JsonObject c : st.where("fact_comments", "userId", user.get("id").getAsString())) out.add(shown(st, c, user, "comment"));
        return ok(out);
    }

    private static JsonObject written(Request r, JsonObject user, String newsId) {
        JsonObject item = new JsonObject();
        item.addProperty("newsId", Integer.parseInt(newsId));
        item.addProperty("userId", user.get("id").getAsInt());
        item.addProperty("userName", user.get("name").getAsString());
        item.addProperty("createdOn", now());
        item.addProperty("lang", r.param("lang", "eng"));
        item.addProperty("ppg", !"pro".equals(r.headers.get("pro-status")));
        item.add("reactions", new JsonObject());
        return item;
    }

    private static Reply addComment(Store st, Request r, JsonObject user) {
        String comment = r.param("comment", "").trim();
        if (comment.isEmpty()) return reply("400", "Empty comment", null);
        JsonObject item = written(r, user, r.groups.get(0));
        item.addProperty("comment", comment);
        st.add("fact_comments", item);
        count(st, r.groups.get(0), 1);
        JsonObject data = item.deepCopy();
        data.add("replies", new JsonArray());
        return reply("201", "Created", data);
    }

    private static Reply addReply(Store st, Request r, JsonObject user) {
        String text = r.param("reply", "").trim();
        if (text.isEmpty() || st.find("fact_comments", "id", r.groups.get(1)) == null) return reply("400", "No such comment", null);
        JsonObject item = written(r, user, r.groups.get(0));
        item.addProperty("reply", text);
        item.addProperty("commentId", Integer.parseInt(r.groups.get(1)));
        return reply("201", "Created", st.add("fact_replies", item));
    }

    /** Adds one to (or takes one from) the fact's comment count. */
    private static void count(Store st, String newsId, int by) {
        JsonObject fact = st.find("fact_news", "id", newsId);
        if (fact != null) fact.addProperty("comments", Math.max(0, fact.get("comments").getAsInt() + by));
    }

    private static Reply delete(Store st, String collection, String id, JsonObject user) {
        JsonObject item = st.find(collection, "id", id);
        if (item == null) return reply("404", "Not found", null);
        if (!item.get("userId").getAsString().equals(user.get("id").getAsString())) return reply("403", "Not your comment", null);
        st.remove(collection, "id", id);
        if (collection.equals("fact_comments")) {
            st.remove("fact_replies", "commentId", id);
            count(st, item.get("newsId").getAsString(), -1);
        }
        return ok(null);
    }

    private static Reply report(Store st, String kind, String id, JsonObject user) {
        if (st.find(kind.equals("comment") ? "fact_comments" : "fact_replies", "id", id) == null) return reply("404", "Not found", null);
        JsonObject rep = new JsonObject();
        rep.addProperty("kind", kind);
        rep.addProperty("itemId", id);
        rep.addProperty("userId", user.get("id").getAsString());
        st.add("fact_reports", rep);
        return ok(null);
    }

    /**
     * Adds the user's reaction (reactionType 1-6: like, love, haha, wow, sad, angry) to a fact,
     * comment or reply, replacing the user's earlier one; with ?type=delete removes reaction_id.
     */
    private static Reply react(Store st, Request r, JsonObject user, String collection) {
        String itemId = r.groups.get(0);
        JsonObject item = st.find(collection, "id", itemId);
        if (item == null) return reply("404", "Not found", null);
        List<JsonObject> old = new ArrayList<>(st.where("fact_reactions", o -> o.get("on").getAsString().equals(collection)
                && o.get("itemId").getAsString().equals(itemId) && o.get("userId").getAsString().equals(user.get("id").getAsString())));
        boolean remove = "delete".equals(r.query.get("type"));
        if (remove) old.removeIf(o -> !o.get("id").getAsString().equals(r.param("reaction_id", "")));
        for (JsonObject o : old) {
            st.remove("fact_reactions", "id", o.get("id").getAsString());
            tally(item, o.get("reactionType").getAsInt(), -1);
        }
        if (remove) return ok(null);
        int type;
        try {
            type = Integer.parseInt(r.param("reactionType", ""));
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (type < 1 || type > REACTIONS.length) return reply("400", "Unknown reaction", null);
        JsonObject reaction = new JsonObject();
        reaction.addProperty("on", collection);
        reaction.addProperty("itemId", itemId);
        reaction.addProperty("userId", user.get("id").getAsString());
        reaction.addProperty("reactionType", type);
        st.add("fact_reactions", reaction);
        tally(item, type, 1);
        JsonObject data = new JsonObject();
        data.add("id", reaction.get("id"));
        return ok(data);
    }

    private static void tally(JsonObject item, int type, int by) {
        if (!item.has("reactions") || !item.get("reactions").isJsonObject()) item.add("reactions", new JsonObject());
        JsonObject counts = item.getAsJsonObject("reactions");
        String name = REACTIONS[type - 1];
        counts.addProperty(name, Math.max(0, (counts.has(name) ? counts.get(name).getAsInt() : 0) + by));
    }
}
