/*
 * Retrofit callback that saves the category reply through CategoriesCallback.save and then builds
 * the search dialog's spinners from the saved data.
 */
package unnamed;

import android.app.Dialog;

import androidx.annotation.NonNull;

import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;
import lk.bhasha.helakuru.classified_module.model.CategoryList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The categories reply for the search dialog: keeps categories and areas, then builds the dialog's
 * spinners from them.
 */
public class CategorySpinnerCallback implements Callback<CategoryList> {
    public final ClassifiedPublicListFragment fragment;
    public final Dialog searchDialog;

    public CategorySpinnerCallback(ClassifiedPublicListFragment fragment, Dialog searchDialog) {
        this.fragment = fragment;
        this.searchDialog = searchDialog;
    }

    @Override
    public void onResponse(@NonNull Call<CategoryList> call, @NonNull Response<CategoryList> response) {
        // Spinners are built only when the reply is good and carries areas. body() is not null
        // once save returns a list, so the areas check is reached only in that case.
        if (CategoriesCallback.save(fragment.activity, response.body()) != null && response.body().getAreas() != null) {
            fragment.setSpinnerView(searchDialog);
        }
    }

    @Override
    public void onFailure(@NonNull Call<CategoryList> call, @NonNull Throwable t) {
        // On failure nothing is built, and the dialog stays as it is.
        ErrorLogger.logError(t, "Category Download Fail", CategorySpinnerCallback.class.getSimpleName());
    }
}
