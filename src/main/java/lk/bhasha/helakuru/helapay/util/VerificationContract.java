/*
 * Launch contract that opens VerificationActivity and passes the input string as the OTP reference
 * extra.
 */
package lk.bhasha.helakuru.helapay.util;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.helapay.activity.VerificationActivity;

public class VerificationContract extends ActivityResultContract<String, String> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, String input) {
        Intent intent = new Intent(context, VerificationActivity.class);
        // The input may be null, in which case the extra is stored as null.
        intent.putExtra("otp_reference", input);
        return intent;
    }

    @Override
    public String parseResult(int resultCode, @Nullable Intent intent) {
        return null;
    }
}
