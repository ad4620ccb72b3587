/*
 * A dialog-styled activity that explains the personal word list limit and reports the user's
 * choice through its result. The result starts as RESULT_CANCELED, so backing out counts as
 * cancel. The OK button keeps cancel and finishes, the activate button sets RESULT_OK and
 * finishes, and a result returning for request code 214 also ends with RESULT_OK. The body text
 * inserts a stored word count and sets a typeface span over fixed phrases.
 */
package lk.bhasha.helakuru;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.util.CustomTypefaceSpan;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;

public class WordPredictionProDialogActivity extends HelakuruBaseActivity {

    private TextView activeUpgradeButton;
    private TextView okUpgradeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setResult(Activity.RESULT_CANCELED);

        // Window features must be requested before setContentView, or the platform throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_word_prediction_pro_dialog);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setTitle(null);

        // Takes 80% of the width AppHandler reports: for 1080 that gives 864 after the int cast
        // truncates.
        int width = (int) (AppHandler.getWidth(this) * 0.8);
        this.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        activeUpgradeButton = (TextView) this.findViewById(R.id.iv_wp_btn_active_upgrade_to_pro);
        okUpgradeButton = (TextView) this.findViewById(R.id.iv_wp_btn_ok_upgrade_to_pro);

        TextView headline = (TextView) this.findViewById(R.id.tv_wp_upgrade_to_pro_title);
        TextView text = (TextView) this.findViewById(R.id.iv_wp_bottom_upgrade_to_pro);

        headline.setText(this.getString(R.string.word_prediction_pro_dialog_headline));

        String info = this.getString(R.string.word_prediction_pro_dialog_text);

        // Swaps the literal 1000 in the text for twice the stored pref_self_learned_word_count.
        // The count defaults to 500, which yields 1000 unchanged; a stored 750 shows 1500. Every
        // occurrence of 1000 is replaced, and text without it stays as it is.
        info = info.replace("1000",
                String.valueOf(Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004")
                        .getInt("pref_self_learned_word_count", 500) * 2));

        // Each phrase must be present in the text: indexOf gives -1 when it is not, and setSpan
        // then throws for a negative start.
        int start = info.indexOf("Personal Word List");
        SpannableString spannableString = new SpannableString(info);
        // One typeface instance is shared by every span below.
        Typeface montserratSemiboldFont = ResourcesCompat.getFont(this, R.font.product_sans_regular);
        spannableString.setSpan(new CustomTypefaceSpan(montserratSemiboldFont), start,
                start + "Personal Word List".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = info.indexOf("save");
        spannableString.setSpan(new CustomTypefaceSpan(montserratSemiboldFont), start,
                start + "save".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = info.indexOf("Basic");
        spannableString.setSpan(new CustomTypefaceSpan(montserratSemiboldFont), start,
                start + "Basic".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = info.indexOf("Personal Predictions");
        spannableString.setSpan(new CustomTypefaceSpan(montserratSemiboldFont), start,
                start + "Personal Predictions".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Searches from the start, so this hits the first Predictions anywhere, which is inside
        // Personal Predictions when that phrase comes first. The next two searches start just past
        // each previous match. They mark the first save after it, then the next Predictions after
        // that save.
        start = info.indexOf("Predictions");
        spannableString.setSpan(new CustomTypefaceSpan(montserratSemiboldFont), start,
                start + "Predictions".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = info.indexOf("save", start + "Predictions".length());
        spannableString.setSpan(new CustomTypefaceSpan(montserratSemiboldFont), start,
                start + "save".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = info.indexOf("Predictions", start + "save".length());
        spannableString.setSpan(new CustomTypefaceSpan(montserratSemiboldFont), start,
                start + "Predictions".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = info.indexOf("PRO activate");
        spannableString.setSpan(new CustomTypefaceSpan(montserratSemiboldFont), start,
                start + "PRO activate".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(spannableString);

        okUpgradeButton.setOnClickListener(view -> {
            WordPredictionProDialogActivity.this.setResult(Activity.RESULT_CANCELED);
            WordPredictionProDialogActivity.this.finish();
        });

        activeUpgradeButton.setOnClickListener(view -> {
            WordPredictionProDialogActivity.this.setResult(Activity.RESULT_OK);
            WordPredictionProDialogActivity.this.finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for request 214 ends this dialog with RESULT_OK, whatever resultCode came
        // back.
        if (requestCode == 214) {
            this.setResult(Activity.RESULT_OK);
            this.finish();
        }
    }
}
