package lk.bhasha.helakuru.classified_module.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Date;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.adapter.ClassifiedDetailHorizontalAdapter;
import lk.bhasha.helakuru.classified_module.adapter.FeatureAdapter;
import lk.bhasha.helakuru.classified_module.api.ClassifiedClient;
import lk.bhasha.helakuru.classified_module.config.Constants;
import lk.bhasha.helakuru.classified_module.model.AdPostResponse;
import lk.bhasha.helakuru.classified_module.model.SellingItemList;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.util.TimeFormatter;
import lk.bhasha.sdk.SettRenderingEngine;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The page of one ad ("extra_item"): its photos in a pager with a strip of them all below (a photo
 * opens them full screen), the title, price, area and time, description and phone, a call button
 * and, on someone else's ad, a button to chat with the seller. Opening the page counts a view.
 */
public class ClassifiedDetailActivity extends ModuleBaseActivity {

    public SellingItemList.SellingItem item;
    public Module module;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classified_detail);
        item = (SellingItemList.SellingItem) getIntent().getSerializableExtra("extra_item");
        module = (Module) getIntent().getSerializableExtra("selected_module");
        if (item == null) {
            finish();
            return;
        }
        SettRenderingEngine engine = new SettRenderingEngine(this);

        Toolbar toolbar = findViewById(R.id.toolbar_classified_detail);
        setToolbar(toolbar, "", module != null ? Color.parseColor(module.getColor())
                : getResources().getColor(R.color.color_classified_primary));

        ArrayList<String> images = item.getImages() != null ? item.getImages() : new ArrayList<>();
        boolean thumbs = item.getHas_thumb() == 1 && item.getThumbs() != null;
        ViewPager pager = findViewById(R.id.pager_classified_detail);
        pager.setAdapter(thumbs ? new FeatureAdapter(getSupportFragmentManager(), images, item.getThumbs())
                : new FeatureAdapter(getSupportFragmentManager(), images));
        RecyclerView strip = findViewById(R.id.recycler_classified_detail_images);
        strip.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        strip.setAdapter(thumbs ? new ClassifiedDetailHorizontalAdapter(this, images, item.getThumbs())
                : new ClassifiedDetailHorizontalAdapter(this, images));

        ((TextView) findViewById(R.id.tv_title_classified_detail)).setText(engine.getSettString(item.getTitle()));
        ((TextView) findViewById(R.id.tv_price_classified_detail)).setText(engine.getSettString("0".equals(item.getPrice())
                ? getString(R.string.text_free) : getString(R.string.text_currency_type) + " " + item.getPrice()));
        boolean english = getResources().getConfiguration().locale.getDisplayLanguage().equals("English");
        Date date = TimeFormatter.convertStringToDate(item.getDate_time());
        String area = english ? item.getArea_en() : engine.getSettString(item.getArea_si());
        ((TextView) findViewById(R.id.tv_address_classified_detail)).setText(date == null ? area
                : area + ", " + engine.getSettString(lk.bhasha.sdk.util.TimeFormatter.getRelativeShort(this,
                getResources().getConfiguration().locale, date.getTime())));
        ((TextView) findViewById(R.id.tv_description_classified_detail)).setText(engine.getSettString(item.getDescription()));
        ((TextView) findViewById(R.id.tv_phone_classified_detail)).setText(item.getPhone());

        findViewById(R.id.btn_call_classified_detail).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhone()))));
        View chat = findViewById(R.id.btn_chat_classified_detail);
        boolean ownAd = item.getOwner_fuid() != null && item.getOwner_fuid().equals(FirebaseAuth.getInstance().getUid());
        chat.setVisibility(ownAd ? View.GONE : View.VISIBLE);
        chat.setOnClickListener(v -> {
            Intent intent = new Intent(this, ClassifiedChatActivity.class);
            intent.putExtra(Constants.EXTRA_CHAT_SELECTED_ITEM, item);
            intent.putExtra("selected_module", module);
            startActivity(intent);
        });

        countView();
    }

    /** Tells the server the ad was viewed from this device. */
    public final void countView() {
        @SuppressLint("HardwareIds") String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ServiceGenerator.createService(this, ClassifiedClient.class, true)
                .pushViewCount(Constants.VIEW_COUNT_URL, item.getId(), deviceId)
                .enqueue(new Callback<AdPostResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<AdPostResponse> call, @NonNull Response<AdPostResponse> response) {
                    }

                    @Override
                    public void onFailure(@NonNull Call<AdPostResponse> call, @NonNull Throwable t) {
                    }
                });
    }
}
