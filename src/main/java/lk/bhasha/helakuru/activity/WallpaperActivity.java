/*
 * Presents theme categories in a two-column grid, first from a locally cached list and then from
 * the server. saveModuleConfig fetches the categories with Retrofit, replaces the shared themes
 * list in place, notifies the adapter, rewrites the cache and records the update time. When
 * nothing can be shown, it overlays a message view whose retry button repeats the fetch. The
 * module supplies the accent color for the adapter and the retry button, and it comes from saved
 * state, from the intent, or from a database load whose listener methods this activity implements.
 */
package lk.bhasha.helakuru.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.adapter.ImageThemeAdapter;
import lk.bhasha.helakuru.api.HelakuruClient;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.listener.OnModuleLoadListener;
import lk.bhasha.helakuru.model.ThemeCategory;
import lk.bhasha.helakuru.model.ThemeCategoryList;
import lk.bhasha.helakuru.util.ContextWrapper;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.ButtonPlus;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity class for wallpapers
 */
public class WallpaperActivity extends MainModuleBaseActivity implements OnModuleLoadListener {
    private ImageThemeAdapter themeAdapter;
    /**
     * This list is shared by the adapter and the network callbacks, and it is cleared and refilled
     * rather than reassigned.
     */
    private ArrayList<ThemeCategory> themes;
    private ProgressBar progressBar;
    private ConstraintLayout parentLayout;
    /**
     * Holds the overlay currently added by addMessageView, so the retry handler can remove it.
     */
    private View messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        themes = new ArrayList<>();

        // Saved state takes precedence over the intent, so a recreated activity reuses the module
        // stored in onSaveInstanceState. If neither source has a module, the inherited value is
        // kept and a database load happens below.
        if(savedInstanceState != null){
            this.module = (Module) savedInstanceState.getSerializable("module");
        }else if(getIntent().hasExtra("selected_module")){
            this.module = (Module) getIntent().getSerializableExtra("selected_module");
        }

        // This is the file saveModuleConfig writes, so an ArrayList read back is taken as
        // ThemeCategory items; anything else leaves themes empty.
        Object components = Utils.readFromFile(this, "theme_category_offline");
        if (components != null && components instanceof ArrayList<?>) {
            ArrayList<ThemeCategory> categories = (ArrayList<ThemeCategory>) components;
            themes.addAll(categories);
        }

        parentLayout = findViewById(R.id.parent_activity_wallpaper);
        Toolbar toolbar = findViewById(R.id.toolbar_activity_wallpaper);
        setToolbar(toolbar);

        progressBar = findViewById(R.id.progress_bar_activity_wallpaper);

        RecyclerView recyclerView = findViewById(R.id.list_activity_wallpaper);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        themeAdapter = new ImageThemeAdapter(this, themes, recyclerView.getPaddingStart());

        // Without a module, loadModuleFromDb is handed this activity, and moduleLoadSuccess is
        // where the color is then set.
        if(module != null){
            themeAdapter.setColor(module.getColor());
        }else{
            loadModuleFromDb(this);
        }

        recyclerView.setAdapter(themeAdapter);

        // The spinner shows only when the cache gave nothing; cached themes appear immediately
        // while the fetch below runs.
        if (themes == null || themes.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // The fetch runs on every creation, even when a cache exists, so a cached list can be
        // refreshed.
        saveModuleConfig();
        subscribeLeads();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisting the module lets onCreate restore it without needing the intent or a database
        // load.
        outState.putSerializable("module",module);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // finish comes before overridePendingTransition so that the back animation applies to this
        // closing activity.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the chosen language before super receives it, so this
        // activity's resources resolve in that language.
        String language = Utils.setLanguage(newBase);
        super.attachBaseContext(ContextWrapper.wrap(newBase, language));
    }

    @Override
    protected String getInterstitialAdId() {
        return null;
    }

    /**
     * Loads the theme categories from the server and caches them locally
     */
    private void saveModuleConfig() {
        // When offline, the fetch is skipped: the spinner is hidden, and the no-internet message
        // appears only if nothing was cached.
        if (Utils.isNetworkAvailable(this)) {
            final HelakuruClient client = ServiceGenerator.createService(this, HelakuruClient.class, true);
            Call<ThemeCategoryList> call = client.getThemeCategories();
            call.enqueue(new Callback<ThemeCategoryList>() {
                @Override
                public void onResponse(Call<ThemeCategoryList> call, Response<ThemeCategoryList> response) {
                    // The spinner hides for any response, including error responses, whose body
                    // Retrofit leaves null.
                    progressBar.setVisibility(View.GONE);
                    if (response.body() != null) {
                        ThemeCategoryList model = response.body();
                        ArrayList<ThemeCategory> themeCategories = model.getThemes();
                        // Only a non-empty server list replaces the current one. For example, with
                        // five cached categories and an empty or null reply, the five stay and no
                        // message appears; with none cached, the error message is shown instead.
                        if (themeCategories != null && themeCategories.size() > 0) {
                            themes.clear();
                            themes.addAll(themeCategories);
                            themeAdapter.notifyDataSetChanged();
                            Utils.writeOnFile(WallpaperActivity.this, "theme_category_offline", themes);
                            // The update time, in milliseconds, goes to a private preference file
                            // under this fixed name.
                            SharedPreferences preferences = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putLong("theme_updated_time", System.currentTimeMillis());
                            editor.apply();
                        } else if (themes.size() == 0) {
                            showMessage(getString(R.string.msg_error), R.drawable.icon_error);
                        }
                    } else if (themes.size() == 0) {
                        showMessage(getString(R.string.msg_error), R.drawable.icon_error);
                    }
                }

                @Override
                public void onFailure(Call<ThemeCategoryList> call, Throwable t) {
                    // A network failure shows the error message only when no themes are on screen.
                    if (themes.isEmpty()) {
                        showMessage(getString(R.string.msg_error), R.drawable.icon_error);
                    }
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            if (themes.isEmpty()) {
                showMessage(getString(R.string.msg_no_internet), R.drawable.icon_error);
            }
        }
    }

    private void showMessage(String message, int iconResourceId) {
        // Retry shows the spinner, removes the overlay, re-applies the layout's constraints and
        // starts the fetch again.
        View.OnClickListener onClickListener = view -> {
            progressBar.setVisibility(View.VISIBLE);
            parentLayout.removeView(messageView);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(parentLayout);
            constraintSet.applyTo(parentLayout);
            saveModuleConfig();
        };

        String m = Utils.getString(this, message);
        String buttonText = Utils.getString(this, getString(R.string.btn_try_again));
        addMessageView(this, parentLayout, iconResourceId,
                m, buttonText, onClickListener);
    }

    private void addMessageView(Context context, ViewGroup parent, int iconResourceId,
                                String text, String buttonText, View.OnClickListener onClickListener) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating against the parent without attaching gives the view ConstraintLayout
        // parameters; the view is added explicitly on the next line.
        messageView = layoutInflater.inflate(R.layout.component_message, parent, false);

        parentLayout.addView(messageView);
        // Connecting all four sides to the parent centers the message over the layout.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(parentLayout);
        constraintSet.connect(messageView.getId(), ConstraintSet.START, R.id.parent_activity_wallpaper, ConstraintSet.START);
        constraintSet.connect(messageView.getId(), ConstraintSet.END, R.id.parent_activity_wallpaper, ConstraintSet.END);
        constraintSet.connect(messageView.getId(), ConstraintSet.TOP, R.id.parent_activity_wallpaper, ConstraintSet.TOP);
        constraintSet.connect(messageView.getId(), ConstraintSet.BOTTOM, R.id.parent_activity_wallpaper, ConstraintSet.BOTTOM);
        constraintSet.applyTo(parentLayout);

        ImageView icon = messageView.findViewById(R.id.iv_message_icon_component_message);
        TextViewPlus message = messageView.findViewById(R.id.tv_message_component_message);
        ButtonPlus btnTryAgain = messageView.findViewById(R.id.btn_try_again_component_message);

        btnTryAgain.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_button));
        GradientDrawable gradientDrawable = (GradientDrawable) btnTryAgain.getBackground();
        // The rounded background is tinted with the module's color string as parsed by
        // Color.parseColor, for example "#3F51B5".
        gradientDrawable.setColor(Color.parseColor(module.getColor()));

        message.setTextColor(ContextCompat.getColor(this, R.color.white));
        btnTryAgain.setTextColor(ContextCompat.getColor(this, R.color.white));

        // A null listener hides the button; showMessage always supplies one, so the retry button
        // is visible there.
        if (onClickListener == null) {
            btnTryAgain.setVisibility(View.GONE);
        } else {
            btnTryAgain.setText(buttonText);
            btnTryAgain.setOnClickListener(onClickListener);
        }

        icon.setImageResource(iconResourceId);
        message.setText(text);
    }

    @Override
    public void moduleLoadSuccess(Module module) {
        // Applies the color of the module that was loaded from the database to the grid adapter.
        themeAdapter.setColor(module.getColor());
    }

    @Override
    public void moduleLoadFailed() {
    }

    @Override
    public void onBackPressed() {
        // Uses the same finish-then-transition order as the toolbar home button, so both exits
        // animate alike.
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
