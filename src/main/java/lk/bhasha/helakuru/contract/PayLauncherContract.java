/*
 * Sends a PayDetails object to the pay module's dashboard activity and converts its outcome back
 * into a PayDetails. Success returns the object the activity puts under the same payObject key.
 * Result code 1 builds a fresh PayDetails holding only the error result.
 */
package lk.bhasha.helakuru.contract;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.model.PayDetails;

public class PayLauncherContract extends ActivityResultContract<PayDetails, PayDetails> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PayDetails payDetails) {
        // Resolved by name; if the pay module is missing, ActivityNotFoundException is thrown.
        Class<?> cls = null;
        try {
            cls = Class.forName("lk.bhasha.helakuru.pay_module.activity.PayDashboardActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if(cls == null){
            throw new ActivityNotFoundException("Pay module not available");
        }
        Intent intent = new Intent(context,cls);
        // The module id is fixed at 1001 for every launch from this contract, unlike
        // HelaPayPaymentContract, which derives it from the caller.
        intent.putExtra("module_id",1001);
        intent.putExtra("payObject",payDetails);
        return intent;
    }

    @Override
    public PayDetails parseResult(int resultCode, @Nullable Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            return (PayDetails) intent.getSerializableExtra("payObject");
        } else if(resultCode == 1){
            PayDetails payDetails = new PayDetails();
            payDetails.setErrorResult(intent.getSerializableExtra("error_result"));
            return  payDetails;
        }else{
            return null;
        }
    }
}
