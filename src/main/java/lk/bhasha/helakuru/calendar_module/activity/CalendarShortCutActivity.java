/*
 * Shows a short splash screen, then opens CalendarActivity after two seconds and finishes itself.
 */
package lk.bhasha.helakuru.calendar_module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.Utils;

public class CalendarShortCutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode and theme are set before super.onCreate so the layout inflated below already
        // uses them.
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        setTheme(R.style.NoStatusBar);
        super.onCreate(savedInstanceState);
        setContentView(lk.bhasha.helakuru.calendar_module.R.layout.activity_calendar_short_cut);
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(CalendarShortCutActivity.this, CalendarActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running CalendarActivity and drops the activities
            // above it instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }, 2 * 1000);
    }
}
