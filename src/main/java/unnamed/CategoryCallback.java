/*
 * Retrofit callback that fills the recent-ads category row. The reply is saved through
 * CategoriesCallback.save, and a good reply replaces the adapter's items in place.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import lk.bhasha.helakuru.classified_module.adapter.ClassifiedCategoryListAdapter;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;
import lk.bhasha.helakuru.classified_module.model.CategoryList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The categories reply for the recent ads' category row: keeps the lists and shows the categories
 * after an "All" entry.
 */
public class CategoryCallback implements Callback<CategoryList> {
    public final ClassifiedPublicListFragment fragment;
    public final ClassifiedCategoryListAdapter adapter;

    public CategoryCallback(ClassifiedPublicListFragment fragment, ClassifiedCategoryListAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onResponse(@NonNull Call<CategoryList> call, @NonNull Response<CategoryList> response) {
        // The fragment's activity is null once the fragment is detached; then nothing is saved or
        // shown.
        if (fragment.activity == null) return;
        ArrayList<CategoryList.Category> categories = CategoriesCallback.save(fragment.activity, response.body());
        if (categories == null || fragment.activity == null) return;
        // The adapter's own list is cleared and refilled rather than replaced. addAllCategory runs
        // after the refill, so its entry is not lost in the clear.
        adapter.getItemList().clear();
        adapter.getItemList().addAll(categories);
        fragment.addAllCategory();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(@NonNull Call<CategoryList> call, @NonNull Throwable t) {
        // A failure only logs; the row keeps whatever it showed before.
        ErrorLogger.logError(t, "Category Download Fail", CategoryCallback.class.getSimpleName());
    }
}
