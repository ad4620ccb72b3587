package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import java.util.Calendar;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.Utils;

public class AboutUsActivity extends HelakuruBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Night mode is set before super.onCreate so the activity is inflated with the matching
        // theme from the start.
        int theme = Utils.getDarkModeStatus(this);
        AppCompatDelegate.setDefaultNightMode(theme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Utils.sendViewToAnalytics(this, "AboutUsActivity");
        TextView copyrightTxtView = findViewById(R.id.tv_copyright_about_us);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        copyrightTxtView.setText(String.format(getString(R.string.bhasha_copyright),year));
        findViewById(R.id.iv_close_about_us).setOnClickListener(view -> {
            finish();
            // The back animations are set right after finish() so they replace the default exit
            // transition for this close.
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        });
        View btn1 = findViewById(R.id.btn_rate_btn_about_us);
        View btn2 = findViewById(R.id.btn_fb_btn_about_us);
        View btn3 = findViewById(R.id.btn_website_btn_about_us);
        // All three buttons include the same sub-layout, so each lookup is scoped to its own
        // button view; a lookup from the activity root would return the first match for all three.
        ImageView btn1Icon = btn1.findViewById(R.id.iv_icon_about_us_buttons);
        ImageView btn2Icon = btn2.findViewById(R.id.iv_icon_about_us_buttons);
        ImageView btn3Icon = btn3.findViewById(R.id.iv_icon_about_us_buttons);
        TextView btn1Txt = btn1.findViewById(R.id.tv_text_about_us_buttons);
        TextView btn2Txt = btn2.findViewById(R.id.tv_text_about_us_buttons);
        TextView btn3Txt = btn3.findViewById(R.id.tv_text_about_us_buttons);
        btn1Txt.setText(R.string.rate_app);
        btn2Txt.setText(R.string.fb_page);
        btn3Txt.setText(R.string.website);
        btn1Icon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.rate_icon));
        btn2Icon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.fb_icon));
        btn3Icon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.globe_icon));
        btn1.setOnClickListener(v->{
            // Each button hands a fixed URI to whichever app handles ACTION_VIEW for it: the store
            // listing, a social page and the website.
            Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.keyboard"));
            startActivity(market);
        });
        btn2.setOnClickListener(v->{
            Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplekeyboard"));
            startActivity(fb);
        });
        btn3.setOnClickListener(v->{
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
            startActivity(web);
        });
    }
}
