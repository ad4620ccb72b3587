/*
 * Serves the party and division lists straight from the store, and rebuilds the result lists from
 * the stored returns on every request. results sorts the returns by time, newest first. It then
 * calls entry once for the all-island sum, once per district in the order that district's first
 * return appears, and once per division. entry sums the party votes and the four totals, ranks the
 * parties by votes, and adds seat counts only where the division code is empty.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the election results servers: the party and division lists, and the results,
 * counted from the divisions' returns in the store. A division's return holds its parties' votes
 * and its totals; the district and all-island entries are their sums, with each party's share of
 * the valid votes, and the seats a district gave each party. Collections: election_parties,
 * election_divisions, election_returns (one per division counted), election_seats (seed:
 * data/election.json).
 */
final class ElectionPart {
    private static final String[] HOSTS = {"app.example", "news-portal.example", "results.app.example"};
    private static final String API = "/modules/election/api/";

    private ElectionPart() {
    }

    static void register(ReplacementServer s) {
        for (String host : HOSTS) {
            s.route(host, "GET", API + "application/assets/party_list\\.json", r -> ReplacementServer.Reply.json(
                    Store.array(s.store.all("election_parties"))));
            s.route(host, "GET", API + "application/assets/division_list_android\\.json", r -> ReplacementServer.Reply.json(
                    Store.array(s.store.all("election_divisions"))));
            s.route(host, "GET", API + "Extauth/results", r -> reply(results(s, true)));
            s.route(host, "GET", API + "Extauth/all_result", r -> reply(results(s, false)));
        }
    }

    private static ReplacementServer.Reply reply(JsonArray data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.add("data", data);
        return ReplacementServer.Reply.json(reply);
    }

    /** The island and district totals first (when asked), then the divisions, the latest first. */
    private static JsonArray results(ReplacementServer s, boolean withTotals) {
        List<JsonObject> returns = s.store.all("election_returns");
        returns.sort(Comparator.comparing((JsonObject o) -> o.get("time").getAsString()).reversed());
        JsonArray out = new JsonArray();
        if (withTotals) {
            out.add(entry(s, "all", "", "", returns));
            Map<String, List<JsonObject>> byDistrict = new LinkedHashMap<>();
            for (JsonObject o : returns) byDistrict.computeIfAbsent(o.get("ed_code").getAsString(), k -> new ArrayList<>()).add(o);
            for (Map.Entry<String, List<JsonObject>> e : byDistrict.entrySet()) out.add(entry(s, "ed", e.getKey(), "", e.getValue()));
        }
        for (JsonObject o : returns) {
            List<JsonObject> one = new ArrayList<>();
            one.add(o);
            out.add(entry(s, "pd", o.get("ed_code").getAsString(), o.get("pd_code").getAsString(), one));
        }
        return out;
    }

    /** One result: the returns' votes summed per party (the most first) and their totals. */
    private static JsonObject entry(ReplacementServer s, String type, String edCode, String pdCode, List<JsonObject> returns) {
        Map<String, Integer> votes = new LinkedHashMap<>();
        JsonObject summary = new JsonObject();
        String[] totals = {"electors", "polled", "rejected", "valid"};
        for (String t : totals) summary.addProperty(t, 0);
        String time = "";
        for (JsonObject r : returns) {
            for (JsonElement p : r.getAsJsonArray("by_party")) {
                JsonObject party = p.getAsJsonObject();
                votes.merge(party.get("party_code").getAsString(), party.get("votes").getAsInt(), Integer::sum);
            }
            for (String t : totals) summary.addProperty(t, summary.get(t).getAsInt() + r.getAsJsonObject("summary").get(t).getAsInt());
            if (r.get("time").getAsString().compareTo(time) > 0) time = r.get("time").getAsString();
        }
        int valid = summary.get("valid").getAsInt();
        int polled = summary.get("polled").getAsInt();
        summary.addProperty("percent_polled", percent(polled, summary.get("electors").getAsInt()));
        summary.addProperty("percent_rejected", percent(summary.get("rejected").getAsInt(), polled));
        summary.addProperty("percent_valid", percent(valid, polled));

        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(votes.entrySet());
        ranked.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        JsonArray byParty = new JsonArray();
        for (Map.Entry<String, Integer> v : ranked) {
            JsonObject party = s.store.find("election_parties", "party_code", v.getKey());
            JsonObject p = new JsonObject();
            p.addProperty("party_code", v.getKey());
            p.addProperty("party_name", party == null ? v.getKey() : party.get("party_name").getAsString());
            p.addProperty("party_id", party == null ? 0 : party.get("id").getAsInt());
            p.addProperty("color", party == null ? null : party.get("party_color").getAsString());
            p.addProperty("votes", v.getValue());
            p.addProperty("percentage", valid == 0 ? 0f : v.getValue() * 100f / valid);
            p.addProperty("seats", String.valueOf(pdCode.isEmpty() ? seats(s, edCode, v.getKey()) : 0));
            byParty.add(p);
        }

        JsonObject entry = new JsonObject();
        entry.addProperty("type", type);
        entry.addProperty("time", time);
        entry.addProperty("ed_code", edCode);
        entry.addProperty("pd_code", pdCode);
        entry.add("by_party", byParty);
        entry.add("summary", summary);
        JsonObject division = pdCode.isEmpty() ? null : s.store.find("election_divisions", "code", pdCode);
        JsonObject district = edCode.isEmpty() ? null : s.store.find("election_divisions", "ed_code", edCode);
        entry.addProperty("title", division != null ? division.get("name_si").getAsString()
                : district != null ? district.get("district").getAsString() : "All island");
        entry.addProperty("sub_title", district != null ? district.get("district").getAsString() : "");
        return entry;
    }

    /** The seats a district (or, for "", every district) gave the party. */
    private static int seats(ReplacementServer s, String edCode, String partyCode) {
        int seats = 0;
        for (JsonObject o : s.store.where("election_seats", "party_code", partyCode)) {
            if (edCode.isEmpty() || o.get("ed_code").getAsString().equals(edCode)) seats += o.get("seats").getAsInt();
        }
        return seats;
    }

    private static String percent(int part, int whole) {
        return whole == 0 ? "0.00%" : String.format(java.util.Locale.ROOT, "%.2f%%", part * 100.0 / whole);
    }
}
