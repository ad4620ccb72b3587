package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.UUID;

/**
 * Routes of the insurance module ({@code service.example} and {@code insurance.example},
 * {@code /modules/insurance/api/Provision/}): a mobile number's check sends it a PIN (kept with a
 * reference in {@code insurance_verifications}, where a test reads the "SMS"); the activation
 * takes that reference and PIN, refuses a wrong PIN, and makes a policy of the chosen cover for 30
 * days ({@code insurance_policies}); policy details, deactivation, and call-back requests
 * ({@code insurance_call_requests}). Replies are {"status":{"code","message"},"data"}. Seed data:
 * {@code data/media.json}.
 */
final class InsurancePart {
    private static final String API = "/modules/insurance/api/Provision/";
    private static final SecureRandom RANDOM = new SecureRandom();

    private InsurancePart() {
    }

    static void register(ReplacementServer s) {
        for (String host : new String[]{"service.example", "insurance.example"}) {
            s.route(host, "POST", API + "Verify", r -> verify(s, r));
            s.route(host, "POST", API + "Activate", r -> activate(s, r));
            s.route(host, "GET", API + "PolicyDetails", r -> {
                JsonObject policy = s.store.find("insurance_policies", "policy_no", r.param("policy_no", ""));
                return policy == null ? reply(404, "No such policy", null) : reply(200, "OK", policy);
            });
            s.route(host, "POST", API + "Deactivate", r -> {
                JsonObject changes = new JsonObject();
                changes.addProperty("subscription_status", "DEACTIVE");
                return s.store.update("insurance_policies", "policy_no", r.param("policy_no", ""), changes) == 0
                        ? reply(404, "No such policy", null) : reply(200, "Deactivated", null);
            });
            s.route(host, "POST", API + "requestCall", r -> {
                JsonObject request = new JsonObject();
                request.addProperty("msisdn", r.param("msisdn", ""));
                request.addProperty("name", r.param("name", ""));
                s.store.add("insurance_call_requests", request);
                return reply(200, "We will call you", null);
            });
        }
    }

    /** A number in 94XXXXXXXXX form gets a PIN and a reference to it. */
    private static ReplacementServer.Reply verify(ReplacementServer s, ReplacementServer.Request r) {
        String msisdn = r.param("msisdn", "");
        if (!msisdn.matches("94\\d{9}")) return reply(400, "Invalid mobile number", null);
        JsonObject verification = new JsonObject();
        verification.addProperty("server_ref", UUID.randomUUID().toString());
        verification.addProperty("msisdn", msisdn);
        verification.addProperty("pin", String.format("%04d", RANDOM.nextInt(10000)));
        s.store.add("insurance_verifications", verification);
        JsonObject data = new JsonObject();
        data.add("server_ref", verification.get("server_ref"));
        return reply(200, "PIN sent", data);
    }

    private static ReplacementServer.Reply activate(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject verification = s.store.find("insurance_verifications", "server_ref", r.param("server_reference", ""));
        if (verification == null) return reply(404, "Unknown reference", null);
        String msisdn = verification.get("msisdn").getAsString();
        if (!r.param("pin", "").equals(verification.get("pin").getAsString())
                || !r.param("msisdn", "").endsWith(msisdn.substring(2))) return reply(401, "Wrong PIN", null);
        s.store.remove("insurance_verifications", "server_ref", verification.get("server_ref").getAsString());
        int amount = Integer.parseInt(r.param("amount", "0"));
        JsonObject policy = new JsonObject();
        policy.addProperty("policy_no", "RK" + (1001 + s.store.all("insurance_policies").size()));
        policy.addProperty("msisdn", msisdn);
        for (String field : new String[]{"name", "nic", "nominee_name", "relationship_nominee"}) policy.addProperty(field, r.param(field, ""));
        policy.addProperty("amount", amount);
        policy.addProperty("amount_label", String.format("Rs. %,d", amount * 1000));
        policy.addProperty("subscription_status", "ACTIVE");
        policy.addProperty("valid_until", LocalDate.now().plusDays(30).toString());
        s.store.add("insurance_policies", policy);
        return reply(200, "Activated", policy);
    }

    private static ReplacementServer.Reply reply(int code, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        reply.add("status", status);
        if (data != null) reply.add("data", data);
        return ReplacementServer.Reply.json(reply);
    }
}
