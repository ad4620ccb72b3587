/*
 * Fills the sheet entirely from intent extras: the name, a Pro or Basic label chosen by is_pro,
 * and a circle-cropped picture. The profile button is hidden unless is_my_comment is true.
 * Choosing it is the only way to return RESULT_OK, while the close icon and any other exit leave
 * the default cancelled result.
 */
package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import lk.bhasha.helakuru.R;

/**
 * Sheet about a commenter (ShowBottomSheetContract): picture, name and whether they are a Pro
 * member. On the user's own comment it offers the profile, and returns "goto_profile" when chosen.
 */
public class ProMemberBottomSheetActivity extends HelakuruBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_member_bottom_sheet);
        Intent intent = getIntent();

        ((TextView) findViewById(R.id.tv_name_pro_member)).setText(intent.getStringExtra("profile_name"));
        ((TextView) findViewById(R.id.tv_status_pro_member)).setText(
                intent.getBooleanExtra("is_pro", false) ? R.string.label_pro_member : R.string.label_basic_user);
        // The placeholder shows while the picture loads, and the fallback stands in when the
        // address is null.
        Glide.with(this).load(intent.getStringExtra("profile_picture"))
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.placeholder_user).fallback(R.drawable.placeholder_user))
                .into((ImageView) findViewById(R.id.iv_pic_pro_member));

        View profileButton = findViewById(R.id.btn_profile_pro_member);
        // Both missing extras read as false, so by default the button is hidden and the label says
        // Basic.
        profileButton.setVisibility(intent.getBooleanExtra("is_my_comment", false) ? View.VISIBLE : View.GONE);
        profileButton.setOnClickListener(v -> {
            // Only this path sets a result, and the extra's value repeats its key.
            setResult(RESULT_OK, new Intent().putExtra("goto_profile", "goto_profile"));
            finish();
        });
        findViewById(R.id.iv_close_pro_member).setOnClickListener(v -> finish());
    }
}
