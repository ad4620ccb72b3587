/*
 * Base for pay screens that ends the session after two minutes without user interaction, or when
 * the device locks or the screen turns off. A main-thread handler runs the timeout, and every
 * touch or key event restarts it. Going to the background stops the handler and records the time;
 * onResume then either restarts the timeout or ends the session if the time away reached the
 * limit. Ending the session cancels any biometric prompt a subclass stored, shows a toast and
 * finishes shortly after. The window is marked secure.
 */
package lk.bhasha.helakuru.pay_module.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;

public class PayBaseModule extends HelakuruBaseActivity {
    public static final String TAG = PayBaseModule.class.getSimpleName();
    public static final long DISCONNECT_TIMEOUT = 2 * 60 * 1000; // 2 min in ms
    /**
     * Static, so disableTimer on one screen turns the timeout off for every screen of this kind
     * until some onCreate enables it again.
     */
    private static boolean isDisabled;
    private final Handler disconnectHandler = new Handler(Looper.getMainLooper());
    protected BiometricPrompt biometricPrompt;
    /**
     * Starts at construction, so the first onResume sees almost no elapsed time.
     */
    private long backgroundTimer = System.currentTimeMillis();
    private boolean isBackground = false;
    private final Runnable disconnectCallback = () -> {
        if (isBackground) return;
        terminateSession();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        enableTimer();
    }

    private void terminateSession() {
        Log.d(TAG, "Session timer Finished");
        if (isDisabled) return;
        showDisconnectedDialog();
    }

    private void showDisconnectedDialog() {
        if (biometricPrompt != null) biometricPrompt.cancelAuthentication();
        Handler h = new Handler(Looper.getMainLooper());
        // Finishes 3550 ms after the toast is shown.
        h.postDelayed(this::finish, 3550);
        Toast.makeText(this, "Your session has expired", Toast.LENGTH_LONG).show();
    }

    public void resetDisconnectTimer() {
        if (isDisabled) return;
        Log.d(TAG, "Session timer Restarted");
        // Removing the pending callback first keeps at most one timeout queued.
        disconnectHandler.removeCallbacks(disconnectCallback);
        disconnectHandler.postDelayed(disconnectCallback, DISCONNECT_TIMEOUT);
    }


    public void stopDisconnectTimer() {
        Log.d(TAG, "Session timer Stopped");
        disconnectHandler.removeCallbacks(disconnectCallback);
    }

    public void disableTimer() {
        Log.d(TAG, "Session timer disabled");
        isDisabled = true;
        stopDisconnectTimer();
    }

    public void enableTimer() {
        Log.d(TAG, "Session timer enabled");
        isDisabled = false;
        resetDisconnectTimer();
    }

    @Override
    public void onUserInteraction() {
        resetDisconnectTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        isBackground = false;
        // Example: 90 s away is under 120 000 ms, so a full two-minute timer restarts; 130 s away
        // ends the session.
        if (System.currentTimeMillis() - backgroundTimer < DISCONNECT_TIMEOUT)
            resetDisconnectTimer();
        else terminateSession();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isBackground = true;
        backgroundTimer = System.currentTimeMillis();
        stopDisconnectTimer();
        KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // A locked device at pause time ends the session at once.
        if (myKM != null && myKM.inKeyguardRestrictedInputMode())
            terminateSession();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A screen that is off when the activity stops also ends the session.
        if (!powerManager.isInteractive()) terminateSession();
    }
}
