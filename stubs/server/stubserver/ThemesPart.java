package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import stubserver.ReplacementServer.Reply;
import stubserver.ReplacementServer.Request;

/**
 * The theme store (sts.app.example, app.example/api/1.0/themes/...), the theme download count
 * (updateThemeState) and the wallpaper service's activation (wallpapers.example). The store's
 * "theme_categories", "themes" and "wallpapers" (seed: data/themes.json) are served by category;
 * category 222 holds the animated (GIF) themes; the editor's choice is the most downloaded. Their
 * images are {@link ImagePart}'s. Wallpaper activation sends an SMS code
 * ("wallpaper_codes") to a Sri Lankan mobile number, and then always refuses, as every activation
 * here does.
 */
final class ThemesPart {
    private static final String STORE_HOST = "sts.app.example";
    private static final String WALLPAPER_API = "/modules/wallpapers/api/1.0/";
    private static final int ANIMATED = 222;
    private static final SecureRandom RANDOM = new SecureRandom();

    private ThemesPart() {
    }

    static void register(ReplacementServer s) {
        s.route(STORE_HOST, "GET", "/theme/themeCategories.php", r -> categories(s.store));
        s.route(STORE_HOST, "GET", "/theme/themesByCategory.php", r -> byCategory(s.store, r.param("c", "0")));
        s.route(ProPart.HOST, "POST", "/api/1.0/themes/animated", r -> byCategory(s.store, String.valueOf(ANIMATED)));
        s.route(ProPart.HOST, "POST", "/api/1.0/themes/editorsChoice", r -> editorsChoice(s.store));
        s.route(ProPart.HOST, "POST", "/api/1.0/updateThemeState", r -> countDownload(s.store, r.param("theme_id", "")));
        s.route("wallpapers.example", "POST", WALLPAPER_API + "verifyNumber", r -> sendCode(s.store, r));
        s.route("wallpapers.example", "POST", WALLPAPER_API + "activate", r -> activate(s.store, r));
    }

    private static Reply categories(Store store) {
        JsonObject reply = new JsonObject();
        reply.add("themes", Store.array(store.all("theme_categories")));
        return Reply.json(reply);
    }

    private static Reply byCategory(Store store, String category) {
        return themeList(store.where("themes", "catId", category), store.where("wallpapers", "catId", category));
    }

    private static Reply editorsChoice(Store store) {
        List<JsonObject> themes = store.where("themes", o -> o.get("catId").getAsInt() != ANIMATED);
        themes.sort(Comparator.comparingInt((JsonObject o) -> o.get("downloads").getAsInt()).reversed());
        return themeList(themes.subList(0, Math.min(4, themes.size())), List.of());
    }

    private static Reply themeList(List<JsonObject> themes, List<JsonObject> wallpapers) {
        JsonObject data = new JsonObject();
        data.add("themes", Store.array(themes));
        data.add("wallpapers", Store.array(wallpapers));
        JsonObject reply = new JsonObject();
        reply.add("Data", data);
        return Reply.json(reply);
    }

    /** A theme applied on a keyboard counts one more download. */
    private static Reply countDownload(Store store, String themeId) {
        JsonObject theme = store.find("themes", "themeId", themeId);
        if (theme == null) return Reply.status(404, "no theme " + themeId);
        JsonObject changes = new JsonObject();
        changes.addProperty("downloads", theme.get("downloads").getAsInt() + 1);
        store.update("themes", "themeId", themeId, changes);
        return Reply.json(new JsonObject());
    }

    private static Reply status(int code, String description, JsonObject data) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("description", description);
        JsonObject reply = new JsonObject();
        reply.add("Status", status);
        if (data != null) reply.add("Data", data);
        return Reply.json(reply);
    }

    /** The code for the wallpaper service goes by SMS to a Sri Lankan mobile number (94 and nine digits). */
    private static Reply sendCode(Store store, Request r) {
        String msisdn = r.param("msisdn", "");
        if (!msisdn.matches("947\\d{8}")) return status(400, "Enter a valid mobile number", null);
        JsonObject code = new JsonObject();
        code.addProperty("msisdn", msisdn);
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
        code.addProperty("server_reference", UUID.randomUUID().toString());
        store.remove("wallpaper_codes", "msisdn", msisdn);
        store.add("wallpaper_codes", code);
        JsonObject reference = new JsonObject();
        reference.addProperty("server_reference", code.get("server_reference").getAsString());
        reference.addProperty("msisdn", "tel:+" + msisdn);
        JsonObject data = new JsonObject();
        data.add("data", reference);
        return status(200, "The code was sent to " + msisdn, data);
    }

    /** A code for the number is checked; the activation itself is always refused. */
    private static Reply activate(Store store, Request r) {
        JsonObject sent = store.find("wallpaper_codes", "server_reference", r.param("server_reference", ""));
        if (sent == null || !sent.get("msisdn").getAsString().equals(r.param("msisdn", ""))) {
            return status(400, "Request a new code", null);
        }
        if (!sent.get("code").getAsString().equals(r.param("pin", ""))) return status(400, "The code is not correct", null);
        store.remove("wallpaper_codes", "server_reference", sent.get("server_reference").getAsString());
        return status(403, "Wallpaper activation is not available", null);
    }
}
