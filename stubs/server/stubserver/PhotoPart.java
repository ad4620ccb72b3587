package stubserver;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.ReplacementServer.Reply;
import stubserver.ReplacementServer.Request;

/**
 * Routes of the photo editor: the sticker list of the app backend ({@code app.example}, ten a page,
 * {"status":{"code":200},"data":[{id,image}]} from the store's "photo_stickers"; {@link ImagePart}
 * draws the sticker images it names) and the fonts to download ({@code photo-app.example}, by file
 * name from the store's "photo_fonts", each served as the face it names: a copy of a font this machine has). Seed data: {@code data/photo.json}.
 */
final class PhotoPart {
    private static final int PAGE_SIZE = 10;

    private PhotoPart() {
    }

    static void register(ReplacementServer s) {
        s.route("app.example", "GET", "/modules/photoedit/api/Stickers/?", r -> stickers(s.store, r));
        s.route("photo-app.example", "GET", "/modules/photoedit/fonts/([^/]+)", r -> font(s.store, r));
    }

    private static Reply stickers(Store store, Request r) {
        int page = Integer.parseInt(r.param("page", "1"));
        JsonObject status = new JsonObject();
        status.addProperty("code", 200);
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        reply.add("data", Store.page(store.all("photo_stickers"), page, PAGE_SIZE));
        return Reply.json(reply);
    }

    private static Reply font(Store store, Request r) throws Exception {
        JsonObject font = store.find("photo_fonts", "file", r.groups.get(0));
        if (font == null) return Reply.status(404, "no font " + r.groups.get(0));
        return Reply.bytes("font/ttf", Files.readAllBytes(Paths.get(font.get("face").getAsString())));
    }
}
