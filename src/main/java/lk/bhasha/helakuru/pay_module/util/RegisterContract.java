package lk.bhasha.helakuru.pay_module.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.pay_module.activity.PayUserRegisterActivity;
import lk.bhasha.helakuru.pay_module.model.AccountRegisterRequest;

/**
 * Contract for sending and receiving data for PayUserRegisterActivity
 *
 */
public class RegisterContract extends ActivityResultContract<Void, AccountRegisterRequest> {

    /**
     * Create intent for the given input parameters
     *
     * @param context Application context
     * @param input   Input parameters to be sent
     * @return Intent to start the relevant activity
     */
    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Void input) {
        // No input is sent; the activity collects the registration details itself.
        return new Intent(context, PayUserRegisterActivity.class);
    }

    /**
     * Extract the output data from the activity result
     *
     * @param resultCode Result code
     * @param result     Result data
     * @return Output data
     */
    @Override
    public AccountRegisterRequest parseResult(int resultCode, @Nullable Intent result) {
        // Only RESULT_OK returns the request, read under "account_details", the same key
        // ProgressRegisterContract uses to pass it on. Any other code gives null, and an OK result
        // must carry data.
        if(resultCode== Activity.RESULT_OK)
            return (AccountRegisterRequest)result.getSerializableExtra("account_details");
        return null;
    }
}
