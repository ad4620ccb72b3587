/*
 * Lets the user pick a monthly, annual or trial subscription plan and passes the choice to the
 * host activity. On view creation it starts a background request for subscription link data. The
 * reply decides whether the trial can be chosen, keeps the trial code and details, and hides the
 * progress bar, which is what lets later plan taps enable the upgrade button. Foreign users see
 * store prices instead of the trial, filled from the activity's product list at creation and again
 * when the activity reports new products. The upgrade button sends code 19 with the chosen plan
 * index.
 */
package lk.bhasha.helakuru.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.ProductDetails;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.ProActivationMainActivity;
import lk.bhasha.helakuru.api.ProApiUtils;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.listener.HPaySubscriptionListener;
import lk.bhasha.helakuru.listener.OnGPayProductsReceived;
import lk.bhasha.helakuru.listener.OnProActivationListener;
import lk.bhasha.helakuru.util.Utils;

/**
 * Registers with the activity for product updates and acts as the activation listener given to
 * ProApiUtils; only the product callback does any work here.
 */
public class HelaPayTrialBottomSheetFragment extends Fragment implements OnGPayProductsReceived , OnProActivationListener {

    private View rootView;
    private Context context;
    private ProgressBar progressBar;
    private TextView trialStatus;

    private TextView googlePlayDescription;

    /**
     * Set once in onCreate from Utils.isForeignUser; it decides which plan views are shown and
     * which plan images get highlighted.
     */
    private boolean foreignUser ;

    private ImageView monthlyPlanImage,
            annualPlanImage,
            helaPayTrialImage;

    private ImageView annualForeignImage, monthlyForeignImage;

    private TextView monthlyForeignText, annualForeignText ;

    private FragmentCommunicator communicator;
    private ProApiUtils apiUtils ;
    /**
     * Starts as an empty map, so an upgrade tap before the reply still sends a non-null value;
     * onSuccess replaces it with the response map itself.
     */
    private HashMap<String , String> trialDetails;
    /**
     * 1 is monthly, 2 annual and 3 trial; it stays 0 until a plan image is tapped.
     */
    private int planIndex;
    private int proActType;
    private String initialMessage;
    private TextView upgradeButton;
    private ProActivationMainActivity activity;
    /**
     * Holds the activity's products at creation time and is replaced whenever onProductsFetched
     * delivers a new list.
     */
    private List<ProductDetails> skuList;
    private String trialCode;
    /**
     * Set from the reply: true when trial_code is missing or empty.
     */
    private boolean trialExpired = false;
    /**
     * Each selection flag is only ever set to true in this class, so an earlier tap stays recorded
     * after another plan is chosen.
     */
    private boolean annualSelected = false;
    private boolean monthlySelected = false;
    private boolean trialSelected = false;

    public static HelaPayTrialBottomSheetFragment newInstance() {
        return new HelaPayTrialBottomSheetFragment();
    }

    public HelaPayTrialBottomSheetFragment() {
        // Required empty public constructor
        trialDetails = new HashMap<>();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            this.communicator = (FragmentCommunicator) context;
        }catch (ClassCastException e){
            // Rethrows with a clearer message when the host does not implement
            // FragmentCommunicator.
            throw new ClassCastException("Fragment must extent from the FragmentCommunicator");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            initialMessage = args.getString("initial_msg");
            proActType = args.getInt("pro_act_type");
        }

        // context comes from onAttach, which runs before onCreate, and the host must be a
        // ProActivationMainActivity. Registering here means a product list that arrives later
        // still reaches updatePrices.
        if (context != null){
            activity = (ProActivationMainActivity) context;
            skuList = activity.getSkuList();
            activity.setOnGPayProductsReceived(this);
        }

        foreignUser = Utils.isForeignUser(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_helapay_trial_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;

        // The request starts on a new single-thread executor, so it does not run on the main
        // thread. apiUtils is created once, with this fragment as its activation listener.
        Executors.newSingleThreadExecutor().execute(() -> {
            if (apiUtils == null)
                apiUtils = new ProApiUtils(context, this);
            // The listener receives the response as a map. onError does nothing, so the progress
            // bar and the disabled button stay as they are.
            apiUtils.getSubscriptionLinkData("p1m", new HPaySubscriptionListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // response and trialDetails are the same map, so the plan and
                        // direct_process entries added here also travel with trialDetails when the
                        // trial is sent.
                        HashMap<String ,Object > response = (HashMap<String, Object>) data ;
                        trialDetails = (HashMap<String ,String>) data ;
                        trialDetails.put("plan",  "p1m");
                        response.put("direct_process", "2");

                        // A missing or empty trial_code marks the trial expired and leaves the
                        // trial image disabled. Any other code is kept for the upgrade bundle and
                        // enables the image, so its click listener can fire.
                        if (response.get("trial_code") != null){
                            if (((String) response.get("trial_code")).equals("")){
                                trialExpired = true;
                                // isAdded guards getResources, because the reply can arrive after
                                // the fragment has been detached.
                                if (isAdded()){
                                    if (Utils.getSelectedLanguage(context).equals("si")){
                                        helaPayTrialImage.setImageDrawable(getResources().getDrawable(R.drawable.helapay_plan_expired));
                                    }else {
                                        helaPayTrialImage.setImageDrawable(getResources().getDrawable(R.drawable.helapay_plan_expired_eng));
                                    }
                                }
                                // A disabled image does not deliver taps, so the expired trial
                                // cannot be chosen.
                                helaPayTrialImage.setEnabled(false);
                            }else {
                                trialCode = (String)response.get("trial_code");
                                helaPayTrialImage.setEnabled(true);
                                if (isAdded()){
                                    if (Utils.getSelectedLanguage(context).equals("si")){
                                        helaPayTrialImage.setImageDrawable(getResources().getDrawable(R.drawable.helapay_plan_default));
                                    }else {
                                        helaPayTrialImage.setImageDrawable(getResources().getDrawable(R.drawable.helapay_plan_default_eng));
                                    }
                                }
                            }
                        }else {
                            trialExpired = true;
                            if (isAdded()) {
                                if (Utils.getSelectedLanguage(context).equals("si")) {
                                    helaPayTrialImage.setImageDrawable(getResources().getDrawable(R.drawable.helapay_plan_expired));
                                } else {
                                    helaPayTrialImage.setImageDrawable(getResources().getDrawable(R.drawable.helapay_plan_expired_eng));
                                }
                            }
                        }

                        // If monthly or annual was tapped while loading, that tap could not enable
                        // the button, so it is enabled now.
                        if (annualSelected || monthlySelected) {
                            upgradeButton.setEnabled(true);
                            upgradeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_upgrade_to_pro_trial));
                        }

                        // Setting the progress bar to GONE is the signal each plan tap handler
                        // checks before enabling the upgrade button.
                        progressBar.setVisibility(View.GONE);
                        trialStatus.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(String msg) {

                    }
                }, true);
        });




        //Widget view assign
        progressBar = view.findViewById(R.id.progressBar);
        trialStatus = view.findViewById(R.id.trial_status);
        monthlyPlanImage = view.findViewById(R.id.img_monthly_plan);
        annualPlanImage = view.findViewById(R.id.img_annual_plan);
        annualForeignImage = view.findViewById(R.id.img_annual_plan_for_foreign_devices);
        monthlyForeignImage = view.findViewById(R.id.img_monthly_plan_for_foreign_devices);
        monthlyForeignText = view.findViewById(R.id.tv_monthly_plan_for_foreign_devices);
        annualForeignText = view.findViewById(R.id.tv_annual_plan_for_foreign_devices);
        helaPayTrialImage = view.findViewById(R.id.img_helapay_trial_plan);

        googlePlayDescription = view.findViewById(R.id.tv_google_play_description_lbl);

        //set some widgets visibility country wise
        if(foreignUser) {
            // For foreign users the trial is hidden and the progress bar is INVISIBLE rather than
            // GONE, so plan taps enable the upgrade button only after the reply sets it to GONE.
            helaPayTrialImage.setVisibility(View.INVISIBLE);
            trialStatus.setVisibility(View.INVISIBLE);
            monthlyPlanImage.setVisibility(View.VISIBLE);
            annualPlanImage.setVisibility(View.VISIBLE);
            annualForeignImage.setVisibility(View.VISIBLE);
            monthlyForeignImage.setVisibility(View.VISIBLE);
            monthlyForeignText.setVisibility(View.VISIBLE);
            annualForeignText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

            googlePlayDescription.setVisibility(View.VISIBLE);

            annualForeignImage.setImageResource(R.drawable.annual_plan_foreign_default);
            monthlyForeignImage.setImageResource(R.drawable.monthly_plan_foreign_default);
        } else {
            helaPayTrialImage.setVisibility(View.VISIBLE);
            trialStatus.setVisibility(View.VISIBLE);
            monthlyPlanImage.setVisibility(View.VISIBLE);
            annualPlanImage.setVisibility(View.VISIBLE);
            annualForeignImage.setVisibility(View.GONE);
            monthlyForeignImage.setVisibility(View.GONE);
            monthlyForeignText.setVisibility(View.GONE);
            annualForeignText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            googlePlayDescription.setVisibility(View.GONE);
        }

        // Language si uses the images without the _eng suffix, and any other language uses the
        // _eng ones. The trial image shows the progress drawable until the reply arrives.
        if(Utils.getSelectedLanguage(context).equals("si")){
            monthlyPlanImage.setImageResource(R.drawable.monthly_plan);
            annualPlanImage.setImageResource(R.drawable.annual_plan);
            helaPayTrialImage.setImageResource(R.drawable.helapay_plan_progress);
        }else {
            monthlyPlanImage.setImageResource(R.drawable.monthly_plan_eng);
            annualPlanImage.setImageResource(R.drawable.annual_plan_eng);
            helaPayTrialImage.setImageResource(R.drawable.helapay_plan_progress);
        }

        // The trial image and the upgrade button start disabled; the reply and a plan tap turn
        // them on.
        helaPayTrialImage.setEnabled(false);

        upgradeButton = view.findViewById(R.id.btn_upgrade_sms_auth_bottom_sheet);

        upgradeButton.setEnabled(false);

        // Highlights monthly and resets annual, using the foreign images for foreign users.
        monthlyPlanImage.setOnClickListener( v -> {
            monthlySelected = true;
            if(foreignUser) {
                monthlyForeignImage.setImageResource(R.drawable.monthly_plan_foreign_selected);
                annualForeignImage.setImageResource(R.drawable.annual_plan_foreign_default);
            } else {
                if(Utils.getSelectedLanguage(context).equals("si")){
                    monthlyPlanImage.setImageResource(R.drawable.monthly_plan_selected);
                    annualPlanImage.setImageResource(R.drawable.annual_plan);
                }else {
                    monthlyPlanImage.setImageResource(R.drawable.monthly_plan_selected_eng);
                    annualPlanImage.setImageResource(R.drawable.annual_plan_eng);
                }

            }
            // The trial image is reset to its default or expired look only after the reply, since
            // trialExpired is not known before then; this also undoes an earlier trial highlight.
            if(progressBar.getVisibility() == View.GONE){
                if(trialExpired){
                    if(Utils.getSelectedLanguage(context).equals("si")){
                        helaPayTrialImage.setImageResource(R.drawable.helapay_plan_expired);
                    }else {
                        helaPayTrialImage.setImageResource(R.drawable.helapay_plan_expired_eng);
                    }
                } else {
                    if(Utils.getSelectedLanguage(context).equals("si")){
                        helaPayTrialImage.setImageResource(R.drawable.helapay_plan_default);
                    }else {
                        helaPayTrialImage.setImageResource(R.drawable.helapay_plan_default_eng);
                    }
                }
                upgradeButton.setEnabled(true);
                // Monthly uses the trial-styled button background, while annual and trial taps use
                // button_upgrade_to_pro.
                upgradeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_upgrade_to_pro_trial));
            }
            planIndex = 1;
        });

        // Mirrors the monthly handler with the two plans swapped, and sets planIndex to 2.
        annualPlanImage.setOnClickListener(v -> {
            annualSelected = true;
            if(foreignUser) {
                annualForeignImage.setImageResource(R.drawable.annual_plan_foreign_selected);
                monthlyForeignImage.setImageResource(R.drawable.monthly_plan_foreign_default);
            } else {
                if(Utils.getSelectedLanguage(context).equals("si")){
                    monthlyPlanImage.setImageResource(R.drawable.monthly_plan);
                    annualPlanImage.setImageResource(R.drawable.annual_plan_selected);
                }else {
                    monthlyPlanImage.setImageResource(R.drawable.monthly_plan_eng);
                    annualPlanImage.setImageResource(R.drawable.annual_plan_selected_eng);
                }
            }
            if(progressBar.getVisibility() == View.GONE){
                if(trialExpired){
                    if(Utils.getSelectedLanguage(context).equals("si")){
                        helaPayTrialImage.setImageResource(R.drawable.helapay_plan_expired);
                    }else {
                        helaPayTrialImage.setImageResource(R.drawable.helapay_plan_expired_eng);
                    }
                } else {
                    if(Utils.getSelectedLanguage(context).equals("si")){
                        helaPayTrialImage.setImageResource(R.drawable.helapay_plan_default);
                    }else {
                        helaPayTrialImage.setImageResource(R.drawable.helapay_plan_default_eng);
                    }
                }
                upgradeButton.setEnabled(true);
                upgradeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_upgrade_to_pro));
            }
            planIndex = 2;
        });

        // The trial image is enabled when the reply carries a non-empty trial_code. This handler
        // highlights the trial and resets both local plan images.
        helaPayTrialImage.setOnClickListener(v -> {
            trialSelected = true;
            if(progressBar.getVisibility() == View.GONE){
                if(trialExpired){
                    if(Utils.getSelectedLanguage(context).equals("si")){
                        helaPayTrialImage.setImageResource(R.drawable.helapay_plan_expired);
                    }else {
                        helaPayTrialImage.setImageResource(R.drawable.helapay_plan_expired_eng);
                    }
                } else {
                    if(Utils.getSelectedLanguage(context).equals("si")){
                        helaPayTrialImage.setImageResource(R.drawable.helapay_plan_clicked);
                    }else {
                        helaPayTrialImage.setImageResource(R.drawable.helapay_plan_clicked_eng);
                    }
                }
                upgradeButton.setEnabled(true);
                upgradeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_upgrade_to_pro));
            }
            if(Utils.getSelectedLanguage(context).equals("si")){
                monthlyPlanImage.setImageResource(R.drawable.monthly_plan);
                annualPlanImage.setImageResource(R.drawable.annual_plan);
            }else {
                monthlyPlanImage.setImageResource(R.drawable.monthly_plan_eng);
                annualPlanImage.setImageResource(R.drawable.annual_plan_eng);
            }

            planIndex = 3;
        });



        // Sends code 19 with plan_index. The trial code and details are added if the trial was
        // tapped at any point, whatever the current planIndex is.
        upgradeButton.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("plan_index", planIndex);
            if (trialSelected){
                bundle.putString("trial_Code", trialCode);
                bundle.putSerializable("trial_details", trialDetails);
            }
            communicator.communicate(19, bundle);
        });

        // Fills prices from the product list already held; onProductsFetched refreshes them later.
        updatePrices();
    }

    private void updatePrices(){
        // Prices are filled only when at least two products are known.
        if (skuList != null && skuList.size() > 1) {

            for (ProductDetails sku : skuList) {

                if (sku.getSubscriptionOfferDetails() != null){
                    // Uses the first pricing phase of the first offer. Its billing period picks
                    // the target label: p1m goes to monthly and anything else to annual.
                    ProductDetails.PricingPhases phase = sku.getSubscriptionOfferDetails()
                            .get(0).getPricingPhases();

                    ProductDetails.PricingPhase p = phase.getPricingPhaseList().get(0);
                    String price = p.getFormattedPrice();
                    String subId = p.getBillingPeriod();
                    String[] parts = price.split("\\.");
                    // A .00 fraction is dropped, e.g. 4.00 becomes 4 while 4.50 is kept; this
                    // needs exactly one dot in the price.
                    if (parts.length == 2 && parts[1].length() == 2 && parts[1].equals("00")) {
                        price = price.substring(0, price.indexOf("."));
                    }

                    if (subId.equalsIgnoreCase("p1m")) {
                        monthlyForeignText.setText(styledPrice(price + " /month"));
                    } else {
                        annualForeignText.setText(styledPrice(price + " /year"));
                    }
                }
            }
        }
    }

    /**
     * Splits the text at the first slash. The amount before it is blue and 1.2 times larger, and
     * the period from the slash on is grey and 0.8 times the size, e.g. in "4 /month" the first
     * two characters are enlarged. Callers always include a slash, because indexOf returns -1
     * without one and setSpan rejects a negative start.
     */
    private static SpannableString styledPrice(String text) {
        SpannableString spannable = new SpannableString(text);

        int slashIndex = text.indexOf('/');

        spannable.setSpan(
                new ForegroundColorSpan(Color.parseColor("#0A4EB4")),
                0,
                slashIndex,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );

        // Larger number
        spannable.setSpan(
                new RelativeSizeSpan(1.2f),
                0,
                slashIndex,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );

        // Smaller period suffix
        spannable.setSpan(
                new ForegroundColorSpan(Color.parseColor("#95A5A6")),
                slashIndex,
                text.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );

        spannable.setSpan(
                new RelativeSizeSpan(0.8f),
                slashIndex,
                text.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );

        return spannable;
    }

    @Override
    public void onProductsFetched(List<ProductDetails> products) {
        this.skuList = products;
        // The view update is posted to the activity's UI thread, so it runs there whichever thread
        // delivers the products.
        activity.runOnUiThread(this::updatePrices);
    }

    /**
     * The remaining activation callbacks do nothing in this fragment.
     */
    @Override
    public void otpReceived(int otp) {

    }

    @Override
    public void otpReceiveFailed(String errorMsg) {

    }

    @Override
    public void otpValidated(String token) {

    }

    @Override
    public void otpValidationFailed(String errorMsg) {

    }

    @Override
    public void onDeactivated(int statusCode, String message) {

    }

    @Override
    public void onCardPaymentUpdated(int status, String msg, Bundle extraData) {

    }

    @Override
    public void onUserPreferenceSynced(int code) {

    }
}
