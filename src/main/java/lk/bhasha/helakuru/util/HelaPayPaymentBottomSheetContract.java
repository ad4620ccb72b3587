/*
 * Launches the pay module's payment activity through the Activity Result API with a PayDetails
 * request and turns its result back into a PayDetails. The activity class is looked up by name at
 * runtime, so createIntent returns null when that class is not present.
 */
package lk.bhasha.helakuru.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.model.PayDetails;

public class HelaPayPaymentBottomSheetContract extends ActivityResultContract<PayDetails, Object> {

    /**
     * Copied into the "from_helapay" extra.
     */
    private boolean fromHelapay = false;

    public HelaPayPaymentBottomSheetContract() {
    }

    public HelaPayPaymentBottomSheetContract(boolean fromHelapay) {
        this.fromHelapay = fromHelapay;
    }

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PayDetails input) {
        Class<?> activity = null;
        try {
            activity = Class.forName("lk.bhasha.helakuru.pay_module.activity.HelapayPaymentActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (activity == null)
            return null;

        Intent intent = new Intent(context, activity);
        // The module id comes from the package of the launching context's class; the first
        // matching package wins and -1 means none matched.
        int moduleId = -1;
        if(context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.helapay")){
            moduleId = 58;
        }else if(context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.reload_module")){
            moduleId = 33;
        }else if(context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.bill_payment")){
            moduleId = 61;
        }else if(context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.echannelling_module")){
            moduleId = 16;
        }else if(context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.pay_module")){
            moduleId = 26;
        }
        intent.putExtra("module_id",moduleId);
        // The same PayDetails is sent under both "pay_details" and "subscription_data".
        intent.putExtra("pay_details", input);
        intent.putExtra("from_helapay",fromHelapay);
        intent.putExtra("helapay_subscription",true);
        intent.putExtra("subscription_data", input);


        return intent;
    }

    @Override
    public Object parseResult(int resultCode, @Nullable Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            return (PayDetails) intent.getSerializableExtra("payObject");
        } else if (resultCode == 1) {
            PayDetails payDetails = new PayDetails();
            payDetails.setErrorResult(intent.getSerializableExtra("error_result"));
            return payDetails;
        }
        return null;
    }

}
