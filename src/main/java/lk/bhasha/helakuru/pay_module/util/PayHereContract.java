/*
 * Contract that launches the PayHere SDK's PHMainActivity with an InitBaseRequest and reads back
 * the SDK's PHResponse.
 */
package lk.bhasha.helakuru.pay_module.util;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.payhere.androidsdk.PHMainActivity;
import lk.payhere.androidsdk.PHResponse;
import lk.payhere.androidsdk.model.InitBaseRequest;
import lk.payhere.androidsdk.model.StatusResponse;

public class PayHereContract extends ActivityResultContract<InitBaseRequest, PHResponse<StatusResponse>> {


    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, InitBaseRequest input) {

        Intent intent = new Intent(context, PHMainActivity.class);
        intent.putExtra("INTENT_EXTRA_DATA", input);
        intent.putExtra("INTENT_EXTRA_SKIP_RESULT", true);

        return intent;
    }

    /**
     * The result code is not checked: a response is returned whenever INTENT_EXTRA_RESULT is
     * present, and null otherwise, so success must be read from the PHResponse itself. The cast is
     * unchecked and assumes the extra holds a PHResponse<StatusResponse>.
     */
    @Override
    public PHResponse<StatusResponse> parseResult(int resultCode, @Nullable Intent intent) {

        if (intent != null && intent.hasExtra("INTENT_EXTRA_RESULT")) {
            return (PHResponse<StatusResponse>) intent.getSerializableExtra(
                    "INTENT_EXTRA_RESULT");
        }

        return null;
    }
}
