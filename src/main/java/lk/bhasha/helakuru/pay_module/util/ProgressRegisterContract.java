/*
 * Launches PayProgressActivity to register a pay account and returns the reference string it
 * reports. createIntent passes the request under EXTRA_ACCOUNT_DETAILS, and parseResult reads the
 * "reference" extra back only for an accepted result code.
 */
package lk.bhasha.helakuru.pay_module.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.pay_module.activity.PayProgressActivity;
import lk.bhasha.helakuru.pay_module.model.AccountRegisterRequest;

/**
 * A contract for handling intents for registering pay account
 */
public class ProgressRegisterContract extends ActivityResultContract<AccountRegisterRequest, String> {

    /** Key to use to set account request */
    public static final String EXTRA_ACCOUNT_DETAILS = "account_details";

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, AccountRegisterRequest input) {
        Intent intent = new Intent(context, PayProgressActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_DETAILS, input);
        return intent;
    }

    @Override
    public String parseResult(int resultCode, @Nullable Intent intent) {
        // RESULT_OK and RESULT_FIRST_USER both count as results that carry a reference; any other
        // code, such as RESULT_CANCELED, yields null without reading the intent.
        if(resultCode!= Activity.RESULT_OK && resultCode!= Activity.RESULT_FIRST_USER) return null;
        return intent.getStringExtra("reference");
    }
}
