package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Replacement of the government news API (version 3.0): the feed, posts by id, the news users
 * (AddUser), comments and replies (add, remove, report), reactions on posts and comments, and the
 * users' notifications, made when someone replies or reacts to their comment. Replies carry
 * {"Status":{"code"},...}. Collections: gov_posts, gov_users, gov_comments (a reply has its comment
 * as parent), gov_post_reactions, gov_comment_reactions, gov_reports, gov_notifications (seed:
 * data/gov_news.json).
 */
final class GovNewsPart {
    /** The hosts the government news code names for the same API. */
    private static final String[] HOSTS = {"news-api.example", "news.example", "api.example"};
    private static final String API = "/api/3\\.0/";
    private static final String[] REACTIONS = {"", "like", "love", "haha", "wow", "sad", "angry"};

    private GovNewsPart() {
    }

    static void register(ReplacementServer s) {
        for (String host : HOSTS) {
            s.route(host, "GET", API + "(index\\.php/)?news/GetRecentNews", r -> feed(s, r));
            s.route(host, "GET", API + "(index\\.php/)?news/GetNewsById", r -> {
                JsonObject post = s.store.find("gov_posts", "id", r.param("id", ""));
                JsonObject reply = status(post == null ? 404 : 200);
                JsonArray posts = new JsonArray();
                if (post != null) posts.add(full(s, post));
                reply.add("Posts", posts);
                return ReplacementServer.Reply.json(reply);
            });
            s.route(host, "POST", API + "user/AddUser", r -> addUser(s, r));
            s.route(host, "GET", API + "user/GetNotifications", r -> {
                List<JsonObject> list = s.store.where("gov_notifications", "user", r.param("user", ""));
                list.sort(Comparator.comparing((JsonObject n) -> n.get("id").getAsInt()).reversed());
                JsonObject reply = status(200);
                reply.add("Notification", Store.array(list));
                return ReplacementServer.Reply.json(reply);
            });
            s.route(host, "GET", API + "comment/GetCommentsByPost", r -> comments(s, r.param("newsId", "")));
            s.route(host, "POST", API + "comment/AddCommentPost", r -> addComment(s, r, "0"));
            s.route(host, "POST", API + "comment/AddReplyComment", r -> addComment(s, r, r.param("commentId", "")));
            s.route(host, "POST", API + "comment/RemoveComment", r -> remove(s, r));
            s.route(host, "POST", API + "comment/ReportComment", r -> report(s, r));
            s.route(host, "POST", API + "comment/AddReactionNewsPost", r -> react(s, r, "gov_post_reactions", "gov_posts", r.param("newsId", "")));
            s.route(host, "POST", API + "comment/AddReactionPost", r -> react(s, r, "gov_comment_reactions", "gov_comments", r.param("commentId", "")));
        }
    }

    private static JsonObject status(int code) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        JsonObject reply = new JsonObject();
        reply.add("Status", status);
        return reply;
    }

    private static ReplacementServer.Reply reply(int code) {
        return ReplacementServer.Reply.json(status(code));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Counts of each reaction (1 like to 6 angry) given to item, as reaction items, and their total in "total". */
    private static JsonArray reactionItems(ReplacementServer s, String collection, String item, int[] total) {
        JsonArray items = new JsonArray();
        List<JsonObject> given = s.store.where(collection, "item", item);
        for (int r = 1; r < REACTIONS.length; r++) {
            int count = 0;
            for (JsonObject g : given) if (g.get("reaction").getAsInt() == r) count++;
            JsonObject reactionItem = new JsonObject();
            reactionItem.addProperty("reaction", r);
            reactionItem.addProperty("text", REACTIONS[r]);
            reactionItem.addProperty("count", count);
            items.add(reactionItem);
            total[0] += count;
        }
        return items;
    }

    /** A post with its counts: top-level comments, reactions per kind and in all (likes). */
    private static JsonObject full(ReplacementServer s, JsonObject post) {
        JsonObject copy = post.deepCopy();
        String id = post.get("id").getAsString();
        int[] total = {0};
        copy.add("reactionList", reactionItems(s, "gov_post_reactions", id, total));
        copy.addProperty("likes", total[0]);
        copy.addProperty("comments", s.store.where("gov_comments", c -> c.get("newsId").getAsString().equals(id)
                && c.get("parent").getAsInt() == 0).size());
        return copy;
    }

    /** Page "page" (from 1) of "length" posts, newest first. */
    private static ReplacementServer.Reply feed(ReplacementServer s, ReplacementServer.Request r) {
        List<JsonObject> posts = s.store.all("gov_posts");
        posts.sort(Comparator.comparing((JsonObject p) -> p.get("published").getAsString()).reversed());
        JsonArray page = new JsonArray();
        for (JsonElement post : Store.page(posts, Integer.parseInt(r.param("page", "1")),
                Integer.parseInt(r.param("length", "20")))) {
            page.add(full(s, post.getAsJsonObject()));
        }
        JsonObject reply = status(200);
        reply.add("Posts", page);
        return ReplacementServer.Reply.json(reply);
    }

    /** Saves the signed-in user (by socialId) and answers the news service's id for them. */
    private static ReplacementServer.Reply addUser(ReplacementServer s, ReplacementServer.Request r) {
        String socialId = r.param("socialId", "");
        if (socialId.isEmpty()) return reply(400);
        JsonObject user = s.store.find("gov_users", "socialId", socialId);
        JsonObject fields = new JsonObject();
        fields.addProperty("socialId", socialId);
        fields.addProperty("name", r.param("name", ""));
        fields.addProperty("profilePic", r.param("profilePic", ""));
        fields.addProperty("iidToken", r.param("iidToken", ""));
        if (user == null) {
            user = s.store.add("gov_users", fields);
        } else {
            s.store.update("gov_users", "socialId", socialId, fields);
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.get("id").getAsString());
        JsonObject reply = status(200);
        reply.add("User", data);
        return ReplacementServer.Reply.json(reply);
    }

    /** A comment or reply as the app reads it: its writer, counts and (for a comment) replies. */
    private static JsonObject comment(ReplacementServer s, JsonObject c) {
        JsonObject user = s.store.find("gov_users", "socialId", c.get("user_id").getAsString());
        JsonObject out = new JsonObject();
        String id = c.get("id").getAsString();
        out.addProperty("id", id);
        out.add("comment", c.get("comment"));
        out.add("user_id", c.get("user_id"));
        out.addProperty("name", user == null ? "" : user.get("name").getAsString());
        out.addProperty("profile_pic", user == null ? "" : user.get("profilePic").getAsString());
        out.add("time", c.get("time"));
        out.addProperty("postid", c.get("newsId").getAsString());
        int[] total = {0};
        out.add("reactionItems", reactionItems(s, "gov_comment_reactions", id, total));
        out.addProperty("likes", String.valueOf(total[0]));
        if (c.get("parent").getAsInt() == 0) {
            JsonArray replies = new JsonArray();
            for (JsonObject reply : s.store.where("gov_comments", "parent", id)) replies.add(comment(s, reply));
            out.add("replies", replies);
        }
        return out;
    }

    /** The post's comments, oldest first, each with its replies; 404 when there are none. */
    private static ReplacementServer.Reply comments(ReplacementServer s, String newsId) {
        JsonArray list = new JsonArray();
        for (JsonObject c : s.store.where("gov_comments", "newsId", newsId)) {
            if (c.get("parent").getAsInt() == 0) list.add(comment(s, c));
        }
        JsonObject reply = status(list.size() == 0 ? 404 : 200);
        reply.add("Comments", list);
        return ReplacementServer.Reply.json(reply);
    }

    private static void notify(ReplacementServer s, String to, String from, String what, JsonObject post, String commentId) {
        if (to.equals(from)) return;
        JsonObject user = s.store.find("gov_users", "socialId", from);
        JsonObject n = new JsonObject();
        n.addProperty("user", to);
        n.addProperty("title", (user == null ? "Someone" : user.get("name").getAsString()) + " " + what);
        n.add("sub_title", post.get("title"));
        n.addProperty("date_time", now());
        n.addProperty("user_thumb", user == null ? "" : user.get("profilePic").getAsString());
        n.add("news_thumb", post.get("thumb"));
        n.add("post_id", post.get("id"));
        n.addProperty("comment_id", Integer.parseInt(commentId));
        s.store.add("gov_notifications", n);
    }

    /**
     * Adds a registered user's comment on a post that takes comments, or a reply to the comment
     * parent; the text comes URI-encoded. The comment's writer hears of a reply.
     */
    private static ReplacementServer.Reply addComment(ReplacementServer s, ReplacementServer.Request r, String parent) {
        String userId = r.param("userId", "");
        if (s.store.find("gov_users", "socialId", userId) == null) return reply(401);
        JsonObject post = s.store.find("gov_posts", "id", r.param("newsId", ""));
        JsonObject parentComment = parent.equals("0") ? null : s.store.find("gov_comments", "id", parent);
        String text = URLDecoder.decode(r.param("comment", ""), StandardCharsets.UTF_8).trim();
        if (post == null || !post.get("is_commentson").getAsBoolean() || text.isEmpty()
                || (!parent.equals("0") && (parentComment == null || parentComment.get("parent").getAsInt() != 0))) {
            return reply(400);
        }
        JsonObject c = new JsonObject();
        c.add("newsId", post.get("id"));
        c.addProperty("parent", Integer.parseInt(parent));
        c.addProperty("user_id", userId);
        c.addProperty("comment", text);
        c.addProperty("time", now());
        s.store.add("gov_comments", c);
        if (parentComment != null) {
            notify(s, parentComment.get("user_id").getAsString(), userId, "replied to your comment", post, parent);
        }
        JsonObject reply = status(200);
        JsonArray list = new JsonArray();
        list.add(comment(s, c));
        reply.add("Comments", list);
        return ReplacementServer.Reply.json(reply);
    }

    /** Removes the user's own comment (with its replies) or reply. */
    private static ReplacementServer.Reply remove(ReplacementServer s, ReplacementServer.Request r) {
        String id = r.param("commentId", "");
        JsonObject c = s.store.find("gov_comments", "id", id);
        if (c == null || !c.get("user_id").getAsString().equals(r.param("userId", ""))) return reply(404);
        s.store.remove("gov_comments", "id", id);
        s.store.remove("gov_comments", "parent", id);
        return reply(200);
    }

    /** A user reports a comment once; a second report answers 404. */
    private static ReplacementServer.Reply report(ReplacementServer s, ReplacementServer.Request r) {
        String id = r.param("commentId", "");
        String userId = r.param("userId", "");
        if (s.store.find("gov_comments", "id", id) == null || userId.isEmpty()) return reply(400);
        if (!s.store.where("gov_reports", o -> o.get("comment").getAsString().equals(id)
                && o.get("user").getAsString().equals(userId)).isEmpty()) {
            return reply(404);
        }
        JsonObject report = new JsonObject();
        report.addProperty("comment", id);
        report.addProperty("user", userId);
        s.store.add("gov_reports", report);
        return reply(200);
    }

    /**
     * Gives the user's reaction (1 like to 6 angry) to a post or comment, replacing an earlier one;
     * the same reaction again takes it back. A comment's writer hears of a new reaction.
     */
    private static ReplacementServer.Reply react(ReplacementServer s, ReplacementServer.Request r, String collection, String items, String item) {
        String userId = r.param("userId", "");
        int reaction = Integer.parseInt(r.param("reactionType", "0"));
        JsonObject target = s.store.find(items, "id", item);
        if (target == null || userId.isEmpty() || reaction < 1 || reaction >= REACTIONS.length) return reply(400);
        List<JsonObject> earlier = s.store.where(collection, o -> o.get("item").getAsString().equals(item)
                && o.get("user").getAsString().equals(userId));
        for (JsonObject e : earlier) s.store.remove(collection, "id", e.get("id").getAsString());
        boolean same = !earlier.isEmpty() && earlier.get(0).get("reaction").getAsInt() == reaction;
        if (!same) {
            JsonObject given = new JsonObject();
            given.addProperty("item", item);
            given.addProperty("user", userId);
            given.addProperty("reaction", reaction);
            s.store.add(collection, given);
            if (items.equals("gov_comments")) {
                notify(s, target.get("user_id").getAsString(), userId, "likes your comment (" + REACTIONS[reaction] + ")",
                        s.store.find("gov_posts", "id", target.get("newsId").getAsString()), item);
            }
        }
        JsonObject taken = status(200).getAsJsonObject("Status");
        taken.addProperty("success", true);
        return ReplacementServer.Reply.json(taken);
    }
}
