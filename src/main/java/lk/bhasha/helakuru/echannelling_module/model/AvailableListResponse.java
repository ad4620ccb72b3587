/*
 * Reply shape for doctor availability: the common code and message, plus a data object whose map
 * goes from a key string to an EChannelingAvailable.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.util.HashMap;

/**
 * Doctor availability: one entry per doctor and hospital, keyed by the service.
 */
public class AvailableListResponse extends EChannelingServerResponse {
    private AvailableData data;

    public AvailableData getData() {
        return data;
    }

    public static class AvailableData {
        /**
         * Stays null when the reply leaves it out; there are no setters, so it is only filled by
         * reflection.
         */
        private HashMap<String, EChannelingAvailable> resultMap;

        public HashMap<String, EChannelingAvailable> getResultMap() {
            return resultMap;
        }
    }
}
