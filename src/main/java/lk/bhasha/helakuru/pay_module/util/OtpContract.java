/*
 * Contract that opens PayVerifyActivity with a mobile number under reference and joins the
 * returned OTP and reference into one string.
 */
package lk.bhasha.helakuru.pay_module.util;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import lk.bhasha.helakuru.pay_module.activity.PayVerifyActivity;

public class OtpContract extends ActivityResultContract<String, String> {


    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, String mobileNo) {

        Intent intent = new Intent(context, PayVerifyActivity.class);
        intent.putExtra("reference", mobileNo);

        return intent;
    }

    @Override
    public String parseResult(int resultCode, @Nullable Intent intent) {

        if (resultCode == RESULT_OK) {
            String otp = intent.getStringExtra("otp");
            String reference = intent.getStringExtra("reference");

            // The parts are packed as otp;reference, so 1234 and REF1 give 1234;REF1, and a reader
            // must split on the semicolon. A missing extra appears as the text null.
            return String.format(Locale.getDefault(), "%s;%s", otp, reference);
        }

        // Any result other than RESULT_OK gives null.
        return null;
    }
}
