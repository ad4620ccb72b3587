/*
 * Retrofit callback for the categories request, with a static save that the other category
 * callbacks share, so the cache files are written the same way everywhere. onResponse always
 * saves. It then touches the filter screen only if this instance was built for one, and there the
 * progress bar hides whether or not the reply was good.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import lk.bhasha.helakuru.classified_module.activity.SearchFilterActivity;
import lk.bhasha.helakuru.classified_module.model.CategoryList;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The categories reply: keeps the categories ("file_category") and the areas it brings
 * ("file_classified_area") for the screens that read them, and fills the filter screen's list when
 * that screen asked.
 */
public class CategoriesCallback implements Callback<CategoryList> {
    public final Context context;
    public final Activity activity;
    /**
     * Null when built with the context-and-activity constructor, in which case the callback only
     * saves.
     */
    public SearchFilterActivity filterActivity;

    public CategoriesCallback(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public CategoriesCallback(SearchFilterActivity filterActivity) {
        // The filter activity serves as both the context and the activity.
        this(filterActivity, filterActivity);
        this.filterActivity = filterActivity;
    }

    /** Keeps the reply's lists; returns the categories, or null for a failed reply. */
    public static ArrayList<CategoryList.Category> save(Context context, CategoryList body) {
        // Each of these counts as a failure: no body, no status, a code other than 200, or no
        // category list.
        if (body == null || body.getStatus() == null || body.getStatus().getCode() != 200 || body.getCategoryList() == null) {
            return null;
        }
        Utils.writeOnFile(context, "file_category", body.getCategoryList());
        // Areas are optional; when they are absent, the earlier area file is kept.
        if (body.getAreas() != null) Utils.writeOnFile(context, "file_classified_area", body.getAreas());
        return body.getCategoryList();
    }

    @Override
    public void onResponse(@NonNull Call<CategoryList> call, @NonNull Response<CategoryList> response) {
        ArrayList<CategoryList.Category> categories = save(context, response.body());
        if (filterActivity != null) {
            filterActivity.progressBar.setVisibility(View.GONE);
            if (categories != null) {
                // The activity and its adapter share the same saved list.
                filterActivity.categories = categories;
                filterActivity.filterAdapter.categories = categories;
                filterActivity.filterAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(@NonNull Call<CategoryList> call, @NonNull Throwable t) {
        ErrorLogger.logError(t, "Category Download Fail", CategoriesCallback.class.getSimpleName());
        if (filterActivity != null) filterActivity.progressBar.setVisibility(View.GONE);
    }
}
