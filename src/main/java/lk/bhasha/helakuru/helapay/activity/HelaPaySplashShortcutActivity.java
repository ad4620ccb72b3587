/*
 * Shows a full-screen splash for the QR shortcut, then after one second opens the payment main
 * screen for module id 58 with shortcut and scan-path extras and finishes. The theme is set before
 * super.onCreate so the window uses it.
 */
package lk.bhasha.helakuru.helapay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.HelakuruBaseActivity;

public class HelaPaySplashShortcutActivity extends HelakuruBaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        setTheme(R.style.NoStatusBar);
        super.onCreate(savedInstanceState);
        setContentView(lk.bhasha.helakuru.helapay.R.layout.activity_splash_shortcut_qr);
        new Handler().postDelayed(this::startActivity, 1000);
    }

    private void startActivity(){
        Intent intent = new Intent(this, HelaPayMainActivity.class);
        intent.putExtra("module_id", 58);
        // CLEAR_TOP with SINGLE_TOP reuses a main screen already in the task rather than stacking
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("is_from_shortcut", true);
        intent.putExtra("qr_scan_path", "qr_scan_from_short_cut");
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }
}
