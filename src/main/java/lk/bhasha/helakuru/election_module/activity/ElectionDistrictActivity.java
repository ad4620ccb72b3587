/*
 * Shows one electoral district's results: the theme is chosen from a stored preference or the hour
 * of day, views are bound, ads are set up, and then the intent extras yield a district code.
 * setDataToView reads the district, its party results, seat rows and counts from the Room database
 * on a worker thread and hands each result to setPartyResult, which fills one slot of
 * mainViewList. UI work is posted back to the main thread, and the progress bars animate once
 * their containers have been measured. On back press, an interstitial may be shown once for
 * push-opened screens; onFinish runs directly or from the ad's callbacks.
 */
package lk.bhasha.helakuru.election_module.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.election_module.R;
import lk.bhasha.helakuru.election_module.adapter.ElectionDivisionListAdapter;
import lk.bhasha.helakuru.election_module.adapter.ElectionSeatRowAdapter;
import lk.bhasha.helakuru.election_module.config.ElectionConstant;
import lk.bhasha.helakuru.election_module.model.ElectionDivision;
import lk.bhasha.helakuru.election_module.model.ElectionParty;
import lk.bhasha.helakuru.election_module.model.ElectionRoomDB;
import lk.bhasha.helakuru.election_module.model.ElectionVoteResult;
import lk.bhasha.helakuru.election_module.model.ElectionVoteSummary;
import lk.bhasha.helakuru.election_module.model.MainViewModel;
import lk.bhasha.helakuru.election_module.util.ElectionUtils;
import lk.bhasha.helakuru.election_module.util.ResizeWidthAnimation;
import lk.bhasha.helakuru.model.ElectionResult;
import lk.bhasha.helakuru.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectionDistrictActivity extends ModuleBaseActivity {

    private static final String EXTRA_MODEL_ID = "modelID";
    private RecyclerView rvSeatResultList;
    private LinearLayout layoutProgressSeatCount;
    private TextView tvToolbarTitle, tvLabelSeatResult, tvSeatCount, tvLabelDivisions;
    private Toolbar toolbar;
    private RecyclerView rvElectionDivisionList;
    private ConstraintLayout viewProgressLayoutDetail, viewProgressLayoutSeatResult;
    private View parentView;
    /**
     * Once any processed party row has seats above zero this turns true and stays true; nothing
     * here resets it, so every later row shows its seat label even with zero seats.
     */
    private boolean hasSeats = false;
    /**
     * One entry per result slot on screen, filled in the same order as the district results list.
     */
    private List<MainViewModel> mainViewList;
    private ImageView imgHelakuruLogo;
    private ConstraintLayout layoutVisibleNoOfSeats;
    /**
     * Set when the intent carries a push payload under "data"; only then can back press show the
     * interstitial.
     */
    private boolean isFromPush;
    /**
     * Keeps the interstitial to a single showing, so a second back press finishes the screen.
     */
    private boolean isInterstitialShown = false;
    /**
     * Stays null until the load callback succeeds, and is never set when the activation status is
     * "ACTIVE".
     */
    private InterstitialAd mInterstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and before the layout is inflated, or
        // the inflated views would not pick up its attributes.
        setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_election_district);
        // init must run before getExtras because setDataToView iterates mainViewList and writes to
        // views that init creates.
        init();
        initBannerAd();
        loadInterstitialAd();
         getExtras(getIntent());
    }

    /**
     * Three cases: a push payload under "data", a no-data marker that closes the screen, or a
     * plain district code. A missing extras bundle does nothing.
     */
    private void getExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The push key is checked first, so it wins when several keys are present.
            if(extras.containsKey("data")) {
                readDataFromPush(extras.getString("data"));
                // Set even when readDataFromPush ends up calling onFinish or finds no matching
                // summary.
                isFromPush = true;
            } else {
                if(extras.containsKey(ElectionConstant.EXTRAS_NO_DATA)) {
                    onFinish();
                } else {
                    // A missing key yields null, which setDataToView ignores, leaving the screen
                    // unfilled.
                    setDataToView(extras.getString(ElectionConstant.EXTRAS_ELECTION_DISTRICT));
                }
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the same parsing for a new intent; isFromPush and hasSeats keep their earlier
        // values.
        getExtras(intent);
    }

    /**
     * The payload must be a JSON array; only the element at index 1 is read, so arrays with one or
     * no elements are ignored. Bad JSON is printed and dropped, leaving the views empty.
     */
    private void readDataFromPush(String string) {
        if (string == null) {
            onFinish();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(string);
                if (jsonArray.length() > 1) {
                    JSONObject jsonObject = jsonArray.getJSONObject(1);
                    ElectionResult electionResult = new Gson().fromJson(jsonObject.toString(), ElectionResult.class);
                    // The summary lookup runs off the main thread because Room rejects main-thread
                    // queries by default; the view update is posted back only when a summary is
                    // found.
                    new Thread(() -> {
                        ElectionVoteSummary voteSummary = ElectionRoomDB.getInstance(ElectionDistrictActivity.this).summaryDAO().getDivisionResults(electionResult.getEd_code(), "0");
                        if (voteSummary != null) {
                            runOnUiThread(() -> setDataToView(voteSummary.getEdCode()));
                        }
                    }).start();


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void init() {
        initToolbar();
        // Built before setThemeManually, which loops over this list to recolor seat labels.
        mainViewList = ElectionUtils.getMainViewInitialize(this);

        imgHelakuruLogo = findViewById(R.id.img_citizen_logo);
        layoutVisibleNoOfSeats = findViewById(R.id.layout_visible_no_of_seats);
        rvSeatResultList = findViewById(R.id.rv_seat_result_list);
        LinearLayoutManager seatResultListLayoutManager = new LinearLayoutManager(this);
        rvSeatResultList.setLayoutManager(seatResultListLayoutManager);

        layoutProgressSeatCount = findViewById(R.id.view_progress_seat_count);
        // SRC_ATOP tints only the drawn pixels of the seat progress bar's background.
        layoutProgressSeatCount.getBackground().setColorFilter(getResources().getColor(R.color.color_label_seat_result_yellow), PorterDuff.Mode.SRC_ATOP);
        tvSeatCount = findViewById(R.id.tv_seat_count);
        tvLabelSeatResult = findViewById(R.id.tv_label_out_result);

        viewProgressLayoutDetail = findViewById(R.id.view_progress_layout);
        viewProgressLayoutSeatResult = findViewById(R.id.view_progress_layout_seat_result);


        tvLabelDivisions = findViewById(R.id.tv_label_latest_result);
        rvElectionDivisionList = findViewById(R.id.rv_divisions_of_district);
        // Division cards are laid out two per row.
        GridLayoutManager divisionListLayoutManager = new GridLayoutManager(this, 2);
        rvElectionDivisionList.setLayoutManager(divisionListLayoutManager);

        parentView = findViewById(R.id.scroll_view_activity_election_home);

        // Runs last because it recolors the toolbar, labels and layouts found above.
        setThemeManually();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.tool_bar_election_district);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        tvToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        tvToolbarTitle.setTypeface(ResourcesCompat.getFont(this, R.font.emanee));

        // setStatusBarColor exists only from API 21; clearing the translucent flag and adding the
        // system-bar-background flag is needed for the color to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_toolbar_light_special_mode));
        }
    }

    /**
     * All database reads happen in one worker thread, then a single runOnUiThread block fills the
     * district-level views. A null code does nothing.
     */
    private void setDataToView(String eD_code) {
        if (eD_code != null) {
            new Thread(() -> {
                ElectionRoomDB db = ElectionRoomDB.getInstance(ElectionDistrictActivity.this);
                ElectionDivision division = db.divisionDAO().getDivision(eD_code);
                List<ElectionVoteResult> districtResults = db.resultDAO().getDistrictResults(eD_code);
                List districtSeats = db.resultDAO().getDistrictSeats(eD_code);
                final int totSeatCout = db.divisionDAO().getDivisionCount(eD_code);
                final int currentDistrictResultStatus = db.resultDAO().getCurrentDistrictResultStatus(eD_code);
                List<ElectionDivision> divisionList = db.divisionDAO().loadByEdCode(eD_code);

                // Results are paired with slots by position. With 3 results and 5 slots, slots 0
                // to 2 are filled and the loop breaks at index 3, leaving slots 3 and 4 as they
                // were.
                int index = 0;
                for (MainViewModel viewModel : mainViewList) {
                    // fewer results than result views: leave the remaining views untouched
                    if (index >= districtResults.size()) {
                        break;
                    }
                    // setPartyResult does its party lookup on this worker thread and posts its own
                    // UI block, so party rows can update before the district block below.
                    setPartyResult(db, districtResults.get(index), viewModel);
                    index++;
                }
                runOnUiThread(() -> {
                    tvToolbarTitle.setText(division.getDistrict());
                    // The seat list is shown or hidden based on whether party results exist, while
                    // the adapter itself is given the seat rows.
                    if (!districtResults.isEmpty()) {

                        ElectionSeatRowAdapter adapter = new ElectionSeatRowAdapter(this, districtSeats);
                        rvSeatResultList.setAdapter(adapter);
                        rvSeatResultList.setVisibility(View.VISIBLE);
                    } else {
                        rvSeatResultList.setVisibility(View.GONE);
                    }

                    // Shows the result status against the division count, for example "3 / 12".
                    tvSeatCount.setText(String.format("%s / %s", currentDistrictResultStatus, totSeatCout));
                    setProgressWithSeatCount(currentDistrictResultStatus, totSeatCout);

                    // The grid adapter is replaced only for a non-empty list; otherwise any
                    // adapter set by an earlier intent stays in place.
                    if (divisionList != null && !divisionList.isEmpty()) {
                        ElectionDivisionListAdapter adapter = new ElectionDivisionListAdapter(this, divisionList, module, true);
                        rvElectionDivisionList.setAdapter(adapter);
                    }

                });
            }).start();
        }
    }

    /**
     * Called on the worker thread: the party lookup happens there, and all view changes are posted
     * to the main thread.
     */
    private void setPartyResult(ElectionRoomDB db, ElectionVoteResult partyResult, MainViewModel viewModel) {
        ElectionParty party = db.partyDAO().loadByCode(partyResult.getPartyCode());
        runOnUiThread(() -> {
            ElectionUtils.setCandidateImage(this, viewModel.imgPlace, party.getParty_logo());

            viewModel.tvPercentage.setText(ElectionUtils.getPercentageToDisplay(partyResult.getPercentage()));
            // Uses the device locale's grouping, so 1234567 votes show as "1,234,567" under an
            // English locale.
            final String votesString = NumberFormat.getNumberInstance(Locale.getDefault()).format(partyResult.getVotes());
            viewModel.tvVoteCount.setText(votesString);

            String color = party.getParty_color();
            // A null or empty party color falls back to light grey. SRC replaces the bar's color
            // outright, while SRC_ATOP tints only the drawn pixels of the logo background.
            if (color != null && !color.equals("")) {
                if (viewModel.layoutProgress != null) {
                    viewModel.layoutProgress.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC);
                }
                if (viewModel.viewBackLogo != null) {
                    viewModel.viewBackLogo.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                if (viewModel.layoutProgress != null) {
                    viewModel.layoutProgress.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.lightgrey), PorterDuff.Mode.SRC);
                }
                if (viewModel.viewBackLogo != null) {
                    viewModel.viewBackLogo.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
                }
            }


            // Rows are handled in result order. With seats 5 then 0, both rows show labels; with
            // seats 0 then 5, the first row's label is hidden and the second is shown.
            if (partyResult.getSeats() > 0 || hasSeats) {
                hasSeats = true;
                String divisionCountLabel = String.format(Locale.getDefault(), "%s %d", getResources().getString(R.string.text_division_count_label), partyResult.getSeats());
                viewModel.tvSeatCountPlace.setText(divisionCountLabel);
                viewModel.tvSeatCountPlace.setVisibility(View.VISIBLE);
            } else {
                viewModel.tvSeatCountPlace.setVisibility(View.GONE);
            }
            if (viewModel.layoutProgress != null) {
                // Posting to the view's queue delays the width read until after pending layout, so
                // the container's measured width is available.
                viewModel.layoutProgress.post(() -> setProgressWithResult(partyResult, viewModel.layoutProgress));
            }
        });
    }

    /**
     * The bar width is the percentage (0 to 100) of the detail container's measured width. For
     * example, 42.5% of 800 px gives a target of 340 px, reached over one second.
     */
    private void setProgressWithResult(ElectionVoteResult partyResult, LinearLayout layoutProgress) {
        final int viewWidth = viewProgressLayoutDetail.getMeasuredWidth();
        int finalBarWidth = (int) (partyResult.getPercentage() * viewWidth / 100.0);
        ResizeWidthAnimation anim = new ResizeWidthAnimation(layoutProgress, finalBarWidth);
        anim.setDuration(1000);
        layoutProgress.startAnimation(anim);
    }

    private void setProgressWithSeatCount(final int seatCount, final int totSeat) {
        // Waits for a global layout so the container has a measured width. Each call to
        // setDataToView registers one more listener.
        viewProgressLayoutSeatResult.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int viewWidth = viewProgressLayoutSeatResult.getMeasuredWidth();
                // The width is the reported-results fraction times the container width: 3 of 12 on
                // 800 px gives 200 px. With a total of zero, 0/0 is NaN and casts to 0, while 3/0
                // is Infinity and casts to Integer.MAX_VALUE.
                int finalBarWidth = (int) (((seatCount * 1.0) / (totSeat * 1.0)) * viewWidth);
                Log.d("ElectionDistrictActivity", "District count " + finalBarWidth);
                ResizeWidthAnimation anim = new ResizeWidthAnimation(layoutProgressSeatCount, finalBarWidth);
                anim.setDuration(1000);
                layoutProgressSeatCount.startAnimation(anim);
                // The listener removes itself after its first run, so the animation plays once per
                // registration.
                viewProgressLayoutSeatResult.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * In auto mode, hours above 17 choose dark: 17:59 reads hour 17 and gets light, while 18:00
     * gets dark. Any stored value other than auto or light falls through to dark.
     */
    private void setTheme() {
        if (ElectionUtils.getCurrentTheme(this) == ElectionConstant.ELECTION_THEME_AUTO) {
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            if (currentHour > 17) {
                setTheme(R.style.CustomElectionThemeDark);
            } else {
                setTheme(R.style.CustomElectionThemeLight);
            }
        } else if (ElectionUtils.getCurrentTheme(this) == ElectionConstant.ELECTION_THEME_LIGHT) {
            setTheme(R.style.CustomElectionThemeLight);
        } else {
            setTheme(R.style.CustomElectionThemeDark);
        }
    }

    /**
     * Repeats the same decision as setTheme after views exist, recoloring views that the style
     * alone does not cover; the clock is read again here.
     */
    private void setThemeManually() {
        if (ElectionUtils.getCurrentTheme(this) == ElectionConstant.ELECTION_THEME_AUTO) {
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            if (currentHour > 17) {
                setManuallyDarkMode();
            } else {
                setManuallyLightMode();
            }
        } else if (ElectionUtils.getCurrentTheme(this) == ElectionConstant.ELECTION_THEME_LIGHT) {
            setManuallyLightMode();
        } else {
            setManuallyDarkMode();
        }

    }

    private void setManuallyDarkMode() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_toolbar));
        parentView.setBackgroundColor(getResources().getColor(R.color.color_home_background));
        tvLabelDivisions.setTextColor(getResources().getColor(R.color.white));
        layoutVisibleNoOfSeats.getBackground().setColorFilter(getResources().getColor(R.color.color_home_dark_layout), PorterDuff.Mode.SRC_ATOP);
        tvLabelSeatResult.setTextColor(getResources().getColor(R.color.white));
        tvSeatCount.setTextColor(getResources().getColor(R.color.white));
        // In dark mode every slot's seat label is white.
        for (int i = 0; i < mainViewList.size(); i++) {
            MainViewModel viewModel = mainViewList.get(i);
            viewModel.tvSeatCountPlace.setTextColor(getResources().getColor(R.color.white));
        }

        imgHelakuruLogo.setImageDrawable(getResources().getDrawable(R.drawable.janavarama_white));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_statusbar));
        }
    }

    private void setManuallyLightMode() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_toolbar));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.color_toolbar_title_special));
        // The navigation and overflow icons may be absent, so each is tinted only when present.
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        viewProgressLayoutDetail.setBackgroundColor(getResources().getColor(R.color.color_toolbar_light_mode));
        layoutVisibleNoOfSeats.getBackground().setColorFilter(getResources().getColor(R.color.color_toolbar_light_mode), PorterDuff.Mode.SRC_ATOP);

        imgHelakuruLogo.setImageDrawable(getResources().getDrawable(R.drawable.janavarama));


        toolbar.getContext().setTheme(R.style.ThemeOverlay_AppCompat_DayNight_ActionBar);
        parentView.setBackgroundColor(getResources().getColor(R.color.white));
        tvLabelDivisions.setTextColor(getResources().getColor(R.color.color_toolbar));
        for (int i = 0; i < mainViewList.size(); i++) {
            MainViewModel viewModel = mainViewList.get(i);
            // The first two slots get their own seat-label color, and the rest use black.
            if (i < 2) {
                viewModel.tvSeatCountPlace.setTextColor(getResources().getColor(R.color.color_seat_label_top));
            } else {
                viewModel.tvSeatCountPlace.setTextColor(getResources().getColor(R.color.black));
            }
        }

        // Overrides the status bar color set in initToolbar, since this runs after it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_statusbar));
        }
    }

    /**
     * The initialization callback is empty. Muting and zero volume keep ad audio silent.
     */
    private void initBannerAd() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        MobileAds.setAppMuted(true);
        MobileAds.setAppVolume(0.0f);

        AdView adView = findViewById(R.id.ad_view_election_district);
// Create an ad request.
        if(!Utils.getActivationStatusFromPreference(this).equals("ACTIVE")) {
            // Reached only when the stored activation status is anything other than "ACTIVE".
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
// Start loading the ad in the background.
            adView.loadAd(adRequest);
        } else {
            // Screens with an "ACTIVE" status get no banner, and its space is removed.
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped entirely for an "ACTIVE" status. On a failed load mInterstitialAd stays null, so
     * back press finishes directly.
     */
    private void loadInterstitialAd() {
        if(!Utils.getActivationStatusFromPreference(this).equals("ACTIVE")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getResources().getString(R.string.ad_code_banner_election_interstitial_back_detail), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            super.onAdFailedToShowFullScreenContent(adError);
                            // If the ad cannot be shown, the screen still closes, so a back press
                            // is never lost.
                            onFinish();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            super.onAdShowedFullScreenContent();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            super.onAdDismissedFullScreenContent();
                            // Closing after dismissal completes the back navigation that showed
                            // the ad.
                            onFinish();
                        }
                    });
                    // Stored only after the content callback is attached, so every showing has its
                    // finish handlers.
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The show call itself does not finish the screen; the dismissed or failed callback does.
        // A repeat press finds isInterstitialShown set and finishes at once.
        if (mInterstitialAd != null && !isInterstitialShown && isFromPush) {
            mInterstitialAd.show(ElectionDistrictActivity.this);
            isInterstitialShown = true;
        } else {
            onFinish();
        }
    }
}
