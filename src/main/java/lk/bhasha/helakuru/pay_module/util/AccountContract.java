/*
 * Activity result contract that starts PayProgressActivity with an OTP string and turns its result
 * into a PaymentOption. The extra keys on both sides must match what that activity reads and sets.
 */
package lk.bhasha.helakuru.pay_module.util;

import static android.app.Activity.RESULT_FIRST_USER;
import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.pay_module.activity.PayProgressActivity;

public class AccountContract extends ActivityResultContract<String, PaymentOption> {


    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, String input) {
        Intent intent = new Intent(context, PayProgressActivity.class);
        // BankPayContract starts the same activity, but passes a payObject extra instead of otp.
        intent.putExtra("otp", input);
        return intent;
    }

    @Override
    public PaymentOption parseResult(int resultCode, @Nullable Intent intent) {
        PaymentOption paymentOption = new PaymentOption();

        // RESULT_OK gives the masked account in card_no together with its token. RESULT_FIRST_USER
        // gives only a reference in card_no and no token. Any other code, including cancel, gives
        // null.
        if (resultCode == RESULT_OK) {

            paymentOption.setCard_no(intent.getStringExtra("account_mask"));
            paymentOption.setToken(intent.getStringExtra("account_token"));

            return paymentOption;
        } else if (resultCode == RESULT_FIRST_USER) {

            paymentOption.setCard_no(intent.getStringExtra("reference"));
            return paymentOption;
        }


        return null;
    }
}
