package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static stubserver.PayPart.text;
import static stubserver.PayPart.user;

/**
 * Routes of HelaPay's own screens on the wallet service ({@code www.wallet-service.example}): the
 * user's payment and subscription history, one payment's status (with its refund), cancelling a
 * subscription, and syncing the linked bank accounts with an OTP sent to the user's phone. They read
 * what the wallet of {@link PayPart} keeps (accounts, payments, subscriptions) and speak its
 * encoding. Seed data: {@code data/helapay.json} (bank names by code).
 */
public final class HelaPayPart {
    static final String HOST = "www.wallet-service.example";
    private static final SecureRandom RANDOM = new SecureRandom();

    private HelaPayPart() {
    }

    static void register(ReplacementServer s) {
        s.route(HOST, "POST", "/api/v1/history", r -> PayPart.wallet(s, r, HelaPayPart::history));
        s.route(HOST, "POST", "/api/v1/checkstatus", r -> PayPart.wallet(s, r, HelaPayPart::checkStatus));
        s.route(HOST, "POST", "/api/v1/cancelsubscription", r -> PayPart.wallet(s, r, HelaPayPart::cancelSubscription));
        s.route(HOST, "POST", "/api/v1/otp", r -> PayPart.wallet(s, r, HelaPayPart::otp));
        s.route(HOST, "POST", "/api/v1/getaccounts", r -> PayPart.wallet(s, r, HelaPayPart::accounts));
    }

    /** The user's payments (newest first), subscriptions and how many bank accounts the user has linked. */
    private static JsonObject history(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        String user = text(user(p), "sub");
        JsonArray payments = new JsonArray();
        for (JsonObject payment : s.store.where("pay_payments", "user_id", user)) payments.add(payment(s, payment));
        JsonArray newestFirst = new JsonArray();
        for (int i = payments.size() - 1; i >= 0; i--) newestFirst.add(payments.get(i));
        JsonArray subscriptions = new JsonArray();
        for (JsonObject subscription : s.store.where("pay_subscriptions", "user_id", user)) {
            JsonObject shown = subscription.deepCopy();
            shown.remove("user_id");
            shown.addProperty("bankName", bankName(s, text(subscription, "bankCode")));
            subscriptions.add(shown);
        }
        JsonObject reply = new JsonObject();
        reply.add("payments", newestFirst);
        reply.add("subscriptions", subscriptions);
        reply.addProperty("accounts", s.store.where("pay_accounts", a -> user.equals(text(a, "user_id"))
                && ("active".equals(text(a, "state")) || "verified".equals(text(a, "state")))).size());
        return reply;
    }

    /** One payment as the app lists it: status 2 paid, 4 declined, 3 refunded. */
    private static JsonObject payment(ReplacementServer s, JsonObject payment) {
        JsonObject shown = new JsonObject();
        shown.addProperty("payment_id", payment.get("id").getAsLong());
        shown.addProperty("date_time", millis(text(payment, "time")));
        shown.addProperty("merchant_code", text(payment, "merchant"));
        shown.addProperty("merchant_name", text(payment, "descriptor"));
        shown.addProperty("reference_id", text(payment, "reference"));
        shown.addProperty("amount", payment.get("amount").getAsDouble());
        shown.addProperty("bank_account", text(payment, "account_mask"));
        shown.addProperty("bank_name", bankName(s, text(payment, "bank_code")));
        shown.addProperty("bank_code", text(payment, "bank_code"));
        String state = text(payment, "state");
        shown.addProperty("status", "paid".equals(state) ? 2 : "declined".equals(state) ? 4 : 3);
        shown.addProperty("descriptor", text(payment, "descriptor"));
        shown.addProperty("message", text(payment, "message"));
        shown.addProperty("viewType", 0);
        shown.addProperty("subscription_id", payment.has("subscription_id") ? text(payment, "subscription_id") : "0");
        return shown;
    }

    private static JsonObject checkStatus(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        String user = text(user(p), "sub");
        JsonObject payment = s.store.find("pay_payments", "id", text(p, "r"));
        if (payment == null || !user.equals(text(payment, "user_id"))) throw new PayPart.Refused(406, "Payment not found");
        JsonObject reply = new JsonObject();
        reply.add("data", payment(s, payment));
        if ("refunded".equals(text(payment, "state"))) {
            JsonObject refund = new JsonObject();
            refund.addProperty("refund_reference", payment.get("id").getAsLong());
            refund.addProperty("timestamp", text(payment, "refund_time"));
            reply.add("refund", refund);
        }
        return reply;
    }

    /** Stops an active subscription of the user: no further charges. */
    private static JsonObject cancelSubscription(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        String user = text(user(p), "sub");
        JsonObject subscription = s.store.find("pay_subscriptions", "subscriptionID", text(p, "s"));
        if (subscription == null || !user.equals(text(subscription, "user_id")) || subscription.get("subscriptionStatus").getAsInt() != 1) {
            throw new PayPart.Refused(406, "No active subscription");
        }
        subscription.addProperty("subscriptionStatus", 0);
        subscription.addProperty("canceledTimestamp", PayPart.now());
        JsonObject shown = subscription.deepCopy();
        shown.remove("user_id");
        shown.addProperty("bankName", bankName(s, text(subscription, "bankCode")));
        JsonObject reply = new JsonObject();
        reply.add("data", shown);
        return reply;
    }

    /** Sends an OTP to the user's own phone number "m" (kept in "pay_sms"). */
    private static JsonObject otp(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        JsonObject user = user(p);
        String phone = text(user, "phone_number").replace("+", "");
        if (phone.isEmpty() || !phone.equals(text(p, "m"))) throw new PayPart.Refused(400, "This is not your mobile number");
        JsonObject otp = new JsonObject();
        otp.addProperty("reference", "O" + (s.store.all("helapay_otps").size() + 1001));
        otp.addProperty("user_id", text(user, "sub"));
        otp.addProperty("otp", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000)));
        s.store.add("helapay_otps", otp);
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", text(user, "phone_number"));
        sms.addProperty("text", "Your HelaPay OTP is " + text(otp, "otp"));
        s.store.add("pay_sms", sms);
        JsonObject reply = new JsonObject();
        reply.addProperty("reference", text(otp, "reference"));
        return reply;
    }

    /** With the right OTP (once), the user's linked accounts as payment options. */
    private static JsonObject accounts(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        String user = text(user(p), "sub");
        JsonObject otp = s.store.find("helapay_otps", "reference", text(p, "r"));
        if (otp == null || !user.equals(text(otp, "user_id"))) throw new PayPart.Refused(400, "Request a new OTP");
        if (!text(otp, "otp").equals(text(p, "o"))) throw new PayPart.Refused(2210, "Invalid OTP, please check it");
        s.store.remove("helapay_otps", "reference", text(otp, "reference"));
        JsonArray accounts = new JsonArray();
        for (JsonObject account : s.store.where("pay_accounts", "user_id", user)) {
            if (!"active".equals(text(account, "state"))) continue;
            JsonObject option = new JsonObject();
            option.addProperty("method", "bank");
            option.addProperty("code", text(account, "bank_code"));
            option.addProperty("card_no", text(account, "account_mask"));
            option.addProperty("token", text(account, "account_token"));
            option.addProperty("nickname", bankName(s, text(account, "bank_code")));
            option.addProperty("isDefault", accounts.size() == 0);
            accounts.add(option);
        }
        JsonObject reply = new JsonObject();
        reply.add("accounts", accounts);
        reply.addProperty("message", accounts.size() + " bank accounts synced");
        return reply;
    }

    private static String bankName(ReplacementServer s, String code) {
        JsonObject bank = s.store.find("pay_banks", "code", code);
        return bank == null ? "" : text(bank, "name");
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
