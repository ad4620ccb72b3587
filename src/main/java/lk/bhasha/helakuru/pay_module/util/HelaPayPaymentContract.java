/*
 * Contract that opens HelapayPaymentBottomSheet with three extras: a PayDetails, a module id taken
 * from the caller's class, and a flag fixed at construction. On success the result is the returned
 * PayDetails. Otherwise it is a fresh PayDetails carrying an error result, or null.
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
import lk.bhasha.helakuru.pay_module.activity.HelapayPaymentBottomSheet;

public class HelaPayPaymentContract extends ActivityResultContract<PayDetails, Object> {

    /**
     * Stays false unless the one-argument constructor sets it, and is passed on as from_helapay.
     */
    private boolean fromHelapay;

    public HelaPayPaymentContract() {
    }

    public HelaPayPaymentContract(boolean fromHelapay) {
        this.fromHelapay = fromHelapay;
    }


    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PayDetails payDetails) {

        Intent intent = new Intent(context, HelapayPaymentBottomSheet.class);

        // Module id of the caller, taken from the package of the launching context
        int targetModule;

        // Checks run in order, and the first package name found in the caller's class name wins. A
        // caller under the pay_module package gets 26, and any other caller gets -1. Unlike
        // PayContract, chat_module is not mapped here.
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
        } else {
            targetModule = -1;
        }


        intent.putExtra("module_id", targetModule);
        // The input goes under pay_details, but the success result is read back from payObject.
        intent.putExtra("pay_details", payDetails);
        intent.putExtra("from_helapay", fromHelapay);

        return intent;
    }

    @Override
    public Object parseResult(int resultCode, @Nullable Intent intent) {

        // The declared return type is Object, but every branch gives either a PayDetails or null.
        // Codes other than RESULT_OK and RESULT_FIRST_USER give null.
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
