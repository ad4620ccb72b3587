/*
 * Shows a dialog-styled screen about pro stars for a payment, chosen by the tag inside the
 * ProStarData passed under "details". It returns that object to the caller with a result code that
 * depends on the tag and the button pressed. onCreate sets the locale, sizes the window and loads
 * the layout, reads the extra, and then setViews fills the texts and wires both buttons. The
 * messages use the star count read from the stored user, padded to at least three digits.
 */
package lk.bhasha.helakuru.pay_module.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.Locale;

import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.pay_module.R;
import lk.bhasha.helakuru.pay_module.model.ProStarData;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;

public class ProStarActivity extends AppCompatActivity {

    /**
     * Tag values checked by setViews and handleButtonClick; a tag that matches none of the handled
     * cases shows only the layout's default texts.
     */
    public static final String KEY_TAG = "tag";
    public static final String TAG_OPEN_METHODS = "open_method";
    public static final String TAG_INSUFFICIENT_BALANCE = "0";
    public static final String TAG_BASIC_USER = "1";
    public static final String TAG_LESS_PRO_DATE = "3";
    public static final String TAG_SHOW_REDEEM = "show_redeem";
    public static final String TAG_SUCCESS = "4";
    public static final String KEY_DATA = "data";
    private ProStarData proStarData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate, so strings and layouts loaded afterwards
        // use Sinhala when that is the selected language and English otherwise.
        Utils.setLocale(this, Utils.getSelectedLanguage(this).equals("si") ? LanguageUtil.Language.si : LanguageUtil.Language.en);
        super.onCreate(savedInstanceState);
        prepareDialogWindow();
        readExtras(getIntent());
        setViews(proStarData);
    }

    private void setViews(ProStarData dataObject) {
        String tag = dataObject.getTag();
        PayDetails details = dataObject.getPayDetails();
        // A missing tag or missing payment details closes the screen at once with no result set.
        if (tag != null && details != null) {
            switch (tag) {
                case TAG_INSUFFICIENT_BALANCE:
                    showInsufficientBalance(details);
                    break;
                case TAG_BASIC_USER:
                    showBasicUserMessage();
                    break;
                case TAG_LESS_PRO_DATE:
                    handleProDateError(dataObject);
                    break;
                case TAG_SHOW_REDEEM:
                    handleSuccessCall(details);
                    break;
            }
            // Next acts on the screen's own tag, while Back always takes the open-methods route,
            // which rewrites the tag and returns RESULT_FIRST_USER.
            findViewById(R.id.btn_next).setOnClickListener(v -> handleButtonClick(tag));
            findViewById(R.id.btn_back).setOnClickListener(v -> handleButtonClick(TAG_OPEN_METHODS));
        } else {
            finish();
        }
    }

    private void handleProDateError(ProStarData dataObject) {
        setProStarCount();
        // The message template gets the pro date and the day count from the data; the day count is
        // also shown in its own view below.
        String message = String.format(Locale.getDefault(), getString(R.string.pro_date_message), dataObject.getPro_date(), dataObject.getDateCount());
        // Falls back to the second font when the first cannot be used; a null typeface keeps the
        // layout's font.
        Typeface typeface = Utils.createFallbackFont(this, lk.bhasha.helakuru.R.font.bindumathi, lk.bhasha.helakuru.R.font.product_sans_regular);
        if (typeface != null)
            ((TextView) findViewById(R.id.tv_description)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_description)).setText(message);
        TextView ProDateCountTitle = findViewById(R.id.tv_day_count_title);
        TextView ProDateCount = findViewById(R.id.tv_day_count);
        TextView textButton = findViewById(R.id.btn_next);
        textButton.setText(getString(R.string.back_text));
        ProDateCountTitle.setVisibility(View.VISIBLE);
        ProDateCount.setText(dataObject.getDateCount());
        ProDateCount.setVisibility(View.VISIBLE);
    }

    private void handleSuccessCall(PayDetails details) {
        setProStarCount();
        // The total is truncated to whole points and subtracted from the user's stars, e.g. 120
        // stars and a total of 50.9 give 50 to redeem and 70 left.
        int redeemPoints = (int) details.getTotal();
        int availablePoints = getProStars() - redeemPoints;
        String message = String.format(Locale.getDefault(), getString(R.string.success_redeem_message), String.valueOf(redeemPoints), String.valueOf(availablePoints));
        Typeface typeface = Utils.createFallbackFont(this, lk.bhasha.helakuru.R.font.bindumathi, lk.bhasha.helakuru.R.font.product_sans_regular);
        if (typeface != null)
            ((TextView) findViewById(R.id.tv_description)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_description)).setText(message);
        // Only Next remains on this screen, and for this tag it returns RESULT_OK.
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        TextView textButton = findViewById(R.id.btn_next);
        textButton.setText(getString(R.string.redeem_text));
    }

    /**
     * Maps a tag to how the screen closes. Insufficient balance returns RESULT_CANCELED, basic
     * user and open methods return RESULT_FIRST_USER, and redeem returns RESULT_OK, all with the
     * data attached. The pro-date case finishes without setting a result.
     */
    private void handleButtonClick(String val) {
        switch (val) {
            case TAG_OPEN_METHODS:
                proStarData.setTag(TAG_OPEN_METHODS);
                finishWithResult(RESULT_FIRST_USER);
                break;
            case TAG_INSUFFICIENT_BALANCE:
                finishWithResult(RESULT_CANCELED);
                break;
            case TAG_BASIC_USER:
                finishWithResult(RESULT_FIRST_USER);
                break;
            case TAG_LESS_PRO_DATE:
                finish();
                break;
            case TAG_SHOW_REDEEM:
                finishWithResult(RESULT_OK);
                break;
        }
    }

    private void handleBasicUser() {
        finish();
    }

    /**
     * Sets the pay method on the details to 0 before sending the whole ProStarData back under
     * "details" with the given result code.
     */
    private void finishWithResult(int result) {
        Intent intent = new Intent();
        PayDetails details = proStarData.getPayDetails();
        details.setPayMethod(0);
        proStarData.setPayDetails(details);
        intent.putExtra("details",proStarData);
        setResult(result, intent);
        finish();
    }

    private void showInsufficientBalance(PayDetails details) {
        // Without a stored user nothing is filled in, and the layout keeps its default texts.
        if (Utils.getHelakuruUser(this) != null) {
            int remaining = (int) details.getTotal();
            String message = String.format(Locale.getDefault(), getString(R.string.insufficient_description), String.valueOf(remaining));
            setProStarCount();
            ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.title_insufficent_balance));
            Typeface typeface = Utils.createFallbackFont(this, lk.bhasha.helakuru.R.font.bindumathi, lk.bhasha.helakuru.R.font.product_sans_bold);
            if (typeface != null)
                ((TextView) findViewById(R.id.tv_description)).setTypeface(typeface);
            ((TextView) findViewById(R.id.tv_description)).setText(message);
            // The hyphenation and break-strategy calls are gated on the platform version; on older
            // versions the description wraps with the defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((TextView) findViewById(R.id.tv_description)).setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ((TextView) findViewById(R.id.tv_description)).setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
            }
            TextView textButton = findViewById(R.id.btn_next);
            textButton.setText(getString(R.string.back_text));
            findViewById(R.id.btn_back).setVisibility(View.GONE);
        }
    }

    private void showBasicUserMessage() {
        setProStarCount();
        TextView textButton = findViewById(R.id.btn_next);
        textButton.setText("Next");
        Typeface typeface = Utils.createFallbackFont(this, lk.bhasha.helakuru.R.font.bindumathi, lk.bhasha.helakuru.R.font.product_sans_regular);
        if (typeface != null)
            ((TextView) findViewById(R.id.tv_description)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_description)).setText(getString(R.string.basic_user_message));
        // The Next button gets its own bold font, separate from the fallback font used for the
        // description.
        Typeface buttonTypeface = ResourcesCompat.getFont(this, R.font.product_sans_bold);
        ((TextView) findViewById(R.id.btn_next)).setTypeface(buttonTypeface);
    }

    /**
     * Pads the count to three digits, e.g. 7 shows as "007" and 1234 as "1234"; -1, meaning no
     * count, hides the view instead.
     */
    private void setProStarCount() {
        int proStars = getProStars();
        if (proStars != -1)
            ((TextView) findViewById(R.id.tv_star_count)).setText(String.format(Locale.getDefault(), "%03d", proStars));
        else findViewById(R.id.tv_star_count).setVisibility(View.GONE);
    }

    /**
     * Returns -1 when there is no stored user or the user has no pro-star data; a value that is
     * not a number makes parseDouble throw.
     */
    private int getProStars() {
        HelakuruUser user = Utils.getHelakuruUser(this);
        if (user != null) {
            if (user.getProStars() != null) {
                // Read as a double, as elsewhere; a decimal value is shown without its fraction.
                return (int) Double.parseDouble(user.getProStars().getProPoints());
            }
        }
        return -1;
    }


    /**
     * Leaves proStarData null when the extra is absent.
     */
    private void readExtras(@NonNull Intent intent) {
        if (intent.hasExtra("details"))
            proStarData = (ProStarData) intent.getSerializableExtra("details");
    }

    private void prepareDialogWindow() {
        // The no-title feature is requested before setContentView, because the platform requires
        // window features to be set before content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.pro_star_dialog_background));
        setContentView(R.layout.activity_pro_star);
        setTitle(null);
        // The window is 80% of the width reported by AppHandler, e.g. 1080 gives 864, and as tall
        // as its content.
        int width = (int) (AppHandler.getWidth(this) * 0.8);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
