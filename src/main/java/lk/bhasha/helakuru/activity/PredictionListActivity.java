/*
 * Sets the night mode, then builds a toolbar and a tab strip over a ViewPager whose
 * StatePagerAdapter, in its PREDICTION_TYPE mode, supplies the list pages. The pages report back
 * through FragmentCommunicator. The only code acted on is CODE_NO_DATABASE, which swaps the tabs
 * and pager for a message. The up arrow simply finishes.
 */
package lk.bhasha.helakuru.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.adapter.StatePagerAdapter;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.util.Utils;

/**
 * The words the keyboard learned, in two tabs (Sinhala and the others), each a
 * PredictionListFragment whose rows delete a word. Opened from the keyboard settings.
 */
public class PredictionListActivity extends HelakuruBaseActivity implements FragmentCommunicator {

    /** Sent by a list when the suggestion database is missing or can't be read. */
    public static final int CODE_NO_DATABASE = 1;

    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The mode is set before super.onCreate, so the first layout already uses the chosen day
        // or night theme.
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prediction_list);
        Utils.sendViewToAnalytics(this, "PredictionListActivity");
        Toolbar toolbar = findViewById(R.id.toolbar_prediction_list);
        toolbar.setTitle(R.string.title_activity_prediction_list);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.view_pager_prediction_list);
        viewPager.setAdapter(new StatePagerAdapter(getSupportFragmentManager(), StatePagerAdapter.PREDICTION_TYPE));
        ((TabLayout) findViewById(R.id.tab_layout_prediction_list)).setupWithViewPager(viewPager);
    }

    @Override
    public void communicate(int requestCode) {
        // Every other code is ignored. The change is one-way: nothing here shows the pager again,
        // so the message stays for the life of the screen.
        if (requestCode == CODE_NO_DATABASE) {
            viewPager.setVisibility(View.GONE);
            findViewById(R.id.tab_layout_prediction_list).setVisibility(View.GONE);
            findViewById(R.id.tv_msg_prediction_list).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void communicate(int requestCode, Bundle bundle) {
        // The bundle carries nothing this screen needs, so both forms act the same.
        communicate(requestCode);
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
