/*
 * Retrofit callback for the ad post request. Both outcomes first hide the fragment's full-screen
 * progress. A reply whose own status code is 200 then clears the fragment's post state before
 * telling the listener; anything else, including a missing body or status, shows an error dialog.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.activity.ClassifiedMainActivity;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedAdPostFragment;
import lk.bhasha.helakuru.classified_module.model.AdPostResponse;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply to posting (or saving an edited) ad: on success the form is emptied and the host shows
 * the user's ads; otherwise the server's reason is shown.
 */
public class AdPostCallback implements Callback<AdPostResponse> {
    public final ClassifiedAdPostFragment fragment;

    public AdPostCallback(ClassifiedAdPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(@NonNull Call<AdPostResponse> call, @NonNull Response<AdPostResponse> response) {
        fragment.fullProgressBar.setVisibility(View.GONE);
        AdPostResponse body = response.body();
        // The status inside the body decides success, not the HTTP code. A non-2xx reply gives a
        // null body here and so takes the error path.
        if (body != null && body.getStatus() != null && body.getStatus().getCode() == 200) {
            Utils.showToast(fragment.activity, R.string.text_ad_post_success, null);
            fragment.resetInputField();
            fragment.selectedImages.clear();
            // State is cleared before onAdPostSuccess runs, so the next post does not carry this
            // one's images, names or item id, and the host sees an empty form.
            fragment.imageNames = new java.util.ArrayList<>();
            fragment.categoryName = null;
            fragment.areaName = null;
            fragment.editItemId = 0;
            if (fragment.activity instanceof ClassifiedMainActivity) ((ClassifiedMainActivity) fragment.activity).setEditing(false);
            fragment.mAdPostListener.onAdPostSuccess();
        } else {
            fragment.showErrorDialog(fragment.activity, body != null && body.getStatus() != null && body.getStatus().getDescription() != null
                    ? body.getStatus().getDescription()
                    : fragment.activity.getString(R.string.text_error_something_wrong));
        }
    }

    @Override
    public void onFailure(@NonNull Call<AdPostResponse> call, @NonNull Throwable t) {
        // A network or conversion failure is logged under the fragment's class name before the
        // dialog appears.
        ErrorLogger.logError(t, "Ad Post Fail", ClassifiedAdPostFragment.class.getSimpleName());
        fragment.fullProgressBar.setVisibility(View.GONE);
        fragment.showErrorDialog(fragment.activity, fragment.activity.getString(R.string.text_error_something_wrong));
    }
}
