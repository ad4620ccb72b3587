/*
 * Serializable holder for the result status of a deactivate call, reusing the status type nested
 * in VerifyResponse, with a no-argument constructor for deserialization.
 */
package lk.bhasha.helakuru.rakawarana_module.model;

import java.io.Serializable;

public class DeactivateResponse implements Serializable {

    private VerifyResponse.Status status;

    public DeactivateResponse() {
    }

    /**
     * @return The status
     */
    public VerifyResponse.Status getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(VerifyResponse.Status status) {
        this.status = status;
    }

}
