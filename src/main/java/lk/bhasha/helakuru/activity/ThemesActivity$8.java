package lk.bhasha.helakuru.activity;

import android.util.Log;

import java.util.ArrayList;

import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.model.ThemeList;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback that gets the animated themes and saves them locally
 */
final class ThemesActivity$8 implements Callback<ThemeList> {

    ThemesActivity$8(ThemesActivity activity) {
        this.themesActivity = activity;
    }


    @Override
    public final void onFailure(Call<ThemeList> call, Throwable t) {
        Log.d("ThemesActivity", "Could not get the most used themes");
        this.themesActivity.loadLatch.countDown();
    }

    /**
     * Only a non-empty list replaces the in-memory animated themes.
     */
    @Override
    public final void onResponse(Call<ThemeList> call, Response<ThemeList> response) {
        if (response.body() != null) {
            ThemeList themeList = response.body();
            if (themeList != null) {
                ArrayList<Theme> themes;
                if ((themes = themeList.getData().getThemes()) != null && themes.size() > 0) {
                    this.themesActivity.animatedThemes.getData().getThemes().clear();
                    this.themesActivity.animatedThemes.getData().getThemes().addAll(themes);
                    ThemesActivity.access$25000(this.themesActivity);
                }

                // Written for any non-null body. An empty response re-saves the existing animated
                // themes instead of clearing them.
                Utils.writeOnFile(this.themesActivity, "animated_themes", this.themesActivity.animatedThemes);
            }
        }

        // Counted down on every response so the wait on loadLatch always ends.
        this.themesActivity.loadLatch.countDown();
    }

    final ThemesActivity themesActivity;
}
