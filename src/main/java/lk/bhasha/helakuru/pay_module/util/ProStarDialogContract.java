package lk.bhasha.helakuru.pay_module.util;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.pay_module.activity.ProStarActivity;
import lk.bhasha.helakuru.pay_module.model.ProStarData;

/**
 * Contract for sending and receiving data for ProStarDialog
 *
 */
public class ProStarDialogContract extends ActivityResultContract<ProStarData, ProStarData> {

    /** Key to use to set details object for intent */
    public static final String EXTRA_KEY_DETAILS = "details";

    /**
     * Create intent for the given input parameters
     *
     * @param context Application context
     * @param input   Input parameters to be sent
     * @return Intent to start the relevant activity
     */
    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, ProStarData input) {
        Intent intent = new Intent(context, ProStarActivity.class);
        // The result is read back under this same key, so the activity must reply with it.
        intent.putExtra(EXTRA_KEY_DETAILS, input);
        return intent;
    }

    /**
     * Parse the given intent
     *
     * @param resultCode Result code
     * @param intent     Response intent
     * @return Parsed data
     */
    @Override
    public ProStarData parseResult(int resultCode, @Nullable Intent intent) {
        // The result code is ignored: any returned intent with the details extra is parsed,
        // including a cancelled one, and a missing intent or extra gives null.
        if (intent != null && intent.hasExtra(EXTRA_KEY_DETAILS))
            return (ProStarData) intent.getSerializableExtra(EXTRA_KEY_DETAILS);
        return null;
    }
}
