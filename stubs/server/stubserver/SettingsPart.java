package stubserver;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stubserver.ReplacementServer.Reply;
import stubserver.ReplacementServer.Request;

/**
 * Replacement for the font host the keyboard settings download emoji fonts from. The store's
 * "emoji_fonts" (seed: data/settings.json) names each font file, its size and the face served for it:
 * a font the repository holds (src/main/res/font), filled out with zero bytes to the size (the app checks the size it
 * received against the one it expects).
 */
final class SettingsPart {

    private SettingsPart() {
    }

    static void register(ReplacementServer s) {
        s.route("fonts.example", "GET", "/assets/fonts/emoji/v15/([^/]+)", r -> emojiFont(s.store, r));
    }

    private static Reply emojiFont(Store st, Request r) throws Exception {
        JsonObject font = st.find("emoji_fonts", "file", r.groups.get(0));
        if (font == null) return Reply.status(404, "no font " + r.groups.get(0));
        byte[] face = Files.readAllBytes(Paths.get(font.get("face").getAsString()));
        int size = font.get("size").getAsInt();
        return Reply.bytes("font/ttf", Arrays.copyOf(face, Math.max(size, face.length)));
    }
}
