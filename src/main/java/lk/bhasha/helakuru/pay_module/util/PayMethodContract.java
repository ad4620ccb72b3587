package lk.bhasha.helakuru.pay_module.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.pay_module.activity.PayMethodActivity;

/**
 * Contract for sending and receiving data for PayMethodActivity
 *
 */
public class PayMethodContract extends ActivityResultContract<PayDetails, PayDetails> {

    /**
     * Create intent for the given input parameters
     *
     * @param context Application context
     * @param input   Input parameters to be sent
     * @return Intent to start the relevant activity
     */
    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, @SuppressWarnings("NullableProblems") PayDetails input) {
        Intent intent = new Intent(context, PayMethodActivity.class);
        // The same "payObject" key is read back in parseResult, so the activity must return the
        // result under this key.
        intent.putExtra("payObject", input);
        return intent;
    }

    /**
     * Extract the output data from the activity result
     *
     * @param resultCode Result code
     * @param result     Result data
     * @return Output data
     */
    @Override
    public PayDetails parseResult(int resultCode, @Nullable Intent result) {
        // Only RESULT_OK yields a value; a cancelled or any other result gives null. The result
        // intent is not null-checked here, so an OK result must carry data.
        if (resultCode == Activity.RESULT_OK)
            return (PayDetails) result.getSerializableExtra("payObject");
        return null;
    }
}
