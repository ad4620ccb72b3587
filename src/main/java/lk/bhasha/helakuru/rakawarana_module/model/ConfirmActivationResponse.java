/*
 * Parsed activation reply: the shared Status from VerifyResponse and a Policy whose snake_case
 * field names serve as the reply's keys, since no other names are given. Serializable, so it can
 * travel in an Intent or a Bundle.
 */
package lk.bhasha.helakuru.rakawarana_module.model;

import java.io.Serializable;

/**
 * Reply of the activation: its status and, on success, the new policy (number, state, cover and
 * the date it runs until).
 */
public class ConfirmActivationResponse implements Serializable {

    private VerifyResponse.Status status;
    private Policy data;

    public VerifyResponse.Status getStatus() {
        return status;
    }

    public Policy getData() {
        return data;
    }

    /** A policy as the server keeps it. */
    public static class Policy implements Serializable {
        private String policy_no;
        /**
         * Compared by RakawaranaHomeActivity with the active status to choose which layout to
         * show.
         */
        private String subscription_status;
        private String valid_until;
        /**
         * Shown as received, as the policy's cover text.
         */
        private String amount_label;

        public String getPolicy_no() {
            return policy_no;
        }

        public String getSubscription_status() {
            return subscription_status;
        }

        public String getValid_until() {
            return valid_until;
        }

        public String getAmount_label() {
            return amount_label;
        }
    }
}
