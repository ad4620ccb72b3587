package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1String;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERPrintableString;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.cms.Attribute;
import org.spongycastle.asn1.cms.AttributeTable;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cms.CMSAbsentContent;
import org.spongycastle.cms.CMSAlgorithm;
import org.spongycastle.cms.CMSEnvelopedData;
import org.spongycastle.cms.CMSEnvelopedDataGenerator;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.DefaultSignedAttributeTableGenerator;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.spongycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.spongycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.spongycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

/**
 * Routes of the payment part: the JustPay identity and certificate service ({@code justpay.example},
 * SCEP certificate requests in payloads sealed for its API certificate) and the HelaPay wallet
 * ({@code www.wallet.example}: add and verify a bank account with an OTP, device challenge, signed
 * mandate, charge, refund, remove), the card removal and pending chat payments it calls. Seed data:
 * {@code data/pay.json} (the JustPay keys; the certificates are in the app's {@code res/raw/justpay.json}).
 * A charge is refused unless the account holds the amount; a test's own call credits an account.
 */
public final class PayPart {
    static final String JUSTPAY = "justpay.example";
    static final String WALLET = "www.wallet.example";
    private static final String SCEP = "2.16.840.1.113733.1.9.";
    private static final SecureRandom RANDOM = new SecureRandom();

    private PayPart() {
    }

    public static void register(ReplacementServer s) {
        s.route(JUSTPAY, "POST", "/api/v2/client/identity", r -> justPay(s, r, PayPart::identity));
        s.route(JUSTPAY, "POST", "/api/v2/client/certificate/sign", r -> justPay(s, r, PayPart::sign));
        s.route(JUSTPAY, "PUT", "/api/v2/client/certificate/sign", r -> justPay(s, r, PayPart::sign));
        s.route(JUSTPAY, "POST", "/api/v2/client/certificate", r -> justPay(s, r, PayPart::upload));
        s.route(JUSTPAY, "POST", "/api/v2/client/certificate/status", r -> justPay(s, r, PayPart::status));
        s.route(WALLET, "POST", "/api/v1/addaccount", r -> wallet(s, r, PayPart::addAccount));
        s.route(WALLET, "POST", "/api/v1/verifyaccount", r -> wallet(s, r, PayPart::verifyAccount));
        s.route(WALLET, "POST", "/api/v1/getchallenge", r -> wallet(s, r, PayPart::challenge));
        s.route(WALLET, "POST", "/api/v1/submitmandate", r -> wallet(s, r, PayPart::mandate));
        s.route(WALLET, "POST", "/api/v1/charge", r -> wallet(s, r, PayPart::charge));
        s.route(WALLET, "POST", "/api/v1/refund", r -> wallet(s, r, PayPart::refund));
        s.route(WALLET, "POST", "/api/v1/removeaccount", r -> wallet(s, r, PayPart::removeAccount));
        s.route("chat.appservice.example", "POST", "/api/v1/checkPendingPayments", r -> wallet(s, r, PayPart::pendingPayments));
        s.route("ps.appservice.example", "POST", "/reload/api/4.0/removeAccount", r -> removeCard(s, r));
    }

    interface Action {
        JsonObject run(ReplacementServer s, JsonObject request) throws Exception;
    }

    // ---- JustPay: {"data": AES(payload) ":" RSA(Base64 AES key)} in, {"status","data": AES(reply)} out

    private static ReplacementServer.Reply justPay(ReplacementServer s, ReplacementServer.Request r, Action action) throws Exception {
        String[] sealed = r.json().get("data").getAsString().split(":");
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key(s, "justpay_cert"));
        byte[] aesKey = Base64.getMimeDecoder().decode(new String(rsa.doFinal(b64(sealed[1])), StandardCharsets.UTF_8).trim());
        JsonObject payload = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, aesKey, b64(sealed[0])), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject reply = new JsonObject();
        JsonObject data;
        try {
            data = action.run(s, payload);
        } catch (Refused e) {
            reply.addProperty("status", "error");
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            reply.add("error", error);
            return ReplacementServer.Reply.json(reply);
        }
        reply.addProperty("status", "success");
        reply.addProperty("data", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, aesKey, data.toString().getBytes(StandardCharsets.UTF_8))));
        return ReplacementServer.Reply.json(reply);
    }

    /** The identity the wallet's challenge was made for. */
    private static JsonObject identity(ReplacementServer s, JsonObject p) throws Refused {
        JsonObject challenge = openChallenge(s, p.get("challenge").getAsString());
        JsonObject identity = new JsonObject();
        identity.addProperty("device_id", text(p, "device_id"));
        identity.addProperty("justpay_code", text(p, "justpay_code"));
        identity.addProperty("platform", text(p, "platform"));
        for (String field : new String[]{"user_id", "user_name", "user_email", "user_mobile"}) {
            identity.addProperty(field, text(challenge, field));
        }
        return identity;
    }

    private static JsonObject openChallenge(ReplacementServer s, String id) throws Refused {
        JsonObject challenge = s.store.find("justpay_challenges", "challenge_id", id);
        if (challenge == null || challenge.get("used").getAsBoolean()) throw new Refused(1001, "Invalid challenge");
        return challenge;
    }

    /**
     * A SCEP PKCSReq: POST with a fresh challenge for a first certificate, PUT with the serial of the
     * certificate it renews. Answers a CertRep holding the certificate the JustPay CA issued.
     */
    private static JsonObject sign(ReplacementServer s, JsonObject p) throws Exception {
        JsonObject challenge = null;
        JsonObject renewed = null;
        if (p.has("challenge")) {
            challenge = openChallenge(s, p.get("challenge").getAsString());
        } else {
            renewed = s.store.find("justpay_certificates", "serial", text(p, "certificate_serial"));
            if (renewed == null || !"V".equals(text(renewed, "state"))) throw new Refused(1004, "Unknown certificate");
        }
        CMSSignedData request = new CMSSignedData(b64(text(p, "csr")));
        SignerInformation signer = request.getSignerInfos().getSigners().iterator().next();
        X509CertificateHolder requester = (X509CertificateHolder) request.getCertificates().getMatches(signer.getSID()).iterator().next();
        if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(requester))) throw new Refused(1002, "Bad request signature");
        AttributeTable attributes = signer.getSignedAttributes();
        if (!"19".equals(attribute(attributes, "2"))) throw new Refused(1002, "Not a PKCSReq");
        CMSEnvelopedData envelope = new CMSEnvelopedData((byte[]) request.getSignedContent().getContent());
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(envelope.getRecipientInfos().getRecipients().iterator().next()
                .getContent(new JceKeyTransEnvelopedRecipient(key(s, "key_encipher"))));
        if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo()))) throw new Refused(1002, "Bad CSR signature");
        String deviceId = IETFUtils.valueToString(csr.getSubject().getRDNs(BCStyle.OU)[0].getFirst().getValue()).replace("Android-", "");
        if (!deviceId.equals(text(p, "device_id"))) throw new Refused(1003, "CSR is not for this device");

        X509Certificate ca = certificate(s, "key_signer");
        BigInteger serial = new BigInteger(63, RANDOM);
        long now = System.currentTimeMillis();
        X509CertificateHolder issued = new X509v3CertificateBuilder(X500Name.getInstance(ca.getSubjectX500Principal().getEncoded()), serial,
                new Date(now - 60_000), new Date(now + 365L * 24 * 3600 * 1000), csr.getSubject(), csr.getSubjectPublicKeyInfo())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(key(s, "key_signer")));

        JsonObject record = new JsonObject();
        record.addProperty("certificate_id", "C" + serial.toString(16));
        record.addProperty("serial", serial.toString(16).toUpperCase(Locale.ROOT));
        record.addProperty("device_id", deviceId);
        record.addProperty("user_id", challenge != null ? text(challenge, "user_id") : text(renewed, "user_id"));
        record.addProperty("certificate", Base64.getEncoder().encodeToString(issued.getEncoded()));
        record.addProperty("state", "P");
        s.store.add("justpay_certificates", record);
        if (challenge != null) challenge.addProperty("used", true);

        CMSSignedDataGenerator certsOnly = new CMSSignedDataGenerator();
        certsOnly.addCertificate(issued);
        CMSEnvelopedDataGenerator sealed = new CMSEnvelopedDataGenerator();
        sealed.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(new JcaX509CertificateConverter().getCertificate(requester)));
        byte[] content = sealed.generate(new CMSProcessableByteArray(certsOnly.generate(new CMSAbsentContent()).getEncoded()),
                new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).build()).getEncoded();
        byte[] nonce = new byte[16];
        RANDOM.nextBytes(nonce);
        Hashtable<ASN1ObjectIdentifier, Attribute> rep = new Hashtable<>();
        put(rep, "2", new DERPrintableString("3"));
        put(rep, "3", new DERPrintableString("0"));
        put(rep, "5", new DEROctetString(nonce));
        put(rep, "6", attributes.get(new ASN1ObjectIdentifier(SCEP + "5")).getAttrValues().getObjectAt(0));
        put(rep, "7", new DERPrintableString(attribute(attributes, "7")));
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(rep)))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(key(s, "key_signer")), ca));
        JsonObject data = new JsonObject();
        data.addProperty("signed_csr", Base64.getEncoder().encodeToString(generator.generate(new CMSProcessableByteArray(content), true).getEncoded()));
        data.addProperty("certificate_id", text(record, "certificate_id"));
        return data;
    }

    /** The device hands back the certificate it took from the CertRep: it becomes valid (and a renewed one replaces the old). */
    private static JsonObject upload(ReplacementServer s, JsonObject p) throws Refused {
        JsonObject record = s.store.find("justpay_certificates", "certificate_id", text(p, "certificate_id"));
        if (record == null || !text(record, "certificate").equals(text(p, "certificate_pem"))) throw new Refused(1005, "Certificate does not match");
        for (JsonObject old : s.store.where("justpay_certificates", "device_id", text(record, "device_id"))) {
            if (old != record && "V".equals(text(old, "state"))) old.addProperty("state", "R");
        }
        record.addProperty("state", "V");
        return new JsonObject();
    }

    /** V valid, VR valid but due for renewal (last 30 days), ER expired, R revoked, I unknown. */
    private static JsonObject status(ReplacementServer s, JsonObject p) throws Exception {
        JsonObject record = s.store.find("justpay_certificates", "serial", text(p, "certificate_serial"));
        String state = record == null || "P".equals(text(record, "state")) ? "I" : text(record, "state");
        if ("V".equals(state)) {
            long notAfter = cert(text(record, "certificate")).getNotAfter().getTime();
            long now = System.currentTimeMillis();
            state = now > notAfter ? "ER" : notAfter - now < 30L * 24 * 3600 * 1000 ? "VR" : "V";
        }
        JsonObject data = new JsonObject();
        data.addProperty("certificate_state", state);
        return data;
    }

    // ---- Wallet: body AES(key, JSON), header "a" = RSA-OAEP(Base64 key) for this server's key; plain JSON replies

    static ReplacementServer.Reply wallet(ReplacementServer s, ReplacementServer.Request r, Action action) throws Exception {
        JsonObject reply;
        try {
            reply = action.run(s, payload(s, r));
            reply.addProperty("statusCode", "200");
        } catch (Refused e) {
            reply = e.reply != null ? e.reply : new JsonObject();
            reply.addProperty("statusCode", String.valueOf(e.code));
            reply.addProperty("message", e.getMessage());
        }
        reply.addProperty("timestamp", now());
        int status = reply.has("http") ? reply.remove("http").getAsInt() : 200;
        return ReplacementServer.Reply.json(reply).withStatus(status);
    }

    /** The request's JSON payload, opened with the key the app wrapped for this server. */
    static JsonObject payload(ReplacementServer s, ReplacementServer.Request r) throws Exception {
        byte[] key = payloadKey(s, r);
        return JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, key, b64(r.body)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static byte[] payloadKey(ReplacementServer s, ReplacementServer.Request r) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        rsa.init(Cipher.DECRYPT_MODE, s.keys.getPrivate());
        return rsa.doFinal(b64(r.headers.get("a")));
    }

    /** The signed-in user: the {@code sub} claim of the ID token in "at" (with any "_timestamp" after it). */
    static JsonObject user(JsonObject p) throws Refused {
        return user(text(p, "at"));
    }

    static JsonObject user(String idToken) throws Refused {
        String[] token = idToken.split("\\.");
        if (token.length < 2) throw new Refused(401, "User token has expired");
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token[1]), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static JsonObject account(ReplacementServer s, JsonObject p, String field, String value, String... states) throws Refused {
        String user = text(user(p), "sub");
        for (JsonObject a : s.store.where("pay_accounts", field, value)) {
            if (user.equals(text(a, "user_id")) && List.of(states).contains(text(a, "state"))) return a;
        }
        throw new Refused(406, "Account not found");
    }

    /** Keeps the account pending and sends its OTP to the user's phone (kept in "pay_sms"). */
    private static JsonObject addAccount(ReplacementServer s, JsonObject p) throws Refused {
        JsonObject user = user(p);
        String accountNo = text(p, "an");
        if (!accountNo.matches("\\d{6,16}") || text(p, "bc").isEmpty() || text(p, "nn").isEmpty()) throw new Refused(400, "Invalid account details");
        JsonObject account = new JsonObject();
        account.addProperty("reference", "R" + (s.store.all("pay_accounts").size() + 1001));
        account.addProperty("user_id", text(user, "sub"));
        account.addProperty("bank_code", text(p, "bc"));
        account.addProperty("account_no", accountNo);
        account.addProperty("nic", text(p, "nn"));
        account.addProperty("device_id", text(p, "d"));
        account.addProperty("otp", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000)));
        account.addProperty("state", "pending");
        account.addProperty("balance", 0);
        s.store.add("pay_accounts", account);
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", text(user, "phone_number"));
        sms.addProperty("text", "Your HelaPay OTP is " + text(account, "otp"));
        s.store.add("pay_sms", sms);
        JsonObject reply = new JsonObject();
        reply.addProperty("reference", text(account, "reference"));
        return reply;
    }

    private static JsonObject verifyAccount(ReplacementServer s, JsonObject p) throws Refused {
        JsonObject account = account(s, p, "reference", text(p, "r"), "pending");
        if (!text(account, "otp").equals(text(p, "o"))) throw new Refused(2210, "Invalid OTP");
        String number = text(account, "account_no");
        account.addProperty("account_token", "AT" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
        account.addProperty("account_mask", "*" + number.substring(number.length() - 4));
        account.addProperty("state", "verified");
        JsonObject reply = new JsonObject();
        reply.addProperty("accountToken", text(account, "account_token"));
        reply.addProperty("accountMask", text(account, "account_mask"));
        return reply;
    }

    /** A one-time challenge for the JustPay identity of a verified account's user. */
    private static JsonObject challenge(ReplacementServer s, JsonObject p) throws Refused {
        account(s, p, "account_token", text(p, "ac"), "verified", "active");
        JsonObject user = user(p);
        JsonObject challenge = new JsonObject();
        challenge.addProperty("challenge_id", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
        challenge.addProperty("user_id", text(user, "sub"));
        challenge.addProperty("user_name", text(user, "name"));
        challenge.addProperty("user_email", text(user, "email"));
        challenge.addProperty("user_mobile", text(user, "phone_number").replace("+94", "0"));
        challenge.addProperty("used", false);
        s.store.add("justpay_challenges", challenge);
        JsonObject reply = new JsonObject();
        reply.addProperty("challengeId", text(challenge, "challenge_id"));
        return reply;
    }

    /**
     * The mandate "dm": a CMS signature made with a valid JustPay certificate of this user, over a text
     * that names the account. It makes the account active.
     */
    private static JsonObject mandate(ReplacementServer s, JsonObject p) throws Exception {
        JsonObject account = account(s, p, "account_token", text(p, "ac"), "verified", "active");
        String text = verifiedSigner(s, text(p, "dm"), text(account, "user_id"));
        if (text == null || !text.contains(text(account, "account_no"))) throw new Refused(2220, "Mandate signature is not valid");
        account.addProperty("state", "active");
        account.addProperty("mandate", text(p, "dm"));
        return new JsonObject();
    }

    /** The signed text, when the signature verifies with a valid certificate the JustPay CA issued to {@code userId}; else null. */
    public static String verifiedSigner(ReplacementServer s, String signature, String userId) {
        try {
            CMSSignedData signed = new CMSSignedData(b64(signature));
            SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
            X509CertificateHolder holder = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
            X509Certificate cert = new JcaX509CertificateConverter().getCertificate(holder);
            cert.verify(certificate(s, "key_signer").getPublicKey());
            JsonObject record = s.store.find("justpay_certificates", "serial", cert.getSerialNumber().toString(16).toUpperCase(Locale.ROOT));
            if (record == null || !"V".equals(text(record, "state")) || !userId.equals(text(record, "user_id"))
                    || !signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(holder))) return null;
            return new String((byte[]) signed.getSignedContent().getContent(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Pays "am" from an active account into the order "r"; refused unless the account holds the amount.
     * Each attempt is kept for the history (declined ones too); a plan "s" starts a subscription.
     */
    private static JsonObject charge(ReplacementServer s, JsonObject p) throws Refused {
        JsonObject account = account(s, p, "account_token", text(p, "ac"), "active");
        double amount = Double.parseDouble(text(p, "am"));
        if (amount <= 0 || text(p, "r").isEmpty()) throw new Refused(400, "Invalid payment");
        boolean funded = account.get("balance").getAsDouble() >= amount;
        if (funded) account.addProperty("balance", account.get("balance").getAsDouble() - amount);
        JsonObject payment = new JsonObject();
        payment.addProperty("reference", text(p, "r"));
        payment.addProperty("user_id", text(account, "user_id"));
        payment.addProperty("account_token", text(account, "account_token"));
        payment.addProperty("amount", amount);
        payment.addProperty("merchant", text(p, "m"));
        payment.addProperty("descriptor", text(p, "d"));
        payment.addProperty("account_mask", text(account, "account_mask"));
        payment.addProperty("bank_code", text(account, "bank_code"));
        payment.addProperty("time", now());
        payment.addProperty("state", funded ? "paid" : "declined");
        payment = s.store.add("pay_payments", payment);
        JsonObject data = new JsonObject();
        data.addProperty("paymentId", payment.get("id").getAsString());
        data.addProperty("accountNo", text(account, "account_mask"));
        data.addProperty("bankCode", text(account, "bank_code"));
        JsonObject reply = new JsonObject();
        reply.addProperty("reference", text(p, "r"));
        reply.add("data", data);
        if (!funded) {
            Refused declined = new Refused(482, "Payment declined: insufficient funds");
            payment.addProperty("message", declined.getMessage());
            declined.reply = reply;
            throw declined;
        }
        if (!text(p, "s").isEmpty()) {
            JsonObject subscription = new JsonObject();
            subscription.addProperty("subscriptionID", "S" + payment.get("id").getAsString());
            subscription.addProperty("user_id", text(account, "user_id"));
            subscription.addProperty("subscriptionStatus", 1);
            subscription.addProperty("approvedDate", text(payment, "time"));
            subscription.addProperty("merchantCode", text(p, "m"));
            subscription.addProperty("merchantName", text(p, "d"));
            subscription.addProperty("amount", amount);
            subscription.addProperty("recurrence", text(p, "s"));
            subscription.addProperty("bankAccount", text(account, "account_mask"));
            subscription.addProperty("bankCode", Integer.parseInt(text(account, "bank_code")));
            subscription.addProperty("descriptor", text(p, "d"));
            s.store.add("pay_subscriptions", subscription);
            payment.addProperty("subscription_id", text(subscription, "subscriptionID"));
        }
        return reply;
    }

    static String now() {
        return String.format(Locale.ROOT, "%tF %<tT", new Date());
    }

    /** Refunds the user's paid payment "r" into its account. */
    private static JsonObject refund(ReplacementServer s, JsonObject p) throws Refused {
        String user = text(user(p), "sub");
        for (JsonObject payment : s.store.where("pay_payments", "reference", text(p, "r"))) {
            if (user.equals(text(payment, "user_id")) && "paid".equals(text(payment, "state"))) {
                payment.addProperty("state", "refunded");
                payment.addProperty("refund_time", now());
                for (JsonObject a : s.store.where("pay_accounts", "account_token", text(payment, "account_token"))) {
                    a.addProperty("balance", a.get("balance").getAsDouble() + payment.get("amount").getAsDouble());
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("reference", "RF" + payment.get("id").getAsString());
                return reply;
            }
        }
        throw new Refused(406, "No payment to refund");
    }

    /** Removes the account; when it was the user's last one the device identity goes too (HTTP 202). */
    private static JsonObject removeAccount(ReplacementServer s, JsonObject p) throws Refused {
        JsonObject account = account(s, p, "account_token", text(p, "ac"), "verified", "active");
        s.store.remove("pay_accounts", "account_token", text(account, "account_token"));
        JsonObject reply = new JsonObject();
        if (s.store.where("pay_accounts", "user_id", text(account, "user_id")).isEmpty()) {
            for (JsonObject c : s.store.where("justpay_certificates", "user_id", text(account, "user_id"))) c.addProperty("state", "R");
            reply.addProperty("http", 202);
        }
        return reply;
    }

    /** Marks the user's pending chat payments as sent. */
    private static JsonObject pendingPayments(ReplacementServer s, JsonObject p) throws Refused {
        JsonObject changed = new JsonObject();
        changed.addProperty("state", "sent");
        s.store.update("chat_pending_payments", "user_id", text(user(p), "sub"), changed);
        return new JsonObject();
    }

    /** Removes a saved card or account token of the user; the reply is sealed with the request's key. */
    private static ReplacementServer.Reply removeCard(ReplacementServer s, ReplacementServer.Request r) throws Exception {
        JsonObject p = payload(s, r);
        JsonObject status = new JsonObject();
        String user = text(user(text(p, "user_token")), "sub");
        boolean removed = false;
        for (JsonObject card : s.store.where("pay_cards", "token", text(p, "account_token"))) {
            if (user.equals(text(card, "user_id"))) removed = s.store.remove("pay_cards", "token", text(p, "account_token")) > 0;
        }
        status.addProperty("code", removed ? 200 : 400);
        if (!removed) status.addProperty("error", "Card not found");
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        return ReplacementServer.Reply.text(Base64.getEncoder().encodeToString(
                aes(Cipher.ENCRYPT_MODE, payloadKey(s, r), reply.toString().getBytes(StandardCharsets.UTF_8))));
    }

    // ---- helpers

    static final class Refused extends Exception {
        final int code;
        /** What else the refusal answers (e.g. the declined payment's data), or null. */
        JsonObject reply;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static byte[] b64(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private static String attribute(AttributeTable attributes, String scep) {
        Attribute a = attributes.get(new ASN1ObjectIdentifier(SCEP + scep));
        return a == null ? "" : ((ASN1String) a.getAttrValues().getObjectAt(0)).getString();
    }

    private static void put(Hashtable<ASN1ObjectIdentifier, Attribute> table, String scep, org.spongycastle.asn1.ASN1Encodable value) {
        ASN1ObjectIdentifier type = new ASN1ObjectIdentifier(SCEP + scep);
        table.put(type, new Attribute(type, new DERSet(value)));
    }

    private static JsonObject keyRecord(ReplacementServer s, String name) {
        return s.store.find("justpay_keys", "name", name);
    }

    private static PrivateKey key(ReplacementServer s, String name) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(b64(text(keyRecord(s, name), "private_key"))));
    }

    private static X509Certificate certificate(ReplacementServer s, String name) throws Exception {
        return cert(text(keyRecord(s, name), "certificate"));
    }

    private static X509Certificate cert(String base64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(b64(base64)));
    }
}
