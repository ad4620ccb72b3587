package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import stubserver.ReplacementServer.Reply;
import stubserver.ReplacementServer.Request;

/**
 * Routes of the photo editor: the sticker list of the app backend ({@code app.example}, ten a page,
 * {"status":{"code":200},"data":[{id,image}]} from the store's "photo_stickers"), the sticker images
 * ({@code photo-app.example}, a disc in a colour of the sticker's name, drawn on request) and the
 * fonts to download ({@code photo-app.example}, by file name from the store's "photo_fonts", each
 * served as the face it names: a copy of a font this machine has). Seed data: {@code data/photo.json}.
 */
final class PhotoPart {
    private static final int PAGE_SIZE = 10;

    private PhotoPart() {
    }

    static void register(ReplacementServer s) {
        s.route("app.example", "GET", "/modules/photoedit/api/Stickers/?", r -> stickers(s.store, r));
        s.route("photo-app.example", "GET", "/modules/photoedit/stickers/([^/]+)\\.png", r -> sticker(s.store, r));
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

    private static Reply sticker(Store store, Request r) throws Exception {
        String url = "https://photo-app.example" + r.path;
        if (store.find("photo_stickers", "image", url) == null) return Reply.status(404, "no sticker " + r.groups.get(0));
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((r.groups.get(0).hashCode() & 0xff) / 255f, 0.7f, 0.9f));
        g.fillOval(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    private static Reply font(Store store, Request r) throws Exception {
        JsonObject font = store.find("photo_fonts", "file", r.groups.get(0));
        if (font == null) return Reply.status(404, "no font " + r.groups.get(0));
        return Reply.bytes("font/ttf", Files.readAllBytes(Paths.get(font.get("face").getAsString())));
    }
}
