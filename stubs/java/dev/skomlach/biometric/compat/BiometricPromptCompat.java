// Stand-in for dev.skomlach.biometric.compat.BiometricPromptCompat in the older API the app was
// written for (the served dev.skomlach:biometric 2.2.5 changed it). The stand-in device has no
// biometric sensor: authenticate() reports onFailed(NO_HARDWARE) on the main thread.
package dev.skomlach.biometric.compat;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.Set;

import dev.skomlach.biometric.compat.engine.AuthenticationFailureReason;

public class BiometricPromptCompat {
    private BiometricPromptCompat() {
    }

    /** Nothing needs to start up, so the runnable (if any) runs at once. */
    public static void init(Runnable onInitialized) {
        if (onInitialized != null) onInitialized.run();
    }

    public void authenticate(AuthenticationCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailed(AuthenticationFailureReason.NO_HARDWARE));
    }

    public interface AuthenticationCallback {
        void onSucceeded(Set<? extends BiometricType> confirmed);

        void onCanceled();

        void onFailed(AuthenticationFailureReason reason);

        void onUIOpened();

        void onUIClosed();
    }

    public static class Builder {
        public Builder(BiometricAuthRequest request, FragmentActivity activity) {
        }

        public Builder setTitle(int titleRes) {
            return this;
        }

        public Builder setSubtitle(int subtitleRes) {
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return this;
        }

        public Builder setNotificationEnabled(boolean enabled) {
            return this;
        }

        public BiometricPromptCompat build() {
            return new BiometricPromptCompat();
        }
    }
}
