/*
 * Reads activation details stored encrypted in one named shared-preference file, and decrypts each
 * value only when it is present; a value that is absent comes back as an empty string.
 */
package lk.bhasha.helakuru.ada_davasa_module.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Utils {


    /**
     * True when a stored status exists and it either decrypts to "ACTIVE" or the validity time has
     * not passed. With no stored status the result is false, even when the validity time is still
     * ahead.
     */
    public static boolean isActivated(Context context) {
        SharedPreferences mPrefs = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        String activationStatus = mPrefs.getString("astro_activation_status", "");
        boolean isValidDate = isActivationValid(context);
        boolean status = false;
        if (!activationStatus.equals("")) {
            activationStatus = lk.bhasha.helakuru.util.Utils.decrypt(context, activationStatus);
            status = activationStatus.equals("ACTIVE") || isValidDate;
        }

        return status;
    }

    /**
     * The stored value decrypts to an epoch time in milliseconds. When nothing is stored, or only
     * blanks remain after decrypting, the limit stays 0 and the result is false. Text that is not
     * a plain long makes Long.parseLong throw NumberFormatException.
     */
    public static boolean isActivationValid(Context context) {
        SharedPreferences mPrefs = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        String validUntil = mPrefs.getString("astro_valid_until", "");
        long validUntilMillis = 0;
        if (!validUntil.equals("")) {
            validUntil = lk.bhasha.helakuru.util.Utils.decrypt(context, validUntil);

            if (!validUntil.equals("") && !validUntil.trim().equals("")) {
                validUntilMillis = Long.parseLong(validUntil);
            }
        }
        return System.currentTimeMillis() <= validUntilMillis;

    }

    /**
     * Returns the decrypted number, or an empty string when nothing is stored.
     */
    public static String getAstroMsisdn(Context context){
        SharedPreferences mPrefs = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        String msisdn = mPrefs.getString("astro_msisdn", "");
        if (!msisdn.equals("")) {
            msisdn = lk.bhasha.helakuru.util.Utils.decrypt(context, msisdn);
        }
        return msisdn;
    }

    public static String getAstroActivationStatus(Context context){
        SharedPreferences mPrefs = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        String activationStatus = mPrefs.getString("astro_activation_status", "");
        if (!activationStatus.equals("")) {
            activationStatus = lk.bhasha.helakuru.util.Utils.decrypt(context, activationStatus);
        }

        return activationStatus;
    }
}
