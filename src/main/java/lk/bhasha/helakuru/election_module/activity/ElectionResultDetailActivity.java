/*
 * Shows one polling division's election result: turnout and valid-vote bars, the top two parties
 * in fixed leader rows, the remaining parties in a RecyclerView, and a spoken Sinhala summary.
 * Data arrives either as a serialized summary extra or as a push payload that is parsed and then
 * looked up in the Room database. Both paths end in setDataToView, which queries results, division
 * and party rows on worker threads and posts view updates back through runOnUiThread. The floating
 * button plays a short sound and then speaks speechText through TextToSpeech, while animateFab
 * pulses its tint until ttsStopped is set. Banner and interstitial ads load only when the stored
 * activation status is not ACTIVE.
 */
package lk.bhasha.helakuru.election_module.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.election_module.R;
import lk.bhasha.helakuru.election_module.adapter.ElectionResultsRawAdapter;
import lk.bhasha.helakuru.election_module.config.ElectionConstant;
import lk.bhasha.helakuru.election_module.model.ElectionDivision;
import lk.bhasha.helakuru.election_module.model.ElectionParty;
import lk.bhasha.helakuru.election_module.model.ElectionPartyDAO;
import lk.bhasha.helakuru.election_module.model.ElectionRoomDB;
import lk.bhasha.helakuru.election_module.model.ElectionVoteResult;
import lk.bhasha.helakuru.election_module.model.ElectionVoteSummary;
import lk.bhasha.helakuru.election_module.model.MainViewModel;
import lk.bhasha.helakuru.election_module.util.ElectionUtils;
import lk.bhasha.helakuru.election_module.util.ResizeWidthAnimation;
import lk.bhasha.helakuru.model.ElectionResult;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.MovableFloatingActionButton;
import lk.bhasha.sdk.views.BhashaAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnInitListener so that the engine created in initTextToSpeech reports its readiness
 * to onInit on this activity.
 */
public class ElectionResultDetailActivity extends ModuleBaseActivity implements TextToSpeech.OnInitListener {

    /**
     * Key for the fixed model id that gotoHome passes to the home screen.
     */
    private static final String EXTRA_MODEL_ID = "modelID";
    private TextView tvPercentagePublishedVote, tvPercentageValidVote, tvValueCountPublished, tvValueCountValid;
    private LinearLayout layoutProgressPublishedVote, layoutProgressValidVote;
    private NestedScrollView parentView;
    private ImageView imgHelakuruLogo;
    private ConstraintLayout viewProgressLayoutDetail, viewProgresslayoutPublished, viewProgressLayoutValidVote;
    /**
     * Set only by the push path and never cleared, so a later onNewIntent keeps it true; it gates
     * both the interstitial on back and auto-reading in onInit.
     */
    private boolean isFromPush;

    private RecyclerView rvElectionResultsList;
    /**
     * Holds the two leader rows built in initMainViews; setDataToView fills them in order with the
     * first results.
     */
    private List<MainViewModel> leaderViews;
    private InterstitialAd mInterstitialAd;
    /**
     * The speech text split into pieces no longer than the engine's input limit, rebuilt by
     * createContentToSpeak on every start.
     */
    private final ArrayList<String> contentList = new ArrayList<>();
    /**
     * Keeps the interstitial to one showing per activity, so the second back press exits.
     */
    private boolean isInterstitialShown = false;
    private TextToSpeech textToSpeech;
    /**
     * Read by the FAB animation's end listener to decide whether to keep pulsing; it starts true
     * so nothing pulses before speech starts.
     */
    private boolean ttsStopped = true;
    /**
     * Becomes true only in onInit, when the engine lists a Sinhala locale.
     */
    private boolean isTTSAvailable;
    private MovableFloatingActionButton fab;
    /**
     * Stays empty until the worker in initSpeechText finishes, and startTextToSpeech skips
     * rebuilding while it is empty.
     */
    private String speechText = "";
    /**
     * Always the current leg of the pulsing animation, because animateFab replaces it on each
     * call; stopFabAnimation cancels this one.
     */
    private ObjectAnimator objectAnimator;
    private MediaPlayer mp;
    private TextView tvToolbarTitle;
    /**
     * Comes from the push payload's tts flag and decides, together with isFromPush and a
     * preference, whether onInit starts reading on its own.
     */
    private boolean isTts = false;
    /**
     * Kept so the analytics events for view and voice carry the division code; it stays empty on
     * the push path.
     */
    private String pdCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before super.onCreate and setContentView, because views
        // inflated later take their attributes from it.
        setTheme();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_election_result_detail);
        // init must run before getExtras, because setDataToView writes into the views and the FAB
        // that init looks up.
        init();
        initBannerAd();
        getExtras(getIntent());
        loadInterstitialAd();
        // Created last, so isFromPush and isTts are already set by getExtras when the engine calls
        // onInit. isTts is set before readDataFromPush starts its worker thread.
        initTextToSpeech();
    }

    private void getExtras(Intent startUpIntent) {
        // With no extras at all nothing loads and the activity stays empty; only a bundle without
        // either known key goes to gotoHome.
        final Bundle extras = startUpIntent.getExtras();
        if (extras != null) {
            // A summary passed from the dashboard is used directly, with no database lookup for
            // the summary itself.
            if (extras.getSerializable(ElectionConstant.EXTRAS_ELECTION_RESULT) != null) {
                ElectionVoteSummary data = (ElectionVoteSummary) extras.getSerializable(ElectionConstant.EXTRAS_ELECTION_RESULT);
                if (data != null) {
                    pdCode = data.getPdCode();
                    Utils.sendActionToAnalytics(this, "election_division_view", "from_dashboard", pdCode, 0L);
                    setDataToView(data);
                }
            } else if (extras.containsKey("data")) {
                String dataFromPush = extras.getString("data");
                readDataFromPush(dataFromPush);
                isFromPush = true;
                Utils.sendActionToAnalytics(this, "election_division_view", "from_push_notifications", "", 0L);
            } else {
                gotoHome();
            }
        }
    }

    private void readDataFromPush(String dataFromPush) {
        // A missing payload string sends the user home. A payload with one element or fewer, or a
        // failed database lookup, leaves the screen empty.
        if (dataFromPush == null) gotoHome();
        else {
            try {
                JSONArray jsonArray = new JSONArray(dataFromPush);
                if (jsonArray.length() > 1) {
                    // The payload is a JSON array, and only its second element, at index 1, is
                    // read as the result.
                    JSONObject jsonObject = jsonArray.getJSONObject(1);

                    // convert json object to result model object and load its summary from the database
                    final ElectionResult result = new Gson().fromJson(jsonObject.toString(), ElectionResult.class);
                    isTts = result.isTts();
                    // The summary lookup runs off the main thread, and the views are set back on
                    // the UI thread only when a row was found.
                    new Thread(() -> {
                        final ElectionVoteSummary data = ElectionRoomDB.getInstance(this).summaryDAO()
                                .getDivisionResults(result.getEd_code(), result.getPd_code());
                        runOnUiThread(() -> {
                            if (data != null) setDataToView(data);
                        });
                    }).start();
                }
            } catch (JSONException e) {
                // A malformed payload is only logged, and the activity stays open without data.
                e.printStackTrace();
            }
        }
    }

    private void gotoHome() {
        Intent intent = new Intent(this, ElectionHomeActivity.class);
        final Bundle extras = new Bundle();
        extras.putInt(EXTRA_MODEL_ID, 52);
        intent.putExtras(extras);
        // NEW_TASK together with CLEAR_TASK starts the home screen as a fresh task root, and
        // finish removes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent goes through the same parsing, so the existing activity instance shows the
        // newly delivered division.
        getExtras(intent);
    }

    private void init() {
        initToolbar();

        initMainViews();
        imgHelakuruLogo = findViewById(R.id.img_citizen_logo);
        layoutProgressPublishedVote = findViewById(R.id.view_progress_published_votes);
        layoutProgressValidVote = findViewById(R.id.view_progress_valid_votes);
        viewProgressLayoutDetail = findViewById(R.id.view_progress_layout_detail);
        viewProgresslayoutPublished = findViewById(R.id.view_progress_layout_published_votes);
        viewProgressLayoutValidVote = findViewById(R.id.view_progress_layout_valid_votes);

        tvPercentagePublishedVote = findViewById(R.id.tv_value_percentage_published_votes);
        tvPercentageValidVote = findViewById(R.id.tv_value_percentage_valid_votes);
        tvValueCountPublished = findViewById(R.id.tv_value_count_published_votes);
        tvValueCountValid = findViewById(R.id.tv_value_count_valid_votes);

        rvElectionResultsList = findViewById(R.id.rv_election_results_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvElectionResultsList.setLayoutManager(mLayoutManager);

        // initialize views
        parentView = findViewById(R.id.scroll_view_activity_election_home);
        parentView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Scrolling down to the exact bottom hides the FAB and any scroll up shows it again.
            if (scrollY > oldScrollY) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height. For example, with content 2400 px and viewport 1600 px, that is 800.
                // Only an exact match hides the button.
                if (scrollY == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                    // Bottom of scrollView
                    handleFabVisibility(false);
                }
            } else if (fab.getVisibility() == View.GONE) {
                handleFabVisibility(true);
            }
        });
        fab = findViewById(R.id.fab_election_detail);
        fab.setOnClickListener(view -> startVoice());
        // Runs at the end of init because it recolors the toolbar, scroll view, logo and detail
        // layout that were looked up above.
        setThemeManually();
    }

    private void initMainViews() {
        // Builds one holder per leader row: index 0 for first place and index 1 for second. Adding
        // a third row here would let setDataToView fill it as well.
        leaderViews = new ArrayList<>();
        MainViewModel data = new MainViewModel();
        data.imgPlace = findViewById(R.id.img_first_place_detail);
        data.layoutProgress = findViewById(R.id.view_progress_first_detail);
        data.tvPercentage = findViewById(R.id.tv_percentage_first_place_detail);
        data.tvVoteCount = findViewById(R.id.tv_vote_count_first_place_detail);
        data.viewBackLogo = findViewById(R.id.view_back_logo_first_place_detail);
        leaderViews.add(data);

        MainViewModel data2 = new MainViewModel();
        data2.imgPlace = findViewById(R.id.img_second_place_detail);
        data2.layoutProgress = findViewById(R.id.view_progress_second_detail);
        data2.tvPercentage = findViewById(R.id.tv_percentage_second_place_detail);
        data2.tvVoteCount = findViewById(R.id.tv_vote_count_second_place_detail);
        data2.viewBackLogo = findViewById(R.id.view_back_logo_second_place_detail);
        leaderViews.add(data2);
    }

    private void handleFabVisibility(boolean isVisible) {
        // Animates the fade and the slide by the button's own height over 500 ms. Visibility is
        // switched only in onAnimationEnd, so GONE is applied after the fade finishes.
        fab.animate()
                .alpha(isVisible ? 1.0f : 0.0f)
                .translationY(isVisible ? 0 : fab.getHeight())
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fab.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.tool_bar_election_detail);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        tvToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        Typeface font = ResourcesCompat.getFont(this, R.font.emanee);
        tvToolbarTitle.setTypeface(font);

        // Clears translucency and lets the window draw the system bar background, which is needed
        // for setStatusBarColor to take effect on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_statusbar));
        }
    }

    private void setDataToView(ElectionVoteSummary data) {
        // The summary bars are drawn at once on the UI thread from the passed object; the
        // per-party data needs database reads, so it follows on a worker thread.
        setSummaryView(data);

        new Thread(() -> {
            // get database instance
            ElectionRoomDB instance = ElectionRoomDB.getInstance(ElectionResultDetailActivity.this);

            // get division results for the division and load
            final List<ElectionVoteResult> results = instance.resultDAO().getDivisionResult(data.getEdCode(), data.getPdCode());
            ElectionDivision division = instance.divisionDAO().loadByPdCode(data.getPdCode());
            // Looks up the division name by pdCode to build the toolbar title.
            final String title = trimTitleName(division.getName_si(), data.getPdCode(), division.getDistrict());

            // initially get and update selected party image and vote details
            for (int i = 0; i < leaderViews.size() && i < results.size(); i++) {
                setPartyResult(instance, results.get(i), leaderViews.get(i));
            }

            runOnUiThread(() -> {
                tvToolbarTitle.setText(title);
                // The spoken summary compares the first two results, so it is prepared only when
                // there are at least two.
                if (results.size() > 1) initSpeechText(results, data, title);
                // load raw data from list
                final ElectionResultsRawAdapter rawAdapter = new ElectionResultsRawAdapter(ElectionResultDetailActivity.this,
                        new ArrayList<>(results.subList(Math.min(2, results.size()), results.size())));
                // The adapter gets only the entries after the first two, which are drawn in the
                // two leader rows above; with fewer than two entries the list is empty.
                rvElectionResultsList.setAdapter(rawAdapter);
            });
        }).start();

        // Runs straight away on the UI thread, without waiting for the worker above, so the button
        // can appear before speechText is ready.
        fab.setVisibility(View.VISIBLE);
    }

    private void setSummaryView(ElectionVoteSummary data) {
        if (data != null) {
            // The first bar shows polled against registered electors, and the second shows valid
            // votes against polled votes.
            setPercentageView(data.getElectors(), data.getPolled(), tvPercentagePublishedVote, tvValueCountPublished,
                    viewProgresslayoutPublished, layoutProgressPublishedVote);
            setPercentageView(data.getPolled(), data.getValid(), tvPercentageValidVote, tvValueCountValid,
                    viewProgressLayoutValidVote, layoutProgressValidVote);
        }
    }

    private void setPercentageView(int total, int value, TextView txtPercentageValue, TextView txtValueView, ConstraintLayout mainProgressView
            , LinearLayout progressView) {
        // set percentage text
        float percentage = ((float) value / total) * 100;
        txtPercentageValue.setText(String.format(Locale.getDefault(), "%.2f%%", percentage));

        // set progress
        String votesCount = NumberFormat.getNumberInstance(Locale.getDefault()).format(value);
        String totalCount = NumberFormat.getNumberInstance(Locale.getDefault()).format(total);
        txtValueView.setText(String.format(Locale.getDefault(), "%s / %s", votesCount, totalCount));
        // Posting defers the measurement until after layout, when getMeasuredWidth returns the
        // real width instead of 0. For example, 80% of a 300 px track animates the bar to 240 px
        // over one second.
        progressView.post(() -> {
            // We ready to get sizes of the views
            float parentWidth = mainProgressView.getMeasuredWidth();
            // calculate the target width from percentage
            int targetWidth = (int) ((float) value / total * parentWidth);
            ResizeWidthAnimation resizeWidthAnimation = new ResizeWidthAnimation(progressView, targetWidth);
            resizeWidthAnimation.setDuration(1000);
            progressView.startAnimation(resizeWidthAnimation);
        });
    }

    private String trimTitleName(String titleSi, String pdCode, String district) {
        String title;
        titleSi = titleSi.trim();
        // When the name contains the marker word, the word and the space before it are removed,
        // and the district and the shortened name fill the standard title format.
        if (titleSi.contains("ආසනය")) {
            titleSi = titleSi.replace(" ආසනය", "");
            title = String.format(getResources().getString(R.string.text_division_result_toolbar), district, titleSi);
        } else if (titleSi.contains("-") && pdCode.contains("PV"))
            title = String.format(getResources().getString(R.string.text_division_result_toolbar_text_postal), district);
        else
            title = String.format(getResources().getString(R.string.text_division_result_toolbar), district, titleSi);
        return title;
    }

    /**
     * Called from a worker thread: the party query runs there, and everything that touches views
     * is posted to the UI thread.
     */
    private void setPartyResult(ElectionRoomDB instance, ElectionVoteResult result, MainViewModel data) {
        //get party details
        ElectionParty party = instance.partyDAO().loadByCode(result.getPartyCode());
        runOnUiThread(() -> {
            ElectionUtils.setCandidateImage(ElectionResultDetailActivity.this, data.imgPlace, party.getParty_logo());
            String percentage = ElectionUtils.getPercentageToDisplay(result.getPercentage());
            data.tvPercentage.setText(percentage);
            String votes = NumberFormat.getNumberInstance(Locale.getDefault()).format(result.getVotes());
            data.tvVoteCount.setText(votes);

            String party_color = party.getParty_color();
            // A non-empty color string is parsed with Color.parseColor. A null or empty one falls
            // back to light grey. SRC fills the progress background with the solid color, while
            // SRC_ATOP tints only where the logo backing is already drawn.
            if (party_color != null && !party_color.equals("")) {
                if (data.layoutProgress != null)
                    data.layoutProgress.getBackground().setColorFilter(Color.parseColor(party_color), PorterDuff.Mode.SRC);
                if (data.viewBackLogo != null)
                    data.viewBackLogo.getBackground().setColorFilter(Color.parseColor(party_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                if (data.layoutProgress != null)
                    data.layoutProgress.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.lightgrey), PorterDuff.Mode.SRC);
                if (data.viewBackLogo != null)
                    data.viewBackLogo.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
            }

            // The seat label is only shown when the result carries seats and the row has a seat
            // label view.
            if (result.getSeats() > 0 && data.tvSeatCountPlace != null) {
                String countText = String.format(Locale.getDefault(), "%s %d",
                        getResources().getString(R.string.text_division_count_label), result.getSeats());
                data.tvSeatCountPlace.setText(countText);
                data.tvSeatCountPlace.setVisibility(View.VISIBLE);
            }

            if (data.layoutProgress != null) {
                // We ready to get sizes of the views
                viewProgressLayoutDetail.post(() -> {
                    float parentWidth = viewProgressLayoutDetail.getMeasuredWidth();
                    // calculate the target width from percentage
                    int targetWidth = (int) (parentWidth * result.getPercentage() / 100.0);

                    ResizeWidthAnimation resizeWidthAnimation = new ResizeWidthAnimation(data.layoutProgress, targetWidth);
                    resizeWidthAnimation.setDuration(1000);
                    data.layoutProgress.startAnimation(resizeWidthAnimation);
                });
            }
        });
    }

    private void setTheme() {
        // In automatic mode the hour decides: from 18:00 to 23:59 the dark style is used, and from
        // 0:00 to 17:59 the light one. An explicit light setting picks light, and any other
        // setting picks dark.
        if (ElectionUtils.getCurrentTheme(this) == ElectionConstant.ELECTION_THEME_AUTO) {
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            if (hour > 17) setTheme(R.style.CustomElectionThemeDark);
            else setTheme(R.style.CustomElectionThemeLight);
        } else if (ElectionUtils.getCurrentTheme(this) == ElectionConstant.ELECTION_THEME_LIGHT)
            setTheme(R.style.CustomElectionThemeLight);
        else setTheme(R.style.CustomElectionThemeDark);
    }

    private void setThemeManually() {
        // Repeats the choice made in setTheme with the same hour rule, this time applying colors
        // to views that exist only after setContentView.
        if (ElectionUtils.getCurrentTheme(this) == ElectionConstant.ELECTION_THEME_AUTO) {
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            if (hour > 17) setManuallyDarkMode();
            else setManuallyLightMode();
        } else if (ElectionUtils.getCurrentTheme(this) == ElectionConstant.ELECTION_THEME_LIGHT)
            setManuallyLightMode();
        else setManuallyDarkMode();
    }

    private void setManuallyDarkMode() {
        // The dark variant changes only the toolbar, the page background, the logo and the status
        // bar; the title and icon colors stay as the theme set them.
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_toolbar));
        parentView.setBackgroundColor(getResources().getColor(R.color.color_home_background));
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
        // Light mode also recolors the title, tints the navigation and overflow icons white when
        // present, and gives the detail block its own background.
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.color_toolbar_title_special));
        if (toolbar.getNavigationIcon() != null)
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        if (toolbar.getOverflowIcon() != null)
            toolbar.getOverflowIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        viewProgressLayoutDetail.setBackgroundColor(getResources().getColor(R.color.color_toolbar_light_mode));
        toolbar.getContext().setTheme(R.style.ThemeOverlay_AppCompat_DayNight_ActionBar);
        parentView.setBackgroundColor(getResources().getColor(R.color.white));
        imgHelakuruLogo.setImageDrawable(getResources().getDrawable(R.drawable.janavarama));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_statusbar));
        }
    }

    private void initBannerAd() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Ads are muted and set to zero volume for the whole app, not only for this screen.
        MobileAds.setAppMuted(true);
        MobileAds.setAppVolume(0.0f);

        AdView adView = findViewById(R.id.ad_view_election_detail);
        String status = Utils.getActivationStatusFromPreference(this);
        // An ACTIVE activation status hides the banner without requesting an ad; any other value
        // loads one.
        if (status.equals("ACTIVE")) adView.setVisibility(View.GONE);
        else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    private void loadInterstitialAd() {
        String status = Utils.getActivationStatusFromPreference(this);
        if (!status.equals("ACTIVE")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getResources().getString(R.string.ad_code_banner_election_interstitial_back_detail), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            // Both dismissal and a failure to show end in onFinish, so the back
                            // press that showed the ad still leaves the screen.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    onFinish();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    onFinish();
                                }
                            });
                            // The ad is stored only after it has loaded. Until then, or if loading
                            // fails, mInterstitialAd stays null and back exits directly.
                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only for screens opened from a push, and only once. Showing it
        // replaces this back press, and the exit follows from the ad callbacks.
        if (mInterstitialAd != null && !isInterstitialShown && isFromPush) {
            mInterstitialAd.show(this);
            isInterstitialShown = true;
        } else {
            onFinish();
        }
    }

    @Override
    protected void onPause() {
        // Speech is stopped on every pause; the engine itself is shut down in onDestroy.
        textToSpeech.stop();
        // The player is released here but keeps its reference, so playMusic creates a new one on
        // the next start.
        if (mp != null) mp.release();

        super.onPause();
        // Clears the keep-screen-on flag that startTextToSpeech adds while speaking.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        // Shutdown happens only here; onPause merely stops speech, so the engine survives a pause
        // and resume.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            try {
                Set<Locale> set = textToSpeech.getAvailableLanguages();
                // Looks for any locale whose language code is "si", then selects Sinhala for Sri
                // Lanka and sets a speech rate of 1.4 times normal.
                for (Locale the_locale : set) {
                    if (the_locale.getLanguage().equals("si")) {
                        isTTSAvailable = true;
                        Locale local = new Locale("si", "LK");
                        textToSpeech.setLanguage(local);
                        textToSpeech.setSpeechRate(1.4f);
                        textToSpeech.stop();
                        // Auto-reading needs all three: a push origin, the payload's tts flag, and
                        // the auto-read preference, which defaults to true. The 2.5 s delay gives
                        // the screen time to load its data before reading.
                        if (isFromPush && isTts) {
                            SharedPreferences sharedPreferences = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", Context.MODE_PRIVATE);
                            boolean isAutoRead = sharedPreferences.getBoolean(ElectionConstant.SHARED_PREFERENCE_AUTO_READ_MESSAGE, true);
                            if (isAutoRead) {
                                new Handler().postDelayed(this::startVoice, 2500);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception while querying or setting the language shows the same message as a
                // failed engine start.
                Toast.makeText(ElectionResultDetailActivity.this, "Enable Sinhala Language in Language Settings to enable this feature", Toast.LENGTH_SHORT).show();
            }
        } else Toast.makeText(ElectionResultDetailActivity.this, "Enable Sinhala Language in Language Settings to enable this feature", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called only with two or more results, so results.get(1) below always exists.
     */
    private void initSpeechText(List<ElectionVoteResult> results, ElectionVoteSummary data, String title) {
        StringBuilder builder = new StringBuilder("\u0dad\u0dc0\u0dad\u0dca \u0da1\u0db1\u0dca\u0daf \u0db4\u0dca\u200d\u0dbb\u0dad\u0dd2\u0db5\u0dbd\u0dba\u0d9a\u0dca. ");
        // A pdCode containing "PV" selects the postal phrase; any other code selects the seat
        // phrase.
        String locationText = results.get(0).getPdCode().contains("PV")
                ? " \u0da1\u0db1\u0dca\u0daf \u0db4\u0dca\u200d\u0dbb\u0dad\u0dd2\u0db5\u0dbd\u0dba."
                : " \u0d86\u0dc3\u0db1\u0dba. ";
        builder.append(title).append(locationText).append(" ");
        ElectionPartyDAO partyDAO = ElectionRoomDB.getInstance(this).partyDAO();

        // Party names need database reads, so the rest of the text is appended on a worker thread.
        new Thread(() -> {
            // Each result adds its party name, vote count and display percentage, in list order.
            for (ElectionVoteResult r : results) {
                ElectionParty party = partyDAO.loadByCode(r.getPartyCode());
                builder.append(party.getParty_name()).append(" \u0dbd\u0db6\u0dcf\u0d9c\u0dad\u0dca \u0db8\u0dd4\u0dc5\u0dd4 \u0da1\u0db1\u0dca\u0daf \u0dc3\u0d82\u0d9b\u0dca\u200d\u0dba\u0dcf\u0dc0, ").append(r.getVotes()).append(" \u0dba\u0dd2.");
                builder.append(" \u0db4\u0dca\u200d\u0dbb\u0dad\u0dd2\u0dc1\u0dad\u0dba ").append(ElectionUtils.getPercentageToDisplay(r.getPercentage())).append(" \u0dba\u0dd2. ");
            }
            builder.append("\u0db4\u0dca\u200d\u0dbb\u0d9a\u0dcf\u0dc1\u0dd2\u0dad \u0db8\u0dd4\u0dc5\u0dd4 \u0da1\u0db1\u0dca\u0daf \u0dc3\u0d82\u0d9b\u0dca\u200d\u0dba\u0dcf\u0dc0 ").append(", ").append(data.getPolled()).append(" \u0dba\u0dd2. ");
            builder.append("\u0dc0\u0dbd\u0d82\u0d9c\u0dd4 \u0da1\u0db1\u0dca\u0daf \u0dc3\u0d82\u0d9b\u0dca\u200d\u0dba\u0dcf\u0dc0").append(", ").append(data.getValid()).append(" \u0dba\u0dd2. ");
            // The margin is first-place votes minus second-place votes; for example, 12400 − 9100
            // gives 3300. The closing sentence names the first result's party as the winner.
            builder.append("\u0d92 \u0d85\u0db1\u0dd4\u0dc0, \u0dc0\u0dd0\u0da9\u0dd2 \u0da1\u0db1\u0dca\u0daf ").append(results.get(0).getVotes() - results.get(1).getVotes()).append(" \u0d9a\u0dca ")
                    .append("\u0dbd\u0db6\u0dcf\u0d9c\u0db1\u0dd2\u0db8\u0dd2\u0db1\u0dca ").append(title).append(" \u0da2\u200b\u0dba ")
                    .append(partyDAO.loadByCode(results.get(0).getPartyCode()).getParty_name()).append(" \u0dc0\u0dd2\u0dc3\u0dd2\u0db1\u0dca \u0dc4\u0dd2\u0db8\u0dd2 \u0d9a\u0dbb\u0d9c\u0db1\u0dd4 \u0dbd\u0db6\u0db1\u0dc0\u0dcf.");

            // Assigned only once the text is complete, so a start before this point finds it still
            // empty.
            speechText = builder.toString();
        }).start();
    }

    private void startTextToSpeech() {
        ttsStopped = false;

        // The button acts as a toggle: a press while the engine is speaking stops speech and the
        // pulse instead of restarting.
        if (textToSpeech.isSpeaking()) {
            textToSpeech.stop();
            stopFabAnimation();
            return;
        }

        // If no ttsVoice installed show alert and return
        if (!isTTSAvailable) {
            showErrorMsg();
            return;
        }

        // When speechText is still empty, contentList keeps what the last call left; on a first
        // run it is empty, so the method returns without speaking.
        if (!speechText.equals("")) createContentToSpeak(speechText);

        if (contentList.size() == 0) {
            return;
        }

        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1f);

        // QUEUE_FLUSH drops anything already queued and speaks the first piece at full volume. On
        // success the screen is kept on and the button starts pulsing between the toolbar and
        // status-bar colors.
        if (textToSpeech.speak(contentList.get(0), TextToSpeech.QUEUE_FLUSH, params, "33") == TextToSpeech.SUCCESS) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            int colorFrom = ContextCompat.getColor(this, R.color.color_toolbar);
            int colorTo = ContextCompat.getColor(this, R.color.color_statusbar);
            animateFab(fab, colorFrom, colorTo, 700);
        } else {
            textToSpeech.stop();
            Toast.makeText(ElectionResultDetailActivity.this, "Problem occurred while reading the result.", Toast.LENGTH_SHORT).show();
        }
    }

    private void startVoice() {
        Utils.sendActionToAnalytics(this, "election_division_view", "start_voice", pdCode, 0L);
        playMusic();
        // The 800 ms delay lets the sound started by playMusic play before speech begins.
        new Handler().postDelayed(this::startTextToSpeech, 800);
    }

    private void playMusic() {
        try {
            // The sound plays only when the engine is idle, so a press that stops speech stays
            // silent.
            if (!textToSpeech.isSpeaking()) {
                mp = MediaPlayer.create(this, R.raw.sound);
                mp.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopFabAnimation() {
        // ttsStopped must be set before cancel: cancelling also calls onAnimationEnd, which would
        // otherwise start a new leg.
        ttsStopped = true;
        fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_toolbar)));
        fab.clearAnimation();
        objectAnimator.cancel();
    }

    private void createContentToSpeak(String contentToSpeak) {
        contentList.clear();

        int lengthOfContent = contentToSpeak.length();
        int maxSpeechInputLength = TextToSpeech.getMaxSpeechInputLength();
        // Text within the limit becomes a single piece; longer text is cut into pieces of
        // maxSpeechInputLength characters.
        if (lengthOfContent <= maxSpeechInputLength) contentList.add(contentToSpeak);
        else {
            int startIndex = 0;
            int endIndex = maxSpeechInputLength;
            // Example with length 10 and limit 4: the count is 2, so the loop runs three times and
            // takes [0,4), [4,8) and [8,10), with the last end clamped to the length.
            int numberOfSpeakableResult = lengthOfContent / maxSpeechInputLength;

            for (int i = 0; i <= numberOfSpeakableResult; i++) {
                String content = contentToSpeak.substring(startIndex, endIndex);
                contentList.add(content);
                startIndex = startIndex + maxSpeechInputLength;
                endIndex = endIndex + maxSpeechInputLength;
                if (lengthOfContent <= endIndex) endIndex = lengthOfContent;
            }
        }
    }

    private void initTextToSpeech() {
        textToSpeech = new TextToSpeech(this, this);
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // The engine's progress callbacks drive ttsStopped, so the pulse ends at the next
                // leg boundary once an utterance finishes.
                ttsStopped = false;
            }

            @Override
            public void onDone(String utteranceId) {
                ttsStopped = true;
            }

            @Override
            public void onError(String utteranceId) {
                // An error only resets the tint; it does not change ttsStopped.
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_toolbar)));
            }
        });
    }

    private void animateFab(final View view, final int colorFrom, final int colorTo, final int duration) {
        // The property name comes from a string resource, and the update listener also sets the
        // tint list directly from each animated color.
        objectAnimator = ObjectAnimator.ofObject(view, getString(R.string.background_tint), new ArgbEvaluator(), colorFrom, colorTo);
        objectAnimator.setDuration(duration);
        objectAnimator.addUpdateListener(animation -> {
            int color = (int) animation.getAnimatedValue();
            fab.setBackgroundTintList(ColorStateList.valueOf(color));

        });
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each finished leg starts a new animator with the colors swapped, which makes the
                // button pulse back and forth every 700 ms until ttsStopped turns true.
                if (!ttsStopped) animateFab(view, colorTo, colorFrom, duration);
                else {
                    objectAnimator.cancel();
                    fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_toolbar)));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Restores the toolbar color whenever a leg is cancelled, so the button never
                // stays on a mid-pulse color.
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_toolbar)));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    private void showErrorMsg() {
        BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.msg_activate_tts_title));
        builder.setMessage(getString(R.string.msg_activate_tts));
        // Both the OK button and tapping outside, which setCancelable allows, simply dismiss the
        // dialog.
        builder.setNegativeButton(Utils.getString(this, lk.bhasha.helakuru.R.string.btn_ok), dialog -> dialog.cancel());
        try {
            // An exception while showing the dialog is only logged, and speech is not attempted.
            builder.create().show();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
