/*
 * Loading is split across threads. On a worker thread, loadResults fetches the party and division
 * lists only while their tables are empty, always fetches the results and saves them through
 * ElectionDbUtils, then calls showResults. showResults reads the island totals and posts each
 * party's figures onto the rows built by ElectionUtils.getMainViewInitialize. While the screen
 * lives, the static resultReceivedListener points at it, so a result push reaches
 * onResultReceived; onResume checks the saved push checksum once a first load has finished. The
 * look comes from the stored theme through isDark: it is applied before super.onCreate and painted
 * onto the views by setLook.
 */
package lk.bhasha.helakuru.election_module.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.election_module.R;
import lk.bhasha.helakuru.election_module.adapter.ElectionDivisionListAdapter;
import lk.bhasha.helakuru.election_module.adapter.ElectionSeatRowAdapter;
import lk.bhasha.helakuru.election_module.api.ElectionClient;
import lk.bhasha.helakuru.election_module.config.ElectionConfig;
import lk.bhasha.helakuru.election_module.config.ElectionConstant;
import lk.bhasha.helakuru.election_module.config.ElectionDbUtils;
import lk.bhasha.helakuru.election_module.model.ElectionDivision;
import lk.bhasha.helakuru.election_module.model.ElectionParty;
import lk.bhasha.helakuru.election_module.model.ElectionResponce;
import lk.bhasha.helakuru.election_module.model.ElectionRoomDB;
import lk.bhasha.helakuru.election_module.model.ElectionVoteResult;
import lk.bhasha.helakuru.election_module.model.MainViewModel;
import lk.bhasha.helakuru.election_module.util.ElectionUtils;
import lk.bhasha.helakuru.election_module.util.ResizeWidthAnimation;
import lk.bhasha.helakuru.election_module.util.ResultReceivedListener;
import lk.bhasha.helakuru.util.Utils;
import retrofit2.Response;

/**
 * The election module's home (tile 52, deep link "election"): the all-island count with the
 * leading parties' votes and seats, the districts to open and the list of all results. The results
 * come from the results server and are kept in the module's database, so the district and
 * division screens read them from there. An election push tells the open home to load them again.
 */
public class ElectionHomeActivity extends MainModuleBaseActivity implements ResultReceivedListener {

    /** The open home, told by ElectionMessagingService when a result push arrives. */
    public static ResultReceivedListener resultReceivedListener;

    /**
     * Row holders filled in list order: the i-th island result goes to the i-th row.
     */
    private List<MainViewModel> mainViewList;
    private RecyclerView rvSeatResultList;
    private TextView tvResultStatus;
    private View viewProgressLayout;
    /**
     * Once any party shows seats, every later row also shows its seat count, even when that count
     * is 0.
     */
    private boolean hasSeats = false;
    /**
     * Set only after the first showResults has posted, so onResume does not run a checksum check
     * before any data has loaded.
     */
    private boolean loaded = false;

    /**
     * Gives the base class its interstitial ad unit, read from resources.
     */
    @Override
    protected String getInterstitialAdId() {
        return getString(R.string.ad_code_banner_election_interstitial_back_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView for the layout to pick
        // it up; changing it later needs recreate.
        setTheme(isDark() ? R.style.CustomElectionThemeDark : R.style.CustomElectionThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_election_home);
        // toolbar is a base-class field, and it must be set here before setLook colours it.
        toolbar = findViewById(R.id.tool_bar_election_home);
        setToolbar(toolbar);
        mainViewList = ElectionUtils.getMainViewInitialize(this);
        tvResultStatus = findViewById(R.id.tv_election_result_status);
        viewProgressLayout = findViewById(R.id.view_progress_layout);
        rvSeatResultList = findViewById(R.id.rv_seat_result_list);
        rvSeatResultList.setLayoutManager(new LinearLayoutManager(this));
        // Districts open in a dialog, while divisions open their own screen, which is passed the
        // module this screen was started with.
        findViewById(R.id.btn_election_districts).setOnClickListener(v -> showDistricts());
        findViewById(R.id.btn_election_divisions).setOnClickListener(v ->
                startActivity(new Intent(this, ElectionDivisionActivity.class).putExtra("selected_module", module)));
        setLook();
        // Registered only after the views exist, because onResultReceived reloads into them.
        resultReceivedListener = this;
        loadResults();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a push's checksum that the stored results don't match means results were missed meanwhile
        String pushHash = ElectionDbUtils.getSavedPushHash(this);
        // Skipped until the first load has finished, and also when no push hash has been saved.
        if (loaded && pushHash != null) {
            // The checksum comparison reads the database, so it runs on a worker thread; only a
            // mismatch posts a reload.
            new Thread(() -> {
                if (!ElectionDbUtils.checkMd5(this, ElectionRoomDB.getInstance(this), pushHash)) runOnUiThread(this::loadResults);
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Another instance may have registered since this one did. Clearing only this screen's own
        // reference keeps the static from holding a destroyed activity and leaves a newer one in
        // place.
        if (resultReceivedListener == this) resultReceivedListener = null;
        super.onDestroy();
    }

    @Override
    public void onResultReceived() {
        // The push can arrive on a background thread, so the reload is posted to the UI thread,
        // where loadResults starts its own worker.
        runOnUiThread(this::loadResults);
    }

    /** The party and division lists once, then the results, into the database; then the screen from it. */
    private void loadResults() {
        // Built before the thread starts; all three requests below use it synchronously through
        // execute.
        ElectionClient client = ServiceGenerator.createService(this, ElectionClient.class, true);
        new Thread(() -> {
            ElectionRoomDB db = ElectionRoomDB.getInstance(this);
            try {
                // Parties and divisions are fetched only once: after the first successful save, a
                // nonzero count skips the request on every later load.
                if (db.partyDAO().getPartyCount() == 0) {
                    Response<String> parties = client.getParties(ElectionConfig.ALL_PARTIES_FILE_URL).execute();
                    // The body is a raw JSON string that Gson parses into a typed list, and the
                    // anonymous TypeToken keeps the element type that erasure would otherwise
                    // lose. A null body leaves the table empty, so the next load tries again.
                    if (parties.body() != null) db.partyDAO().insertAll(new Gson().fromJson(parties.body(),
                            new TypeToken<List<ElectionParty>>() {}.getType()));
                }
                if (db.divisionDAO().getDivisionCount() == 0) {
                    Response<String> divisions = client.getDivisions(ElectionConfig.ALL_DIVISIONS_FILE_URL).execute();
                    if (divisions.body() != null) db.divisionDAO().insertAll(new Gson().fromJson(divisions.body(),
                            new TypeToken<List<ElectionDivision>>() {}.getType()));
                }
                // Results are fetched on every load; a null body or null data shows an alert and
                // keeps the results already stored.
                Response<ElectionResponce> results = client.getElectionResult(ElectionConfig.ELECTION_URL).execute();
                if (results.body() != null && results.body().getData() != null) {
                    ElectionDbUtils.clearAndSaveAll(this, results.body().getData());
                } else {
                    runOnUiThread(() -> ElectionUtils.showErrorAlert(this, getString(R.string.msg_election_results_not_loaded)));
                }
            } catch (Exception e) {
                // offline: the stored results stay on screen
                Log.e("ElectionHomeActivity", "results not loaded: " + e.getMessage());
                // Any failure, whether in a fetch or a save, ends up here. The alert is posted
                // because this code runs on the worker thread.
                runOnUiThread(() -> ElectionUtils.showErrorAlert(this, getString(R.string.msg_election_results_not_loaded)));
            }
            // Runs whether or not the fetch succeeded, so the stored results always reach the
            // screen.
            showResults(db);
        }).start();
    }

    /** Runs on a worker thread: reads the island's results and posts them to the screen. */
    private void showResults(ElectionRoomDB db) {
        // All database reads happen here on the worker thread; only view updates are posted.
        List<ElectionVoteResult> islandResults = db.resultDAO().getAllIslandResults();
        List<ElectionVoteResult> islandSeats = db.resultDAO().getAllIslandSeats();
        int released = db.resultDAO().getCurrentResultStatus();
        // The total is the number of stored divisions, so the status line shows 0 as the total
        // until the division list has been saved.
        int total = db.divisionDAO().getDivisionCount();
        // Bounded by both lists: with 5 rows and 3 results, only rows 0 to 2 are filled and the
        // rest keep whatever they showed before.
        for (int i = 0; i < mainViewList.size() && i < islandResults.size(); i++) {
            ElectionVoteResult result = islandResults.get(i);
            MainViewModel view = mainViewList.get(i);
            // A missing party gives null, which setPartyResult handles by skipping the logo and
            // using light grey.
            ElectionParty party = db.partyDAO().loadByCode(result.getPartyCode());
            // result, party and view are new on each iteration, so every posted lambda captures
            // its own row.
            runOnUiThread(() -> setPartyResult(result, party, view));
        }
        runOnUiThread(() -> {
            // Posted after the row updates, so loaded turns true only once all rows have been
            // queued.
            loaded = true;
            // For example, with 12 results released out of 160 stored divisions, the two
            // placeholders are filled with 12 and 160.
            tvResultStatus.setText(getString(R.string.text_election_divisions_released, released, total));
            // Each load sets a new adapter, which replaces the previous seat list.
            rvSeatResultList.setAdapter(new ElectionSeatRowAdapter(this, islandSeats));
        });
    }

    private void setPartyResult(ElectionVoteResult result, ElectionParty party, MainViewModel view) {
        if (party != null) ElectionUtils.setCandidateImage(this, view.imgPlace, party.getParty_logo());
        view.tvPercentage.setText(ElectionUtils.getPercentageToDisplay(result.getPercentage()));
        // Grouped by the device locale; for example, 1234567 shows as 1,234,567 in an English
        // locale.
        view.tvVoteCount.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(result.getVotes()));
        // An empty or missing colour falls back to light grey; any other value must be a form that
        // Color.parseColor accepts, such as #RRGGBB.
        int color = party != null && party.getParty_color() != null && !party.getParty_color().equals("")
                ? Color.parseColor(party.getParty_color()) : ContextCompat.getColor(this, R.color.lightgrey);
        // The logo's back view is optional in a row; SRC_ATOP tints only the painted parts of its
        // background.
        if (view.viewBackLogo != null) view.viewBackLogo.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // hasSeats is shared across rows and across loads, so once it is set, later rows show
        // their count even when it is 0.
        if (result.getSeats() > 0 || hasSeats) {
            hasSeats = true;
            view.tvSeatCountPlace.setText(String.format(Locale.getDefault(), "%s %d",
                    getString(R.string.text_division_count_label), result.getSeats()));
            view.tvSeatCountPlace.setVisibility(View.VISIBLE);
        }
        if (view.layoutProgress != null) {
            // SRC replaces the bar's background colour completely, unlike the ATOP tint above.
            view.layoutProgress.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
            // Posted so the width is taken after layout, as a share of viewProgressLayout's
            // measured width: for example, 42.5 percent of 800 px animates to 340 px.
            view.layoutProgress.post(() -> {
                ResizeWidthAnimation anim = new ResizeWidthAnimation(view.layoutProgress,
                        (int) (result.getPercentage() * viewProgressLayout.getMeasuredWidth() / 100.0));
                anim.setDuration(1000);
                view.layoutProgress.startAnimation(anim);
            });
        }
    }

    /** The districts that have results open their screen; the dialog closes on the way. */
    private void showDistricts() {
        // The dialog is shown only after the districts have been read, so it never opens empty;
        // the adapter receives it so that a choice can close it.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_election_districts);
        RecyclerView list = dialog.findViewById(R.id.rv_election_districts);
        list.setLayoutManager(new LinearLayoutManager(this));
        new Thread(() -> {
            // Read on a worker thread, since Room rejects queries on the main thread by default.
            List<ElectionDivision> districts = ElectionRoomDB.getInstance(this).divisionDAO().getAllDistricts();
            runOnUiThread(() -> {
                list.setAdapter(new ElectionDivisionListAdapter(this, districts, module, dialog));
                dialog.show();
            });
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The light and dark item ids are the theme constants themselves, so they can be stored
        // directly.
        menu.add(Menu.NONE, ElectionConstant.ELECTION_THEME_LIGHT, Menu.NONE, R.string.menu_election_theme_light);
        menu.add(Menu.NONE, ElectionConstant.ELECTION_THEME_DARK, Menu.NONE, R.string.menu_election_theme_dark);
        // The auto item's id is the constant plus 100, and it is mapped back to the plain constant
        // before being stored.
        menu.add(Menu.NONE, ElectionConstant.ELECTION_THEME_AUTO + 100, Menu.NONE, R.string.menu_election_theme_auto);
        return super.onCreateOptionsMenu(menu);
    }

    /** A look chosen from the menu is kept for every election screen, and this one opens again in it. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the three theme items are handled here; every other id goes to the base class.
        if (id == ElectionConstant.ELECTION_THEME_LIGHT || id == ElectionConstant.ELECTION_THEME_DARK
                || id == ElectionConstant.ELECTION_THEME_AUTO + 100) {
            Utils.getSharedPreference(this, Utils.STORE).edit().putInt(ElectionConstant.SHARED_PREFERENCE_ELECTION_THEME,
                    id == ElectionConstant.ELECTION_THEME_AUTO + 100 ? ElectionConstant.ELECTION_THEME_AUTO : id).apply();
            // recreate runs onCreate again, which reads the stored value through isDark and
            // applies the theme afresh.
            recreate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The same rule as the other election screens: by the clock in the auto look, dark after 17:59. */
    private boolean isDark() {
        int theme = ElectionUtils.getCurrentTheme(this);
        // HOUR_OF_DAY runs from 0 to 23: at 17:45 it is 17, so the look is light; at 18:00 it is
        // 18, so the look is dark; from midnight it is light again.
        if (theme == ElectionConstant.ELECTION_THEME_AUTO) return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 17;
        // Any stored value other than light or auto counts as dark.
        return theme != ElectionConstant.ELECTION_THEME_LIGHT;
    }

    /**
     * Paints the colours the theme does not cover, following the same isDark result that onCreate
     * used.
     */
    private void setLook() {
        boolean dark = isDark();
        NestedScrollView parent = findViewById(R.id.scroll_view_activity_election_home);
        parent.setBackgroundColor(ContextCompat.getColor(this, dark ? R.color.color_home_background : R.color.white));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, dark ? R.color.color_home_dark_layout : R.color.color_toolbar));
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setTextColor(ContextCompat.getColor(this, R.color.color_toolbar_title_special));
        int text = ContextCompat.getColor(this, dark ? R.color.white : R.color.black);
        tvResultStatus.setTextColor(text);
        // Only the row text is recoloured here; party colours are applied later by setPartyResult.
        for (MainViewModel view : mainViewList) {
            view.tvPercentage.setTextColor(text);
            view.tvVoteCount.setTextColor(text);
            view.tvSeatCountPlace.setTextColor(text);
        }
        // In the dark look the status bar takes the toolbar's dark colour.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, dark ? R.color.color_home_dark_layout : R.color.color_statusbar));
    }
}
