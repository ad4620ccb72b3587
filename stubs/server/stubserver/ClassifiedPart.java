package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ReplacementServer.Reply;
import stubserver.ReplacementServer.Request;

/**
 * Replacement for the classified ads API (classified_module), which the app reaches under several
 * hosts at /modules/classifieds/api/1.0/addata/, and for the auth server the module sends the
 * signed-in user's details to. The store (seed: data/classified.json) keeps categories (with their
 * sub-categories), areas, registered users, ads and uploaded images. Anyone may browse and search
 * approved ads; posting, editing, deleting and listing one's ads need a user registered with
 * regUser. A new or edited ad waits for review (status 0). Replies carry the app's
 * {"status":{"code","description"}, ...} form.
 */
final class ClassifiedPart {
    private static final String API = "/modules/classifieds/api/1.0/addata/";
    private static final String IMAGES = "https://portal.example/modules/ads/api/assets/images/";
    private static final Pattern UPLOAD_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private ClassifiedPart() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store;
        s.route("portal.example", "POST", "/firebaseAuth/1.0/firebase_auth/update_auth", r -> updateAuth(st, r));
        s.route(null, "GET", API + "categories", r -> {
            JsonObject reply = status(200, "Success");
            reply.add("categories", Store.array(st.all("classified_categories")));
            reply.add("areas", Store.array(st.all("classified_areas")));
            return Reply.json(reply);
        });
        s.route(null, "GET", API + "areas", r -> {
            JsonObject reply = status(200, "Success");
            reply.add("areas", Store.array(st.all("classified_areas")));
            return Reply.json(reply);
        });
        s.route(null, "GET", API + "recentAds", r -> ads(page(approved(st), r)));
        s.route(null, "GET", API + "searchAds", r -> ads(page(search(st, r), r)));
        s.route(null, "GET", API + "getAdById", r -> {
            JsonObject ad = st.find("classified_ads", "id", r.param("ad_id", ""));
            if (ad == null) return Reply.json(status(404, "No such ad"));
            JsonObject reply = status(200, "Success");
            reply.add("ads", ad);
            return Reply.json(reply);
        });
        s.route(null, "GET", API + "adView", r -> {
            JsonObject ad = st.find("classified_ads", "id", r.param("ad_id", ""));
            if (ad == null) return Reply.json(status(404, "No such ad"));
            ad.addProperty("views", ad.get("views").getAsInt() + 1);
            return Reply.json(status(200, "Success"));
        });
        s.route(null, "POST", API + "regUser", r -> register(st, r));
        s.route(null, "POST", API + "upload", r -> upload(st, r));
        s.route(null, "POST", API + "postAdd", r -> post(st, r));
        s.route(null, "GET", API + "myAds", r -> {
            String fuid = r.param("fuid", "");
            if (st.find("classified_users", "fuid", fuid) == null) return Reply.json(status(401, "Not registered"));
            return ads(newestFirst(st.where("classified_ads", "owner_fuid", fuid)));
        });
        s.route(null, "GET", API + "adRemove", r -> {
            JsonObject ad = st.find("classified_ads", "id", r.param("ad_id", ""));
            if (ad == null || !ad.get("owner_fuid").getAsString().equals(r.param("fuid", ""))) {
                return Reply.json(status(403, "Not your ad"));
            }
            st.remove("classified_ads", "id", ad.get("id").getAsString());
            return Reply.json(status(200, "Deleted"));
        });
    }

    private static JsonObject status(int code, String description) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("description", description);
        status.addProperty("success", code == 200);
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        return reply;
    }

    private static Reply ads(List<JsonObject> ads) {
        JsonObject reply = status(200, "Success");
        reply.add("ads", Store.array(ads));
        return Reply.json(reply);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> ads) {
        ads.sort(Comparator.comparing((JsonObject ad) -> ad.get("date_time").getAsString())
                .thenComparing(ad -> ad.get("id").getAsLong()).reversed());
        return ads;
    }

    private static List<JsonObject> approved(Store st) {
        return newestFirst(st.where("classified_ads", "status", "1"));
    }

    private static List<JsonObject> page(List<JsonObject> ads, Request r) {
        int page = Integer.parseInt(r.param("page", "1"));
        int length = Integer.parseInt(r.param("length", "10"));
        JsonArray out = Store.page(ads, page, length);
        List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : out) list.add(e.getAsJsonObject());
        return list;
    }

    /** Approved ads with the words in the title or description, in the category, sub-category and area given (empty means any). */
    private static List<JsonObject> search(Store st, Request r) {
        String keyword = r.param("keyword", "").toLowerCase(Locale.ROOT);
        String category = r.param("category", "");
        String subCategory = r.param("sub_category", "");
        String area = r.param("area", "");
        List<JsonObject> found = approved(st);
        found.removeIf(ad -> !(ad.get("title").getAsString() + " " + ad.get("description").getAsString())
                .toLowerCase(Locale.ROOT).contains(keyword)
                || !category.isEmpty() && !ad.get("category_id").getAsString().equals(category)
                || !subCategory.isEmpty() && !ad.get("sub_category_id").getAsString().equals(subCategory)
                || !area.isEmpty() && !ad.get("area_id").getAsString().equals(area));
        return found;
    }

    private static Reply updateAuth(Store st, Request r) {
        String fuid = r.param("fuid", "");
        if (fuid.isEmpty()) return Reply.json(status(401, "Not signed in"));
        JsonObject user = new JsonObject();
        for (String field : new String[]{"fuid", "name", "email", "phone", "profile_pic", "iid_token"}) {
            user.addProperty(field, r.param(field, ""));
        }
        st.remove("auth_users", "fuid", fuid);
        st.add("auth_users", user);
        return Reply.json(status(200, "Success"));
    }

    private static Reply register(Store st, Request r) {
        String fuid = r.param("fuid", "");
        if (fuid.isEmpty()) return Reply.json(status(401, "Not signed in"));
        JsonObject user = new JsonObject();
        for (String field : new String[]{"msisdn", "fuid", "name", "profile_pic", "iid_token", "device_id", "chat_token", "platform"}) {
            user.addProperty(field, r.param(field, ""));
        }
        st.remove("classified_users", "fuid", fuid);
        st.add("classified_users", user);
        return Reply.json(status(200, "Registered"));
    }

    /** Keeps one multipart image (served as uploaded); its name is what the app sends back with the ad. */
    private static Reply upload(Store st, Request r) {
        Matcher name = UPLOAD_NAME.matcher(r.body);
        if (!String.valueOf(r.headers.get("content-type")).startsWith("multipart/") || !name.find()) {
            return Reply.json(status(400, "No image"));
        }
        JsonObject image = new JsonObject();
        image.addProperty("file", name.group(1));
        image.addProperty("size", r.body.length());
        st.add("classified_images", image);
        String stored = "ad_" + image.get("id").getAsString() + ".jpg";
        image.addProperty("name", stored);
        ImagePart.keep(st, IMAGES + stored, ImagePart.uploaded(r));
        JsonObject reply = status(200, "Uploaded");
        reply.addProperty("image_name", stored);
        return Reply.json(reply);
    }

    /** A new ad (ad_id 0) or the user's edited ad, with the names of its category and area; it waits for review. */
    private static Reply post(Store st, Request r) {
        JsonObject user = st.find("classified_users", "fuid", r.param("fuid", ""));
        if (user == null) return Reply.json(status(401, "Please sign in to post an ad"));
        if (r.param("title", "").trim().isEmpty() || r.param("price", "").trim().isEmpty()) {
            return Reply.json(status(400, "An ad needs a title and a price"));
        }
        JsonObject category = st.find("classified_categories", "id", r.param("category", ""));
        JsonObject area = st.find("classified_areas", "id", r.param("area", ""));
        if (category == null || area == null) return Reply.json(status(400, "Unknown category or area"));
        String adId = r.param("ad_id", "0");
        JsonObject ad = adId.equals("0") ? new JsonObject() : st.find("classified_ads", "id", adId);
        if (ad == null || ad.has("owner_fuid") && !ad.get("owner_fuid").getAsString().equals(user.get("fuid").getAsString())) {
            return Reply.json(status(403, "Not your ad"));
        }
        for (String field : new String[]{"title", "price", "description", "phone"}) ad.addProperty(field, r.param(field, "").trim());
        ad.addProperty("category_id", category.get("id").getAsInt());
        ad.addProperty("category_name_en", category.get("name_en").getAsString());
        ad.addProperty("category_name_si", category.get("name_si").getAsString());
        ad.addProperty("sub_category_id", 0);
        for (JsonElement sub : category.getAsJsonArray("sub_categories")) {
            if (sub.getAsJsonObject().get("id").getAsString().equals(r.param("sub_category", ""))) {
                ad.addProperty("sub_category_id", sub.getAsJsonObject().get("id").getAsInt());
                ad.addProperty("sub_category_name_en", sub.getAsJsonObject().get("name_en").getAsString());
                ad.addProperty("sub_category_name_si", sub.getAsJsonObject().get("name_si").getAsString());
            }
        }
        ad.addProperty("area_id", area.get("id").getAsInt());
        ad.addProperty("area_en", area.get("name_en").getAsString());
        ad.addProperty("area_si", area.get("name_si").getAsString());
        JsonArray ids = new JsonArray();
        JsonArray urls = new JsonArray();
        for (String name : r.param("images", "").split(",")) {
            if (name.isEmpty()) continue;
            ids.add(name);
            urls.add(IMAGES + name);
        }
        ad.add("image_ids", ids);
        ad.add("images", urls);
        ad.addProperty("has_thumb", 0);
        ad.addProperty("owner_fuid", user.get("fuid").getAsString());
        ad.addProperty("owner_name", user.get("name").getAsString());
        ad.addProperty("owner_pic", user.get("profile_pic").getAsString());
        ad.addProperty("owner_iid_token", user.get("chat_token").getAsString());
        ad.addProperty("owner_platform", user.get("platform").getAsString());
        ad.addProperty("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        ad.addProperty("status", 0);
        if (!ad.has("views")) ad.addProperty("views", 0);
        if (adId.equals("0")) st.add("classified_ads", ad);
        return Reply.json(status(200, "Your ad was sent for review"));
    }
}
