package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Routes of the doctor appointments part: the channelling partner ({@code app.echannelling.lk}: OAuth
 * token, doctors, hospitals, availability, sessions, next appointment number, payment modes, the
 * card gateway's payNow) and the app backend's booking calls ({@code app-backend.example},
 * {@code api.example}, {@code app.example}: temporary appointment, confirmation, status, history;
 * payloads AES-encrypted with the key wrapped for this server, as {@link PayPart#payload}).
 * Seed data: {@code data/echannel.json}; a session's date is today plus its {@code in_days}.
 * A booking is confirmed only when the HelaPay wallet holds a paid payment for it; the card gateway
 * (a stand-in) leaves every transaction unpaid.
 */
public final class EChannelPart {
    static final String PARTNER = "app.echannelling.lk";
    private static final String[] BACKENDS = {"app-backend.example", "api.example", "app.example"};
    private static final String BOOKING = "/modules/echannel/api/2\\.0/Appointment/";
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private EChannelPart() {
    }

    private interface Action {
        JsonObject run(ReplacementServer s, JsonObject body) throws Refused;
    }

    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void register(ReplacementServer s) {
        s.route(PARTNER, "POST", "/api/oauth/token", r -> token(s, r));
        partner(s, "/api/agent/activeDoctorListWithSpec", EChannelPart::doctors);
        partner(s, "/api/v1/hospitals", EChannelPart::hospitals);
        partner(s, "/api/v1/doctorAvailability", EChannelPart::availability);
        partner(s, "/api/v1/doctorSessions", EChannelPart::sessions);
        partner(s, "/api/v1/nextAppointmentNo", EChannelPart::nextNumber);
        partner(s, "/api/v1/paymentModes", EChannelPart::paymentModes);
        partner(s, "/api/v1/payNow", EChannelPart::payNow);
        for (String host : BACKENDS) {
            s.route(host, "POST", BOOKING + "temporary", r -> booking(s, r, EChannelPart::place));
            s.route(host, "POST", BOOKING + "confirmation", r -> booking(s, r, EChannelPart::confirm));
            s.route(host, "POST", BOOKING + "appointmentinfo", r -> booking(s, r, EChannelPart::info));
            s.route(host, "POST", BOOKING + "appointmenthistory", r -> booking(s, r, EChannelPart::history));
        }
    }

    // ---- Partner: JSON bodies, bearer token from /oauth/token; replies {code: 202, data}

    private static ReplacementServer.Reply token(ReplacementServer s, ReplacementServer.Request r) {
        if (!"client_credentials".equals(r.param("grant_type", ""))) return ReplacementServer.Reply.status(400, "unsupported grant");
        JsonObject token = new JsonObject();
        token.addProperty("access_token", UUID.randomUUID().toString());
        token.addProperty("token_type", "bearer");
        token.addProperty("expires_in", 3600);
        s.store.add("ech_tokens", token.deepCopy());
        return ReplacementServer.Reply.json(token);
    }

    private static void partner(ReplacementServer s, String path, Action action) {
        s.route(PARTNER, "POST", path, r -> {
            String auth = String.valueOf(r.headers.get("authorization"));
            // A token from /oauth/token stays valid for as long as it is in the store, so the
            // expires_in of 3600 sent with it is never enforced here, unlike an OAuth 2.0 server,
            // which stops accepting an access token once that lifetime has run out.
            if (!auth.startsWith("Bearer ") || s.store.find("ech_tokens", "access_token", auth.substring(7)) == null) {
                return ReplacementServer.Reply.json(status(401, "Unauthorized")).withStatus(401);
            }
            try {
                JsonObject reply = action.run(s, r.json());
                reply.addProperty("code", 202);
                reply.addProperty("message", "Success");
                return ReplacementServer.Reply.json(reply);
            } catch (Refused e) {
                return ReplacementServer.Reply.json(status(e.code, e.getMessage()));
            }
        });
    }

    private static JsonObject data(String field, Object value) {
        JsonObject data = new JsonObject();
        data.add(field, JsonParser.parseString(new com.google.gson.Gson().toJson(value)));
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    private static JsonObject doctors(ReplacementServer s, JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonObject d : s.store.all("ech_doctors")) list.add(d.deepCopy());
        list.forEach(d -> d.getAsJsonObject().remove("id"));
        return data("doctorList", list);
    }

    private static JsonObject hospitals(ReplacementServer s, JsonObject body) {
        JsonObject map = new JsonObject();
        for (JsonObject h : s.store.all("ech_hospitals")) map.addProperty(text(h, "hosId"), text(h, "name"));
        return data("hosMap", map);
    }

    /** The sessions of doctors matching the name, specialty and hospital ("*" any) on the date ("Any" any). */
    private static List<JsonObject> matching(ReplacementServer s, String hosId, String specId, String date, DateTimeFormatter format, String name, String docNo) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject session : s.store.all("ech_sessions")) {
            JsonObject doctor = s.store.find("ech_doctors", "docNo", text(session, "docNo"));
            String fullName = text(doctor, "docFName") + " " + text(doctor, "docLName");
            if (!hosId.isEmpty() && !hosId.equals("*") && !hosId.equals(text(session, "hosId"))) continue;
            if (!specId.isEmpty() && !specId.equals("*") && !specId.equals(text(doctor, "specId"))) continue;
            if (!date.isEmpty() && !date.equals("Any") && !date.equals(day(session).format(format))) continue;
            if (!fullName.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT).trim())) continue;
            if (docNo != null && !docNo.equals(text(session, "docNo"))) continue;
            found.add(session);
        }
        return found;
    }

    private static JsonObject availability(ReplacementServer s, JsonObject body) {
        JsonObject map = new JsonObject();
        for (JsonObject session : matching(s, text(body, "hosID"), text(body, "specID"), text(body, "date"),
                DateTimeFormatter.ISO_LOCAL_DATE, text(body, "name"), null)) {
            JsonObject doctor = s.store.find("ech_doctors", "docNo", text(session, "docNo"));
            JsonObject hospital = s.store.find("ech_hospitals", "hosId", text(session, "hosId"));
            JsonObject a = new JsonObject();
            a.addProperty("DoctorNo", text(doctor, "docNo"));
            a.addProperty("DocName", text(doctor, "docTitle") + " " + text(doctor, "docFName") + " " + text(doctor, "docLName"));
            a.addProperty("SpecName", text(doctor, "specName"));
            a.addProperty("SpecializationId", text(doctor, "specId"));
            a.addProperty("HosCode", text(hospital, "hosId"));
            a.addProperty("HosName", text(hospital, "name"));
            a.addProperty("HosTown", text(hospital, "town"));
            a.addProperty("AppDate", day(session).toString());
            a.addProperty("AppDay", day(session).getDayOfWeek().toString());
            map.add(text(doctor, "docNo") + "-" + text(hospital, "hosId"), a);
        }
        return data("resultMap", map);
    }

    private static JsonObject sessions(ReplacementServer s, JsonObject body) {
        JsonObject map = new JsonObject();
        for (JsonObject session : matching(s, text(body, "hosID"), text(body, "specID"), text(body, "date"), DMY, "", text(body, "docNo"))) {
            JsonObject doctor = s.store.find("ech_doctors", "docNo", text(session, "docNo"));
            JsonObject hospital = s.store.find("ech_hospitals", "hosId", text(session, "hosId"));
            LocalDate day = day(session);
            JsonObject e = new JsonObject();
            e.addProperty("id", session.get("id").getAsLong());
            e.addProperty("Docno", text(doctor, "docNo"));
            e.addProperty("Docname", text(doctor, "docTitle") + ". " + text(doctor, "docFName") + " " + text(doctor, "docLName"));
            e.addProperty("SpecID", text(doctor, "specId"));
            e.addProperty("Spec", text(doctor, "specName"));
            e.addProperty("Hosid", text(hospital, "hosId"));
            e.addProperty("Hosname", text(hospital, "name"));
            e.addProperty("Hosloc", text(hospital, "town"));
            e.addProperty("ShowDate", day.format(DMY));
            e.addProperty("Tdate", day.toString());
            e.addProperty("Sday", String.valueOf(day.getDayOfMonth()));
            e.addProperty("Smonth", String.valueOf(day.getMonthValue()));
            e.addProperty("Syear", String.valueOf(day.getYear()));
            e.addProperty("Tday", day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH));
            e.addProperty("Ttime", text(session, "time"));
            e.addProperty("CountActivePatient", text(session, "booked"));
            e.addProperty("CountMaxPatient", text(session, "max"));
            e.addProperty("Remark", session.get("booked").getAsInt() < session.get("max").getAsInt() ? "available" : "full");
            e.addProperty("amount", fees(session).get("totalAmount").getAsDouble());
            map.add(text(session, "id"), e);
        }
        return data("result", map);
    }

    private static JsonObject nextNumber(ReplacementServer s, JsonObject body) throws Refused {
        JsonObject session = session(s, text(body, "docNo"), text(body, "hosID"), text(body, "date"), text(body, "time"));
        JsonObject result = new JsonObject();
        result.addProperty("needSMS", true);
        result.addProperty("number", session.get("booked").getAsInt() + 1);
        return data("resultMap", result);
    }

    private static JsonObject paymentModes(ReplacementServer s, JsonObject body) {
        List<String> modes = new ArrayList<>();
        for (JsonObject m : s.store.all("ech_payment_modes")) modes.add(text(m, "mode"));
        return data("paymentModes", modes);
    }

    /** A gateway transaction for the session; the gateway stand-in never marks it paid. */
    private static JsonObject payNow(ReplacementServer s, JsonObject body) throws Refused {
        JsonObject details = body.getAsJsonObject("sessionDetails");
        JsonObject session = session(s, text(details, "docId"), text(details, "hosId"), text(details, "theDate"), text(details, "startTime"));
        JsonObject txn = new JsonObject();
        txn.addProperty("txnId", "TXN" + (s.store.all("ech_gateway").size() + 5001));
        txn.addProperty("session", text(session, "id"));
        txn.addProperty("mode", text(body.getAsJsonObject("payment"), "paymentMode"));
        txn.addProperty("state", "unpaid");
        s.store.add("ech_gateway", txn);
        JsonObject paymentData = new JsonObject();
        paymentData.addProperty("txnId", text(txn, "txnId"));
        JsonObject req = new JsonObject();
        req.addProperty("url", "/front-view/payment?txnId=" + text(txn, "txnId"));
        req.add("paymentData", paymentData);
        return data("reqSata", req);
    }

    // ---- Backend: encrypted JSON bodies carrying user_token; replies {status: {code, message}, data}

    private static ReplacementServer.Reply booking(ReplacementServer s, ReplacementServer.Request r, Action action) throws Exception {
        JsonObject reply;
        try {
            reply = action.run(s, PayPart.payload(s, r));
            reply.add("status", status(200, "Success"));
        } catch (Refused e) {
            reply = status(e.code, e.getMessage());
            JsonObject wrapped = new JsonObject();
            wrapped.add("status", reply);
            reply = wrapped;
        }
        return ReplacementServer.Reply.json(reply);
    }

    private static JsonObject status(int code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        return status;
    }

    /** The signed-in user's id: the {@code sub} claim of the ID token in {@code user_token}. */
    private static String user(JsonObject body) throws Refused {
        String[] token = text(body, "user_token").split("\\.");
        if (token.length < 2) throw new Refused(401, "Please sign in again");
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        return text(claims, "sub");
    }

    private static JsonObject place(ReplacementServer s, JsonObject body) throws Refused {
        String user = user(body);
        JsonObject session = session(s, text(body, "doctor_id"), text(body, "hospital_id"), text(body, "session_date"), text(body, "session_time"));
        if (text(body, "patient_name").isEmpty() || !text(body, "patient_phone").matches("07\\d{8}")) throw new Refused(400, "Invalid patient details");
        if (session.get("booked").getAsInt() >= session.get("max").getAsInt()) throw new Refused(409, "The session is full");
        int n = s.store.all("ech_appointments").size() + 1;
        JsonObject a = new JsonObject();
        a.addProperty("ref_id", String.format(Locale.ROOT, "HK%06d", n));
        a.addProperty("ec_ref_id", String.format(Locale.ROOT, "EC%08d", 70000 + n));
        a.addProperty("user_id", user);
        a.addProperty("session", text(session, "id"));
        for (String f : new String[]{"patient_name", "patient_phone", "patient_nic", "patient_email", "title"}) a.addProperty(f, text(body, f));
        a.add("price", fees(session));
        a.addProperty("appo_status", -1);
        a.addProperty("payment_status", "0");
        s.store.add("ech_appointments", a);
        JsonObject data = new JsonObject();
        data.addProperty("ref_id", text(a, "ref_id"));
        data.addProperty("ec_ref_id", text(a, "ec_ref_id"));
        data.addProperty("appo_no", String.valueOf(session.get("booked").getAsInt() + 1));
        data.addProperty("appo_date", day(session).toString());
        data.addProperty("appo_time", text(session, "time") + ":00");
        data.addProperty("amount", text(a.getAsJsonObject("price"), "totalAmount"));
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    private static JsonObject appointment(ReplacementServer s, JsonObject body) throws Refused {
        JsonObject a = s.store.find("ech_appointments", "ref_id", text(body, "reference_id"));
        if (a == null || !user(body).equals(text(a, "user_id"))) throw new Refused(404, "Appointment not found");
        return a;
    }

    /** Confirms the appointment once its payment is seen paid: HelaPay in the wallet's payments, a card in the gateway's. */
    private static JsonObject confirm(ReplacementServer s, JsonObject body) throws Refused {
        JsonObject a = appointment(s, body);
        if (a.get("appo_status").getAsInt() == 1) throw new Refused(409, "The appointment is already confirmed");
        boolean paid = false;
        if ("helapay".equals(text(body, "payment_method"))) {
            for (JsonObject p : s.store.where("pay_payments", "reference", text(a, "ref_id"))) {
                paid |= "paid".equals(text(p, "state")) && text(p, "id").equals(text(body, "payment_id"))
                        && p.get("amount").getAsDouble() >= a.getAsJsonObject("price").get("totalAmount").getAsDouble();
            }
        } else {
            JsonObject txn = s.store.find("ech_gateway", "txnId", text(body, "payment_id"));
            paid = txn != null && "paid".equals(text(txn, "state"));
        }
        if (!paid) throw new Refused(402, "Payment not completed");
        JsonObject session = s.store.find("ech_sessions", "id", text(a, "session"));
        session.addProperty("booked", session.get("booked").getAsInt() + 1);
        a.addProperty("appo_no", session.get("booked").getAsInt());
        a.addProperty("appo_status", 1);
        a.addProperty("payment_status", "1");
        a.addProperty("payment_id", text(body, "payment_id"));
        a.addProperty("transaction_date", String.format(Locale.ROOT, "%tF %<tT", new Date()));
        return info(s, body);
    }

    private static JsonObject info(ReplacementServer s, JsonObject body) throws Refused {
        JsonObject a = appointment(s, body);
        JsonObject session = s.store.find("ech_sessions", "id", text(a, "session"));
        JsonObject d = new JsonObject();
        d.addProperty("patient_appointment_no", a.has("appo_no") ? a.get("appo_no").getAsInt() : 0);
        d.addProperty("ref_no", text(a, "ref_id"));
        d.addProperty("ec_ref_no", text(a, "ec_ref_id"));
        d.addProperty("appo_date", day(session).toString());
        d.addProperty("appo_time", text(session, "time") + ":00");
        d.addProperty("total_fee", text(a.getAsJsonObject("price"), "totalAmount"));
        d.addProperty("transaction_date", text(a, "transaction_date"));
        d.addProperty("payment_status", text(a, "payment_status"));
        d.add("price", a.get("price"));
        d.addProperty("helapay_ref", text(a, "payment_id"));
        d.addProperty("hp_payment_id", text(a, "payment_id"));
        d.addProperty("appo_status", a.get("appo_status").getAsInt());
        JsonObject reply = new JsonObject();
        reply.add("data", d);
        return reply;
    }

    private static JsonObject history(ReplacementServer s, JsonObject body) throws Refused {
        String user = user(body);
        JsonArray list = new JsonArray();
        for (JsonObject a : s.store.where("ech_appointments", "user_id", user)) {
            if (a.get("appo_status").getAsInt() != 1) continue;
            JsonObject session = s.store.find("ech_sessions", "id", text(a, "session"));
            JsonObject doctor = s.store.find("ech_doctors", "docNo", text(session, "docNo"));
            JsonObject hospital = s.store.find("ech_hospitals", "hosId", text(session, "hosId"));
            JsonObject price = a.getAsJsonObject("price");
            JsonObject h = new JsonObject();
            h.addProperty("ref_id", text(a, "ref_id"));
            h.addProperty("ec_ref_id", text(a, "ec_ref_id"));
            h.addProperty("transaction_date", text(a, "transaction_date"));
            h.addProperty("doctor_id", text(doctor, "docNo"));
            h.addProperty("doctor_name", text(doctor, "docTitle") + ". " + text(doctor, "docFName") + " " + text(doctor, "docLName"));
            h.addProperty("doctor_specialization", text(doctor, "specName"));
            h.addProperty("specialization_id", text(doctor, "specId"));
            h.addProperty("hospital_id", text(hospital, "hosId"));
            h.addProperty("hospitol_name", text(hospital, "name"));
            h.addProperty("app_no", text(a, "appo_no"));
            h.addProperty("appo_date", day(session).toString());
            h.addProperty("appo_time", text(session, "time") + ":00");
            h.addProperty("patient_name", text(a, "patient_name"));
            h.addProperty("patient_nic", text(a, "patient_nic"));
            h.addProperty("patient_phone", text(a, "patient_phone"));
            h.addProperty("doctor_fee", text(price, "docCharge"));
            h.addProperty("hospitol_fee", text(price, "hosCharge"));
            h.addProperty("echannelling_fee", text(price, "echCharge"));
            h.addProperty("total_fee", text(price, "totalAmount"));
            h.addProperty("helapay_ref", text(a, "payment_id"));
            h.addProperty("appo_status", 1);
            list.add(h);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", list);
        return reply;
    }

    // ---- helpers

    private static LocalDate day(JsonObject session) {
        return LocalDate.now().plusDays(session.get("in_days").getAsLong());
    }

    /** The session on the given date (dd-MM-yyyy or yyyy-MM-dd) and time (HH:mm, seconds allowed). */
    private static JsonObject session(ReplacementServer s, String docNo, String hosId, String date, String time) throws Refused {
        for (JsonObject session : s.store.where("ech_sessions", "docNo", docNo)) {
            LocalDate day = day(session);
            if (hosId.equals(text(session, "hosId")) && (date.equals(day.format(DMY)) || date.equals(day.toString()))
                    && !time.isEmpty() && LocalTime.parse(time).equals(LocalTime.parse(text(session, "time")))) {
                return session;
            }
        }
        throw new Refused(404, "Session not found");
    }

    private static JsonObject fees(JsonObject session) {
        double doc = session.get("doc_fee").getAsDouble();
        double hos = session.get("hos_fee").getAsDouble();
        double ech = session.get("ech_fee").getAsDouble();
        JsonObject fee = new JsonObject();
        fee.addProperty("docCharge", doc);
        fee.addProperty("hosCharge", hos);
        fee.addProperty("echCharge", ech);
        fee.addProperty("totalAmount", doc + hos + ech);
        return fee;
    }

    private static String text(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }
}
