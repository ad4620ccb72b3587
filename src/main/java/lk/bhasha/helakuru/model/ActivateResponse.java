/*
 * Gson model of a nested reply: a Status with a code and a description, and a Data part that wraps
 * a second data object holding the reference and the number. Readers go through
 * getData().getData() to reach Reference, and either level stays null when the reply carries no
 * such part.
 */
package lk.bhasha.helakuru.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a wallpaper activation request: the status, and on success the server's reference and
 * the number (as "tel:+94...") that the one-time code was sent to.
 */
public class ActivateResponse {

    @SerializedName("Status")
    private Status status;
    @SerializedName("Data")
    private ActivateBody data;

    public Status getStatus() {
        return status;
    }

    public ActivateBody getData() {
        return data;
    }

    public static class Status {
        private int code;
        private String description;

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class ActivateBody {
        private Reference data;

        public Reference getData() {
            return data;
        }
    }

    public static class Reference {
        /**
         * The JSON key is server_reference; msisdn below takes its JSON name from the field
         * itself.
         */
        @SerializedName("server_reference")
        private String serverRef;
        private String msisdn;

        public String getServerRef() {
            return serverRef;
        }

        public String getMsisdn() {
            return msisdn;
        }
    }
}
