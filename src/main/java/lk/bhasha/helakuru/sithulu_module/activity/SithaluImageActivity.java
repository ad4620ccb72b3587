/*
 * Loads the image URL from the intent into a full-screen ImageView with Glide, showing the Sithalu
 * placeholder until the image arrives. A tap closes the screen through
 * supportFinishAfterTransition, which plays any shared-element return transition before finishing.
 */
package lk.bhasha.helakuru.sithulu_module.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;

/**
 * A topic image or profile picture ("extras_post_image") shown over the whole screen; a tap
 * closes it.
 */
public class SithaluImageActivity extends HelakuruBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sithalu_activity_image);
        Utils.sendViewToAnalytics(this, "sithalu_image_view");
        ImageView image = findViewById(R.id.img_sithalu_full_image);
        String url = getIntent().getStringExtra(Constants.EXTRAS_POST_IMAGE);
        GlideApp.with(this).load(url).placeholder(R.drawable.place_holder_sithalu).into(image);
        image.setOnClickListener(v -> supportFinishAfterTransition());
    }
}
