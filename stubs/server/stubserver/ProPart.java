package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The account server of sign-in, profile, phone verification and the Pro subscription
 * (app.example/api/2.0/pro/...), and the carrier's number check (service.example). Requests are
 * the app's encrypted calls: the AES key wrapped with this server's RSA key in header "a", the JSON
 * body AES-encrypted; replies are {"status": {"code", "error"}, "data": AES(payload)}. The user is
 * the subject of the ID token in "user_token". Profiles, codes sent by SMS ("sms") and
 * subscriptions live in the store ("pro.json" seeds the plans and the accepted networks; a test puts an active subscription in "pro_subscriptions").
 * Activation is always refused: no payment way makes a user Pro here, and a number check for
 * carrier billing is refused; only a subscription a test's own call puts in the store is active
 * (and can be deactivated).
 */
final class ProPart {
    static final String HOST = "app.example";
    private static final String PATH = "/api/2.0/pro/";
    private static final SecureRandom RANDOM = new SecureRandom();

    private ProPart() {
    }

    static void register(ReplacementServer s) {
        s.route(HOST, "POST", PATH + "status", r -> call(s, r, false, ProPart::status));
        s.route(HOST, "POST", PATH + "requestOtp", r -> call(s, r, false, ProPart::requestOtp));
        s.route(HOST, "POST", PATH + "validateOtp", r -> call(s, r, false, ProPart::validateOtp));
        s.route(HOST, "POST", PATH + "deactivate", r -> call(s, r, false, ProPart::deactivate));
        s.route(HOST, "POST", PATH + "updateCardPayment", r -> call(s, r, false, ProPart::activate));
        s.route(HOST, "POST", PATH + "getSubscriptionLink", r -> call(s, r, true, ProPart::subscriptionLink));
        s.route(HOST, "POST", "/japi/1.0/firebaseauth/updateAppUser/", r -> linkPhone(s, r));
        s.route("service.example", "POST", "/api/1.0/verifyNumber/", r -> verifyNumber(s, r));
    }

    interface Action {
        /** The reply's payload; a Refused becomes the reply's status. */
        Object run(ReplacementServer s, JsonObject request, JsonObject profile) throws Refused;
    }

    static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static ReplacementServer.Reply call(ReplacementServer s, ReplacementServer.Request r, boolean pkcs7, Action action) throws Exception {
        byte[] key = unwrapKey(s, r.headers.get("a"));
        JsonObject request = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, key, r.body, true), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject reply = new JsonObject();
        JsonObject status = new JsonObject();
        reply.add("status", status);
        try {
            Object data = action.run(s, request, profile(s, claims(text(request, "user_token"))));
            String payload = data instanceof JsonObject ? data.toString() : String.valueOf(data);
            status.addProperty("code", 200);
            status.addProperty("error", "");
            reply.addProperty("data", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, payload, pkcs7)));
        } catch (Refused e) {
            status.addProperty("code", e.code);
            status.addProperty("error", e.getMessage());
            reply.addProperty("data", "");
        }
        return ReplacementServer.Reply.json(reply);
    }

    // ---- profile

    /** "get" returns the profile; "put" first saves the fields the app sends, and a new picture. */
    private static Object status(ReplacementServer s, JsonObject request, JsonObject profile) {
        if (text(request, "type").equals("put")) {
            for (String field : new String[]{"name", "email", "nic", "dob", "gender", "address", "city", "district", "province", "country"}) {
                if (request.has(field)) profile.addProperty(field, text(request, field));
            }
            String picture = text(request, "profile_image");
            if (!picture.isEmpty()) {
                s.store.add("pro_profile_images", picture(profile, picture));
                profile.addProperty("profile_image", "https://" + HOST + PATH + "profileImage/" + text(profile, "profile_id")
                        + ".jpg?v=" + s.store.where("pro_profile_images", "profile_id", text(profile, "profile_id")).size());
                ImagePart.keep(s.store, text(profile, "profile_image"), Base64.getMimeDecoder().decode(picture));
            }
            profile.addProperty("last_updated_date", now());
        }
        JsonObject data = new JsonObject();
        data.add("profile", profileReply(s, profile));
        return data;
    }

    private static JsonObject picture(JsonObject profile, String base64) {
        JsonObject image = new JsonObject();
        image.addProperty("profile_id", text(profile, "profile_id"));
        image.addProperty("jpeg", base64);
        return image;
    }

    private static JsonObject profileReply(ReplacementServer s, JsonObject profile) {
        JsonObject reply = new JsonObject();
        reply.add("user", profile.deepCopy());
        JsonObject subscription = activeSubscription(s, profile);
        // a Basic user: no amount, method 0, no dates
        JsonObject pro = new JsonObject();
        pro.addProperty("sts", subscription != null);
        pro.addProperty("amnt", subscription != null ? text(subscription, "amount") : "0");
        pro.addProperty("mth", subscription != null ? text(subscription, "method") : "0");
        pro.add("sbdt", subscription != null ? subscription.get("subscribed") : null);
        pro.add("tndt", subscription != null ? subscription.get("valid_until") : null);
        if (subscription != null) {
            pro.addProperty("msisdn", text(subscription, "msisdn"));
            pro.addProperty("subscriptionId", text(subscription, "subscription_id"));
            pro.addProperty("rec", text(subscription, "recurrence"));
        }
        reply.add("pro_status", pro);
        JsonObject points = new JsonObject();
        points.addProperty("proPoints", subscription != null ? text(subscription, "pro_points") : "0");
        reply.add("pro_points", points);
        return reply;
    }

    /** The profile of the token's subject, made from its claims at the first call. */
    private static JsonObject profile(ReplacementServer s, JsonObject claims) throws Refused {
        String uid = text(claims, "sub");
        if (uid.isEmpty()) throw new Refused(401, "User token has expired");
        JsonObject profile = s.store.find("pro_profiles", "firebase_id", uid);
        if (profile != null) return profile;
        profile = new JsonObject();
        profile.addProperty("firebase_id", uid);
        profile.addProperty("name", text(claims, "name"));
        profile.addProperty("email", text(claims, "email"));
        profile.addProperty("msisdn", text(claims, "phone_number").replace("+", ""));
        profile.addProperty("profile_image", text(claims, "picture"));
        profile.addProperty("last_updated_date", now());
        s.store.add("pro_profiles", profile);
        // numeric, as the app reads it (Utils.getProfileId)
        profile.addProperty("profile_id", String.valueOf(1000 + profile.get("id").getAsLong()));
        return profile;
    }

    // ---- phone verification: a code sent by SMS to an accepted network's number

    private static Object requestOtp(ReplacementServer s, JsonObject request, JsonObject profile) throws Refused {
        String msisdn = acceptedNumber(s, text(request, "msisdn"));
        if (!text(request, "method").equals("11")) throw new Refused(403, "Carrier billing activation is not available");
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        String reference = UUID.randomUUID().toString().replace("-", "");
        JsonObject otp = new JsonObject();
        otp.addProperty("reference", reference);
        otp.addProperty("msisdn", msisdn);
        otp.addProperty("profile_id", text(profile, "profile_id"));
        otp.addProperty("code", code);
        s.store.add("pro_otp", otp);
        JsonObject sms = new JsonObject();
        sms.addProperty("msisdn", msisdn);
        sms.addProperty("text", "Your Helakuru verification code is " + code);
        s.store.add("sms", sms);
        return reference;
    }

    private static Object validateOtp(ReplacementServer s, JsonObject request, JsonObject profile) throws Refused {
        JsonObject otp = s.store.find("pro_otp", "reference", text(request, "referenceNo"));
        if (otp == null || !text(otp, "msisdn").equals(text(request, "msisdn")) || !text(otp, "profile_id").equals(text(profile, "profile_id")))
            throw new Refused(404, "Request a new code");
        if (!text(otp, "code").equals(text(request, "pin"))) throw new Refused(400, "The code is not correct");
        s.store.remove("pro_otp", "reference", text(otp, "reference"));
        profile.addProperty("msisdn", text(otp, "msisdn"));
        return text(otp, "msisdn");
    }

    /** The number as 94XXXXXXXXX when it is on one of the accepted networks. */
    private static String acceptedNumber(ReplacementServer s, String msisdn) throws Refused {
        if (!msisdn.matches("94\\d{9}")) throw new Refused(400, "Enter a valid mobile number");
        if (s.store.find("pro_networks", "prefix", msisdn.substring(2, 4)) == null)
            throw new Refused(400, "Numbers of this network are not accepted");
        return msisdn;
    }

    private static ReplacementServer.Reply linkPhone(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject request = r.json();
        JsonObject profile = s.store.find("pro_profiles", "firebase_id", text(request, "uid"));
        JsonObject reply = new JsonObject();
        if (profile == null) {
            reply.addProperty("code", "404");
        } else {
            profile.addProperty("msisdn", text(request, "phoneNumber").replace("+", ""));
            reply.addProperty("code", "200");
        }
        return ReplacementServer.Reply.json(reply);
    }

    // ---- the Pro subscription

    private static JsonObject activeSubscription(ReplacementServer s, JsonObject profile) {
        for (JsonObject sub : s.store.where("pro_subscriptions", "profile_id", text(profile, "profile_id"))) {
            if (text(sub, "state").equals("ACTIVE")) return sub;
        }
        return null;
    }

    private static Object activate(ReplacementServer s, JsonObject request, JsonObject profile) throws Refused {
        throw new Refused(403, "Helakuru PRO activation is not available");
    }

    private static Object deactivate(ReplacementServer s, JsonObject request, JsonObject profile) throws Refused {
        JsonObject subscription = activeSubscription(s, profile);
        if (subscription == null) throw new Refused(404, "No active subscription");
        subscription.addProperty("state", "DEACTIVATED");
        JsonObject data = new JsonObject();
        data.addProperty("subscription_id", text(subscription, "subscription_id"));
        data.addProperty("state", "DEACTIVATED");
        return data;
    }

    /** A HelaPay subscription link for the plan: merchant/reference/name/amount/crc; the trial once per profile. */
    private static Object subscriptionLink(ReplacementServer s, JsonObject request, JsonObject profile) throws Refused {
        JsonObject plan = s.store.find("pro_plans", "plan", text(request, "plan"));
        if (plan == null) throw new Refused(404, "No such plan");
        String reference = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String amount = text(plan, "amount");
        JsonObject link = new JsonObject();
        link.addProperty("url", "https://www.pay.example/subscribe/helakuru/" + reference + "/Helakuru%20Pro/" + amount + "_LKR/"
                + Integer.toHexString((reference + amount).hashCode()));
        boolean trialUsed = !s.store.where("pro_trials", "profile_id", text(profile, "profile_id")).isEmpty();
        link.addProperty("trial_code", text(request, "trial").equals("1") && !trialUsed ? "T" + reference.substring(0, 8).toUpperCase(Locale.ROOT) : "");
        return link;
    }

    /** The carrier's check of a number for carrier billing: refused, as every activation is. */
    private static ReplacementServer.Reply verifyNumber(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject status = new JsonObject();
        try {
            acceptedNumber(s, r.param("msisdn", ""));
            status.addProperty("code", 403);
            status.addProperty("description", "Carrier billing activation is not available");
        } catch (Refused e) {
            status.addProperty("code", e.code);
            status.addProperty("description", e.getMessage());
        }
        JsonObject reply = new JsonObject();
        reply.add("Status", status);
        return ReplacementServer.Reply.json(reply);
    }

    // ---- the app's encryption and the token

    private static byte[] unwrapKey(ReplacementServer s, String wrapped) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        rsa.init(Cipher.DECRYPT_MODE, s.keys.getPrivate());
        return rsa.doFinal(Base64.getMimeDecoder().decode(wrapped));
    }

    /**
     * The app encrypts with PKCS#7 padding and mostly decrypts with zero-byte padding, so replies are
     * zero-padded unless the call decrypts with PKCS#7.
     */
    private static byte[] aes(int mode, byte[] key, String text, boolean pkcs7) throws Exception {
        Cipher cipher = Cipher.getInstance(pkcs7 ? "AES/ECB/PKCS5Padding" : "AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        if (mode == Cipher.DECRYPT_MODE) return cipher.doFinal(Base64.getMimeDecoder().decode(text));
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        return cipher.doFinal(pkcs7 ? plain : Arrays.copyOf(plain, (plain.length + 15) / 16 * 16));
    }

    private static JsonObject claims(String idToken) throws Refused {
        String[] parts = idToken.split("\\.");
        if (parts.length < 2) throw new Refused(401, "User token has expired");
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
