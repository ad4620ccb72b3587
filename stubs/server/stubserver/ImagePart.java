package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubserver.ReplacementServer.Reply;
import stubserver.ReplacementServer.Request;

/**
 * The one image handler, for every part and host. An image a part keeps from an upload ({@link #keep}:
 * the store's "images", url and Base64 bytes) is served with its own bytes. An image the store names
 * (the seed data's channel icons, covers, inline images, wallpapers, theme previews, stickers, ...; a
 * name-sake under another folder of the same host, such as a wallpaper's thumb, counts as that image)
 * is drawn on request: one solid rectangle in a colour made from the named path, of the size asked for
 * ({@code w}, {@code h}) or 64 x 64, in the format its name ends with. Anything else is not found.
 */
final class ImagePart {
    private static final int SIZE = 64;

    private ImagePart() {
    }

    static void register(ReplacementServer s) {
        s.route(null, "GET", "/.*\\.(png|jpe?g|gif)", r -> image(s.store, r));
    }

    /** Keeps an uploaded image's bytes, to be served under {@code url} (its query left out). */
    static void keep(Store store, String url, byte[] bytes) {
        String plain = url.replaceAll("\\?.*", "");
        store.remove("images", "url", plain);
        JsonObject image = new JsonObject();
        image.addProperty("url", plain);
        image.addProperty("bytes", Base64.getEncoder().encodeToString(bytes == null ? new byte[0] : bytes));
        store.add("images", image);
    }

    /** The bytes of a multipart request's file part, or null. */
    static byte[] uploaded(Request r) {
        String type = r.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) return null;
        String body = new String(r.bytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + type.substring(b + 9)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("filename=")) continue;
            String content = part.substring(split + 4);
            return content.substring(0, content.endsWith("\r\n") ? content.length() - 2 : content.length()).getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    /** One solid rectangle of {@code width} x {@code height} in a colour made from {@code name}, as {@code format}. */
    static Reply drawn(String name, String format, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // the hash is mixed so that names that differ a little get hues far apart
        g.setColor(Color.getHSBColor(Math.floorMod(name.hashCode() * 0x9E3779B9, 360) / 360f, 0.7f, 0.9f));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return Reply.bytes("image/" + format, out.toByteArray());
    }

    private static Reply image(Store store, Request r) throws Exception {
        JsonObject kept = store.find("images", "url", "https://" + r.host + r.path);
        if (kept != null) {
            return Reply.bytes("image/" + format(r.path), Base64.getDecoder().decode(kept.get("bytes").getAsString()));
        }
        String named = named(store, r.host, r.path);
        if (named == null) return Reply.status(404, "no image " + r.host + r.path);
        return drawn(r.host + named, format(r.path), Integer.parseInt(r.param("w", "" + SIZE)), Integer.parseInt(r.param("h", "" + SIZE)));
    }

    private static String format(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1);
        return extension.equals("jpg") ? "jpeg" : extension;
    }

    /** The path of the image the store names at {@code host} with this path, else with this file name; null if none. */
    private static String named(Store store, String host, String path) {
        String file = path.substring(path.lastIndexOf('/'));
        Matcher m = Pattern.compile("https?://" + Pattern.quote(host) + "(/[^\"\\\\\\s?]*)").matcher(store.text());
        String found = null;
        while (m.find()) {
            if (m.group(1).equals(path)) return path;
            if (m.group(1).endsWith(file)) found = m.group(1);
        }
        return found;
    }
}
