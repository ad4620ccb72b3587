/*
 * Builds the launch intent for the pay module's payment bottom sheet and turns its result into a
 * string map, for use with the AndroidX activity result API. createIntent loads the target
 * activity by name and tags the request with a module id chosen from the caller's package. It also
 * attaches the caller's map and a saved-card flag read from shared preferences. parseResult reads
 * back a subscription result, a pay-link result or an error, checked in that order, and yields
 * null otherwise.
 */
package lk.bhasha.helakuru.contract;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import lk.bhasha.helakuru.util.Utils;

public class HelaPayPaymentContract extends ActivityResultContract<HashMap<String, String>, HashMap<String, String>> {
    /**
     * These are the extra keys for the intents sent to and returned from the target activity.
     * Several have the same string values as keys in HelapayContract and PayLauncherContract.
     */
    public static final String EXTRA_KEY_IS_SUBSCRIPTION = "helapay_subscription";
    public static final String EXTRA_KEY_DATA = "subscription_data";
    public static final String EXTRA_SUB_ID = "subscription_id";
    public static final String EXTRA_PAYMENT_ID = "payment_id";
    public static final String FROM_HELAPY = "from_helapay";
    public static final String SHOW_BOTTOM_SHEET = "show_bottom";
    public static final String EXTRA_PAY_LINK = "extra_pay_link";
    public static final String EXTRA_STATUS_CODE = "status_code";
    public static final String MODULE_ID = "module_id";
    public static final String EXTRA_ERROR_RESULT = "error_result";
    public static final String PAY_DETAILS_EXTRA = "pay_details";
    public static final String EXTRA_PAY = "payObject";

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, HashMap<String, String> input) {
        // The target activity is looked up by name, so this module compiles without the pay
        // module; if it is absent, ActivityNotFoundException is thrown.
        Class<?> cls = null;
        try {
            cls = Class.forName("lk.bhasha.helakuru.pay_module.activity.HelapayPaymentBottomSheet");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (cls == null) {
            throw new ActivityNotFoundException("Pay module not available");
        }
        Intent intent = new Intent(context, cls);
        // The module id comes from the package of the calling context's class. Branches are tested
        // in order and the first substring match wins, so a class under lk.bhasha.helakuru.helapay
        // gets 58, and one under no listed package keeps -1.
        int module_id = -1;
        if (context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.helapay")) {
            module_id = 58;
        } else if (context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.reload_module")) {
            module_id = 33;
        } else if (context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.bill_payment")) {
            module_id = 61;
        } else if (context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.echannelling_module")) {
            module_id = 16;
        } else if (context.getClass().getCanonicalName().contains("lk.bhasha.helakuru.pay_module")) {
            module_id = 26;
        }
        intent.putExtra(MODULE_ID, module_id);
        intent.putExtra(SHOW_BOTTOM_SHEET, true);
        // HashMap is Serializable, so the input map travels as a Serializable extra.
        intent.putExtra(EXTRA_KEY_DATA, input);
        intent.putExtra(FROM_HELAPY, false);

        // Reads a boolean from a fixed-name preferences file and sends it under the same key; it
        // is false when never stored.
        SharedPreferences prefs = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        boolean helaPayHasSavedCard = prefs.getBoolean(EXTRA_KEY_IS_SUBSCRIPTION, false);
        intent.putExtra(EXTRA_KEY_IS_SUBSCRIPTION, helaPayHasSavedCard);

        return intent;
    }

    @Override
    public HashMap<String, String> parseResult(int resultCode, @Nullable Intent intent) {
        // A successful result carrying a subscription id wins even if it also has the pay-link
        // flag. Any string extra that is missing comes back as a null value in the map.
        if (resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra(EXTRA_SUB_ID)) {
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put(EXTRA_PAYMENT_ID, intent.getStringExtra(EXTRA_PAYMENT_ID));
            stringStringHashMap.put(EXTRA_SUB_ID, intent.getStringExtra(EXTRA_SUB_ID));
            return stringStringHashMap;
        } else if (resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra(EXTRA_PAYMENT_ID) &&
                intent.hasExtra(EXTRA_PAY_LINK) && intent.getBooleanExtra(EXTRA_PAY_LINK, false)) {
            // Reached only on RESULT_OK when a payment id is present and the pay-link extra is a
            // true boolean.
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put(EXTRA_PAYMENT_ID, intent.getStringExtra(EXTRA_PAYMENT_ID));
            stringStringHashMap.put(EXTRA_STATUS_CODE, intent.getStringExtra(EXTRA_STATUS_CODE));

            return stringStringHashMap;
        } else if (intent != null && intent.hasExtra(EXTRA_ERROR_RESULT)) {
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put(EXTRA_ERROR_RESULT, intent.getStringExtra(EXTRA_ERROR_RESULT));
            return stringStringHashMap;
        }

        // Null means none of the three shapes matched, for example RESULT_CANCELED with no error
        // extra.
        return null;
    }
}
