// Stand-in for dev.skomlach.biometric.compat.BiometricManagerCompat in the older API the app was
// written for. The stand-in device has no biometric sensor, so nothing is enrolled; openSettings
// opens the system security settings.
package dev.skomlach.biometric.compat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

public class BiometricManagerCompat {
    public static boolean hasEnrolled(BiometricAuthRequest request) {
        return false;
    }

    public static boolean openSettings(Activity activity, BiometricAuthRequest request, boolean forced) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
