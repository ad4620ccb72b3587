package lk.bhasha.helakuru.activity;

import android.util.Log;

import lk.bhasha.helakuru.model.ThemeList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback that gets the most used themes
 */
final class ThemesActivity$7 implements Callback<ThemeList> {

    ThemesActivity$7(ThemesActivity activity) {
        this.themesActivity = activity;
    }

    @Override
    public final void onFailure(Call<ThemeList> call, Throwable t) {
        Log.d("ThemesActivity", "Could not get the most used themes");
        this.themesActivity.loadLatch.countDown();
    }

    /**
     * The response is handed on before the latch counts down. Success and failure both count down,
     * so waiters are always released.
     */
    @Override
    public final void onResponse(Call<ThemeList> call, Response<ThemeList> response) {
        ThemesActivity.access$40300(this.themesActivity, response);
        this.themesActivity.loadLatch.countDown();
    }

    final ThemesActivity themesActivity;
}
