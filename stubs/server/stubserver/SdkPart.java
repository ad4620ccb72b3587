package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import stubserver.ReplacementServer.Reply;
import stubserver.ReplacementServer.Request;

/**
 * Replacement for the Bhasha SDK's vendor API (lk.bhasha.sdk): the app check, support messages and
 * push statistics. Apps are registered in the store (seed: data/sdk.json, "sdk_apps": package,
 * Status active/blocked, latest AppVersion, ForceUpdate, AuthMode, AdData). Every request carries
 * {"AppData":{...}}; replies carry {"Data":...}.
 */
final class SdkPart {
    private static final String API = "/api/core/2.1";

    private SdkPart() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store;
        s.route("auth.vendor.example", "POST", API + "/auth/AppAuthentication", r -> authenticate(st, r));
        s.route("auth.backend.example", "POST", API + "/support/PostMsg", r -> postMessage(st, r));
        s.route("auth.service.example", "POST", API + "/stats/PushNotification", r -> pushStat(st, r));
    }

    /**
     * 400 without package or device id, 404 for an unknown package, 403 for a blocked one;
     * otherwise the instance's key (the same one on every check of that device) and the app's data.
     */
    private static Reply authenticate(Store st, Request r) {
        JsonObject app = appData(r);
        String pkg = text(app, "APP");
        String device = text(app, "DID");
        if (pkg.isEmpty() || device.isEmpty()) return Reply.status(400, "Invalid parameters");
        JsonObject registered = st.find("sdk_apps", "APP", pkg);
        if (registered == null) return Reply.status(404, "Invalid application");
        if ("blocked".equals(text(registered, "Status"))) return Reply.status(403, "Unauthorized");

        String instanceId = pkg + "/" + device;
        JsonObject instance = st.find("sdk_instances", "instance", instanceId);
        if (instance == null) {
            instance = new JsonObject();
            instance.addProperty("instance", instanceId);
            instance.addProperty("AuthKey", UUID.randomUUID().toString());
            st.add("sdk_instances", instance);
        }
        instance.add("AppData", app);

        JsonObject appInfo = new JsonObject();
        appInfo.add("AppVersion", registered.get("AppVersion"));
        appInfo.add("ForceUpdate", registered.get("ForceUpdate"));
        JsonObject data = new JsonObject();
        data.add("AuthKey", instance.get("AuthKey"));
        data.add("AuthMode", registered.get("AuthMode"));
        data.add("AppData", appInfo);
        if (registered.has("AdData")) data.add("AdData", registered.get("AdData"));
        if (registered.has("PromoData")) data.add("PromoData", registered.get("PromoData"));
        return wrap(data);
    }

    /** Stores the message (sent URL-encoded) with its package and device; 400 when empty. */
    private static Reply postMessage(Store st, Request r) {
        JsonObject app = appData(r);
        String feedback = URLDecoder.decode(text(app, "FEEDBACK"), StandardCharsets.UTF_8);
        if (feedback.isEmpty() || text(app, "APP").isEmpty()) return Reply.status(400, "Invalid parameters");
        JsonObject message = new JsonObject();
        message.addProperty("APP", text(app, "APP"));
        message.addProperty("DID", text(app, "DID"));
        message.addProperty("IID", text(app, "IID"));
        message.addProperty("message", feedback);
        return wrap(st.add("sdk_support", message));
    }

    /** Records a view (1) or click (2) of a push; replies with that push's count of the type. */
    private static Reply pushStat(Store st, Request r) {
        JsonObject app = appData(r);
        String push = text(app, "PUSH_ID");
        String type = text(app, "TYPE");
        if (push.isEmpty() || type.isEmpty()) return Reply.status(400, "Invalid parameters");
        JsonObject stat = new JsonObject();
        stat.addProperty("PUSH_ID", push);
        stat.addProperty("TYPE", type);
        stat.addProperty("APP", text(app, "APP"));
        stat.addProperty("authKey", r.headers.getOrDefault("auth-key", ""));
        st.add("sdk_push_stats", stat);
        JsonObject data = new JsonObject();
        data.addProperty("PUSH_ID", push);
        data.addProperty("count", st.where("sdk_push_stats", o -> push.equals(text(o, "PUSH_ID")) && type.equals(text(o, "TYPE"))).size());
        return wrap(data);
    }

    private static JsonObject appData(Request r) {
        JsonElement app = r.json().get("AppData");
        return app != null && app.isJsonObject() ? app.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static Reply wrap(JsonElement data) {
        JsonObject body = new JsonObject();
        body.add("Data", data);
        return Reply.json(body);
    }
}
