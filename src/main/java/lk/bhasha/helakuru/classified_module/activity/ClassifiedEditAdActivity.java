package lk.bhasha.helakuru.classified_module.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.api.ClassifiedClient;
import lk.bhasha.helakuru.classified_module.config.Constants;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedAdPostFragment;
import lk.bhasha.helakuru.classified_module.model.CategoryList;
import lk.bhasha.helakuru.classified_module.model.SingleAdResponse;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The ad form for one of the user's ads, opened from a push about it (its id in "EXTRA_ITEM"): the
 * ad is fetched and loaded into the form; saving it ends the screen with RESULT_OK.
 */
public class ClassifiedEditAdActivity extends HelakuruBaseActivity implements ClassifiedAdPostFragment.AdPostListener {

    public ClassifiedAdPostFragment adPostFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classified_edit_ad);
        adPostFragment = ClassifiedAdPostFragment.getInstance((Module) getIntent().getSerializableExtra("selected_module"));
        getSupportFragmentManager().beginTransaction().add(R.id.container_classified_edit_ad, adPostFragment).commitNow();

        // the form names the ad's category and area from these lists, so they come first
        ServiceGenerator.createService(this, ClassifiedClient.class, true).getCategories(Constants.GET_CATEGORIES_URL)
                .enqueue(new Callback<CategoryList>() {
                    @Override
                    public void onResponse(@NonNull Call<CategoryList> call, @NonNull Response<CategoryList> response) {
                        CategoryList body = response.body();
                        if (body != null && body.getStatus() != null && body.getStatus().getCode() == 200) {
                            adPostFragment.categories = body.getCategoryList();
                            adPostFragment.areas = body.getAreas();
                        }
                        loadAd();
                    }

                    @Override
                    public void onFailure(@NonNull Call<CategoryList> call, @NonNull Throwable t) {
                        loadAd();
                    }
                });
    }

    /** Fetches the ad named in the intent and loads it into the form. */
    public final void loadAd() {
        int adId = getIntent().getIntExtra("EXTRA_ITEM", 0);
        String uid = FirebaseAuth.getInstance().getUid();
        ServiceGenerator.createService(this, ClassifiedClient.class, true)
                .getAdById(Constants.GET_AD_BY_ID_URL, uid, uid, adId)
                .enqueue(new Callback<SingleAdResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<SingleAdResponse> call, @NonNull Response<SingleAdResponse> response) {
                        SingleAdResponse body = response.body();
                        if (body != null && body.getStatus() != null && body.getStatus().getCode() == 200 && body.getAds() != null) {
                            adPostFragment.setEditInfoToView(body.getAds());
                        } else {
                            Utils.showToast(ClassifiedEditAdActivity.this, R.string.text_error_something_wrong, null);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<SingleAdResponse> call, @NonNull Throwable t) {
                        Utils.showToast(ClassifiedEditAdActivity.this, R.string.text_error_something_wrong, null);
                    }
                });
    }

    @Override
    public void onAdPostSuccess() {
        setResult(RESULT_OK);
        finish();
    }
}
