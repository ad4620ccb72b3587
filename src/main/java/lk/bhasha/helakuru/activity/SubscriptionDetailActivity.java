/*
 * Shows the user's current Pro subscription and lets them downgrade to the basic plan. onCreate
 * builds the toolbar, an auto-advancing slider with coloured dot tabs, and the payment and fee
 * text, all derived from values stored in preferences. Tapping the background opens a confirm
 * dialog. Confirming either opens the Play Store subscriptions page or starts an unsubscribe or
 * deactivate call on a background thread, whose result comes back through onDeactivated. A Handler
 * field shared between onCreate and onDestroy keeps the slider running until the activity is
 * destroyed.
 */
package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.Executors;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.adapter.BottomSheetSliderAdapter;
import lk.bhasha.helakuru.api.ProApiUtils;
import lk.bhasha.helakuru.listener.OnProActivationListener;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;
import lk.bhasha.sdk.util.AppHandler;

public class SubscriptionDetailActivity extends AppCompatActivity implements OnProActivationListener {

    private TextViewPlus paymentMethodText;
    private TextView subscriptionIdText;
    private TextView serviceFeeText;
    private ProgressBar progressBar;
    private String userPhone;
    private Handler sliderHandler;
    private int tabColors[] = {
            R.color.color_helakuru_red,
            R.color.color_helakuru_orange,
            R.color.color_helakuru_green,
            R.color.color_helakuru_yellow
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale must be set before super.onCreate and setContentView so the layout and
        // strings load in the chosen language: "si" gives Sinhala, any other value English.
        LanguageUtil.setLocale(this, Utils.getSelectedLanguage(this).equals("si") ? LanguageUtil.Language.si : LanguageUtil.Language.en);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_detail);
        Toolbar toolbar = findViewById(R.id.toolbar_activity_subscription_detail);
        // Clearing the default title leaves only the custom toolbar_title TextView visible, which
        // is filled a few lines below.
        toolbar.setTitle("");
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Guideline guideline = findViewById(R.id.guideline55);
        NestedScrollView scrollView = findViewById(R.id.scroll_view_activity_subscription_detail);
        ConstraintLayout container = findViewById(R.id.container_activity_subscription_detail);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new GuidelineLayoutListener(this, container, guideline,scrollView));
        toolbarTitle.setText(getString(R.string.title_subscription));
        ImageView downgradeToBasic = findViewById(R.id.iv_downgrade_activity_subscription_detail);
        ImageView helpIcon = findViewById(R.id.iv_help_activity_subscription_detail);
        helpIcon.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://info.example/about/fees"));
            startActivity(intent);
        });
        downgradeToBasic.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.subscription_basic_icon));
        paymentMethodText = findViewById(R.id.tv_payment_method_activity_subscription_detail);
        subscriptionIdText = findViewById(R.id.tv_subscription_id_activity_subscription_detail);
        serviceFeeText = findViewById(R.id.tv_service_fee_activity_subscription_detail);
        progressBar = findViewById(R.id.progress_bar_activity_subscription_detail);
        View bgView = findViewById(R.id.view_bg_activity_subscription_detail);
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
            paymentMethodText.setAutoSizeTextTypeUniformWithConfiguration(12,18,1, TypedValue.COMPLEX_UNIT_SP);
        }else {
            paymentMethodText.setAutoSizeTextTypeUniformWithConfiguration(12,18,1, TypedValue.COMPLEX_UNIT_SP);
        }
        // Tapping the background view is the only route to the downgrade dialog.
        bgView.setOnClickListener(view -> {
            View dialogLayout = getLayoutInflater().inflate(R.layout.layout_downgrade_to_basic, null);
            // Dialog width is 80% of the width from AppHandler; for example 1080 px gives 864 px,
            // applied to the window only after show().
            int dialogWidth = (int) (AppHandler.getWidth(SubscriptionDetailActivity.this) * 0.8);
            lk.bhasha.sdk.views.TextViewPlus desc = dialogLayout.findViewById(R.id.tv_bottom_downgrade_to_basic);
            desc.setText(getString(R.string.text_downgrade_to_basic));
            AlertDialog.Builder theDialog = new AlertDialog.Builder(SubscriptionDetailActivity.this, R.style.CustomDialogTheme);
            theDialog.setView(dialogLayout);
            AlertDialog downgradeToBasicDialog = theDialog.create();
            dialogLayout.findViewById(R.id.btn_yes_downgrade_to_basic).setOnClickListener(button -> {
                downgradeToBasicDialog.dismiss();
                // The spinner stays up until onDeactivated hides it; only the Google Play branch
                // hides it straight away, because it gets no callback.
                progressBar.setVisibility(View.VISIBLE);
                int paymentMethod = Utils.getPaymentMethodFromPreference(SubscriptionDetailActivity.this);
                // 8 = HelaPay, 3 = Google Play; anything else is deactivated through the API
                if (paymentMethod == 8) {
                    // Network work runs off the main thread, and the activity is passed to
                    // ProApiUtils, so the result arrives in onDeactivated. The is_do_some_payment
                    // flag is written right after the call returns on that worker thread.
                    Executors.newSingleThreadExecutor().execute(() -> {
                        new ProApiUtils(SubscriptionDetailActivity.this, this)
                                .unSubscribeHelaPay((HelakuruApplication) getApplication(), Utils.getSubscriptionIdFromPreference(SubscriptionDetailActivity.this));
                        Utils.getSharedPreference(SubscriptionDetailActivity.this, "72d016bc-e62a-11eb-ba80-0242ac130004")
                                .edit()
                                .putBoolean("is_do_some_payment", true)
                                .apply();
                    });
                } else if(paymentMethod == 3){
                    String googleUrl;
                    String skuId;
                    String recurrence = Utils.getRecurrenceFromPreference(SubscriptionDetailActivity.this);
                    String amount = Utils.getAmountFromPreference(SubscriptionDetailActivity.this);
                    boolean isMonthly;
                    // A stored recurrence wins: "1 MONTH" means monthly, anything else yearly.
                    // With no recurrence, an amount of "50" or "60" means monthly; for example
                    // amount "699" picks the yearly SKU.
                    if(!recurrence.isEmpty()){
                        isMonthly = recurrence.equals("1 MONTH");
                    }else{
                        isMonthly = amount.equals("50") || amount.equals("60");
                    }
                    if(isMonthly){
                        skuId  = "helakuru_pro_monthly";
                    }else{
                        skuId = "helakuru_pro_yearly";
                    }
                    googleUrl = "https://play.google.com/store/account/subscriptions?sku=%s&package=lk.bhasha.helakuru";
                    // The chosen SKU fills the %s in the Play Store URL, so the user cancels there
                    // and not through the API.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(googleUrl,skuId)));
                    startActivity(intent);
                    progressBar.setVisibility(View.GONE);
                } else {
                    // All other payment methods are deactivated by phone number on a new thread;
                    // the result also comes back in onDeactivated.
                    new Thread(() -> new ProApiUtils(SubscriptionDetailActivity.this, this).deactivate(userPhone)).start();
                }
            });
            dialogLayout.findViewById(R.id.btn_no_downgrade_to_basic).setOnClickListener(button -> downgradeToBasicDialog.dismiss());
            downgradeToBasicDialog.show();
            downgradeToBasicDialog.getWindow().setLayout(dialogWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        });

        ViewPager viewPager = findViewById(R.id.view_pager_pro_slider);
        TabLayout tabLayout = findViewById(R.id.tab_dots_bottom_sheet);
        tabLayout.setupWithViewPager(viewPager, true);
        // The slider is 16% of the screen height, for example 320 px on a 2000 px screen.
        viewPager.getLayoutParams().height = (int) (Utils.getScreenHeight(SubscriptionDetailActivity.this) * 0.16);
        viewPager.setAdapter(new BottomSheetSliderAdapter(getSupportFragmentManager(), true));
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The tabs sit inside the TabLayout's first child. Negative side margins of -20 px
            // draw the dots closer together.
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p =
                    (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(-20, 0, -20, 0);
            // Each tab gets a custom view: TextView children become 28 px indicators, and all
            // other children become 20 px dots, tinted by tab position.
            ConstraintLayout customTab = (ConstraintLayout) LayoutInflater.from(SubscriptionDetailActivity.this).inflate(R.layout.component_tab_bottom_sheet_indicator, null);
            for (int j = 0; j < customTab.getChildCount(); j++) {
                if (customTab.getChildAt(j) instanceof TextView) {
                    styleIndicatorView(((TextView) (customTab.getChildAt(j))), 28, i, true);
                } else {
                    styleIndicatorView(customTab.getChildAt(j), 20, i, false);
                }
            }
            tabLayout.getTabAt(i).setCustomView(customTab);
        }
        // The listener swaps the text indicator and the dot as selection changes.
        tabLayout.addOnTabSelectedListener(new TabSelectedListener(this));
        Handler handler = new Handler();
        // Kept in a field so onDestroy can cancel the self-reposting slider chain. The first
        // advance happens 3000 ms after onCreate.
        sliderHandler = handler;
        Runnable r = () -> advanceSlider(viewPager, handler, null);
        handler.postDelayed(r, 3000);

        // The user's phone is stored for later deactivate calls from the dialog and from
        // onDeactivated.
        HelakuruUser helakuruUser = Utils.getHelakuruUser(SubscriptionDetailActivity.this);
        userPhone = helakuruUser.getPhone();
        String subscriptionId = Utils.getSubscriptionIdFromPreference(this);
        String amount = Utils.getAmountFromPreference(this);
        int paymentMethod = Utils.getPaymentMethodFromPreference(this);
        String paymentDetailText = "";
        String serviceFee = "";
        // Method 4 is a bank card; card details are appended only when stored. The fee rule here
        // is repeated for methods 3 and 8. A non-empty recurrence shows the stored amount per
        // month for "1 MONTH" and per year otherwise. With no recurrence, "50" and "60" map to
        // monthly fees and any other amount shows a fixed Rs.699/year; for example amount "100"
        // gives "Rs.699/year".
        if (paymentMethod == 4) {
            String recurrence = Utils.getRecurrenceFromPreference(this);
            paymentDetailText = "Bank Card";
            String cardDetails = Utils.getCardDetailsFromPreference(this);
            if (!cardDetails.isEmpty()) {
                paymentDetailText = "Bank Card" + " - " + cardDetails;
            }
            if (!recurrence.isEmpty()) {
                if (recurrence.equals("1 MONTH")) {
                    serviceFee = "Rs." + amount + "/month";
                } else {
                    serviceFee = "Rs." + amount + "/year";
                }
            } else {
                if (amount.equals("50")) {
                    serviceFee = "Rs.50/month";
                } else if (amount.equals("60")) {
                    serviceFee = "Rs.60/month";
                } else {
                    serviceFee = "Rs.699/year";
                }
            }
        } else if(paymentMethod == 3){
            // Google Play subscriptions show the account email next to the method name.
            paymentDetailText = "Google Pay";
            String recurrence = Utils.getRecurrenceFromPreference(this);
            if (helakuruUser != null) {
                paymentDetailText = paymentDetailText + " - " + helakuruUser.getEmail();
            }
            if (!recurrence.isEmpty()) {
                if (recurrence.equals("1 MONTH")) {
                    serviceFee = "Rs." + amount + "/month";
                } else {
                    serviceFee = "Rs." + amount + "/year";
                }
            } else {
                if (amount.equals("50")) {
                    serviceFee = "Rs.50/month";
                } else if (amount.equals("60")) {
                    serviceFee = "Rs.60/month";
                } else {
                    serviceFee = "Rs.699/year";
                }
            }
        }else if (paymentMethod == 8) {
            // HelaPay shows the stored card details next to the method name.
            paymentDetailText = "HelaPay";
            String recurrence = Utils.getRecurrenceFromPreference(this);
            if (helakuruUser != null) {
                paymentDetailText = paymentDetailText + " - " + Utils.getCardDetailsFromPreference(this);
            }
            if (!recurrence.isEmpty()) {
                if (recurrence.equals("1 MONTH")) {
                    serviceFee = "Rs." + amount + "/month";
                } else {
                    serviceFee = "Rs." + amount + "/year";
                }
            } else {
                if (amount.equals("50")) {
                    serviceFee = "Rs.50/month";
                } else if (amount.equals("60")) {
                    serviceFee = "Rs.60/month";
                } else {
                    serviceFee = "Rs.699/year";
                }
            }

        } else {
            // Any unrecognised method is treated as carrier billing, with a fixed daily fee
            // instead of the stored amount.
            if (helakuruUser != null) {
                String phone = helakuruUser.getPhone();
                // Show numbers with the 94 country code in local 0-prefixed form
                if (phone.startsWith("94")) {
                    phone = "0" + helakuruUser.getPhone().substring(2);
                }
                paymentDetailText = "Carrier Billing" + " - " + phone;
            } else {
                paymentDetailText = "Carrier Billing";
            }
            serviceFee = "Rs.1.99 + tax/day";
        }
        // An empty subscription id hides both the value and its label, so no empty row is left.
        if (subscriptionId.equals("")) {
            subscriptionIdText.setVisibility(View.GONE);
            TextView label = findViewById(R.id.tv_label_subscription_id_activity_subscription_detail);
            label.setVisibility(View.GONE);
        } else {
            subscriptionIdText.setText(subscriptionId);
        }
        paymentMethodText.setText(paymentDetailText);
        serviceFeeText.setText(serviceFee);
    }

    /**
     * Sizes are raw pixel values written to layout params, and requestLayout applies them.
     * tabColors has four entries, so position must stay below 4. Only the first tab's TextView is
     * made visible, matching the first page shown; TabSelectedListener toggles it after that.
     */
    private void styleIndicatorView(View view, int size, int position, boolean isTextView) {
        view.getLayoutParams().width = size;
        view.getLayoutParams().height = size;
        Drawable mutateBg = setTint(view.getBackground(), getResources().getColor(tabColors[position]));
        view.setBackground(mutateBg);
        view.requestLayout();
        if (isTextView) {
            if (position == 0) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    // Moves the slider to the next page every 3 seconds, wrapping after the fourth page
    private void advanceSlider(ViewPager viewPager, Handler handler, Runnable runnable) {
        // For example, from page 3 the next item is 4, which wraps to 0.
        int nextItem = viewPager.getCurrentItem() + 1;
        if (nextItem >= 4) {
            nextItem = 0;
        }
        viewPager.setCurrentItem(nextItem);
        // Each run posts the next one on the same handler, so the loop continues until onDestroy
        // clears the handler's queue.
        Runnable r = () -> advanceSlider(viewPager, handler, runnable);
        handler.postDelayed(r, 3000);
    }

    /**
     * DrawableCompat.wrap allows tinting on older API levels. The returned wrapper, not the
     * original drawable, must be set on the view, as styleIndicatorView does.
     */
    public static Drawable setTint(Drawable drawable, int color) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen with the same back animation as the back
        // button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (sliderHandler != null) {
            // Clearing all pending posts stops advanceSlider from touching the view pager after
            // the activity is gone.
            sliderHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish and the transition override come after super, so the back animation replaces the
        // default one.
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onUserPreferenceSynced(int i) {

    }

    @Override
    public void onCardPaymentUpdated(int i, String s, Bundle bundle) {

    }

    @Override
    public void otpReceived(int i) {

    }

    @Override
    public void otpReceiveFailed(String s) {

    }

    @Override
    public void otpValidated(String s) {

    }

    @Override
    public void otpValidationFailed(String s) {

    }

    @Override
    public void onDeactivated(int code, String message) {
        if(code == 8){
            new Thread(() -> new ProApiUtils(SubscriptionDetailActivity.this, this).deactivate(userPhone)).start();
            return;
        }
        // Views are updated through runOnUiThread, so this works whichever thread delivers the
        // callback.
        runOnUiThread(()->progressBar.setVisibility(View.GONE));
        if (code == 200) {
            Utils.showToast(SubscriptionDetailActivity.this, R.string.tv_deactivated_toast, null);
            // On success the encrypted "DEACTIVATED" marker and has_logged_in are saved to the
            // same preference file used for the HelaPay flag. AppUtil then updates the Pro topic
            // subscription before the screen closes.
            String encryptedData = Utils.encrypt(SubscriptionDetailActivity.this, "DEACTIVATED");
            Utils.getSharedPreference(SubscriptionDetailActivity.this, "72d016bc-e62a-11eb-ba80-0242ac130004")
                    .edit()
                    .putString("is_activated_encrypted", encryptedData)
                    .putBoolean("has_logged_in", true)
                    .apply();
            AppUtil.updateProTopicSubscription(this);
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        } else {
            // Any other code shows the server message and keeps the screen open.
            runOnUiThread(() -> Toast.makeText(SubscriptionDetailActivity.this, message, Toast.LENGTH_SHORT).show());
        }
    }
}
