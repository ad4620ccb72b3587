package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubserver.ReplacementServer.Reply;
import stubserver.ReplacementServer.Request;

/**
 * The keyboard's GIF panel: its categories (app.example/api/1.0/gif/categories, the store's
 * "gif_tags"), the GIF search by tag a page at a time (gif.example/v1/gifs/search: q, limit,
 * offset; the store's "gifs", each with its space-separated tags) and the GIF files
 * (media.gif.example/gifs/NAME.gif, drawn on request in one colour made from the name). Seed:
 * data/assists.json.
 */
final class AssistsPart {
    static final String MEDIA = "https://media.gif.example/gifs/";

    private AssistsPart() {
    }

    static void register(ReplacementServer s) {
        s.route(ProPart.HOST, "POST", "/api/1.0/gif/categories", r -> categories(s.store));
        s.route("gif.example", "GET", "/v1/gifs/search", r -> search(s.store, r));
        s.route("media.gif.example", "GET", "/gifs/([a-z]+)\\.gif", r -> gif(r.groups.get(0)));
    }

    private static Reply categories(Store store) {
        JsonObject reply = new JsonObject();
        reply.add("gif_tags", Store.array(store.all("gif_tags")));
        return Reply.json(reply);
    }

    private static Reply search(Store store, Request r) {
        String tag = r.param("q", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = store.where("gifs", o -> Arrays.asList(o.get("tags").getAsString().split(" ")).contains(tag));
        int offset = Math.min(Integer.parseInt(r.param("offset", "0")), found.size());
        int end = Math.min(found.size(), offset + Integer.parseInt(r.param("limit", "25")));
        JsonArray data = new JsonArray();
        for (JsonObject gif : found.subList(offset, end)) {
            JsonObject size = new JsonObject();
            size.addProperty("url", MEDIA + gif.get("gif").getAsString() + ".gif");
            JsonObject images = new JsonObject();
            images.add("fixed_height", size);
            JsonObject item = new JsonObject();
            item.add("id", gif.get("gif"));
            item.add("title", gif.get("title"));
            item.add("images", images);
            data.add(item);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total_count", found.size());
        pagination.addProperty("count", data.size());
        pagination.addProperty("offset", offset);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.add("pagination", pagination);
        return Reply.json(reply);
    }

    private static Reply gif(String name) throws Exception {
        return ImagePart.drawn(name, "gif", 40, 40);
    }
}
