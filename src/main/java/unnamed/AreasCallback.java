/*
 * Retrofit callback for the areas request. The progress bar hides on every outcome, and only a
 * reply with status 200 and an area list changes anything.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import lk.bhasha.helakuru.classified_module.activity.SearchFilterActivity;
import lk.bhasha.helakuru.classified_module.model.ClassifiedArea;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The areas reply on the filter screen: keeps the areas ("file_classified_area") and lists them.
 */
public class AreasCallback implements Callback<ClassifiedArea> {
    public final SearchFilterActivity activity;

    public AreasCallback(SearchFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(@NonNull Call<ClassifiedArea> call, @NonNull Response<ClassifiedArea> response) {
        activity.progressBar.setVisibility(View.GONE);
        ClassifiedArea body = response.body();
        // A missing body, status or list leaves the screen as it was.
        if (body != null && body.getStatus() != null && body.getStatus().getCode() == 200 && body.getAreaList() != null) {
            // Written to file before the screen updates; the same list object is then given to
            // both the activity and its adapter.
            Utils.writeOnFile(activity, "file_classified_area", body.getAreaList());
            activity.areas = body.getAreaList();
            activity.filterAdapter.areas = body.getAreaList();
            activity.filterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(@NonNull Call<ClassifiedArea> call, @NonNull Throwable t) {
        // A failure only logs and hides the progress bar; any areas already shown stay.
        ErrorLogger.logError(t, "Area Download Fail", AreasCallback.class.getSimpleName());
        activity.progressBar.setVisibility(View.GONE);
    }
}
