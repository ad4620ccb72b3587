/*
 * Gson model with a status part and a Data part. The Data fields keep the server's upper-case key
 * names, because no SerializedName is set on them.
 */
package lk.bhasha.helakuru.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a wallpaper activation with the one-time code: the status, and on success the
 * subscription's status and the date it is valid until.
 */
public class ConfirmationResponce {

    @SerializedName("Status")
    private ResponceStatus status;
    @SerializedName("Data")
    private Data data;

    public ResponceStatus getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /**
     * Same shape as ActivateResponse.Status but a separate type, so the two replies' statuses are
     * not interchangeable.
     */
    public static class ResponceStatus {
        private int code;
        private String description;

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class Data {
        private String SUBSCRIPTION_STATUS;
        /**
         * Kept as the string received; no date parsing happens here.
         */
        private String VALID_UNTIL;

        public String getSUBSCRIPTION_STATUS() {
            return SUBSCRIPTION_STATUS;
        }

        public String getVALID_UNTIL() {
            return VALID_UNTIL;
        }
    }
}
