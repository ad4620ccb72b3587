/*
 * Starts PayProgressActivity to remove a pay account and returns the payment reference it reports.
 * Only the payment option and validation timestamp are taken from PayDetails, and only RESULT_OK
 * yields a value.
 */
package lk.bhasha.helakuru.pay_module.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.pay_module.activity.PayProgressActivity;

/**
 * A contract to use when removing pay accounts
 */
public class RemoveContract extends ActivityResultContract<PayDetails,String > {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context,  PayDetails input) {
        Intent removeIntent = new Intent(context, PayProgressActivity.class);
        // input must be non-null, since both of its getters are called here; these two extras are
        // all the activity receives.
        removeIntent.putExtra("account", input.getPaymentOption());
        removeIntent.putExtra("validation_timestamp", input.getTimestamp());
        return removeIntent;
    }

    @Override
    public String parseResult(int resultCode, @Nullable Intent intent) {
        // Any result other than RESULT_OK, including a cancel, gives null.
        if(resultCode != Activity.RESULT_OK) return null;
        return intent.getStringExtra("payment_reference");
    }
}
