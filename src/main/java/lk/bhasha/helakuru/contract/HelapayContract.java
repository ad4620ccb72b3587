/*
 * Launches the pay module's payment activity in subscription mode with the caller's string map and
 * reads back the payment and subscription ids. The activity class is found by name at run time.
 * Only a successful result carrying a subscription id produces a map.
 */
package lk.bhasha.helakuru.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class HelapayContract extends ActivityResultContract<HashMap<String, String>, HashMap<String, String>> {
    public static final String EXTRA_KEY_IS_SUBSCRIPTION = "helapay_subscription";
    public static final String EXTRA_KEY_DATA = "subscription_data";
    public static final String EXTRA_KEY_DIRECT_PROCESS = "direct_process";
    public static final String EXTRA_SUB_ID = "subscription_id";
    public static final String EXTRA_PAYMENT_ID = "payment_id";

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, HashMap<String, String> input) {
        Class<?> cls = null;
        try {
            cls = Class.forName("lk.bhasha.helakuru.pay_module.activity.HelapayPaymentActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Unlike the other pay contracts, a missing activity class yields null here rather than an
        // ActivityNotFoundException.
        if (cls == null) {
            return null;
        }
        Intent intent = new Intent(context, cls);
        // The subscription flag is always true for this launch, whatever the input.
        intent.putExtra(EXTRA_KEY_IS_SUBSCRIPTION, true);
        intent.putExtra(EXTRA_KEY_DATA, input);
        return intent;
    }

    @Override
    public HashMap<String, String> parseResult(int resultCode, @Nullable Intent intent) {
        // The payment id may be null in the returned map if the activity did not set it. Every
        // other outcome gives null.
        if (resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra(EXTRA_SUB_ID)) {
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put(EXTRA_PAYMENT_ID, intent.getStringExtra(EXTRA_PAYMENT_ID));
            stringStringHashMap.put(EXTRA_SUB_ID, intent.getStringExtra(EXTRA_SUB_ID));
            return stringStringHashMap;
        } else {
            return null;
        }
    }
}
