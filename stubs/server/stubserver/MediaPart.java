package stubserver;

import com.google.gson.JsonObject;

/**
 * Routes of the radio and TV modules: the radio channel list ({@code tv.streamhub.example}) and the
 * live TV channel list ({@code tv.service.example}), each {"reply":[channels]} from the store's
 * {@code radio_channels} and {@code tv_channels}. Seed data: {@code data/media.json}.
 */
final class MediaPart {
    private MediaPart() {
    }

    static void register(ReplacementServer s) {
        s.route("tv.streamhub.example", "POST", "/api/top_radio_channels", r -> reply(s, "radio_channels"));
        s.route("tv.service.example", "POST", "/api/top_channels", r -> reply(s, "tv_channels"));
    }

    private static ReplacementServer.Reply reply(ReplacementServer s, String collection) {
        JsonObject reply = new JsonObject();
        reply.add("reply", Store.array(s.store.all(collection)));
        return ReplacementServer.Reply.json(reply);
    }
}
