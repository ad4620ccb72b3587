/*
 * Contract that opens BiometricPromptDialogActivity with an integer action type and hands back the
 * action type found in the result Intent.
 */
package lk.bhasha.helakuru.pay_module.util;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.pay_module.activity.BiometricPromptDialogActivity;

public class BioMetricPromptContract extends ActivityResultContract<Integer, Integer> {


    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Integer input) {

        Intent intent = new Intent(context, BiometricPromptDialogActivity.class);
        intent.putExtra("action_type", input);

        return intent;
    }

    /**
     * The result code is ignored and the value comes only from the action_type extra. A null
     * Intent or a missing extra gives 0, so 0 also means no result.
     */
    @Override
    public Integer parseResult(int resultCode, @Nullable Intent intent) {

        int actionType = 0;

        if (intent != null) {
            actionType = intent.getIntExtra("action_type", 0);
        }

        return actionType;

    }


}
