/*
 * Checks isShowQuotes again when opened, so a push that arrives after the user turned quotes off
 * or left Pro closes at once without drawing anything. Otherwise the intent extras supply the
 * text, its colour, the veil colour and the cover picture, and a tap anywhere on the parent view
 * closes the screen.
 */
package lk.bhasha.helakuru.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;

/**
 * The quote of the day (a Pro extra, from a push): a picture with the quote over a coloured veil,
 * closed by a tap. A Basic user never gets it.
 */
public class ProQuotesDialogActivity extends HelakuruBaseActivity {

    /** Quotes are on for a Pro user who has not turned them off in settings. */
    public static boolean isShowQuotes(Context context) {
        // Quotes are on by default: a missing setting reads as true, so only a stored false turns
        // them off. The status must also equal "ACTIVE" exactly.
        return Utils.getSharedPreference(context, Utils.STORE).getBoolean("shared_preference_quotes_visibility", true)
                && Utils.getActivationStatusFromPreference(context).equals("ACTIVE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isShowQuotes(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_pro_quotes_dialog);
        ImageView cover = findViewById(R.id.iv_cover_pro_quotes);
        TextView message = findViewById(R.id.tv_message_pro_quotes);

        message.setText(getIntent().getStringExtra("quotes_message"));
        message.setTextColor(parseColor(getIntent().getStringExtra("quotes_coolor"), Color.WHITE));
        findViewById(R.id.view_overlay_pro_quotes)
                .setBackgroundColor(parseColor(getIntent().getStringExtra("quotes_overlay_coolor"), Color.TRANSPARENT));
        GlideApp.with(this).load(getIntent().getStringExtra("quotes_cover_image")).into(cover);
        findViewById(R.id.parent_pro_quotes).setOnClickListener(v -> finish());
        Utils.sendViewToAnalytics(this, "pro_quote_of_the_day");
    }

    private static int parseColor(String color, int fallback) {
        try {
            // A null colour takes the fallback before parseColor runs. A malformed one such as
            // "red2" throws IllegalArgumentException and also gives the fallback, while
            // "#80000000" gives a half-transparent black.
            return color == null ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
