/*
 * Extends ServerResponse with the wallet's account list. The list stays null when it is never set,
 * so callers check it before use.
 */
package lk.bhasha.helakuru.helapay.model;

import java.util.ArrayList;

import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.model.ServerResponse;

/**
 * The wallet's reply to a verified OTP: the user's linked bank accounts, as payment options.
 */
public class AccountResponse extends ServerResponse {
    private ArrayList<PaymentOption> accounts;

    public ArrayList<PaymentOption> getAccounts() {
        return accounts;
    }
}
