/*
 * Shows the details of one HelaPay record, which arrives in the "payment_object" extra as either a
 * RecentPayment or a Subscription. onCreate reads the extras, then init pushes the record into a
 * PaymentDetailViewModel LiveData whose observer fills the views, and initializeViews binds those
 * views and colours the toolbar. LiveData only delivers to an observer once the activity is
 * started, so the views found in initializeViews are already bound when the fill methods run. For
 * a payment tied to a subscription, tapping the period link fetches that Subscription and reopens
 * this screen with it. For an active subscription, a dialog drives cancellation through the view
 * model and shows success or failure.
 */
package lk.bhasha.helakuru.helapay.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.db.room.database.RoomDb;
import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.helapay.listener.CancelingListener;
import lk.bhasha.helakuru.helapay.listener.GetSubscriptionListener;
import lk.bhasha.helakuru.helapay.model.RecentPayment;
import lk.bhasha.helakuru.helapay.model.Subscription;
import lk.bhasha.helakuru.helapay.util.AppHandler;
import lk.bhasha.helakuru.helapay.view_model.PaymentDetailViewModel;
import lk.bhasha.helakuru.util.ContextWrapper;
import lk.bhasha.helakuru.util.CustomTypefaceSpan;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;

public class HelaPayPaymentDetailActivity extends MainModuleBaseActivity {

    private ImageView ivStatusIcon;
    private TextView tvStatus;
    private TextView tvPrice;
    private ImageView ivRefundStatusIcon;
    private TextView tvRefundStatus;
    private TextView tvProcessedVia;
    private ImageView ivPaymentMethod;
    private TextView tvTime;
    private TextView tvDate;
    private TextView tvLabelPaymentId;
    private TextView tvPaymentId;
    private TextView tvRefundTime;
    private TextView tvPaymentTime;
    private TextView tvBankDetails;
    private PaymentDetailViewModel viewModel;
    private TextView tvSubscriptionPeriod;
    private TextView tvSaveConfirmation;
    private TextView tvCancelDate;
    private TextView tvLabelCanceledOn;
    /**
     * Holds the deserialized "payment_object" extra. init branches on whether it is a
     * RecentPayment or a Subscription; any other type registers no observer, so no data is filled
     * in.
     */
    private Object extrasOb;
    private TextView tvSubscriptionStatus;
    private ImageView ivSubscriptionStatus;
    /**
     * These four dialog views are reassigned each time the cancel dialog is built, so
     * subscriptionCancellingUI and the cancel callbacks always act on the most recently built
     * dialog.
     */
    private ProgressBar progressBarCancelSub;
    private TextView tvMsgCancellingProcess;
    private ImageView ivErrorCancellingSub;
    private TextView tvTryAgain;
    /**
     * Hex colour string from the "module_color" extra, with or without a leading '#'. When it is
     * absent, initializeViews loads it from the database.
     */
    private String moduleColor;

    /**
     * Assigned in init and handed to the view model when the subscription period link is tapped.
     * Its callback reopens this screen for the returned Subscription.
     */
    private GetSubscriptionListener listener;
    /**
     * Compared against RecentPayment.getStatus(). Any status other than these two is shown as a
     * refunded payment.
     */
    private static final int SUCCESS = 2;
    private static final int DECLINED = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hela_pay_payment_detail);
        // Extras must be read first, because init branches on extrasOb and initializeViews reads
        // moduleColor.
        getExtras();
        init();
        initializeViews();
    }

    @Override
    protected String getInterstitialAdId() {
        // Supplies no interstitial ad id for this screen.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow closes the screen with the back animation pair. The superclass handler
        // still runs afterwards for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the language from Utils.setLanguage, so resources on this
        // screen resolve in that language.
        super.attachBaseContext(ContextWrapper.wrap(newBase, Utils.setLanguage(newBase)));
    }

    private void init() {

        // Scoped to this activity, so the same view model instance survives configuration changes.
        viewModel = new ViewModelProvider(this).get(PaymentDetailViewModel.class);

        if (extrasOb instanceof RecentPayment) {
            // The observer runs setDataToViewsForPayment whenever the payment LiveData changes,
            // including the value set just below.
            viewModel.getPaymentData().observe(this, this::setDataToViewsForPayment);

            RecentPayment payment = (RecentPayment) extrasOb;
            viewModel.getPaymentData().setValue(payment);

            // Only payments without a subscription (a null id or the string "0") get a status
            // check, with the numeric payment id passed as a string.
            if (payment.getSubscription_id() == null || payment.getSubscription_id().equals("0")) {
                viewModel.checkPaymentStatus(getApplicationContext(), String.valueOf(payment.getPaymentId()));
            }

        } else if (extrasOb instanceof Subscription) {
            viewModel.getSubscriptionData().observe(this, this::setDataToViewsForSubscription);

            Subscription subscription = (Subscription) extrasOb;
            viewModel.getSubscriptionData().setValue(subscription);
        }

        // The listener is stored now but used only when the user taps the subscription period
        // link, long after init has returned.
        setListener(new GetSubscriptionListener() {
            @Override
            public void OnSuccess(@NonNull Subscription subscription) {
                reopenPaymentDetailsActivity(subscription);
            }
        });

    }

    private void reopenPaymentDetailsActivity(Subscription subscription) {
        // Starts a new instance of this activity instead of refreshing the current one. The intent
        // carries no "module_color", so the new screen takes its toolbar colour from the database
        // lookup in initializeViews.
        Intent intent = new Intent(HelaPayPaymentDetailActivity.this, HelaPayPaymentDetailActivity.class);
        intent.putExtra("payment_object", subscription);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    private void getExtras() {
        // Without the extra there is no record to show, so the screen is closed.
        if (!getIntent().hasExtra("payment_object"))
            finish();

        moduleColor = getIntent().getStringExtra("module_color");
        extrasOb = getIntent().getSerializableExtra("payment_object");
    }

    private void initializeViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_hela_pay_payment_detail_activity);

        // Room queries are kept off the main thread, so the colour is read on a worker thread and
        // applied back on the UI thread. Color.parseColor needs the '#' prefix, so a stored
        // "FF8800" becomes "#FF8800".
        if (moduleColor == null || TextUtils.isEmpty(moduleColor)) {
            new Thread() {
                @Override
                public void run() {
                    moduleColor = RoomDb.getInstance(HelaPayPaymentDetailActivity.this).moduleDao().getModuleById(58).getColor();
                    runOnUiThread(() -> toolbar.setBackgroundColor(Color.parseColor(moduleColor.startsWith("#") ? moduleColor : "#".concat(moduleColor))));
                }
            }.start();
        } else {
            toolbar.setBackgroundColor(Color.parseColor(moduleColor.startsWith("#") ? moduleColor : "#".concat(moduleColor)));
        }

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title is cleared, so the toolbar shows only its colour and the up arrow.
            getSupportActionBar().setTitle("");
        }

        ivStatusIcon = findViewById(R.id.iv_status_icon_activity_hela_pay_payment_detail);
        ivRefundStatusIcon = findViewById(R.id.iv_refund_icon_activity_hela_pay_payment_detail);
        ivPaymentMethod = findViewById(R.id.iv_payment_method_activity_hela_pay_payment_detail);

        tvStatus = findViewById(R.id.tv_status_activity_hela_pay_payment_detail);
        tvRefundStatus = findViewById(R.id.tv_refund_status_activity_hela_pay_payment_detail);
        tvPrice = findViewById(R.id.tv_price_activity_hela_pay_payment_detail);
        tvProcessedVia = findViewById(R.id.tv_processed_via_activity_hela_pay_payment_detail);
        tvTime = findViewById(R.id.tv_time_activity_hela_pay_payment_detail);
        tvDate = findViewById(R.id.tv_date_activity_hela_pay_payment_detail);
        tvLabelPaymentId = findViewById(R.id.tv_label_payment_id_activity_hela_pay_payment_detail);
        tvPaymentId = findViewById(R.id.tv_payment_id_activity_hela_pay_payment_detail);
        tvBankDetails = findViewById(R.id.tv_bank_details_activity_hela_pay_payment_detail);
        tvPaymentTime = findViewById(R.id.tv_payment_time_activity_hela_pay_payment_detail);
        tvRefundTime = findViewById(R.id.tv_refund_time_activity_hela_pay_payment_detail);
        tvSubscriptionPeriod = findViewById(R.id.tv_subscription_period);
        tvSaveConfirmation = findViewById(R.id.tv_save_confirmation);
        tvCancelDate = findViewById(R.id.tv_canceled_date);
        tvLabelCanceledOn = findViewById(R.id.tv_label_canceled_on);
        tvSubscriptionStatus = findViewById(R.id.tv_subscription_status);
        ivSubscriptionStatus = findViewById(R.id.iv_subscription_status_icon);
        TextView tvContactSupport = findViewById(R.id.tv_contact_support_hela_pay_payment_detail);

        // The contact support text is the only view given a click handler here; every other view
        // is filled later by the observers.
        tvContactSupport.setOnClickListener(view -> openContactSupport());

    }

    private void setDataToViewsForPayment(RecentPayment recentPayment) {
        // Both formats use Locale.US, so the AM/PM marker is English; lowercasing later turns
        // "03:05 PM" into "03:05 pm". getDateTime() is fed to new Date, so it is read as epoch
        // milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        String date = simpleDateFormat.format(new Date(recentPayment.getDateTime()));
        String time = simpleTimeFormat.format(new Date(recentPayment.getDateTime()));

        String bankAcNo = recentPayment.getBank_account();
        // The account number must have at least four characters, or substring throws. "1234567890"
        // shows as the bank name followed by "****7890".
        int length = bankAcNo.length();
        String lastFourDigitsAcNo = bankAcNo.substring(length - 4);

        String bankDetails = recentPayment.getBank_name() + " ****" + lastFourDigitsAcNo;
        tvBankDetails.setText(bankDetails);

        Drawable statusIcon;
        String status;


        // In the success case the date and time fields keep their meaning, and the label/value
        // pair shows the payment id.
        if (recentPayment.getStatus() == SUCCESS) {
            statusIcon = ContextCompat.getDrawable(this, R.drawable.done_icon_small);
            status = recentPayment.getMerchantCode().equals("p2p") ? String.format(getString(R.string.txt_status_send_to), recentPayment.getDescriptor()) : String.format(getString(R.string.txt_status_paid), recentPayment.getDescriptor());
            ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) ivStatusIcon.getLayoutParams();
            // Zeroes every margin on the status icon for successful payments only.
            iconParams.setMargins(0, 0, 0, 0);

            tvLabelPaymentId.setText(getString(R.string.label_payment_id));
            tvPaymentId.setText(String.valueOf(recentPayment.getPaymentId()));
            tvDate.setText(date);
            tvTime.setText(time.toLowerCase(Locale.ROOT));

        } else if (recentPayment.getStatus() == DECLINED) {
            statusIcon = ContextCompat.getDrawable(this, R.drawable.warning_icon_small);
            status = recentPayment.getMerchantCode().equals("p2p") ? String.format(getString(R.string.txt_status_send_to), recentPayment.getDescriptor()) : String.format(getString(R.string.txt_status_not_paid), recentPayment.getDescriptor());

            // In the declined case the payment id row is reused: the label switches font and text,
            // and the value shows the trimmed decline message. setPaintFlags below replaces all
            // paint flags with strike-through alone.
            tvLabelPaymentId.setTypeface(ResourcesCompat.getFont(this, R.font.bindumathi));
            tvLabelPaymentId.setText(getString(R.string.label_decline_reason));
            tvPaymentId.setText(recentPayment.getMessage().trim());
            tvDate.setText(date);
            tvTime.setText(time.toLowerCase(Locale.ROOT));
            tvPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            // Any other status is rendered as a refund. The date/time pair is repurposed to show a
            // refund-id label and the refund reference, and both timestamps move to the separate
            // refund and payment time views.
            statusIcon = ContextCompat.getDrawable(this, R.drawable.done_icon_small);
            status = recentPayment.getMerchantCode().equals("p2p") ? String.format(getString(R.string.txt_status_send_to), recentPayment.getDescriptor()) : String.format(getString(R.string.txt_status_paid), recentPayment.getDescriptor());

            tvLabelPaymentId.setText(getString(R.string.label_payment_id));
            tvPaymentId.setText(String.valueOf(recentPayment.getPaymentId()));
            tvDate.setText(getString(R.string.label_refund_id));
            tvTime.setText(String.valueOf(recentPayment.getRefundReference()));
            ivRefundStatusIcon.setVisibility(View.VISIBLE);
            tvRefundStatus.setVisibility(View.VISIBLE);

            // One combined format gives text such as "2023 style" date plus "03:05 pm";
            // toLowerCase here uses the default locale, unlike the Locale.ROOT calls above.
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);
            String refundTime = dateTimeFormat.format(new Date(recentPayment.getRefundTimestamp()));
            String paymentTime = dateTimeFormat.format(new Date(recentPayment.getDateTime()));
            tvRefundTime.setText(refundTime.toLowerCase());
            tvPaymentTime.setText(paymentTime.toLowerCase());
            tvRefundTime.setVisibility(View.VISIBLE);
            tvPaymentTime.setVisibility(View.VISIBLE);

            tvPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The period link appears only for payments with a real subscription id and the "hpr"
        // merchant code.
        if (recentPayment.getSubscription_id() != null && !recentPayment.getSubscription_id().equals("0")
                && recentPayment.getMerchantCode().equals("hpr")) {
            tvSubscriptionPeriod.setVisibility(View.VISIBLE);
            tvSubscriptionPeriod.setMovementMethod(LinkMovementMethod.getInstance());
            // The underlined label is rendered through Html.fromHtml. Android N and later need the
            // mode argument, while the older overload is used below N.
            String htmlText = "<p>"
                    + "<u> " + getResources().getString(R.string.label_subscription_period)
                    + "</u>"
                    + "</p>";
            tvSubscriptionPeriod.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvSubscriptionPeriod.setText(getResources().getString(R.string.label_subscription_period));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvSubscriptionPeriod.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvSubscriptionPeriod.setText(Html.fromHtml(htmlText));
            }
            tvSubscriptionPeriod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the stored listener, so a successful lookup calls
                    // reopenPaymentDetailsActivity with the fetched Subscription.
                    viewModel.getSubscriptionDetailsFromSubscriptionId(recentPayment.getSubscription_id(), listener);
                }
            });
        }

        String merchantCode = recentPayment.getMerchantCode();

        // Each merchant code maps to at most one logo. "p1"/"p2", "hr"/"hb"/"he", "lqr" and "p2p"
        // select a drawable; any other code yields null, and setPaymentMethodIconDimensions then
        // hides the icon row.
        boolean isPayHere = merchantCode.equals("p1") || merchantCode.equals("p2"),
                isHelakuru = merchantCode.equals("hr") || merchantCode.equals("hb") || merchantCode.equals("he"),
                isLankaQr = merchantCode.equals("lqr"),
                isP2p = merchantCode.equals("p2p");

        Drawable drawable = isPayHere ? ContextCompat.getDrawable(this, R.drawable.payhere_logo) : isHelakuru ? ContextCompat.getDrawable(this, R.drawable.helakuru_logo) : isLankaQr ? ContextCompat.getDrawable(this, R.drawable.lanka_qr_logo) : isP2p ? ContextCompat.getDrawable(this, R.drawable.chat_helapay_bottom_logo) : null;
        setPaymentMethodIconDimensions(isPayHere, isHelakuru, isLankaQr, isP2p, drawable);

        ivStatusIcon.setImageDrawable(statusIcon);

        tvStatus.setText(status);
        // The amount is shown with the mixed-size styling built by getFormattedPrice.
        tvPrice.setText(getFormattedPrice(recentPayment.getAmount()));
    }

    @SuppressLint("SetTextI18n")
    private void setDataToViewsForSubscription(Subscription subscription) {
        // "HH" is the 24-hour field, matching a source string such as "2024-01-01 15:00:00".
        // Parse failures leave the approved date unset.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        // The parse format reads 24-hour time, while this one prints 12-hour time with a marker,
        // so "15:00:00" is displayed as "03:00 pm" after lowercasing.
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a",Locale.US);
        try {
            Date approvedDateObj = simpleDateFormat.parse(subscription.getApprovedDate());
            // The date/time pair is reused to show an approved-date label and the approved
            // timestamp. Both are set only after a successful parse.
            tvDate.setText(getString(R.string.label_approved_started));
            tvTime.setText(simpleTimeFormat.format(approvedDateObj).toLowerCase());
        }catch (Exception e){
            e.printStackTrace();
        }

        String bankAcNo = subscription.getBankAccount();
        // Same four-character minimum on the account number as in the payment view.
        int length = bankAcNo.length();
        String lastFourDigitsAcNo = bankAcNo.substring(length - 4);

        String bankDetails = subscription.getBankName() + " ****" + lastFourDigitsAcNo;
        tvBankDetails.setText(bankDetails);

        tvLabelPaymentId.setText(getString(R.string.label_subscription_id));
        tvPaymentId.setText(subscription.getSubscriptionID());

        Drawable subStatusIcon;
        String subStatus;

        tvSubscriptionPeriod.setVisibility(View.VISIBLE);
        // AppHandler turns the recurrence code into display text, which replaces the period link
        // used for payments.
        String sub = AppHandler.getRecurrenceTextByCode(subscription.getRecurrence() );
        tvSubscriptionPeriod.setText(sub);

        // Status 1 counts as active and offers the cancel button. Every other value is shown as
        // cancelled, with the cancellation date.
        if (subscription.getSubscriptionStatus() == 1){
            subStatusIcon = ContextCompat.getDrawable(this, R.drawable.icon_sub_active);
            subStatus= getResources().getString(R.string.txt_status_active);

            tvSaveConfirmation.setVisibility(View.VISIBLE);
            tvSaveConfirmation.setText(getResources().getString(R.string.btn_label_cancel_subscription));
            // The dialog receives this activity as its context and the same Subscription the
            // screen is showing.
            tvSaveConfirmation.setOnClickListener(v -> showConfirmCancelSubscriptionDialog(this,subscription));

        }else {
            subStatusIcon = ContextCompat.getDrawable(this, R.drawable.icon_sub_canceled);
            subStatus =  getResources().getString(R.string.txt_status_cancel);
            tvRefundTime.setVisibility(View.VISIBLE);
            tvPaymentTime.setVisibility(View.VISIBLE);
            tvSaveConfirmation.setVisibility(View.GONE);
            tvLabelCanceledOn.setVisibility(View.VISIBLE);
            tvCancelDate.setVisibility(View.VISIBLE);
            // If the cancelled timestamp fails to parse, the empty default leaves the cancel date
            // blank instead of showing raw text.
            String canceledTimeAndDate = "";
            try {
                Date dateObj = simpleDateFormat.parse(subscription.getCanceledTimestamp());

                canceledTimeAndDate = simpleTimeFormat.format(dateObj);
            }catch (Exception e){
                e.printStackTrace();
            }
            tvCancelDate.setText(canceledTimeAndDate.toLowerCase());
        }

        // Payment-specific rows are hidden. The subscription status icon and text take the place
        // of the payment status icon.
        tvProcessedVia.setVisibility(View.GONE);
        ivPaymentMethod.setVisibility(View.GONE);
        ivStatusIcon.setVisibility(View.GONE);
        ivSubscriptionStatus.setImageDrawable(subStatusIcon);
        tvSubscriptionStatus.setText(subStatus);
        ivSubscriptionStatus.setVisibility(View.VISIBLE);
        tvSubscriptionStatus.setVisibility(View.VISIBLE);

        // The header combines the merchant name with a fixed subscription label.
        String status = subscription.getMerchantName() + " " + getResources().getString(R.string.txt_label_pos_subscription);
        tvStatus.setText(status);
        tvPrice.setText(getFormattedPrice(subscription.getAmount()));
    }

    private void setPaymentMethodIconDimensions(boolean isPayHere,
                                                boolean isHelakuru,
                                                boolean isLankaQr,
                                                boolean isP2P,
                                                Drawable drawable) {
        // The layout params are changed in place; the new width and height apply on the next
        // layout pass.
        ConstraintLayout.LayoutParams paymentMethodIconParams = (ConstraintLayout.LayoutParams) ivPaymentMethod.getLayoutParams();
        ivPaymentMethod.setImageDrawable(drawable);

        // Logo width is 28% of the screen width and height is 30% of that. On a 1080 px screen
        // this gives 302 by 90 px.
        int width = Utils.getScreenWidth(this);
        if (isPayHere) {
            // The margin and padding values are raw pixels, not dp, so they look smaller on denser
            // screens.
            paymentMethodIconParams.setMarginStart(12);
            paymentMethodIconParams.width = (int) (width * 0.28);
            paymentMethodIconParams.height = (int) (paymentMethodIconParams.width * 0.3);
        } else if (isHelakuru || isLankaQr) {
            paymentMethodIconParams.setMarginStart(16);
            ivPaymentMethod.setPadding(4, 4, 4, 4);
        } else if (isP2P) {
            paymentMethodIconParams.setMarginStart(12);
            paymentMethodIconParams.width = (int) (width * 0.28);
            paymentMethodIconParams.height = (int) (paymentMethodIconParams.width * 0.3);
        } else {
            // When no merchant code matched, both the logo and its "processed via" label are
            // hidden.
            ivPaymentMethod.setVisibility(View.GONE);
            tvProcessedVia.setVisibility(View.GONE);
        }
    }

    private SpannableString getFormattedPrice(float price) {
        // With the minimum and maximum both at two, every amount gets exactly two decimals and
        // grouping commas, so 1234.5f becomes "1,234.50".
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###.##");
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);

        String amount = String.format(getString(R.string.label_amount_si), decimalFormat.format(price));

        Typeface productSansRegular = ResourcesCompat.getFont(this, lk.bhasha.helakuru.R.font.product_sans_regular);
        Typeface bindumathi = ResourcesCompat.getFont(this, lk.bhasha.helakuru.R.font.bindumathi);

        // Splits the text at its first '.' and its last '.'. Everything up to and including the
        // first dot is small and dimmed, the part between the two dots is three times larger and
        // bright, and the rest is small again.
        int index = amount.indexOf(".");
        int nextIndex = index + 1;

        SpannableString spannableString = new SpannableString(amount);
        spannableString.setSpan(new RelativeSizeSpan(1), 0, nextIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), 0, nextIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(bindumathi), 0, nextIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The formatted text needs at least two periods, with the first one before the number;
        // with only one, the substring start exceeds its end and it throws. For "ab.1,234.50",
        // index is 2, nextIndex is 3, lastIndexOf is 8, and the large part "1,234" has length 5.
        int decimalWholeAmount = amount.substring(nextIndex, amount.lastIndexOf(".")).length();

        // The whole-number part is drawn three times larger in solid white with the product sans
        // typeface.
        spannableString.setSpan(new RelativeSizeSpan(3), nextIndex, nextIndex + decimalWholeAmount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), nextIndex, nextIndex + decimalWholeAmount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(productSansRegular), nextIndex, nextIndex + decimalWholeAmount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // From the last dot to the end, the decimal fraction goes back to normal size, dimmed
        // white and the bindumathi font.
        spannableString.setSpan(new RelativeSizeSpan(1), nextIndex + decimalWholeAmount, amount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), nextIndex + decimalWholeAmount, amount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(bindumathi), nextIndex + decimalWholeAmount, amount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    private void openContactSupport() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW hands the support link to whichever installed app handles it.
        intent.setData(Uri.parse("http://m.me/SupportPageExample"));
        startActivity(intent);
    }

    public void showConfirmCancelSubscriptionDialog(Context context, Subscription subscription) {

        // Built from a shared confirmation layout. setCancelable(true) lets back or outside taps
        // dismiss it even while a cancellation is in progress.
        View dialogLogoutConfirmation = LayoutInflater.from(context).inflate(R.layout.component_logout_comfirmation_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(dialogLogoutConfirmation);
        AlertDialog dialog = dialogBuilder.create();

        TextView tvNext = dialogLogoutConfirmation.findViewById(R.id.tv_next);
        TextViewPlus tvSubTitleExample = dialogLogoutConfirmation.findViewById(R.id.tv_sub_title_example);
        // These views are stored in fields rather than locals, because the cancel callbacks in
        // subscriptionCancelingCall update them after this method has returned.
        progressBarCancelSub = dialogLogoutConfirmation.findViewById(R.id.progress_cancel_subscription);
        ivErrorCancellingSub = dialogLogoutConfirmation.findViewById(R.id.iv_error_cancelling);
        tvTryAgain = dialogLogoutConfirmation.findViewById(R.id.tv_try_again);
        tvMsgCancellingProcess = dialogLogoutConfirmation.findViewById(R.id.tv_message_sub_process);
        TextView tvLater = dialogLogoutConfirmation.findViewById(R.id.tv_later);

        // Switches the dialog to its progress state before starting the call, which also disables
        // the confirm button against repeat taps.
        tvNext.setOnClickListener(v ->{
            subscriptionCancellingUI(tvSubTitleExample,tvNext,tvLater);
            subscriptionCancelingCall(dialog,subscription);
        });

        tvLater.setOnClickListener(view -> dialog.dismiss());

        // Try again repeats the same progress-then-call sequence with the same dialog and
        // Subscription.
        tvTryAgain.setOnClickListener(view -> {
            subscriptionCancellingUI(tvSubTitleExample,tvNext,tvLater);
            subscriptionCancelingCall(dialog,subscription);
        });

        dialog.show();
        // The window size is set after show() to 80% of the screen width with wrapped height. A
        // transparent window background lets the layout's own shape show.
        int width = (int) (lk.bhasha.sdk.util.AppHandler.getWidth(context) * 0.8);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void subscriptionCancellingUI(TextView tvBody,TextView tvNext,TextView tvLater){

        // The body and confirm button become INVISIBLE, keeping their space so the dialog does not
        // resize, while "later" is removed entirely. A previous error icon is hidden on a retry.
        tvBody.setVisibility(View.INVISIBLE);
        progressBarCancelSub.setVisibility(View.VISIBLE);
        tvMsgCancellingProcess.setText(getResources().getString(R.string.message_canceling_subscription));
        tvMsgCancellingProcess.setVisibility(View.VISIBLE);
        tvNext.setVisibility(View.INVISIBLE);
        tvNext.setEnabled(false);
        tvLater.setVisibility(View.GONE);
        ivErrorCancellingSub.setVisibility(View.INVISIBLE);

    }

    private void subscriptionCancelingCall(AlertDialog dialog, Subscription subscription){
        // The application context is passed to the view model, so the call does not hold this
        // activity's context.
        viewModel.cancelSubscription(getApplicationContext(),subscription, new CancelingListener() {

            @Override
            public void onSuccess() {
                // Success only dismisses the dialog; the subscription shown behind it keeps its
                // current values.
                dialog.dismiss();
            }

            @Override
            public void onFail() {
                // On failure, the error icon, error message and try again link are shown and the
                // spinner is removed. The confirm button stays hidden, so retrying goes through
                // try again.
                ivErrorCancellingSub.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_error_canceling,null));
                ivErrorCancellingSub.setVisibility(View.VISIBLE);
                tvMsgCancellingProcess.setText(getResources().getString(R.string.message_error_cancel_subscription));
                tvTryAgain.setVisibility(View.VISIBLE);
                progressBarCancelSub.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces any previous listener; only the latest one is passed on the next period link tap.
     */
    private void setListener(GetSubscriptionListener listener) {
        this.listener = listener;
    }

}
