/*
 * Opens the login screen with a return URL and, on success, hands back the URL the screen returns
 * under the same key.
 */
package lk.bhasha.helakuru.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.activity.LoginActivity;

public class LoginContract extends ActivityResultContract<String, String> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, String input) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("return_url", input);
        return intent;
    }

    @Override
    public String parseResult(int resultCode, @Nullable Intent intent) {
        // Any result code other than RESULT_OK, including cancellation, yields null rather than
        // the input URL.
        if (resultCode == Activity.RESULT_OK) {
            return intent.getStringExtra("return_url");
        }
        return null;
    }
}
