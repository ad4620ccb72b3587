/*
 * Same shape as the activation reply, reusing its Policy and the shared Status, so both replies
 * fill the same kept policy fields.
 */
package lk.bhasha.helakuru.rakawarana_module.model;

import java.io.Serializable;

/** Reply of the policy details call: its status and the policy as the server now holds it. */
public class PolicyDetails implements Serializable {

    private VerifyResponse.Status status;
    /**
     * Null when the reply carries no policy; the home screen reads it only after a success code.
     */
    private ConfirmActivationResponse.Policy data;

    public VerifyResponse.Status getStatus() {
        return status;
    }

    public ConfirmActivationResponse.Policy getData() {
        return data;
    }
}
