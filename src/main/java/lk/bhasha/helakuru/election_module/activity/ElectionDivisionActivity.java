/*
 * Shows a list of election results fetched from one fixed endpoint and colours the screen
 * according to a stored theme choice. onCreate applies the theme style first, then inflates the
 * layout, and initView finds the views and recolours the toolbar. Only after that does
 * getElectionDivisions start the request, because its callback writes to recyclerView and
 * progressBarDivision. The response's data list goes to ElectionResultsRawAdapter, and the
 * progress bar is hidden whether the call succeeds or fails. setTheme and setThemeManually read
 * the same preference through getCurrentTheme and use the same hour rule, so the style and the
 * hand-set colours agree.
 */
package lk.bhasha.helakuru.election_module.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.election_module.R;
import lk.bhasha.helakuru.election_module.adapter.ElectionResultsRawAdapter;
import lk.bhasha.helakuru.election_module.api.ElectionClient;
import lk.bhasha.helakuru.election_module.config.ElectionConstant;
import lk.bhasha.helakuru.election_module.model.ElectionResponce;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ElectionDivisionActivity extends ModuleBaseActivity {
    private RecyclerView recyclerView;
    private ConstraintLayout parentView;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    /**
     * Hidden in both the success and the failure callback, so it disappears even when nothing is
     * shown.
     */
    private ProgressBar progressBarDivision;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before super.onCreate and setContentView, or the views inflated
        // from the layout would not pick up its attributes.
        setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_election_division);
        initView();
        // The request starts last because its callback uses recyclerView and progressBarDivision,
        // which initView must have assigned first.
        getElectionDivisions();
    }

    private void initView() {
        parentView = findViewById(R.id.parent_vew_division);
        toolbar = findViewById(R.id.tool_bar_election_division);
        // setSupportActionBar must run before getSupportActionBar; the null check covers the case
        // where no action bar is attached.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // setStatusBarColor exists only from API 21. The translucent-status flag is cleared and
        // the draws-system-bar-backgrounds flag is added so the colour actually takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_home_dark_layout));
        }

        // The title view is looked up inside the toolbar, and setThemeManually needs it to be
        // non-null.
        tvToolbarTitle = toolbar.findViewById(R.id.toolbar_title);

        recyclerView = findViewById(R.id.recycler_election_division);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        progressBarDivision = findViewById(R.id.progress_bar_division);
        // This call comes last because it touches toolbar, tvToolbarTitle and parentView, which
        // are all assigned above.
        setThemeManually();
    }

    private void getElectionDivisions() {
        ElectionClient service = ServiceGenerator.createService(this, ElectionClient.class, true);
        Call<ElectionResponce> call = service.getElectionResult("https://news-portal.example/modules/election/api/Extauth/all_result");
        // enqueue runs the call asynchronously. Retrofit delivers the callbacks on the Android
        // main thread, so views can be touched directly there.
        call.enqueue(new Callback<ElectionResponce>() {

            @Override
            public void onResponse(Call<ElectionResponce> call, Response<ElectionResponce> response) {
                // body() is null for an unsuccessful HTTP response. A null body or a null status
                // leaves the list with no adapter, and the progress bar is still hidden.
                if (response.body() != null) {
                    if (response.body().getStatus() != null) {
                        // The data is copied into a new ArrayList so the adapter holds its own
                        // list; a null data list leaves the list without an adapter.
                        List resultList = response.body().getData();
                        if (resultList != null) {
                            ElectionResultsRawAdapter adapter = new ElectionResultsRawAdapter(ElectionDivisionActivity.this, new ArrayList<>(resultList));
                            recyclerView.setAdapter(adapter);
                        }
                    }
                }
                progressBarDivision.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ElectionResponce> call, Throwable t) {
                // A failure is only logged; the list stays empty and no retry is made.
                Log.e("ElectionHomeActivity", "Product List Download Fail" + t.getMessage());
                progressBarDivision.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Picks the activity style from the stored theme. In auto mode the hour decides: HOUR_OF_DAY
     * 17 gives light and 18 gives dark, because the test is strictly greater than 17. Any stored
     * value other than auto or light gives the dark style.
     */
    private void setTheme() {

        if (getCurrentTheme() == ElectionConstant.ELECTION_THEME_AUTO) {
            Calendar c = Calendar.getInstance();
            int timeOfDay = c.get(Calendar.HOUR_OF_DAY);

            // Auto theme turns dark after 17:00
            if (timeOfDay > 17) {
                setTheme(R.style.CustomElectionThemeDark);
            } else {
                setTheme(R.style.CustomElectionThemeLight);
            }
        } else {
            if (getCurrentTheme() == ElectionConstant.ELECTION_THEME_LIGHT) {
                setTheme(R.style.CustomElectionThemeLight);
            } else {
                setTheme(R.style.CustomElectionThemeDark);
            }
        }
    }

    /**
     * Repeats the decision in setTheme but paints the views directly. It has to stay in step with
     * setTheme so the style and the colours match.
     */
    private void setThemeManually() {
        if (getCurrentTheme() == ElectionConstant.ELECTION_THEME_AUTO) {
            Calendar c = Calendar.getInstance();
            int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
            if (timeOfDay > 17) {
                setManuallyDarkMode();
            } else {
                setManuallyLightMode();
            }
        } else {
            if (getCurrentTheme() == ElectionConstant.ELECTION_THEME_LIGHT) {
                setManuallyLightMode();
            } else {
                setManuallyDarkMode();
            }
        }
    }

    /**
     * Reads an int from a private preferences file and falls back to the dark theme when the key
     * is absent. It is read again on each call rather than cached.
     */
    private int getCurrentTheme() {
        SharedPreferences sharedPref = getSharedPreferences(
                "72d016bc-e62a-11eb-ba80-0242ac130004", Context.MODE_PRIVATE);
        return sharedPref.getInt(ElectionConstant.SHARED_PREFERENCE_ELECTION_THEME, ElectionConstant.ELECTION_THEME_DARK);
    }

    /**
     * Colours the toolbar and its title for light mode. The navigation and overflow icons are
     * tinted white with SRC_ATOP, which recolours their pixels but keeps their shape; each icon is
     * null-checked because a toolbar may have none.
     */
    private void setManuallyLightMode() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_toolbar_light_special_mode));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.color_toolbar_title_special));

        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Same as light mode, but it also sets the parent layout background and uses the dark layout
     * colour for the toolbar.
     */
    private void setManuallyDarkMode() {
        parentView.setBackgroundColor(getResources().getColor(R.color.color_home_background));
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_home_dark_layout));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.color_toolbar_title_special));

        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
