/*
 * Reads the category and theme ids from extras or, if an extra is missing, from the link's query.
 * It then sets up the toolbar and a pager of ThemeCategoryFragment pages, and fetches one
 * ThemeList for the whole screen once the pager has laid out. The pages are driven from here: a
 * response replaces themeList and tells every page to refresh, an error becomes a message on every
 * page, and a page's retry comes back through communicate(1). The getters give the pages the
 * shared state: the list, the linked theme id, the push or link flag and the key border flag. A
 * preview result under request 100 passes the applied theme on and ends this screen.
 */
package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.adapter.ImageThemeAdapter;
import lk.bhasha.helakuru.adapter.ViewPagerAdapter;
import lk.bhasha.helakuru.api.HelakuruClient;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.fragment.ThemeCategoryFragment;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.model.ThemeList;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The theme store of one category: a themes tab and a wallpapers tab (only the wallpapers when
 * opened from the wallpaper module). Opened from a category tile ({@link ImageThemeAdapter} extras),
 * or with "catId"/"themeId" from an editor's choice tile, a push or a deep link, in which case the
 * named theme is previewed at once. A theme applied in the preview is handed back to the caller
 * (request 213), or to the themes screen when nothing waits for it.
 */
public class ThemeStoreActivity extends HelakuruBaseActivity implements FragmentCommunicator {

    /**
     * Only results with this request code are handled in onActivityResult; they carry the theme
     * applied in the preview.
     */
    private static final int REQUEST_CODE_PREVIEW = 100;

    /**
     * Starts empty rather than null, so a page that asks for the list before the response arrives
     * gets an empty list.
     */
    private ThemeList themeList = new ThemeList();
    private ViewPagerAdapter pagerAdapter;
    private ProgressBar progressBar;
    /**
     * 0 when no category was given or its text could not be parsed.
     */
    private int categoryId;
    /**
     * 0 means no particular theme was named; any other value makes this a push or deep link
     * launch.
     */
    private int themeId;
    private boolean pushOrDeepLink;
    private boolean animatedThemes;
    private boolean borderEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_store);

        Intent intent = getIntent();
        Uri link = intent.getData();
        String catId = intent.getStringExtra("catId");
        String linkedThemeId = intent.getStringExtra("themeId");
        // Extras win over the link's query. The isHierarchical check is needed because
        // Uri.getQueryParameter throws on an opaque URI such as a mailto: link.
        if (link != null && link.isHierarchical()) {
            if (catId == null) catId = link.getQueryParameter("catId");
            if (linkedThemeId == null) linkedThemeId = link.getQueryParameter("themeId");
        }
        // A "catId" string is preferred over the int extra of a category tile. For example, " 12 "
        // gives 12, and "abc" gives 0.
        categoryId = catId != null ? parse(catId) : intent.getIntExtra(ImageThemeAdapter.CATEGORY_ID, 0);
        themeId = linkedThemeId != null ? parse(linkedThemeId) : 0;
        // Derived only from themeId, so a link with a category but no parseable theme id opens the
        // store without a preview.
        pushOrDeepLink = themeId != 0;
        animatedThemes = intent.getBooleanExtra("is_animated_theme", false);
        borderEnabled = intent.getBooleanExtra(ImageThemeAdapter.KEY_BOARDER, false);
        boolean isModule = intent.getBooleanExtra(ImageThemeAdapter.EXTRA_IS_MODULE, false);
        // "cat_name" (push or link) is preferred over the tile's CATEGORY_NAME; without either,
        // the toolbar shows the generic store title.
        String title = intent.hasExtra("cat_name") ? intent.getStringExtra("cat_name") : intent.getStringExtra(ImageThemeAdapter.CATEGORY_NAME);

        Toolbar toolbar = findViewById(R.id.toolbar_activity_theme_store);
        toolbar.setTitle(title != null ? Utils.getString(this, title) : getString(R.string.themes_store));
        String color = intent.getStringExtra(ImageThemeAdapter.TOOLBAR_COLOR);
        // An empty or missing colour keeps the layout's toolbar colour; a non-empty string is
        // handed to Color.parseColor, which throws on text it cannot read.
        if (color != null && !color.isEmpty()) toolbar.setBackgroundColor(Color.parseColor(color));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progress_bar_activity_theme_store);
        ViewPager viewPager = findViewById(R.id.view_pager_activity_theme_store);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), ViewPagerAdapter.THEME_STORE_TYPE, isModule);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs_activity_theme_store);
        // In module mode the tab strip is hidden, and the adapter is built with the same flag.
        if (isModule) {
            tabs.setVisibility(View.GONE);
        } else {
            tabs.setupWithViewPager(viewPager);
            // Tabs 0 and 1 are named directly, which relies on the adapter giving two pages when
            // not in module mode.
            tabs.getTabAt(0).setText(R.string.themes_tab_themes);
            tabs.getTabAt(1).setText(R.string.themes_tab_wallpapers);
        }
        // after the pager's first layout, when its pages are there to show the result
        viewPager.post(this::loadThemes);
    }

    /**
     * Trims before parsing and maps any unparseable text to 0, the same value that means "no id".
     */
    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The category's themes and wallpapers (the animated list for animated themes) into the tabs. */
    private void loadThemes() {
        progressBar.setVisibility(View.VISIBLE);
        HelakuruClient client = ServiceGenerator.createService(this, HelakuruClient.class, true);
        // The animated list ignores categoryId; the category only selects which list is fetched in
        // the other case.
        Call<ThemeList> call = animatedThemes ? client.getAnimatedThemes() : client.getThemes(categoryId);
        call.enqueue(new Callback<ThemeList>() {
            @Override
            public void onResponse(Call<ThemeList> call, Response<ThemeList> response) {
                progressBar.setVisibility(View.GONE);
                // A response without a body, such as an HTTP error, is shown as the generic error
                // on every page, and themeList keeps its earlier contents.
                if (response.body() == null) {
                    showMessage(getString(R.string.msg_error));
                    return;
                }
                // Replaced before the pages are notified, so getThemeList already returns the new
                // list when each page refreshes.
                themeList = response.body();
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = pagerAdapter.getFragment(i);
                    // Pages that are not ThemeCategoryFragment, or not created yet, are skipped.
                    if (fragment instanceof ThemeCategoryFragment) {
                        ThemeCategoryFragment page = (ThemeCategoryFragment) fragment;
                        page.removeMsgView();
                        page.notifyAdapter();
                        // Only the first page, and only for a push or link launch, retries the
                        // preview it could not show before the themes arrived.
                        if (pushOrDeepLink && i == 0 && page.isFailedToLoadPreview()) page.showThemePreview();
                    }
                }
            }

            @Override
            public void onFailure(Call<ThemeList> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A failed call shows "no internet" when no network is available and the generic
                // error otherwise.
                showMessage(Utils.isNetworkAvailable(ThemeStoreActivity.this)
                        ? getString(R.string.msg_error) : getString(R.string.msg_no_internet));
            }
        });
    }

    /**
     * Puts the same message and error icon on every ThemeCategoryFragment page; the message's
     * retry comes back as communicate(1).
     */
    private void showMessage(String message) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getFragment(i);
            if (fragment instanceof ThemeCategoryFragment) {
                ((ThemeCategoryFragment) fragment).addMessageViewToParent(message, R.drawable.icon_error);
            }
        }
    }

    public ThemeList getThemeList() {
        return themeList;
    }

    public boolean isPushOrDeepLink() {
        return pushOrDeepLink;
    }

    public int getThemeId() {
        return themeId;
    }

    public boolean isBorderEnabled() {
        return borderEnabled;
    }

    /** 1: the message's retry button. */
    @Override
    public void communicate(int requestCode) {
        // Any other request code is ignored.
        if (requestCode == 1) loadThemes();
    }

    @Override
    public void communicate(int requestCode, Bundle bundle) {
        // The bundle is ignored; the call is handled like the plain request code.
        communicate(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK, have no data or come from another request are left to the
        // default handling.
        if (requestCode == REQUEST_CODE_PREVIEW && resultCode == RESULT_OK && data != null) {
            // getCallingActivity is null when this screen was started without a result request, as
            // from a push or a link. The theme is then handed to a new ThemesActivity, whose
            // onCreate applies any SELECTED_THEME extra.
            if (getCallingActivity() == null) {
                startActivity(new Intent(this, ThemesActivity.class).putExtras(data));
            }
            // The result is set in both cases, so a caller waiting with startActivityForResult
            // receives the same theme data.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** Back from the wallpaper viewer: the wallpapers tab scrolls to the wallpaper last shown. */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The last page is the one told about the return; with one page in module mode that is
        // page 0, otherwise page 1.
        Fragment fragment = pagerAdapter.getFragment(pagerAdapter.getCount() - 1);
        if (fragment instanceof ThemeCategoryFragment) ((ThemeCategoryFragment) fragment).onActivityReenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen with the same back animation used by the themes screen.
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
