package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Routes of the chat part ({@code chat.app.example}, and the receiving account on {@code www.pay.example}):
 * users, conversations, messages and uploaded images in the store, seeded from {@code data/chat.json}.
 * A request's JSON comes AES-sealed with a key the app wraps for this server's RSA key (header "a");
 * the reply is sealed with the same key, as the app's chat client reads it. Image uploads are plain JSON.
 * The signed-in user is the {@code sub} of the ID token in "at"; a seeded user without one is claimed by phone number. Money is paid from the sender's HelaPay
 * account ({@code pay_accounts}) into the receiver's chosen receiving account, or waits for one.
 */
public final class ChatPart {
    static final String CHAT = "chat.app.example";
    static final String PAY = "www.pay.example";
    static final String CDN = "https://media-cdn.example/";

    private ChatPart() {
    }

    static void register(ReplacementServer s) {
        s.route(CHAT, "POST", "/api/v1/retrieveConversations", r -> sealed(s, r, ChatPart::conversations));
        s.route(CHAT, "POST", "/api/v1/checkReceiver", r -> sealed(s, r, (x, p) -> receiver(x, p, find(x, "phone", phone(text(p, "rm"))))));
        s.route(CHAT, "POST", "/api/v1/checkReceiverByPBID", r -> sealed(s, r, (x, p) -> receiver(x, p, find(x, "link_id", text(p, "pb")))));
        s.route(CHAT, "POST", "/api/v1/CreateChatLink", r -> sealed(s, r, ChatPart::createLink));
        s.route(CHAT, "POST", "/api/v1/sendMessage", r -> sealed(s, r, ChatPart::send));
        s.route(CHAT, "POST", "/api/v1/retrieveMessages", r -> sealed(s, r, ChatPart::messages));
        s.route(CHAT, "POST", "/api/v1/setDeliveryStatus", r -> sealed(s, r, ChatPart::deliveryStatus));
        s.route(CHAT, "POST", "/api/v1/getMessageStatus", r -> sealed(s, r, ChatPart::moneyStatus));
        s.route(CHAT, "POST", "/api/v1/checkBankAccounts", r -> sealed(s, r, ChatPart::bankAccounts));
        s.route(CHAT, "POST", "/api/v1/fileUploader", r -> ReplacementServer.Reply.json(upload(s, r.json())));
        s.route(PAY, "POST", "/api/v1/receivingaccount", r -> ReplacementServer.Reply.json(receivingAccount(s, open(s, r))));
    }

    interface Action {
        JsonObject run(ReplacementServer s, JsonObject request) throws Exception;
    }

    // ---- sealing: body = Base64(AES/ECB(JSON)), header "a" = Base64(RSA-OAEP(AES key))

    private static ReplacementServer.Reply sealed(ReplacementServer s, ReplacementServer.Request r, Action action) throws Exception {
        byte[] key = key(s, r);
        JsonObject request = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, key, b64(r.body)), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject reply = action.run(s, request);
        reply.addProperty("timestamp", now());
        return ReplacementServer.Reply.text(Base64.getEncoder().encodeToString(
                aes(Cipher.ENCRYPT_MODE, key, reply.toString().getBytes(StandardCharsets.UTF_8))));
    }

    private static JsonObject open(ReplacementServer s, ReplacementServer.Request r) throws Exception {
        return JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, key(s, r), b64(r.body)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] key(ReplacementServer s, ReplacementServer.Request r) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        rsa.init(Cipher.DECRYPT_MODE, s.keys.getPrivate());
        return rsa.doFinal(b64(r.headers.get("a")));
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] b64(String text) {
        return Base64.getMimeDecoder().decode(text.trim());
    }

    // ---- users: found by the ID token's "sub"; a first request registers the user from its claims

    private static JsonObject me(ReplacementServer s, JsonObject p) {
        String[] token = text(p, "at").split("\\.");
        JsonObject claims = token.length < 2 ? new JsonObject()
                : JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject user = find(s, "sub", text(claims, "sub"));
        JsonObject seeded = find(s, "phone", phone(text(claims, "phone_number")));
        if (user == null && seeded != null && text(seeded, "sub").isEmpty()) {
            seeded.addProperty("sub", text(claims, "sub"));
            user = seeded;
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("sub", text(claims, "sub"));
            user.addProperty("name", text(claims, "name"));
            user.addProperty("phone", phone(text(claims, "phone_number")));
            user.addProperty("image", text(claims, "picture"));
            user = s.store.add("chat_users", user);
        }
        return user;
    }

    private static JsonObject find(ReplacementServer s, String field, String value) {
        return value.isEmpty() ? null : s.store.find("chat_users", field, value);
    }

    /** The number as the app formats it: 94 and the last nine digits. */
    private static String phone(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() < 9 ? "" : "94" + digits.substring(digits.length() - 9);
    }

    // ---- conversations

    private static JsonObject conversations(ReplacementServer s, JsonObject p) {
        JsonObject me = me(s, p);
        String since = text(p, "lu");
        JsonArray list = new JsonArray();
        for (JsonObject c : mine(s, me)) {
            JsonObject json = conversation(s, c, me);
            if (since.isEmpty() || text(json, "lastMessageTime").compareTo(since) > 0) list.add(json);
        }
        JsonObject reply = status(list.size() > 0 ? "C001" : "C002");
        reply.add("conversations", list);
        return reply;
    }

    private static List<JsonObject> mine(ReplacementServer s, JsonObject me) {
        return s.store.where("chat_conversations", c -> members(c).contains(id(me)));
    }

    private static List<String> members(JsonObject conversation) {
        return List.of(text(conversation, "members").split(","));
    }

    private static JsonObject partner(ReplacementServer s, JsonObject conversation, JsonObject me) {
        for (String member : members(conversation)) {
            if (!member.equals(id(me))) return s.store.find("chat_users", "id", member);
        }
        return me;
    }

    /** The conversation as the app stores it, seen by {@code me}: the partner, the last message, unseen flag. */
    private static JsonObject conversation(ReplacementServer s, JsonObject c, JsonObject me) {
        JsonObject partner = partner(s, c, me);
        List<JsonObject> messages = s.store.where("chat_messages", "conversation_id", id(c));
        JsonObject last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        boolean unseen = false;
        for (JsonObject m : messages) {
            unseen |= !text(m, "sender").equals(id(me)) && m.get("delivery").getAsInt() < 2;
        }
        JsonObject json = new JsonObject();
        json.addProperty("conversationId", id(c));
        json.addProperty("conversationType", text(c, "type"));
        json.addProperty("userNumber", text(partner, "phone"));
        json.addProperty("lastMessageText", last == null ? "" : text(last, "text"));
        json.addProperty("lastMessageTime", last == null ? text(c, "created") : text(last, "time"));
        json.addProperty("conversationStatus", 1);
        JsonObject p = new JsonObject();
        p.addProperty("name", text(partner, "name"));
        p.addProperty("image", text(partner, "image"));
        p.addProperty("phone", text(partner, "phone"));
        p.addProperty("partner_id", partner.get("id").getAsInt());
        JsonArray partners = new JsonArray();
        partners.add(p);
        json.add("partners", partners);
        json.addProperty("hasUnseenMessage", unseen ? 1 : 0);
        return json;
    }

    /** R002: no such user. R003: a conversation with them exists. R001: a new conversation is opened. */
    private static JsonObject receiver(ReplacementServer s, JsonObject p, JsonObject receiver) {
        JsonObject me = me(s, p);
        if (receiver == null || id(receiver).equals(id(me))) {
            JsonObject reply = status("R002");
            reply.addProperty("activeProfile", 0);
            reply.addProperty("activeHelapay", 0);
            reply.addProperty("activeBankAccount", 0);
            reply.addProperty("profileId", "");
            return reply;
        }
        JsonObject conversation = null;
        for (JsonObject c : mine(s, me)) {
            if (members(c).contains(id(receiver))) conversation = c;
        }
        JsonObject reply = status(conversation != null ? "R003" : "R001");
        if (conversation == null) {
            conversation = new JsonObject();
            conversation.addProperty("members", id(me) + "," + id(receiver));
            conversation.addProperty("type", "1");
            conversation.addProperty("created", now());
            conversation = s.store.add("chat_conversations", conversation);
        }
        boolean receiving = s.store.find("chat_receiving_accounts", "user_id", id(receiver)) != null;
        reply.addProperty("activeProfile", 1);
        reply.addProperty("activeHelapay", receiving ? 1 : 0);
        reply.addProperty("activeBankAccount", receiving ? 1 : 0);
        reply.addProperty("profileId", id(receiver));
        reply.addProperty("conversationId", id(conversation));
        reply.add("conversation", conversation(s, conversation, me));
        return reply;
    }

    private static JsonObject createLink(ReplacementServer s, JsonObject p) {
        JsonObject me = me(s, p);
        if (text(me, "link_id").isEmpty()) {
            JsonObject changed = new JsonObject();
            changed.addProperty("link_id", UUID.randomUUID().toString().substring(0, 8));
            changed.addProperty("link_time", now());
            s.store.update("chat_users", "id", id(me), changed);
            me = find(s, "id", id(me));
        }
        JsonObject reply = status("200");
        reply.addProperty("chat_link", "https://" + CHAT + "/" + text(me, "link_id"));
        reply.addProperty("updated_time", text(me, "link_time"));
        return reply;
    }

    // ---- messages

    private static JsonObject member(ReplacementServer s, JsonObject me, String conversationId) {
        JsonObject c = s.store.find("chat_conversations", "id", conversationId);
        return c != null && members(c).contains(id(me)) ? c : null;
    }

    private static JsonObject send(ReplacementServer s, JsonObject p) {
        JsonObject me = me(s, p);
        JsonObject conversation = member(s, me, text(p, "cid"));
        String type = text(p, "t");
        if (conversation == null || !List.of("1", "2", "3").contains(type)) return status("M002");
        JsonObject message = new JsonObject();
        message.addProperty("conversation_id", id(conversation));
        message.addProperty("sender", id(me));
        message.addProperty("type", type);
        message.addProperty("text", text(p, "mt"));
        message.addProperty("time", now());
        message.addProperty("status", 1);
        message.addProperty("delivery", 0);
        if (type.equals("2")) {
            JsonObject media = s.store.find("chat_media", "name", text(p, "mi"));
            if (media == null || !text(media, "user_id").equals(id(me))) return status("M002");
            message.addProperty("img_s1", CDN + text(media, "name"));
            message.addProperty("img_s2", CDN + "resized/" + text(media, "name"));
        }
        message = s.store.add("chat_messages", message);
        if (type.equals("3")) {
            JsonObject money = new JsonObject();
            money.addProperty("orderId", "CH" + id(message));
            money.addProperty("amount", Double.parseDouble(text(p, "ma")));
            money.addProperty("fee", Double.parseDouble(text(p, "mf")));
            money.addProperty("date", now());
            money.addProperty("reference", "CR" + id(message));
            pay(s, me, partner(s, conversation, me), text(p, "ht"), money);
            message.add("money", money);
        }
        JsonObject reply = status("M001");
        reply.addProperty("message_id", id(message));
        reply.addProperty("css", checksum(s, id(conversation)));
        if (message.has("img_s1")) reply.add("messageImg", image(message));
        return reply;
    }

    /**
     * Takes amount and fee from the sender's active account "token". Paid into the receiver's receiving
     * account (status 1), or held until the receiver chooses one (status 4); declined (status 2) when the
     * account is not the sender's or does not hold the amount.
     */
    private static void pay(ReplacementServer s, JsonObject me, JsonObject receiver, String token, JsonObject money) {
        double total = money.get("amount").getAsDouble() + money.get("fee").getAsDouble();
        JsonObject from = null;
        for (JsonObject a : s.store.where("pay_accounts", "account_token", token)) {
            if (text(a, "user_id").equals(text(me, "sub")) && text(a, "state").equals("active")) from = a;
        }
        if (from == null || from.get("balance").getAsDouble() < total) {
            money.addProperty("status", 2);
            money.addProperty("decline_message", from == null ? "Account not found" : "Insufficient funds");
            return;
        }
        from.addProperty("balance", from.get("balance").getAsDouble() - total);
        money.addProperty("from_bank_account", mask(from));
        JsonObject pending = new JsonObject();
        pending.addProperty("user_id", text(receiver, "sub"));
        pending.addProperty("receiver_id", id(receiver));
        pending.addProperty("reference", text(money, "reference"));
        pending.addProperty("amount", money.get("amount").getAsDouble());
        pending.addProperty("state", "pending");
        s.store.add("chat_pending_payments", pending);
        money.addProperty("status", 4);
        settle(s, money);
    }

    /** Pays a held payment into its receiver's receiving account once there is one. */
    private static void settle(ReplacementServer s, JsonObject money) {
        JsonObject pending = s.store.find("chat_pending_payments", "reference", text(money, "reference"));
        if (pending == null || !text(pending, "state").equals("pending")) return;
        JsonObject receiving = s.store.find("chat_receiving_accounts", "user_id", text(pending, "receiver_id"));
        JsonObject to = receiving == null ? null : s.store.find("pay_accounts", "account_token", text(receiving, "account_token"));
        if (to == null) return;
        to.addProperty("balance", to.get("balance").getAsDouble() + pending.get("amount").getAsDouble());
        JsonObject changed = new JsonObject();
        changed.addProperty("state", "paid");
        s.store.update("chat_pending_payments", "reference", text(money, "reference"), changed);
        money.addProperty("status", 1);
        money.addProperty("to_bank_account", mask(to));
    }

    private static String mask(JsonObject account) {
        String number = text(account, "account_no");
        return text(account, "bank_code") + " ****" + number.substring(Math.max(0, number.length() - 4));
    }

    /**
     * The conversation's messages: those after "lmt" while the app's checksum "ccs" still holds,
     * else all of them (some changed since). Messages from the partner count as delivered once fetched.
     */
    private static JsonObject messages(ReplacementServer s, JsonObject p) {
        JsonObject me = me(s, p);
        JsonObject conversation = member(s, me, text(p, "cid"));
        if (conversation == null) return status("C002");
        String ccs = checksum(s, id(conversation));
        boolean changed = !ccs.equals(text(p, "ccs")) || text(p, "lmt").isEmpty();
        JsonArray list = new JsonArray();
        for (JsonObject m : s.store.where("chat_messages", "conversation_id", id(conversation))) {
            if (!text(m, "sender").equals(id(me)) && m.get("delivery").getAsInt() == 0) m.addProperty("delivery", 1);
            if (changed || text(m, "time").compareTo(text(p, "lmt")) > 0) list.add(item(m, ccs));
        }
        JsonObject reply = status(list.size() > 0 ? "C001" : "C002");
        reply.add("messages", list);
        reply.addProperty("ccs", checksum(s, id(conversation)));
        return reply;
    }

    /** "t" 1 marks the messages "mi" delivered, 2 seen; only messages sent to the user, never backwards. */
    private static JsonObject deliveryStatus(ReplacementServer s, JsonObject p) {
        JsonObject me = me(s, p);
        int to = Integer.parseInt(text(p, "t"));
        for (JsonElement id : p.getAsJsonArray("mi")) {
            JsonObject m = s.store.find("chat_messages", "id", id.getAsString());
            if (m != null && member(s, me, text(m, "conversation_id")) != null && !text(m, "sender").equals(id(me))
                    && m.get("delivery").getAsInt() < to) {
                m.addProperty("delivery", to);
            }
        }
        return status("200");
    }

    private static JsonObject moneyStatus(ReplacementServer s, JsonObject p) {
        JsonObject me = me(s, p);
        JsonObject m = s.store.find("chat_messages", "id", text(p, "mi"));
        if (m == null || member(s, me, text(m, "conversation_id")) == null) return status("M005");
        if (m.has("money")) settle(s, m.getAsJsonObject("money"));
        JsonObject reply = status("200");
        reply.addProperty("messageId", m.get("id").getAsInt());
        reply.addProperty("messageType", text(m, "type"));
        reply.addProperty("messageText", text(m, "text"));
        reply.addProperty("messageTime", text(m, "time"));
        reply.addProperty("messageStatus", m.get("status").getAsInt());
        if (m.has("money")) reply.add("messageMoney", m.get("money"));
        return reply;
    }

    /** B001 both sides can pay and be paid, B003 only the sender has an account, B004 only the receiver. */
    private static JsonObject bankAccounts(ReplacementServer s, JsonObject p) {
        JsonObject me = me(s, p);
        JsonObject partner = find(s, "id", text(p, "pi"));
        boolean sender = !s.store.where("pay_accounts", a -> text(a, "user_id").equals(text(me, "sub")) && text(a, "state").equals("active")).isEmpty();
        boolean receiver = partner != null && s.store.find("chat_receiving_accounts", "user_id", id(partner)) != null;
        return status(sender && receiver ? "B001" : sender ? "B003" : receiver ? "B004" : "B002");
    }

    /** Keeps a plain-JSON Base64 image of the user as a new file, served as uploaded (its resized name too); U002 when it isn't one. */
    private static JsonObject upload(ReplacementServer s, JsonObject p) {
        JsonObject me = me(s, p);
        byte[] image;
        try {
            image = b64(text(p, "fl"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length < 8 || !"image".equals(text(p, "type"))) return status("U002");
        JsonObject media = new JsonObject();
        media.addProperty("user_id", id(me));
        media.addProperty("conversation_id", text(p, "cid"));
        media.addProperty("size", image.length);
        media = s.store.add("chat_media", media);
        String name = "chat_" + id(media) + ".png";
        JsonObject changed = new JsonObject();
        changed.addProperty("name", name);
        s.store.update("chat_media", "id", id(media), changed);
        ImagePart.keep(s.store, CDN + name, image);
        ImagePart.keep(s.store, CDN + "resized/" + name, image);
        JsonObject reply = status("U001");
        reply.addProperty("originalFileName", name);
        reply.addProperty("resizeFileName", "resized/" + name);
        return reply;
    }

    /** The account "ac" the user's chat money is paid into; only one of the user's own active accounts. */
    private static JsonObject receivingAccount(ReplacementServer s, JsonObject p) {
        JsonObject me = me(s, p);
        JsonObject account = s.store.find("pay_accounts", "account_token", text(p, "ac"));
        if (account == null || !text(account, "user_id").equals(text(me, "sub")) || !text(account, "state").equals("active")) {
            return status("406");
        }
        s.store.remove("chat_receiving_accounts", "user_id", id(me));
        JsonObject receiving = new JsonObject();
        receiving.addProperty("user_id", id(me));
        receiving.addProperty("account_token", text(account, "account_token"));
        s.store.add("chat_receiving_accounts", receiving);
        for (JsonObject m : s.store.where("chat_messages", m -> m.has("money"))) settle(s, m.getAsJsonObject("money"));
        return status("200");
    }

    // ---- message JSON as the app reads it

    private static JsonObject item(JsonObject m, String ccs) {
        JsonObject item = new JsonObject();
        item.addProperty("messageId", id(m));
        item.addProperty("conversationId", text(m, "conversation_id"));
        item.addProperty("ccs", ccs);
        item.addProperty("messageType", text(m, "type"));
        item.addProperty("userID", m.get("sender").getAsInt());
        item.addProperty("messageText", text(m, "text"));
        if (m.has("img_s1")) item.add("message_img", image(m));
        item.addProperty("messageTime", text(m, "time"));
        item.addProperty("messageStatus", m.get("status").getAsInt());
        if (m.has("money")) item.add("messageMoney", m.get("money"));
        item.addProperty("deliveryStatus", m.get("delivery").getAsInt());
        return item;
    }

    private static JsonObject image(JsonObject m) {
        JsonObject image = new JsonObject();
        image.addProperty("s1", text(m, "img_s1"));
        image.addProperty("s2", text(m, "img_s2"));
        image.addProperty("isUploded", true);
        return image;
    }

    /** Changes whenever a message of the conversation is added or its delivery or money status changes. */
    private static String checksum(ReplacementServer s, String conversationId) {
        List<String> parts = new ArrayList<>();
        for (JsonObject m : s.store.where("chat_messages", "conversation_id", conversationId)) {
            parts.add(id(m) + ":" + text(m, "delivery") + ":" + (m.has("money") ? text(m.getAsJsonObject("money"), "status") : ""));
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.join(",", parts).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 8; i++) hex.append(String.format(Locale.ROOT, "%02x", digest[i]));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject status(String code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", code);
        return reply;
    }

    private static String id(JsonObject o) {
        return text(o, "id");
    }

    private static String text(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static String now() {
        return String.format(Locale.ROOT, "%tF %<tT", new Date());
    }
}
