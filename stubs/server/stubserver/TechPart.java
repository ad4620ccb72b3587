package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;

/**
 * Replacement of the tech blog's content API (posts and tags, read with the app's content key):
 * posts newest first, a page at a time, filtered by tag ("tag:slug"); tags by name. A request
 * without a known key is refused as the API does. Collections: tech_keys, tech_posts (each with
 * the slugs of its tags), tech_tags (seed: data/tech.json).
 */
final class TechPart {
    private static final String HOST = "backend.techblog.example";
    private static final String API = "/ghost/api/v3/content/";

    private TechPart() {
    }

    static void register(ReplacementServer s) {
        s.route(HOST, "GET", API + "posts/?", r -> {
            if (!known(s, r)) return refused();
            List<JsonObject> posts = s.store.all("tech_posts");
            String filter = r.param("filter", "");
            // Only a tag:slug filter is applied and any other filter is ignored, whereas Ghost's
            // Content API evaluates its whole filter syntax.
            if (filter.startsWith("tag:")) {
                String slug = filter.substring(4);
                posts.removeIf(p -> !p.getAsJsonArray("tags").contains(new JsonPrimitive(slug)));
            }
            posts.sort(Comparator.comparing((JsonObject p) -> p.get("published_at").getAsString()).reversed());
            // Ghost also accepts limit=all, which makes parseInt throw here.
            int limit = Integer.parseInt(r.param("limit", "15"));
            int page = Integer.parseInt(r.param("page", "1"));
            JsonArray out = new JsonArray();
            for (JsonElement post : Store.page(posts, page, limit)) {
                JsonObject copy = post.getAsJsonObject().deepCopy();
                copy.remove("tags"); // sent only when asked to include them
                out.add(copy);
            }
            return reply("posts", out, posts.size(), page, limit);
        });
        s.route(HOST, "GET", API + "tags/?", r -> {
            if (!known(s, r)) return refused();
            List<JsonObject> tags = s.store.all("tech_tags");
            tags.sort(Comparator.comparing((JsonObject t) -> t.get("name").getAsString()));
            int limit = Integer.parseInt(r.param("limit", "15"));
            // Tags are always page 1 here; the page parameter that Ghost reads is ignored.
            return reply("tags", Store.page(tags, 1, limit), tags.size(), 1, limit);
        });
    }

    private static boolean known(ReplacementServer s, ReplacementServer.Request r) {
        return s.store.find("tech_keys", "key", r.param("key", "")) != null;
    }

    private static ReplacementServer.Reply refused() {
        return ReplacementServer.Reply.status(401,
                "{\"errors\":[{\"message\":\"Unknown Content API Key\",\"type\":\"UnauthorizedError\"}]}");
    }

    private static ReplacementServer.Reply reply(String name, JsonArray items, int total, int page, int limit) {
        int pages = Math.max(1, (total + limit - 1) / limit);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("limit", limit);
        pagination.addProperty("pages", pages);
        pagination.addProperty("total", total);
        pagination.add("next", page < pages ? new JsonPrimitive(page + 1) : null);
        pagination.add("prev", page > 1 ? new JsonPrimitive(page - 1) : null);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject reply = new JsonObject();
        reply.add(name, items);
        reply.add("meta", meta);
        return ReplacementServer.Reply.json(reply);
    }
}
