/*
 * Contract that opens PayDashboardActivity with a PayDetails and a module id taken from the
 * caller's class, and maps the result back to a PayDetails. It follows HelaPayPaymentContract, but
 * uses payObject for both the input and the success result and also maps chat_module.
 */
package lk.bhasha.helakuru.pay_module.util;

import static android.app.Activity.RESULT_FIRST_USER;
import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.pay_module.activity.PayDashboardActivity;

public class PayContract extends ActivityResultContract<PayDetails, PayDetails> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PayDetails payDetails) {

        Intent intent = new Intent(context, PayDashboardActivity.class);

        // Module id of the caller, taken from the package of the launching context
        int targetModule;

        // Checks run in order and the first package name found in the class name wins. A caller
        // under the chat_module package gets 73, and an unknown caller gets -1. The other five
        // packages map to the same ids as in HelaPayPaymentContract.
        if (context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.helapay")) {
            targetModule = 58;
        } else if (context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.reload_module")) {
            targetModule = 33;
        } else if (context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.bill_payment")) {
            targetModule = 61;
        } else if (context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.echannelling_module")) {
            targetModule = 16;
        } else if (context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.pay_module")) {
            targetModule = 26;
        } else if (context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.chat_module")) {
            targetModule = 73;
        } else {
            targetModule = -1;
        }


        intent.putExtra("module_id", targetModule);

        intent.putExtra("payObject", payDetails);

        return intent;
    }

    @Override
    public PayDetails parseResult(int resultCode, @Nullable Intent intent) {

        // RESULT_OK returns the PayDetails from payObject. RESULT_FIRST_USER returns a new
        // PayDetails that holds the error_result extra. Any other code gives null.
        if (resultCode == RESULT_OK) {

            return (PayDetails) intent.getSerializableExtra("payObject");

        } else if (resultCode == RESULT_FIRST_USER) {

            PayDetails payDetails = new PayDetails();
            payDetails.setErrorResult(intent.getSerializableExtra("error_result"));

            return payDetails;

        }
        return null;
    }

}
