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

/**
 * Replacement of the news (Esana) API: categories, posts by category and by id, the most-engaged
 * posts, the daily digest, the news users (an ID token is exchanged for a bearer token), comments
 * and replies (add, edit, delete, report, my comments), reactions on posts and the users'
 * notifications. Collections: news_categories, news_posts, news_digest, news_users, news_comments,
 * news_replies, news_reactions, news_reports, news_notifications (seed: data/news.json).
 */
final class NewsPart {
    /** The hosts the news code names for the same API. */
    private static final String[] HOSTS = {"news-api.example", "api.news-portal.example", "api.news.example",
            "api.newsapp.example", "api.example"};
    private static final String[] REACTIONS = {"", "like", "love", "haha", "wow", "sad", "angry"};
    private static final String API = "/api/4\\.0/";

    private NewsPart() {
    }

    static void register(ReplacementServer s) {
        for (String host : HOSTS) {
            s.route(host, "GET", API + "news/category", r -> ok(200, Store.array(s.store.all("news_categories"))));
            // page "page" (from 1) of "length" posts; without a length, the whole category
            s.route(host, "GET", API + "news/category/(\\d+)", r -> ok(200, Store.page(byCategory(s, Integer.parseInt(r.groups.get(0))),
                    Integer.parseInt(r.param("page", "1")), Integer.parseInt(r.param("length", String.valueOf(Integer.MAX_VALUE))))));
            s.route(host, "GET", API + "news/top-engaged", r -> ok(200, Store.array(topEngaged(s))));
            s.route(host, "GET", API + "news/(\\d+)", r -> {
                JsonObject post = s.store.find("news_posts", "id", r.groups.get(0));
                return post == null ? status(404) : ok(200, one(post));
            });
            s.route(host, "GET", API + "news/GetNewsDigest", r -> {
                JsonObject reply = new JsonObject();
                reply.add("Status", code(200));
                reply.add("Posts", Store.array(s.store.all("news_digest")));
                return ReplacementServer.Reply.json(reply);
            });
            s.route(host, "POST", API + "authenticate-user", r -> authenticate(s, r));
            s.route(host, "POST", API + "user", r -> {
                JsonObject user = user(s, r);
                if (user == null) {
                    return unauthorized();
                }
                JsonObject saved = user.deepCopy();
                saved.remove("token");
                return ok(200, saved);
            });
            s.route(host, "GET", API + "user/GetNotifications", r -> {
                JsonObject reply = new JsonObject();
                reply.add("Status", code(200));
                reply.add("Notification", Store.array(s.store.where("news_notifications", "user", r.param("user", ""))));
                return ReplacementServer.Reply.json(reply);
            });
            s.route(host, "GET", API + "v2/news/(\\d+)/comment", r -> ok(200, comments(s, r.groups.get(0), false)));
            s.route(host, "GET", API + "v2/news/(\\d+)/comment/recent", r -> ok(200, comments(s, r.groups.get(0), true)));
            s.route(host, "POST", API + "v2/news/(\\d+)/comment", r -> addComment(s, r, r.groups.get(0), null));
            s.route(host, "POST", API + "v2/news/(\\d+)/comment/(\\d+)/reply", r -> addComment(s, r, r.groups.get(0), r.groups.get(1)));
            s.route(host, "POST", API + "news/(\\d+)/comment/edit/(\\d+)", r -> edit(s, r, "news_comments", r.groups.get(1), "comment"));
            s.route(host, "POST", API + "news/(\\d+)/comment/(\\d+)/reply/edit/(\\d+)", r -> edit(s, r, "news_replies", r.groups.get(2), "reply"));
            s.route(host, "POST", API + "news/(\\d+)/comment/delete/(\\d+)", r -> delete(s, r, "news_comments", r.groups.get(0), r.groups.get(1)));
            s.route(host, "POST", API + "news/(\\d+)/comment/(\\d+)/reply/delete/(\\d+)", r -> delete(s, r, "news_replies", r.groups.get(0), r.groups.get(2)));
            s.route(host, "POST", API + "news/(\\d+)/comment/report/(\\d+)", r -> report(s, r, "comment", r.groups.get(1)));
            s.route(host, "POST", API + "news/(\\d+)/comment/(\\d+)/reply/report/(\\d+)", r -> report(s, r, "reply", r.groups.get(2)));
            s.route(host, "POST", API + "news/comment/my-comments", r -> myComments(s, r));
            s.route(host, "POST", API + "news/(\\d+)/reaction", r -> react(s, r, r.groups.get(0)));
        }
    }

    // ---- replies ----

    private static JsonObject code(int code) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        return status;
    }

    private static ReplacementServer.Reply ok(int code, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("status", code(code));
        reply.add("data", data);
        return ReplacementServer.Reply.json(reply);
    }

    private static ReplacementServer.Reply status(int code) {
        JsonObject reply = new JsonObject();
        reply.add("status", code(code));
        return ReplacementServer.Reply.json(reply);
    }

    private static ReplacementServer.Reply unauthorized() {
        return ReplacementServer.Reply.status(401, "{\"status\":{\"code\":401}}");
    }

    private static JsonArray one(JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static int intOf(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
    }

    // ---- posts ----

    /** Category 1 is every post; the others hold the posts of that category. Newest first. */
    private static List<JsonObject> byCategory(ReplacementServer s, int category) {
        List<JsonObject> posts = category == 1 ? s.store.all("news_posts")
                : s.store.where("news_posts", "category", String.valueOf(category));
        posts.sort(Comparator.comparing((JsonObject p) -> p.get("published").getAsString()).reversed());
        return posts;
    }

    /** The ten posts with the most reactions and comments. */
    private static List<JsonObject> topEngaged(ReplacementServer s) {
        List<JsonObject> posts = s.store.all("news_posts");
        posts.sort(Comparator.comparingInt((JsonObject p) -> intOf(p, "comments")
                + intOf(p.getAsJsonObject("reactions"), "total")).reversed());
        return posts.subList(0, Math.min(10, posts.size()));
    }

    // ---- users ----

    /**
     * Exchanges a signed-in user's ID token (its claims: sub, name, picture) for a bearer token.
     * The user keeps one token, so a sign-in that runs beside another does not end its session.
     */
    private static ReplacementServer.Reply authenticate(ReplacementServer s, ReplacementServer.Request r) {
        String[] parts = r.param("user_token", "").split("\\.");
        if (parts.length < 2) {
            return unauthorized();
        }
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String uid = claims.get("sub").getAsString();
        JsonObject user = s.store.find("news_users", "uid", uid);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("uid", uid);
            user.addProperty("userName", claims.has("name") && !claims.get("name").isJsonNull()
                    ? claims.get("name").getAsString() : "User");
            user.add("userProfilePicture", claims.get("picture"));
            s.store.add("news_users", user);
            user.addProperty("mi", user.get("id").getAsString());
        }
        if (!user.has("token")) {
            user.addProperty("token", UUID.randomUUID().toString());
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", user.get("token").getAsString());
        return ok(200, data);
    }

    /** The user the request's bearer token (header, or user_token field) belongs to, or null. */
    private static JsonObject user(ReplacementServer s, ReplacementServer.Request r) {
        String header = r.headers.getOrDefault("authorization", "");
        String token = header.startsWith("Bearer ") ? header.substring(7) : "";
        if (token.isEmpty() || token.equals("null")) {
            token = r.param("user_token", "");
        }
        if (token.isEmpty() && r.headers.getOrDefault("content-type", "").startsWith("application/json")) {
            JsonElement field = r.json().get("user_token");
            token = field == null || field.isJsonNull() ? "" : field.getAsString();
        }
        return token.isEmpty() ? null : s.store.find("news_users", "token", token);
    }

    // ---- comments ----

    private static JsonObject withReplies(ReplacementServer s, JsonObject comment) {
        JsonObject copy = comment.deepCopy();
        copy.add("replies", Store.array(s.store.where("news_replies", "commentId", comment.get("id").getAsString())));
        return copy;
    }

    /** Most engaged (replies and reactions) first, or newest (last added) first. */
    private static JsonArray comments(ReplacementServer s, String newsId, boolean recent) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : s.store.where("news_comments", "newsId", newsId)) {
            comments.add(withReplies(s, comment));
        }
        Comparator<JsonObject> newest = Comparator.comparingInt((JsonObject c) -> c.get("id").getAsInt()).reversed();
        comments.sort(recent ? newest : Comparator.comparingInt((JsonObject c) -> c.getAsJsonArray("replies").size()
                + intOf(c, "reactionCount")).reversed().thenComparing(newest));
        return Store.array(comments);
    }

    /** The "[MN@id]" users named in the mentions field ("id,id"). */
    private static JsonArray mentions(ReplacementServer s, String ids) {
        JsonArray mentions = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject user = id.isEmpty() ? null : s.store.find("news_users", "mi", id.trim());
            if (user != null) {
                JsonObject mention = new JsonObject();
                mention.addProperty("id", user.get("mi").getAsString());
                mention.addProperty("idf", "[MN@" + user.get("mi").getAsString() + "]");
                mention.add("userName", user.get("userName"));
                mention.add("userProfilePicture", user.get("userProfilePicture"));
                mentions.add(mention);
            }
        }
        return mentions;
    }

    private static void notify(ReplacementServer s, JsonObject to, JsonObject from, String title, JsonObject post, int commentId) {
        if (to == null || to.get("uid").getAsString().equals(from.get("uid").getAsString())) {
            return;
        }
        JsonObject notification = new JsonObject();
        notification.add("user", to.get("uid"));
        notification.addProperty("title", from.get("userName").getAsString() + " " + title);
        notification.add("sub_title", post.get("titleEn"));
        notification.addProperty("date_time", now());
        notification.add("user_thumb", from.get("userProfilePicture"));
        notification.add("news_thumb", post.get("thumb"));
        notification.add("post_id", post.get("id"));
        notification.addProperty("comment_id", commentId);
        s.store.add("news_notifications", notification);
    }

    /** Adds a comment, or a reply to comment parentId; the mentioned users and the comment's author hear of it. */
    private static ReplacementServer.Reply addComment(ReplacementServer s, ReplacementServer.Request r, String newsId, String parentId) {
        JsonObject user = user(s, r);
        if (user == null) {
            return unauthorized();
        }
        JsonObject post = s.store.find("news_posts", "id", newsId);
        JsonObject parent = parentId == null ? null : s.store.find("news_comments", "id", parentId);
        String text = r.param(parentId == null ? "comment" : "reply", "").trim();
        if (post == null || (parentId != null && parent == null) || text.isEmpty()) {
            return status(404);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("newsId", post.get("id").getAsInt());
        comment.add("userId", user.get("id"));
        comment.add("userName", user.get("userName"));
        comment.add("userProfilePicture", user.get("userProfilePicture"));
        comment.add("mi", user.get("mi"));
        comment.addProperty("ppg", true);
        comment.addProperty(parentId == null ? "comment" : "reply", text);
        comment.addProperty("lang", r.param("lang", "sin"));
        comment.addProperty("createdOn", now());
        comment.add("mentions", mentions(s, r.param("mentions", "")));
        if (parentId != null) {
            comment.addProperty("commentId", parent.get("id").getAsInt());
        }
        s.store.add(parentId == null ? "news_comments" : "news_replies", comment);
        JsonObject counts = new JsonObject();
        counts.addProperty("comments", intOf(post, "comments") + 1);
        s.store.update("news_posts", "id", newsId, counts);

        int threadId = parentId == null ? comment.get("id").getAsInt() : parent.get("id").getAsInt();
        if (parent != null) {
            notify(s, s.store.find("news_users", "id", parent.get("userId").getAsString()), user, "replied to your comment", post, threadId);
        }
        for (JsonElement mention : comment.getAsJsonArray("mentions")) {
            notify(s, s.store.find("news_users", "mi", mention.getAsJsonObject().get("id").getAsString()), user,
                    "mentioned you in a comment", post, threadId);
        }
        return ok(201, parentId == null ? withReplies(s, comment) : comment);
    }

    private static ReplacementServer.Reply edit(ReplacementServer s, ReplacementServer.Request r, String collection, String id, String field) {
        JsonObject user = user(s, r);
        if (user == null) {
            return unauthorized();
        }
        JsonObject comment = s.store.find(collection, "id", id);
        String text = r.param(field, "").trim();
        if (comment == null || !comment.get("userId").equals(user.get("id")) || text.isEmpty()) {
            return status(404);
        }
        JsonObject changes = new JsonObject();
        changes.addProperty(field, text);
        changes.add("mentions", mentions(s, r.param("mentions", "")));
        s.store.update(collection, "id", id, changes);
        return ok(200, comment);
    }

    /** Deletes the user's own comment (with its replies) or reply. */
    private static ReplacementServer.Reply delete(ReplacementServer s, ReplacementServer.Request r, String collection, String newsId, String id) {
        JsonObject user = user(s, r);
        if (user == null) {
            return unauthorized();
        }
        JsonObject comment = s.store.find(collection, "id", id);
        if (comment == null || !comment.get("userId").equals(user.get("id"))) {
            return status(404);
        }
        int removed = s.store.remove(collection, "id", id);
        if (collection.equals("news_comments")) {
            removed += s.store.remove("news_replies", "commentId", id);
        }
        JsonObject post = s.store.find("news_posts", "id", newsId);
        if (post != null) {
            JsonObject counts = new JsonObject();
            counts.addProperty("comments", Math.max(0, intOf(post, "comments") - removed));
            s.store.update("news_posts", "id", newsId, counts);
        }
        return status(200);
    }

    /** A user reports a comment once; a second report answers 404. */
    private static ReplacementServer.Reply report(ReplacementServer s, ReplacementServer.Request r, String type, String id) {
        JsonObject user = user(s, r);
        if (user == null) {
            return unauthorized();
        }
        if (s.store.find(type.equals("reply") ? "news_replies" : "news_comments", "id", id) == null) {
            return status(404);
        }
        String key = type + ":" + id + ":" + user.get("id").getAsString();
        if (s.store.find("news_reports", "key", key) != null) {
            return status(404);
        }
        JsonObject reportItem = new JsonObject();
        reportItem.addProperty("key", key);
        s.store.add("news_reports", reportItem);
        return status(200);
    }

    /** The user's comments and replies: id, the comment a reply belongs to, and the post. */
    private static ReplacementServer.Reply myComments(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject user = user(s, r);
        if (user == null) {
            return unauthorized();
        }
        JsonArray mine = new JsonArray();
        for (String collection : new String[]{"news_comments", "news_replies"}) {
            for (JsonObject comment : s.store.where(collection, "userId", user.get("id").getAsString())) {
                JsonObject entry = new JsonObject();
                entry.add("id", comment.get("id"));
                entry.addProperty("commentId", intOf(comment, "commentId"));
                entry.add("newsId", comment.get("newsId"));
                mine.add(entry);
            }
        }
        return ok(200, mine);
    }

    // ---- reactions ----

    private static void count(ReplacementServer s, JsonObject post, int reaction, int delta) {
        JsonObject reactions = post.has("reactions") ? post.getAsJsonObject("reactions").deepCopy() : new JsonObject();
        reactions.addProperty(REACTIONS[reaction], Math.max(0, intOf(reactions, REACTIONS[reaction]) + delta));
        reactions.addProperty("total", Math.max(0, intOf(reactions, "total") + delta));
        JsonObject changes = new JsonObject();
        changes.add("reactions", reactions);
        s.store.update("news_posts", "id", post.get("id").getAsString(), changes);
    }

    /** type=insert gives the user's reaction (replacing an earlier one); type=delete takes reaction_id back. */
    private static ReplacementServer.Reply react(ReplacementServer s, ReplacementServer.Request r, String newsId) {
        JsonObject user = user(s, r);
        if (user == null) {
            return unauthorized();
        }
        JsonObject post = s.store.find("news_posts", "id", newsId);
        if (post == null) {
            return status(404);
        }
        String userId = user.get("id").getAsString();
        JsonObject earlier = null;
        for (JsonObject reaction : s.store.where("news_reactions", "newsId", newsId)) {
            if (reaction.get("userId").getAsString().equals(userId)) {
                earlier = reaction;
            }
        }
        if (r.param("type", "insert").equals("delete")) {
            if (earlier == null || !earlier.get("id").getAsString().equals(r.param("reaction_id", ""))) {
                return status(404);
            }
            s.store.remove("news_reactions", "id", earlier.get("id").getAsString());
            count(s, post, earlier.get("reaction").getAsInt(), -1);
            return status(200);
        }
        int reaction = Integer.parseInt(r.param("reactionType", "0"));
        if (reaction < 1 || reaction >= REACTIONS.length) {
            return status(404);
        }
        if (earlier != null) {
            s.store.remove("news_reactions", "id", earlier.get("id").getAsString());
            count(s, post, earlier.get("reaction").getAsInt(), -1);
        }
        JsonObject given = new JsonObject();
        given.addProperty("newsId", post.get("id").getAsInt());
        given.addProperty("userId", userId);
        given.addProperty("reaction", reaction);
        s.store.add("news_reactions", given);
        count(s, s.store.find("news_posts", "id", newsId), reaction, 1);
        JsonObject data = new JsonObject();
        data.add("id", given.get("id"));
        return ok(200, data);
    }
}
