/*
 * Contract that sends a PayDetails to PayProgressActivity under payObject. It returns the
 * PaymentResponse the activity puts under payment_reference.
 */
package lk.bhasha.helakuru.pay_module.util;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.pay_module.activity.PayProgressActivity;
import lk.bhasha.helakuru.pay_module.model.PaymentResponse;

public class BankPayContract extends ActivityResultContract<PayDetails, PaymentResponse> {


    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PayDetails input) {

        Intent intent = new Intent(context, PayProgressActivity.class);
        intent.putExtra("payObject", input);

        return intent;
    }

    @Override
    public PaymentResponse parseResult(int resultCode, @Nullable Intent intent) {

        // Only RESULT_OK yields a response. Cancel or any other code gives null, so the caller
        // cannot tell kinds of failure apart from this result.
        if (resultCode == RESULT_OK) {
            return (PaymentResponse) intent.getSerializableExtra("payment_reference");
        }

        return null;
    }
}
