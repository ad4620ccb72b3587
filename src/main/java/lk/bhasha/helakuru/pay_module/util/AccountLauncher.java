/*
 * Contract that opens PayAccountActivity with a PayDetails and maps the returned code back to a
 * PayDetails, or to null when there is nothing to report.
 */
package lk.bhasha.helakuru.pay_module.util;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_FIRST_USER;
import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.pay_module.activity.PayAccountActivity;

public class AccountLauncher extends ActivityResultContract<PayDetails, PayDetails> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PayDetails payDetails) {

        Intent intent = new Intent(context, PayAccountActivity.class);
        intent.putExtra("payObject", payDetails);

        return intent;
    }

    @Override
    public PayDetails parseResult(int resultCode, @Nullable Intent intent) {

        // RESULT_OK returns the PayDetails sent back under payObject unchanged. RESULT_FIRST_USER
        // returns it with payMethod reset to 0. RESULT_CANCELED returns a newly built PayDetails,
        // but only if an error extra is present.
        if (resultCode == RESULT_OK) {

            return (PayDetails) intent.getSerializableExtra("payObject");

        } else if (resultCode == RESULT_FIRST_USER) {
            PayDetails payDetails = (PayDetails) intent.getSerializableExtra("payObject");
            payDetails.setPayMethod(0);
            return payDetails;
        } else if (resultCode == RESULT_CANCELED) {

            if (intent != null && intent.hasExtra("error")) {
                PayDetails payDetails = new PayDetails();
                // The error text is carried in itemDescription of a newly built object, so callers
                // read the cancel reason from that field.
                payDetails.setItemDescription(intent.getStringExtra("error"));
                return payDetails;
            }


        }

        // A plain cancel with no error extra, or any other result code, gives null.
        return null;
    }
}
