package lk.bhasha.helakuru.activity;

import android.util.Log;

import java.util.ArrayList;

import lk.bhasha.helakuru.model.ThemeCategory;
import lk.bhasha.helakuru.model.ThemeCategoryList;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback that gets the theme categories and saves them locally
 */
final class ThemesActivity$1 implements Callback<ThemeCategoryList> {
    /**
     * The activity is held so the result can fill its category list, preferences and loadLatch.
     */
    ThemesActivity$1(ThemesActivity activity) {
        this.themesActivity = activity;
    }

    @Override
    public final void onResponse(Call<ThemeCategoryList> call, Response<ThemeCategoryList> response) {
        if (response.body() != null) {
            ThemeCategoryList categoryList = (ThemeCategoryList)response.body();
            if (categoryList != null) {
                ArrayList<ThemeCategory> categories;
                // Only a non-empty list replaces the in-memory categories, the offline file and
                // the update time. An empty list keeps the previous cache.
                if ((categories = categoryList.getThemes()) != null && categories.size() > 0) {
                    ThemesActivity.access$17700(this.themesActivity);
                    this.themesActivity.themeCategories.clear();
                    this.themesActivity.themeCategories.addAll(categories);
                    Utils.writeOnFile(this.themesActivity, "theme_category_offline", this.themesActivity.themeCategories);
                    this.themesActivity.prefs.edit().putLong("theme_updated_time", System.currentTimeMillis()).apply();
                }
            }
        }

        // Counted down on every response, even with a null body, so waiters on loadLatch are never
        // left blocked by this call.
        this.themesActivity.loadLatch.countDown();
    }

    @Override
    public final void onFailure(Call<ThemeCategoryList> call, Throwable t) {
        Log.d("ThemesActivity", "Could not get the theme categories");
        this.themesActivity.loadLatch.countDown();
    }

    final ThemesActivity themesActivity;
}
