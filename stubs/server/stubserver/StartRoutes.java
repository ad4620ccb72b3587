package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The start's routes: the preference sync that fills the home screen. It answers with
 * the categories, the modules the app's version may show, the bulletins still current and the
 * config, all from the store (collections start_categories, start_modules, start_bulletins,
 * start_config, seeded from data/start.json).
 */
final class StartRoutes {
    static final String HOST = "app.example";

    private StartRoutes() {
    }

    static void register(ReplacementServer server) {
        server.route(HOST, "POST", "/api/1.0/sync", request -> sync(server.store, request));
    }

    private static ReplacementServer.Reply sync(Store store, ReplacementServer.Request request) {
        JsonObject body = request.json();
        long version = body.has("ver") ? body.get("ver").getAsLong() : 0;
        long now = System.currentTimeMillis();

        JsonArray modules = new JsonArray();
        for (JsonObject module : store.all("start_modules")) {
            if (module.get("minv").getAsLong() <= version && version < module.get("maxv").getAsLong()) modules.add(module);
        }
        JsonArray bulletins = new JsonArray();
        for (JsonObject bulletin : store.all("start_bulletins")) {
            if ("1".equals(bulletin.get("active").getAsString()) && bulletin.get("expire_time").getAsLong() > now) {
                bulletins.add(bulletin);
            }
        }
        List<JsonObject> config = store.all("start_config");

        JsonObject data = new JsonObject();
        data.add("categories", Store.array(store.all("start_categories")));
        data.add("modules", modules);
        data.add("bulletins", bulletins);
        data.add("config", config.isEmpty() ? new JsonObject() : config.get(0));
        JsonObject status = new JsonObject();
        status.addProperty("code", 200);
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        reply.add("data", data);
        return ReplacementServer.Reply.json(reply);
    }
}
