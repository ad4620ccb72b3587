package lk.bhasha.helakuru.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.fragment.HelakuruHelpFragment;
import lk.bhasha.helakuru.util.Utils;

/**
 * Typing help: hosts HelakuruHelpFragment, the Sinhala letters and the keys that type them. Opened
 * from the keyboard settings and the home screen's help button.
 */
public class HelpActivity extends HelakuruBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Toolbar toolbar = findViewById(R.id.toolbar_help);
        toolbar.setTitle(R.string.title_activity_help);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_help, HelakuruHelpFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
