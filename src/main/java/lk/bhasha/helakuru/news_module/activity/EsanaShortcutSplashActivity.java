/*
 * Launcher splash for the news shortcut. It applies the saved dark-mode setting, shows a splash
 * layout for 2 seconds, then opens NewsActivity and removes itself with a custom transition.
 */
package lk.bhasha.helakuru.news_module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.Utils;

public class EsanaShortcutSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Night mode and theme are set before super.onCreate so they already apply when the
        // activity and its layout are created.
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        setTheme(R.style.NoStatusBar);
        super.onCreate(savedInstanceState);
        setContentView(lk.bhasha.helakuru.news_module.R.layout.activity_esana_shortcut_splash);

        // The Handler posts to the main thread's looper, so the launch runs on the UI thread after
        // 2000 ms.
        new Handler().postDelayed(() -> {
            Intent moveToHome = new Intent(EsanaShortcutSplashActivity.this, NewsActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running NewsActivity and drops any activities
            // above it instead of stacking a new copy.
            moveToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(moveToHome);
            finish();
            // Called after finish so the splash's exit uses these animations.
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }, 2000);
    }


}
