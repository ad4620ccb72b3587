// Stand-in for lk.payhere.androidsdk.PHMainActivity (PayHere Android SDK, not served here). No
// payment gateway is reachable, so nothing is ever paid: the screen closes at once with
// RESULT_CANCELED and an unsuccessful PHResponse under "INTENT_EXTRA_RESULT".
package lk.payhere.androidsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import lk.payhere.androidsdk.model.StatusResponse;

public class PHMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("INTENT_EXTRA_RESULT",
                new PHResponse<StatusResponse>(PHResponse.STATUS_CANCELED, "Payment not completed", null));
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
