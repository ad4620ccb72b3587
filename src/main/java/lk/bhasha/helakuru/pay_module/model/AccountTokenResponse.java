/*
 * Adds the account token and its mask to the common ServerResponse fields. It has only getters, so
 * its values come from whatever builds it from the reply.
 */
package lk.bhasha.helakuru.pay_module.model;

import lk.bhasha.helakuru.model.ServerResponse;

/**
 * The wallet's reply to a verified OTP: the token that stands for the bank account and its mask.
 */
public class AccountTokenResponse extends ServerResponse {

    private String accountToken;
    private String accountMask;

    public String getAccountToken() {
        return accountToken;
    }

    public String getAccountMask() {
        return accountMask;
    }
}
