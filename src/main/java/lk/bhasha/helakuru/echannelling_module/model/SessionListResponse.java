/*
 * Reply shape whose data.result maps a key to each EChannelingSession.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.util.LinkedHashMap;

/**
 * A doctor's sessions, keyed by the service in its own order.
 */
public class SessionListResponse extends EChannelingServerResponse {
    private SessionData data;

    public SessionData getData() {
        return data;
    }

    public static class SessionData {
        /**
         * LinkedHashMap keeps insertion order, so iterating it returns the sessions in the order
         * they were parsed.
         */
        private LinkedHashMap<String, EChannelingSession> result;

        public LinkedHashMap<String, EChannelingSession> getResult() {
            return result;
        }
    }
}
