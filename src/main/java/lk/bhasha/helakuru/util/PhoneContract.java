/*
 * Activity Result contract that launches FirebasePhoneAuthActivity with fixed activation_type and
 * payment_method extras. It returns the phone number sent back under EXTRA_PHONE_NO, or null when
 * the result is not RESULT_OK.
 */
package lk.bhasha.helakuru.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.activity.FirebasePhoneAuthActivity;

public class PhoneContract extends ActivityResultContract<Void, String> {

    public static final String EXTRA_PHONE_NO = "extra_phone_no";

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Void input) {
        Intent intent = new Intent(context,FirebasePhoneAuthActivity.class);
        intent.putExtra("activation_type", 8);
        intent.putExtra("payment_method", 5);
        return intent;
    }

    @Override
    public String parseResult(int resultCode, @Nullable Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            // getStringExtra gives null if the activity set RESULT_OK without adding the phone
            // number extra.
            return intent.getStringExtra(EXTRA_PHONE_NO);
        }

        return null;
    }
}
