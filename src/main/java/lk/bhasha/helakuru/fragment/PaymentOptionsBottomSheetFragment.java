/*
 * Shows the payment choices for a chosen subscription plan and, on "Next", hands the user's choice
 * back to the host activity. onCreate reads the plan and method indexes from the arguments and
 * fills the spinner list by user type: foreign, local with a SIM, or local without one.
 * onViewCreated binds the views and calls showPaymentOption, and each spinner change calls it
 * again. Every show method shows or hides the SMS phone group and the charge label, moves the
 * center guideline through adjustGuideline and rewrites subscriptionDetails. The click handler
 * checks a typed phone only on the carrier path, then sends code 14 with a bundle through the
 * FragmentCommunicator.
 */
package lk.bhasha.helakuru.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.ProActivationMainActivity;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * The host must be both a FragmentCommunicator and a ProActivationMainActivity, because onAttach
 * and onCreate cast the context to each, and a wrong host throws ClassCastException.
 */
public class PaymentOptionsBottomSheetFragment extends Fragment {

    private boolean isForeignUser;
    private boolean hasSimCard;
    /**
     * Plan chosen by the caller. 1 selects the monthly texts and the Rs.60 price, 2 selects the
     * annual texts, and any other value falls back to the Rs.699 yearly price. It stays 0 when
     * there are no arguments.
     */
    private int planIndex;
    /**
     * Spinner position rendered when the view is first created; the spinner's own selection is not
     * set from it.
     */
    private int paymentIndex;
    private ProActivationMainActivity proActivity;
    private List<ProductDetails> skuDetails;

    TextView errorMessage;
    EditText phoneEditText;
    Context context;
    private FragmentCommunicator communicator;
    private boolean hasSimCardBilling;
    /**
     * Spinner entries, filled once in onCreate. Their order decides what each position means in
     * showPaymentOption and in the click handler.
     */
    private final ArrayList<String> paymentMethods = new ArrayList<>();
    private final HashMap<Integer, String[]> planPrices = new HashMap<>();

    private Spinner methodSpinner;
    private Group smsAuthGroup;
    /**
     * True when the stored user has a non-empty phone. It is read by showCarrierCharge,
     * adjustGuideline and the click handler to skip phone input.
     */
    private boolean hasPhoneNumber;
    private String phoneNumber;
    private HelakuruUser user;
    private TextView upgradeButton;
    private TextViewPlus descriptionText;
    TextView subscriptionDetails;
    private TextView paymentOptionsLabel;
    private Guideline centerGuideline;
    private TextView chargeLabel;

    /**
     * Stores both indexes in the arguments so onCreate can read them back, also after the
     * framework recreates the fragment.
     */
    public static PaymentOptionsBottomSheetFragment newInstance(int selectedPlanIndex, int methodIndex) {
        PaymentOptionsBottomSheetFragment fragment = new PaymentOptionsBottomSheetFragment();

        Bundle args = new Bundle();
        args.putInt("plan_index", selectedPlanIndex);
        args.putInt("payment_index", methodIndex);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Without arguments, planIndex and paymentIndex both stay 0. Position 0 then shows Card for
     * local users and Google Play for foreign ones.
     */
    public static PaymentOptionsBottomSheetFragment newInstance() {
        return new PaymentOptionsBottomSheetFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // Kept for later Utils calls, drawables and the activity cast in onCreate; onAttach runs
        // before onCreate, so the field is set by then.
        this.context = context;
        try {
            communicator = (FragmentCommunicator) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must extend from the FragmentCommunicator");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            planIndex = args.getInt("plan_index");
            paymentIndex = args.getInt("payment_index");
        }
        // Both flags are read once here, but showPaymentOption, adjustGuideline and the click
        // handler call Utils.deviceHasSimCard again instead of using hasSimCard.
        isForeignUser = Utils.isForeignUser(context);
        hasSimCard = Utils.deviceHasSimCard(context);

        // The foreign check comes first, so a foreign user who has a SIM still gets the single
        // Google Play entry.
        if (isForeignUser) {
            paymentMethods.add("Google Play Billing");

            /** Adding plans with the prices*/
            planPrices.put(0, new String[]{"$0.99/month", "$3.99/year"});
        } else if (hasSimCard) {
            hasSimCardBilling = true;
            paymentMethods.add("Credit/Debit Card");

            // Carrier Billing is listed only for plan 1, so for other plans with a SIM the list is
            // Card, Google Play, HelaPay.
            if(planIndex==1) {
                paymentMethods.add("Carrier Billing");
            }

            paymentMethods.add("Google Play Billing");
            paymentMethods.add("HelaPay");

            /** Adding plans with the prices*/
            planPrices.put(0, new String[]{"Rs.60/month", "Rs.699/year"});
            planPrices.put(1, new String[]{"Rs.60/month", "Rs.699/year"});
            planPrices.put(2, new String[]{"Rs.60/month", "Rs.699/year"});
            planPrices.put(3, new String[]{"Rs.60/month", "Rs.699/year"});
        } else {
            paymentMethods.add("Credit/Debit Card");
            paymentMethods.add("Google Play Billing");
            paymentMethods.add("HelaPay");

            /** Adding plans with the prices*/
            planPrices.put(0, new String[]{"Rs.60/month", "Rs.699/year"});
            planPrices.put(1, new String[]{"Rs.60/month", "Rs.699/year"});
            planPrices.put(2, new String[]{"Rs.60/month", "Rs.699/year"});
        }

        user = Utils.getHelakuruUser(context);
        // skuDetails may be null or short; showGooglePayCharge checks its size before reading from
        // it.
        if (context != null) {
            this.proActivity = (ProActivationMainActivity) context;
            this.skuDetails = proActivity.getSkuList();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_options_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        upgradeButton = view.findViewById(R.id.btn_upgrade_sms_auth_bottom_sheet);
        subscriptionDetails = view.findViewById(R.id.tv_subscribtion_detials);
        paymentOptionsLabel = view.findViewById(R.id.tv_payment_options_sms_auth);

        centerGuideline = view.findViewById(R.id.center_guideline);
        descriptionText = view.findViewById(R.id.tv_desc_sms_auth_bottom_sheet);

        // Plan indexes other than 1 and 2 keep the layout's default texts.
        if(planIndex==1){
            descriptionText.setText(R.string.monthly_plan_decription);
            subscriptionDetails.setText(R.string.monthly_plan_sub_decription);
        }else if(planIndex==2){
            descriptionText.setText(R.string.annual_plan_decription);
            subscriptionDetails.setText(R.string.annual_plan_sub_decription);
        }

        chargeLabel = view.findViewById(R.id.tv_charged_from_sms_auth_bottom_sheet);
        errorMessage = view.findViewById(R.id.tv_error_msg);
        phoneEditText = view.findViewById(R.id.et_phone_sms_auth_bottom_sheet);
        methodSpinner = view.findViewById(R.id.spinner_method_payment_sms_auth);
        smsAuthGroup = view.findViewById(R.id.group_sms_auth_bottom_sheet);
        methodSpinner.setAdapter(new ArrayAdapter<>(context, R.layout.component_spinner_item_3, paymentMethods));

        phoneNumber = user.getPhone();
        // Computed once, so a phone stored on the user after this point is not seen by
        // showCarrierCharge or adjustGuideline.
        hasPhoneNumber = (phoneNumber != null && !phoneNumber.isEmpty());

        methodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // Changing the method clears a phone error left by an earlier failed click and
                // restores the normal field background.
                if(errorMessage.getVisibility() == View.VISIBLE) {
                    errorMessage.setVisibility(View.GONE);
                    phoneEditText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_pin_pro_bottom_sheet));
                }
                showPaymentOption(view, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only after a failed click has shown the error. It resets the phone field's
                // top margin to payment_option_margin_top, hides the error and brings back
                // subscriptionDetails, which the error had made INVISIBLE.
                if(errorMessage.getVisibility() == View.VISIBLE) {
                    ConstraintLayout constraintLayout = view.findViewById(R.id.parent_payment_option_bottom_sheet);
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(constraintLayout);
                    int marginTop = getResources().getDimensionPixelSize(R.dimen.payment_option_margin_top);
                    constraintSet.setMargin(phoneEditText.getId(), ConstraintSet.TOP, marginTop);
                    constraintSet.applyTo(constraintLayout);

                    errorMessage.setVisibility(View.GONE);
                    phoneEditText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_pin_pro_bottom_sheet));

                    subscriptionDetails.setVisibility(View.VISIBLE);
                }
            }
        });

        upgradeButton.setText("Next");
        upgradeButton.setOnClickListener(v -> {



            Bundle bundle = new Bundle();
            int methodIndex = methodSpinner.getSelectedItemPosition();

            // Only the carrier path, with the same test as case 1 in showPaymentOption, needs a
            // phone; every other method goes straight to the bundle.
            if (Utils.deviceHasSimCard(context) && methodIndex == 1 && planIndex != 2) {
                boolean hasCarrierBilling = false;

                String phoneNumber = user.getPhone();
                // A stored phone skips validation; a typed one must have ten digits and start with
                // 0.
                if (phoneNumber == null || phoneNumber.isEmpty()) {
                    String number = phoneEditText.getText().toString().trim();
                    // Example: "0771234567" has prefix "077" and passes. "0781234567" fails the
                    // prefix switch and shows the invalid-phone message. "771234567" has nine
                    // digits and shows the invalid-input message.
                    if ((number.length() == 10) && (number.charAt(0) == '0')) {
                        String prefix = number.substring(0, 3);
                        // only these prefixes support carrier billing
                        switch (prefix) {
                            case "070":
                            case "071":
                            case "074":
                            case "076":
                            case "077":
                                hasCarrierBilling = true;
                                break;
                        }
                        if (!hasCarrierBilling) {
                            errorMessage.setText(getString(R.string.tv_error_msg_invalid_phone));
                            errorMessage.setVisibility(View.VISIBLE);

                            subscriptionDetails.setVisibility(View.INVISIBLE);

                            phoneEditText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_pin_pro_bottom_sheet_error));
                            // Returning here keeps a failed check from reaching communicate.
                            return;
                        }

                    } else {
                        errorMessage.setText(getString(R.string.msg_invalid_input));
                        errorMessage.setVisibility(View.VISIBLE);

                        subscriptionDetails.setVisibility(View.INVISIBLE);

                        phoneEditText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_pin_pro_bottom_sheet_error));
                        return;
                    }

                }

                // A stored phone wins; otherwise the typed number, already trimmed and checked
                // above, is sent.
                if (hasPhoneNumber) {
                    bundle.putString("phone", user.getPhone());
                } else {
                    bundle.putString("phone", phoneEditText.getText().toString().trim());
                }
            }

            // recurrence_index and plan_index both carry planIndex, and payment_index is the
            // spinner position, not a method name.
            bundle.putInt("payment_index", methodIndex);
            bundle.putInt("recurrence_index", planIndex);
            bundle.putInt("plan_index", planIndex);
            communicator.communicate(14, bundle);
        });
        showPaymentOption(view, paymentIndex);

    }

    /**
     * Maps a spinner position to a display method using isForeignUser, a SIM check and planIndex,
     * so it must stay in step with the list built in onCreate. Example: a local user with a SIM on
     * plan 1 gets 0 card, 1 carrier, 2 Google Play, 3 HelaPay. Without a SIM the mapping is 0
     * card, 1 Google Play, 2 HelaPay.
     */
    void showPaymentOption(View view, int position) {
        switch (position) {
            case 0:
                if (isForeignUser) {
                    showGooglePayCharge(view, position);
                } else {
                    showCardCharge(view, position);
                }
                break;
            case 1:
                if (Utils.deviceHasSimCard(context) && planIndex!=2) {
                    showCarrierCharge(view, position);
                } else {
                    showGooglePayCharge(view, position);
                }
                break;
            case 2:
                if (Utils.deviceHasSimCard(context) &&  planIndex!=2) {
                    showGooglePayCharge(view, position);
                } else {
                    showHelaPayCharge(view, position);
                }
                break;
            case 3:
                // Position 3 is rendered only with a SIM; otherwise nothing changes.
                if (Utils.deviceHasSimCard(context)){
                    showHelaPayCharge(view, position);
            }
                break;
            default:
                break;
        }

    }

    private void showHelaPayCharge(View view, int position) {
        smsAuthGroup.setVisibility(View.GONE);
        chargeLabel.setVisibility(View.GONE);

        adjustGuideline(view, position);

        // Plan 1 gives "Rs.60" and "month"; any other plan gives "Rs.699" and "year".
        subscriptionDetails.setText(String.format(getString(R.string.tv_label_charge_discription_for_hela_pay), (planIndex == 1) ? "Rs.60" : "Rs.699", (planIndex == 1) ? "month" : "year"));
    }


    private void showGooglePayCharge(View view, int position) {
        smsAuthGroup.setVisibility(View.GONE);
        chargeLabel.setVisibility(View.GONE);

        adjustGuideline(view, position);

        // Foreign users see the store price: product 0 for plan 1, product 1 otherwise. With fewer
        // than two products, or no offers, the text is left as it was.
        if (isForeignUser) {
            if (skuDetails != null && skuDetails.size() > 1) {
                ProductDetails productDetails = skuDetails.get(((planIndex == 1) ? 0 : 1));
                if (productDetails.getSubscriptionOfferDetails() != null) {
                    String price = formatFirstPrice(productDetails.getSubscriptionOfferDetails());
                    subscriptionDetails.setText(String.format(getString(R.string.tv_label_charge_discription_for_google_pay), price, (planIndex != 1) ? "year" : "month"));
                }
            }
        } else {
            subscriptionDetails.setText(String.format(getString(R.string.tv_label_charge_discription_for_google_pay), (planIndex == 1) ? "Rs.60" : "Rs.699", (planIndex != 1) ? "year" : "month"));
        }
    }

    /**
     * Takes the first phase of the first offer, so the list must hold at least one offer with one
     * phase, or get throws. It drops a ".00" fraction: "$3.00" becomes "$3", "$3.99" stays, and
     * "1.000.00" splits into three parts and also stays.
     */
    private static String formatFirstPrice(List<ProductDetails.SubscriptionOfferDetails> offerDetails) {
        String currentPrice = offerDetails
                .get(0)
                .getPricingPhases()
                .getPricingPhaseList()
                .get(0)
                .getFormattedPrice();

        String[] priceFrag = currentPrice.split("\\.");
        if (priceFrag.length == 2 && priceFrag[1].length() == 2 && priceFrag[1].equals("00")) {
            currentPrice = currentPrice.substring(0, currentPrice.indexOf("."));
        }
        return currentPrice;
    }

    private void showCarrierCharge(View view, int position) {

        if (hasPhoneNumber) {
            chargeLabel.setVisibility(View.VISIBLE);
            smsAuthGroup.setVisibility(View.GONE);

            String mobileNumber = phoneNumber;
            // Turns a stored "94771234567" into "0771234567" for display; other forms are shown as
            // stored.
            if (mobileNumber.startsWith("94")) {
                mobileNumber = mobileNumber.substring(2);
                mobileNumber = "0" + mobileNumber;
            }

            chargeLabel.setText(String.format(getString(R.string.tv_label_charge_from_new), mobileNumber));
            subscriptionDetails.setText(getString(R.string.tv_label_charge_discription_for_mobile));
        } else {
            // With no stored phone, the SMS group is shown so the user can type the number that
            // the click handler then checks.
            chargeLabel.setVisibility(View.GONE);
            smsAuthGroup.setVisibility(View.VISIBLE);
        }


        adjustGuideline(view, position);
    }

    /**
     * Moves center_guideline to 0.30 on the carrier path with a stored phone, 0.25 when the phone
     * input group is shown, and 0.35 for every other method. The carrier test repeats case 1 of
     * showPaymentOption.
     */
    private void adjustGuideline(View view, int position) {
        ConstraintLayout constraintLayout = view.findViewById(R.id.parent_payment_option_bottom_sheet);
        ConstraintSet constrainSet = new ConstraintSet();
        constrainSet.clone(constraintLayout);

        if (position == 1 && Utils.deviceHasSimCard(context) && planIndex != 2) {
            if (hasPhoneNumber) {
                constrainSet.setGuidelinePercent(centerGuideline.getId(), 0.30f);
            } else {
                constrainSet.setGuidelinePercent(centerGuideline.getId(), 0.25f);
            }
        } else {
            constrainSet.setGuidelinePercent(centerGuideline.getId(), 0.35f);
        }

        constrainSet.applyTo(constraintLayout);
    }

    private void showCardCharge(View view, int position) {
        smsAuthGroup.setVisibility(View.GONE);
        chargeLabel.setVisibility(View.GONE);

        adjustGuideline(view, position);

        // Same price rule as HelaPay: "Rs.60"/"month" for plan 1, "Rs.699"/"year" otherwise.
        subscriptionDetails.setText(String.format(getString(R.string.tv_label_charge_discription_for_card), (planIndex == 1) ? "Rs.60" : "Rs.699", (planIndex == 1) ? "month" : "year"));
    }
}
