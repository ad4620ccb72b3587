/*
 * Adds the single challengeId to the common ServerResponse fields. It is read-only through its
 * getter.
 */
package lk.bhasha.helakuru.pay_module.model;

import lk.bhasha.helakuru.model.ServerResponse;

/**
 * The wallet's reply with the one-time challenge the JustPay SDK creates the device identity with.
 */
public class ChallengeTokenResponse extends ServerResponse {

    private String challengeId;

    public String getChallengeId() {
        return challengeId;
    }
}
