package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;

/**
 * Routes of bill payment ({@code ps.mobileapp.example/billpay/api/2.0/}: providers, saved billers,
 * payment references, paying with a saved card or account, status, history) and mobile reload
 * ({@code mobileapp.example/modules/reload/api/2.0/reload/}: products, reload with a saved card or
 * account, history). Requests are the app's encrypted maps (key in header "a", as for the wallet,
 * see {@link PayPart}); replies are {"status":{"code","message"},"data"} sealed with the same key.
 * A payment charges the wallet's account ({@code pay_accounts}) or saved card ({@code pay_cards}) of
 * the user and is refused unless it holds the amount with the fee; a bill of a provider that is
 * offline is refunded. Seed data: {@code data/bills.json}.
 */
public final class BillsPart {
    static final String BILLS = "ps.mobileapp.example";
    static final String RELOAD = "mobileapp.example";
    private static final String BILL_API = "/billpay/api/2.0/";
    private static final String RELOAD_API = "/modules/reload/api/2.0/reload/";

    private BillsPart() {
    }

    public static void register(ReplacementServer s) {
        s.route(BILLS, "POST", BILL_API + "providers/v2/?", r -> reply(s, r, p -> providers(s)));
        s.route(BILLS, "POST", BILL_API + "billers/?", r -> reply(s, r, p -> billers(s, p)));
        s.route(BILLS, "POST", BILL_API + "billers/add", r -> reply(s, r, p -> addBiller(s, p)));
        s.route(BILLS, "POST", BILL_API + "billers/update", r -> reply(s, r, p -> updateBiller(s, p)));
        s.route(BILLS, "POST", BILL_API + "billers/delete", r -> reply(s, r, p -> deleteBiller(s, p)));
        s.route(BILLS, "POST", BILL_API + "payments/createReference", r -> reply(s, r, p -> createReference(s, p)));
        s.route(BILLS, "POST", BILL_API + "pay/tpay", r -> reply(s, r, p -> payBill(s, p)));
        s.route(BILLS, "POST", BILL_API + "payments/getStatus", r -> reply(s, r, p -> status(payment(s, p))));
        s.route(BILLS, "POST", BILL_API + "payments/?", r -> reply(s, r, p -> history(s, p)));
        s.route(RELOAD, "POST", RELOAD_API + "products", r -> reply(s, r, p -> Store.array(s.store.all("reload_products"))));
        s.route(RELOAD, "POST", RELOAD_API + "pre", r -> reply(s, r, p -> reload(s, p)));
        s.route(RELOAD, "POST", RELOAD_API + "history", r -> reply(s, r, p -> reloads(s, p)));
    }

    interface Action {
        Object run(JsonObject request) throws Exception;
    }

    /** Opens the request (none for a bodiless call), runs the action and seals its data or refusal. */
    private static ReplacementServer.Reply reply(ReplacementServer s, ReplacementServer.Request r, Action action) throws Exception {
        byte[] key = PayPart.payloadKey(s, r);
        JsonObject reply = new JsonObject();
        JsonObject status = new JsonObject();
        try {
            JsonObject p = r.body.isEmpty() ? new JsonObject() : JsonParser.parseString(new String(
                    PayPart.aes(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(r.body)), StandardCharsets.UTF_8)).getAsJsonObject();
            Object data = action.run(p);
            status.addProperty("code", "200");
            reply.add("data", data instanceof JsonArray ? (JsonArray) data : (JsonObject) data);
        } catch (PayPart.Refused e) {
            status.addProperty("code", String.valueOf(e.code));
            status.addProperty("message", e.getMessage());
        }
        reply.add("status", status);
        return ReplacementServer.Reply.text(Base64.getEncoder().encodeToString(
                PayPart.aes(Cipher.ENCRYPT_MODE, key, reply.toString().getBytes(StandardCharsets.UTF_8))));
    }

    private static String user(JsonObject p) throws PayPart.Refused {
        return text(PayPart.user(text(p, "user_token")), "sub");
    }

    // ---- bill payment

    /** The providers in their groups (1 utilities, 2 insurance). */
    private static JsonArray providers(ReplacementServer s) {
        JsonArray groups = new JsonArray();
        for (String group : new String[]{"1", "2"}) {
            JsonObject g = new JsonObject();
            g.addProperty("id", Integer.parseInt(group));
            g.add("providers", Store.array(s.store.where("bill_providers", "group", group)));
            groups.add(g);
        }
        return groups;
    }

    private static JsonArray billers(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        return Store.array(s.store.where("bill_billers", "user_id", user(p)));
    }

    private static JsonObject addBiller(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        JsonObject provider = provider(s, text(p, "bill_type"));
        String account = account(p);
        if (text(p, "bill_nickname").isEmpty()) throw new PayPart.Refused(400, "Enter a name for the biller");
        JsonObject biller = new JsonObject();
        biller.addProperty("id", "B" + (s.store.all("bill_billers").size() + 1) + "_" + Long.toHexString(System.nanoTime()));
        biller.addProperty("user_id", user(p));
        biller.addProperty("bill_type", provider.get("id").getAsInt());
        biller.addProperty("icon_type", provider.get("icon").getAsInt());
        biller.addProperty("bill_account_number", account);
        biller.addProperty("bill_nickname", text(p, "bill_nickname"));
        return s.store.add("bill_billers", biller);
    }

    private static JsonObject updateBiller(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        JsonObject biller = biller(s, p);
        if (text(p, "bill_nickname").isEmpty()) throw new PayPart.Refused(400, "Enter a name for the biller");
        biller.addProperty("bill_nickname", text(p, "bill_nickname"));
        biller.addProperty("bill_account_number", account(p));
        return biller;
    }

    private static JsonObject deleteBiller(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        JsonObject biller = biller(s, p);
        s.store.remove("bill_billers", "id", text(biller, "id"));
        return biller;
    }

    private static JsonObject biller(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        JsonObject biller = s.store.find("bill_billers", "id", text(p, "id"));
        if (biller == null || !text(biller, "user_id").equals(user(p))) throw new PayPart.Refused(406, "Biller not found");
        return biller;
    }

    private static JsonObject provider(ReplacementServer s, String id) throws PayPart.Refused {
        JsonObject provider = s.store.find("bill_providers", "id", id);
        if (provider == null) throw new PayPart.Refused(400, "Unknown provider");
        return provider;
    }

    private static String account(JsonObject p) throws PayPart.Refused {
        String account = text(p, "bill_account_number");
        if (!account.matches("\\d{5,15}")) throw new PayPart.Refused(400, "Invalid account number");
        return account;
    }

    /** A payment of "amount" (rupees) plus "service_charge" into the provider's account "bill_account_number". */
    private static JsonObject createReference(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        provider(s, text(p, "bill_type"));
        double amount = number(p, "amount");
        if (amount <= 0) throw new PayPart.Refused(400, "Invalid amount");
        JsonObject payment = new JsonObject();
        payment.addProperty("reference", "BP" + (s.store.all("bill_payments").size() + 1001));
        payment.addProperty("user_id", user(p));
        payment.addProperty("bill_type", text(p, "bill_type"));
        payment.addProperty("bill_account_number", account(p));
        payment.addProperty("bill_nickname", text(p, "bill_nickname"));
        payment.addProperty("amount", amount);
        payment.addProperty("service_charge", (int) number(p, "service_charge"));
        payment.addProperty("state", "initiated");
        s.store.add("bill_payments", payment);
        JsonObject data = new JsonObject();
        data.addProperty("reference", text(payment, "reference"));
        return data;
    }

    private static JsonObject payment(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        JsonObject payment = s.store.find("bill_payments", "reference", text(p, "reference"));
        if (payment == null || !text(payment, "user_id").equals(user(p))) throw new PayPart.Refused(406, "Payment not found");
        return payment;
    }

    /** Charges the saved card or account "account_token", then pays the bill; an offline provider's bill is refunded. */
    private static JsonObject payBill(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        JsonObject payment = payment(s, p);
        if (!"initiated".equals(text(payment, "state"))) throw new PayPart.Refused(400, "Payment already processed");
        payment.addProperty("payment_date", String.format(Locale.ROOT, "%tF %<tT", new Date()));
        payment.addProperty("method", text(p, "method"));
        double total = payment.get("amount").getAsDouble() + payment.get("service_charge").getAsInt();
        JsonObject source;
        try {
            source = charge(s, user(p), text(p, "account_token"), total, text(payment, "reference"), "bill_payment");
        } catch (PayPart.Refused e) {
            payment.addProperty("state", "payment_failed");
            payment.addProperty("declined_message", e.getMessage());
            throw e;
        }
        if (!provider(s, text(payment, "bill_type")).get("is_online").getAsBoolean()) {
            source.addProperty("balance", source.get("balance").getAsDouble() + total);
            s.store.update("pay_payments", "reference", text(payment, "reference"), state("refunded"));
            payment.addProperty("state", "refunded");
            throw new PayPart.Refused(480, "The biller is offline; the payment was refunded");
        }
        payment.addProperty("state", "paid");
        payment.addProperty("billpay_reference", "BR" + payment.get("id").getAsString() + (System.currentTimeMillis() % 100000));
        return status(payment);
    }

    private static JsonObject status(JsonObject payment) {
        String state = text(payment, "state");
        JsonObject data = new JsonObject();
        data.addProperty("reference", text(payment, "reference"));
        data.addProperty("bill_account_number", text(payment, "bill_account_number"));
        data.addProperty("amount", text(payment, "amount"));
        data.addProperty("nickname", text(payment, "bill_nickname"));
        data.addProperty("payment_date", text(payment, "payment_date"));
        data.addProperty("method", text(payment, "method"));
        data.addProperty("payment_status", state.equals("initiated") ? "0" : state.equals("payment_failed") ? "-1" : "1");
        data.addProperty("billpay_status", state.equals("paid") ? "1" : state.equals("refunded") ? "0" : "");
        data.addProperty("billpay_reference", text(payment, "billpay_reference"));
        data.addProperty("refund_status", state.equals("refunded") ? "1" : "0");
        data.addProperty("payment_declined_message", text(payment, "declined_message"));
        return data;
    }

    /** The user's payments that were charged (or refused), newest first. */
    private static JsonArray history(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        JsonArray rows = new JsonArray();
        List<JsonObject> payments = s.store.where("bill_payments", "user_id", user(p));
        for (int i = payments.size() - 1; i >= 0; i--) {
            JsonObject payment = payments.get(i);
            String state = text(payment, "state");
            if (state.equals("initiated")) continue;
            JsonObject row = new JsonObject();
            row.add("id", payment.get("id"));
            row.addProperty("reference_id", text(payment, "reference"));
            row.addProperty("bill_account_number", text(payment, "bill_account_number"));
            row.addProperty("bill_type", text(payment, "bill_type"));
            row.addProperty("bill_nickname", text(payment, "bill_nickname"));
            row.addProperty("amount", text(payment, "amount"));
            row.addProperty("service_charge", text(payment, "service_charge"));
            row.addProperty("billpay_reference", text(payment, "billpay_reference"));
            row.addProperty("status", state.equals("paid") ? "1" : "0");
            row.addProperty("payment_status", state.equals("payment_failed") ? "-1" : "1");
            row.addProperty("payment_date", text(payment, "payment_date"));
            rows.add(row);
        }
        return rows;
    }

    // ---- reload

    /** Reloads "amount" rupees to "mobile_number", charged to the saved card or account "account_token". */
    private static JsonObject reload(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        String number = text(p, "mobile_number");
        if (!number.matches("07[0-8]\\d{7}") || number.startsWith("073") || number.startsWith("079")) {
            throw new PayPart.Refused(400, "Invalid mobile number");
        }
        int amount = (int) number(p, "amount");
        if (amount <= 0) throw new PayPart.Refused(400, "Invalid amount");
        JsonObject reload = new JsonObject();
        reload.addProperty("user_id", user(p));
        reload.addProperty("phoneNo", number);
        reload.addProperty("amount", amount * 100);
        reload.addProperty("serviceCharge", 0);
        reload.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        reload.addProperty("transactionId", "");
        s.store.add("reload_reloads", reload);
        String reference = "RL" + reload.get("id").getAsString() + (System.currentTimeMillis() % 100000);
        JsonObject source;
        try {
            source = charge(s, user(p), text(p, "account_token"), amount, reference, "reload");
        } catch (PayPart.Refused e) {
            reload.addProperty("status", 2);
            throw e;
        }
        reload.addProperty("status", 3);
        JsonObject data = new JsonObject();
        data.addProperty("reload_reference", reference);
        data.addProperty("reload_status", "1");
        data.addProperty("card_no", text(source, source.has("account_mask") ? "account_mask" : "card_no"));
        return data;
    }

    private static JsonArray reloads(ReplacementServer s, JsonObject p) throws PayPart.Refused {
        List<JsonObject> reloads = s.store.where("reload_reloads", "user_id", user(p));
        JsonArray rows = new JsonArray();
        for (int i = reloads.size() - 1; i >= 0; i--) rows.add(reloads.get(i));
        return rows;
    }

    // ---- the wallet

    /**
     * Takes {@code amount} from the user's active wallet account or saved card of that token and
     * records the payment for the wallet ({@code pay_payments}); refused unless it holds the amount.
     */
    private static JsonObject charge(ReplacementServer s, String user, String token, double amount, String reference, String merchant) throws PayPart.Refused {
        JsonObject source = null;
        for (JsonObject a : s.store.where("pay_accounts", "account_token", token)) {
            if (user.equals(text(a, "user_id")) && "active".equals(text(a, "state"))) source = a;
        }
        for (JsonObject c : s.store.where("pay_cards", "token", token)) {
            if (user.equals(text(c, "user_id"))) source = c;
        }
        if (source == null) throw new PayPart.Refused(406, "Account not found");
        double balance = source.has("balance") ? source.get("balance").getAsDouble() : 0;
        if (balance < amount) throw new PayPart.Refused(482, "Payment declined: insufficient funds");
        source.addProperty("balance", balance - amount);
        JsonObject payment = new JsonObject();
        payment.addProperty("reference", reference);
        payment.addProperty("user_id", user);
        payment.addProperty("account_token", token);
        payment.addProperty("amount", amount);
        payment.addProperty("merchant", merchant);
        payment.addProperty("state", "paid");
        s.store.add("pay_payments", payment);
        return source;
    }

    private static JsonObject state(String state) {
        JsonObject changes = new JsonObject();
        changes.addProperty("state", state);
        return changes;
    }

    private static double number(JsonObject p, String field) {
        try {
            return Double.parseDouble(text(p, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
