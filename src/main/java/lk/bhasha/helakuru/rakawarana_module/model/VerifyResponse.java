/*
 * Parsed reply of the number check. Its nested Status is the common status type the module's other
 * replies reuse, and Data carries the reference that the activation sends back.
 */
package lk.bhasha.helakuru.rakawarana_module.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of the mobile number check: its status, and the server's reference for the PIN sent to the
 * number, which the activation hands back. Status is shared by the module's other replies.
 */
public class VerifyResponse implements Serializable {

    private Status status;
    private Data data;

    public Status getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /** Result of a call: code 200 is success, with the server's message. */
    public static class Status implements Serializable {
        /**
         * Callers compare it with the module's success code, and any other value counts as
         * failure.
         */
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class Data implements Serializable {
        /**
         * Maps the reply's "server_ref" key onto the camel-case field, which would otherwise stay
         * null.
         */
        @SerializedName("server_ref")
        private String serverRef;

        public String getServerRef() {
            return serverRef;
        }
    }
}
