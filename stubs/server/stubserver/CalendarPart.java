package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import stubserver.ReplacementServer.Reply;
import stubserver.ReplacementServer.Request;

/**
 * Replacement for the holiday service the calendar module asks for its holidays (a form POST with the
 * app's KEY). The store's "holidays" (seed: data/calendar.json; date dd-MM-yyyy, type codes PD, P, B,
 * M) come back as twelve lists, one per month in date order, and "calendar_months" (each month's
 * colour) as cal_data, also one list per month.
 */
final class CalendarPart {

    private CalendarPart() {
    }

    static void register(ReplacementServer s) {
        s.route("tv.holiday-service.example", "POST", "/ws/calander/holiday-list.php", r -> holidays(s.store, r));
    }

    private static Reply holidays(Store st, Request r) {
        if (r.param("KEY", "").isEmpty()) return Reply.status(403, "no key");
        JsonArray holidays = new JsonArray();
        JsonArray calData = new JsonArray();
        for (int month = 1; month <= 12; month++) {
            String mm = String.format("-%02d-", month);
            List<JsonObject> inMonth = st.where("holidays", h -> h.get("date").getAsString().substring(2, 6).equals(mm));
            inMonth.sort(Comparator.comparing((JsonObject h) -> h.get("date").getAsString().substring(6))
                    .thenComparing(h -> h.get("date").getAsString().substring(0, 2)));
            holidays.add(Store.array(inMonth));
            calData.add(Store.array(st.where("calendar_months", "month", String.valueOf(month))));
        }
        JsonObject reply = new JsonObject();
        reply.add("holidays", holidays);
        reply.add("cal_data", calData);
        return Reply.json(reply);
    }
}
