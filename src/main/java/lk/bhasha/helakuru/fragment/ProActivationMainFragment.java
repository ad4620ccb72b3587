/*
 * Hosts the Pro upgrade flow as a bottom-sheet dialog with one frame container, whose content is
 * swapped between child sheets (prompt message, payment trial, payment options, phone number,
 * activation form, error) by child-fragment transactions that each go on the back stack. The
 * status argument picks the first sheet in onViewCreated. Later steps run when the host or a child
 * sheet calls the public load methods. Payment goes through an activity-result launcher registered
 * in onCreateView; its result, or the static pay-module listener, opens the activation sheet with
 * the planId, planType and paymentParams held here. Sheet height never drops below 45% of the
 * screen, and a measured height is cached in shared preferences for later sheets.
 */
package lk.bhasha.helakuru.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.contract.PayLauncherContract;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.listener.PayModuleListener;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;

public class ProActivationMainFragment extends BottomSheetDialogFragment {

    public static final String STATUS = "status";
    public static final String INITIAL_MSG = "initial_msg";
    public static final String PRO_ACT_TYPE = "pro_act_type";
    public static final String PRO_ACTIVATION_FRAGMENT_TAG = "pro_activation_fragment_tag";
    public static final String PHONE_NUMBER_FRAGMENT_TAG = "phone_number_fragment_tag";
    public static final String PAYMENT_OPTIONS_FRAGMENT_TAG = "payment_options_fragment_tag";
    public static final String PRO_ERROR_FRAGMENT_TAG = "pro_err_fragment_tag";
    public static final String PROMPT_MSG_FRAGMENT_TAG = "prompt_msg_fragment_tag";
    /**
     * Static, so every instance shares one listener slot; onViewCreated overwrites it each time a
     * view is created. Its onSuccess swaps sheets only while the registering instance is still
     * added.
     */
    public static PayModuleListener payModuleListener;
    /**
     * Also static; onViewCreated points it at this instance's hideTopTitle.
     */
    public static ProProcessSuccessListener proProcessSuccessListener;
    /**
     * When false, the next onDismiss does not tell the host to close. onDismiss then resets it to
     * true, so clearing it covers a single dismissal.
     */
    public static boolean dismissActivity = true;

    /**
     * Picks the first sheet: 1 shows the prompt message and 3 the payment trial. Any other value
     * leaves the container empty.
     */
    private int status;
    private String initialMsg;
    /**
     * Starts at -1, but onCreate overwrites it with Bundle.getInt, which returns 0 when the key is
     * absent, as it is after the one-argument getInstance.
     */
    private int proActType = -1;
    /**
     * Set in onAttach and used by every preference, user and layout lookup below, so those calls
     * need the fragment attached.
     */
    private Context context;
    private FragmentCommunicator communicator;
    private ConstraintLayout parentLayout;
    private FrameLayout frameLayout;
    private Group topTitleGroup;
    /**
     * Read together with planType when a successful payment opens the activation sheet.
     */
    int planId = 1;
    int planType = 0;
    private FrameLayout bottomSheetLayout;
    /**
     * True when the sheet opened on the prompt message. It lets applySheetHeight grow the sheet
     * above the 45% floor, and it makes the payment-options and trial paths skip their own sizing.
     */
    private boolean isPromptMode;
    /**
     * Replaced by the map passed to the three-argument loadProActivationFragment, so the sheet
     * shown after payment gets the same parameters the payment started with.
     */
    HashMap<String, String> paymentParams = new HashMap<>();

    //ActivityResultLauncher for helapay
    private ActivityResultLauncher<PayDetails> payLauncher;


    /**
     * Only status is set, so onCreate leaves initialMsg null and reads proActType as 0.
     */
    public static ProActivationMainFragment getInstance(int status) {
        ProActivationMainFragment fragment = new ProActivationMainFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(STATUS, status);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ProActivationMainFragment getInstance(int status, String initialMsg, int proActType) {
        ProActivationMainFragment fragment = new ProActivationMainFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(STATUS, status);
        bundle.putString(INITIAL_MSG, initialMsg);
        bundle.putInt(PRO_ACT_TYPE, proActType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ProActivationMainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run in onCreate, before onCreateDialog builds the dialog, for the bottom-sheet
        // style to take effect.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.ProBottomSheetStyle);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            status = bundle.getInt(STATUS);
            initialMsg = bundle.getString(INITIAL_MSG);
            proActType = bundle.getInt(PRO_ACT_TYPE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // registerForActivityResult rejects registration once the fragment has moved past the
        // CREATED state, and onCreateView is still early enough. loadProActivationFragment relies
        // on payLauncher being set here.
        registerLauncher();

        View view = inflater.inflate(R.layout.fragment_pro_activation_main, container, false);

        // Falls back from the first font to the second. When no typeface is returned, both labels
        // keep the layout's font.
        Typeface typeface = Utils.createFallbackFont(getContext(), R.font.emanee, R.font.product_sans_bold);
        if (typeface != null) {
            TextView tvLabelToPro = (TextView) view.findViewById(R.id.tv_label_to_pro);
            TextView tvLabelYou = (TextView) view.findViewById(R.id.tv_label_you);

            tvLabelToPro.setTypeface(typeface);
            tvLabelYou.setTypeface(typeface);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        parentLayout = (ConstraintLayout) view.findViewById(R.id.parent_pro_activation);
        frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout_fragment_pro_activation_main);

        // Uses the context stored in onAttach.
        parentLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_pro_bottom_sheet));

        topTitleGroup = (Group) view.findViewById(R.id.group_top_pro_title);

        final ImageView imgProPic = (ImageView) view.findViewById(R.id.img_pro_pic);

        // Without a stored user the image keeps what the layout sets. With a user, Glide loads the
        // profile picture cropped to a circle and shows placeholder_user while loading or when the
        // URL is null.
        HelakuruUser user = Utils.getHelakuruUser(context);
        if (user != null) {
            GlideApp.with(this)
                    .setDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                            .fallback(R.drawable.placeholder_user)
                            .placeholder(R.drawable.placeholder_user))
                    .load(user.getProfilePic())
                    .centerCrop()
                    .apply(RequestOptions.circleCropTransform())
                    .into(imgProPic);
        }

        /* loading the first bottom sheet into the fragment container */
        if (status == 1) {

            // Passes the proActType read in onCreate; the prompt sheet also receives initialMsg.
            loadPromptMsgFragment(proActType);
            isPromptMode = true;

        } else if (status == 3) {
            /* Launch Hela Pay Trial UI */
            isPromptMode = false;
            loadHelaPayTrialBottomSheetFragment();
        }

        /* if prompt mode change bottom dialog sheet height to above 45% of device screen height */
        parentLayout.post(() -> {
            // Measured inside post so that it runs after a layout pass; a height of 0 is skipped.
            int viewHeight = view.getMeasuredHeight();
            if (viewHeight > 0) {
                if (isPromptMode) {
                    // The height is stored only when none exists yet (0), so the first prompt
                    // height measured is kept for later sheets. The current measurement is applied
                    // either way.
                    SharedPreferences sharedPreferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
                    int promptModeHeight = sharedPreferences.getInt("pro_view_height", 0);
                    if (promptModeHeight == 0) {
                        sharedPreferences.edit()
                                .putInt("pro_view_height", viewHeight)
                                .apply();
                    }
                    applySheetHeight(viewHeight);
                }
            }
        });

        // Both static hooks are pointed at this instance each time its view is created.
        setProProcessSuccessListener(this::hideTopTitle);

        /* while payment success, invoke this method*/
        setListner(new PayModuleListener() {
            @Override
            public void onSuccess(PayDetails payDetails) {

                // The static listener can outlive this instance, so the sheet is swapped only
                // while it is added, because getChildFragmentManager needs an attached fragment.
                if (ProActivationMainFragment.this.isAdded()) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.activity_in, R.anim.activity_out, R.anim.activity_back_in, R.anim.activity_back_out);
                    // Same sheet and arguments as the launcher callback in registerLauncher: 2,
                    // the held plan values, true, and paymentParams.
                    ProActivationBottomSheetFragment fragment = ProActivationBottomSheetFragment.newInstance(2, planId, planType, true, paymentParams);
                    ft.replace(R.id.frame_layout_fragment_pro_activation_main, fragment, PRO_ACTIVATION_FRAGMENT_TAG);
                    ft.addToBackStack(null);
                    ft.commit();
                }


            }
        });
    }

    //getting context
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

        try {
            // If the host does not implement FragmentCommunicator, attachment fails with a
            // ClassCastException.
            communicator = (FragmentCommunicator) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must extent from the FragmentCommunicator");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        /* make expand to full height*/
        dialog.setOnShowListener(dialog1 -> {
            // The sheet view exists only once the dialog is shown, so it is looked up here and
            // forced to the expanded state.
            bottomSheetLayout = ((BottomSheetDialog) dialog1).findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheetLayout != null) {
                BottomSheetBehavior.from(bottomSheetLayout).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /* make sure you passing this activity result to coressponding fragment */
        Fragment fragment = getChildFragmentManager().findFragmentByTag(requestCode == 1000
                ? PRO_ACTIVATION_FRAGMENT_TAG : PHONE_NUMBER_FRAGMENT_TAG);

        if (requestCode == 1000 && fragment instanceof ProActivationBottomSheetFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);

        } else if (fragment instanceof PhoneAuthBottomSheetFragment) {

            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    //FOR CLOSING  this bottom sheeet if user clicks on outside area
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // Code 2 is sent to the host only when the fragment is attached to an Activity and
        // dismissActivity was left true.
        if (context instanceof Activity && dismissActivity) {
            communicator.communicate(2);
        }

        // Reset after every dismissal so that a suppression does not carry over to the next one.
        dismissActivity = true;
    }


    //load PaymentOptionsFragment
    public void loadPaymentOptionsBottomSheetFragment(int planId, int planType) {

        // Because the transaction goes on the back stack, Back returns to the previous sheet
        // inside the dialog.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.activity_in, R.anim.activity_out, R.anim.activity_back_in, R.anim.activity_back_out);
        PaymentOptionsBottomSheetFragment fragment = PaymentOptionsBottomSheetFragment.newInstance(planId, planType);
        ft.replace(R.id.frame_layout_fragment_pro_activation_main, fragment, PAYMENT_OPTIONS_FRAGMENT_TAG);
        ft.addToBackStack(null);
        ft.commit();

        /* get the fragment height programically */
        if (!isPromptMode) {
            SharedPreferences sharedPreferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
            int payOptFrHeight = sharedPreferences.getInt("pro_view_height", 0);
            if (payOptFrHeight > 0) {
                applySheetHeight(payOptFrHeight);
            } else {
                // With no cached height, the payment-options layout is inflated straight into the
                // frame so that parentLayout can be measured after the next layout pass. The
                // height is then saved, the frame's first child removed and the height applied.
                LayoutInflater.from(context).inflate(R.layout.fragment_payment_options_bottom_sheet, frameLayout, true);
                parentLayout.post(() -> {
                    int tmpViewHeight = parentLayout.getMeasuredHeight();
                    sharedPreferences.edit()
                            .putInt("pro_view_height", tmpViewHeight)
                            .apply();

                    frameLayout.removeViewAt(0);
                    applySheetHeight(tmpViewHeight);
                });
            }
        }
    }

    //load phone number insert Fragment
    public void loadPhoneNumberFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.activity_in, R.anim.activity_out, R.anim.activity_back_in, R.anim.activity_back_out);
        PhoneAuthBottomSheetFragment fragment = PhoneAuthBottomSheetFragment.newInstance();
        // The phone-number tag lets onActivityResult forward non-1000 results to this sheet.
        ft.replace(R.id.frame_layout_fragment_pro_activation_main, fragment, PHONE_NUMBER_FRAGMENT_TAG);
        ft.addToBackStack(null);
        ft.commit();
    }

    //load profile form fragment
    public void loadProActivationFragment(int userId, int planId, String purchaseToken, int payMethod, int payGate, int signupPoints) {

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.activity_in, R.anim.activity_out, R.anim.activity_back_in, R.anim.activity_back_out);
        ProActivationBottomSheetFragment fragment = ProActivationBottomSheetFragment.newInstance(userId, planId, purchaseToken, payMethod, payGate, signupPoints);
        ft.replace(R.id.frame_layout_fragment_pro_activation_main, fragment, PRO_ACTIVATION_FRAGMENT_TAG);
        ft.addToBackStack(null);
        ft.commit();
    }

    //load profile form fragment
    public void loadProActivationFragment(int selectedId, int selectedBank, HashMap<String, String> params) {

        // Saved before the user check, so the params are kept even when the method returns early.
        this.paymentParams = params;

        HelakuruUser helakuruUser = Utils.getHelakuruUser(context);
        // Without a stored user, no sheet is shown and no payment starts.
        if (helakuruUser == null) {
            return;
        }

        SharedPreferences tpcPreferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        tpcPreferences.getString("trial_code", null);

        //checking for HelaPay
        if (helakuruUser.hasPaymentOptions("bank")) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.activity_in, R.anim.activity_out, R.anim.activity_back_in, R.anim.activity_back_out);
            ProActivationBottomSheetFragment fragment = ProActivationBottomSheetFragment.newInstance(2, selectedId, selectedBank, false, params);
            ft.replace(R.id.frame_layout_fragment_pro_activation_main, fragment, PRO_ACTIVATION_FRAGMENT_TAG);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            /* pass data into helapay and get result */
            PayDetails payDetails = new PayDetails();
            // Each string field is read from params by key, and a missing key leaves that field
            // null. The order id is a fixed value.
            payDetails.setPayMethod(1);
            payDetails.setAddBank(true);
            payDetails.setOrderId("id");
            payDetails.setReference(params.get("reference"));
            payDetails.setAmount(params.get("amount"));
            payDetails.setCrc(params.get("crc"));
            payDetails.setDirect_process(params.get("direct_process"));
            payDetails.setMerchant(params.get("merchant"));
            payDetails.setDescriptor(params.get("descriptor"));
            payDetails.setTrialCode(params.get("trial_code"));
            payDetails.setBrand(params.get("brand"));
            payDetails.setsPlan(params.get("plan"));
            payDetails.setSubscription(true);

            /* let pass it to HelaPay Module */
            Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit()
                    .putBoolean("helapay_subscription", true)
                    .apply();
            // payLauncher is assigned in onCreateView, so this needs the view to have been
            // created. The outcome arrives in the callback in registerLauncher.
            payLauncher.launch(payDetails);
        }
    }


    //load prompt msg fragment
    public void loadPromptMsgFragment(int proActType) {
        // This swap has no custom animations, unlike the other sheets.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        PromptMsgBottomSheetFragment fragment = PromptMsgBottomSheetFragment.newInstance(initialMsg, proActType);
        ft.replace(R.id.frame_layout_fragment_pro_activation_main, fragment, PROMPT_MSG_FRAGMENT_TAG);
        ft.addToBackStack(null);
        ft.commit();
    }

    //load Hela Pay Trial Fragment
    public void loadHelaPayTrialBottomSheetFragment() {

        /* get the fragment height programically */
        if(!isPromptMode) {
            SharedPreferences sharedPreferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
            int payOptFrHeight = sharedPreferences.getInt("pro_view_height", 0);
            if (payOptFrHeight > 0) {
                applySheetHeight(payOptFrHeight);
            } else {
                LayoutInflater.from(context).inflate(R.layout.fragment_payment_options_bottom_sheet, frameLayout, true);
                parentLayout.post(() -> {
                    int tmpViewHeight = parentLayout.getMeasuredHeight();
                    sharedPreferences.edit()
                            .putInt("pro_view_height", tmpViewHeight)
                            .apply();

                    frameLayout.removeViewAt(0);
                    applySheetHeight(tmpViewHeight);
                });
            }
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        HelaPayTrialBottomSheetFragment fragment = HelaPayTrialBottomSheetFragment.newInstance();
        // Reuses the prompt-message tag, so a lookup by PROMPT_MSG_FRAGMENT_TAG finds this sheet
        // while it is shown.
        ft.replace(R.id.frame_layout_fragment_pro_activation_main, fragment, PROMPT_MSG_FRAGMENT_TAG);
        ft.addToBackStack(null);
        ft.commit();
    }

    //sheet height is at least 45% of screen height, exactly 45% outside prompt mode
    private void applySheetHeight(int viewHeight) {

        // Example: on a 2000-pixel screen the floor is 900. In prompt mode a 1200 view stays 1200
        // and a 700 view becomes 900; outside prompt mode any value becomes 900.
        int sheetThreshold = (int) (Utils.getScreenHeight(context) * 0.45);

        if (viewHeight < sheetThreshold || !isPromptMode) {
            viewHeight = sheetThreshold;
        }

        // The cast requires parentLayout's params to be FrameLayout params. When it has none yet,
        // new ones with full width and this height are set.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
        if (lp != null) {
            lp.height = viewHeight;
        } else {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, viewHeight);
            parentLayout.setLayoutParams(lp);
        }
    }

    //load error fragment
    public void loadProErrorFragment(int errorId) {
        // Error id 17 gives the registration message; every other id, unknown ones included, gives
        // the payment message.
        String error = "Error: Helapay payment declined";
        if (errorId == 17) {
            error = "Error: Account registration declined";
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ProErrorFragment errorFragment = ProErrorFragment.newInstance(error);
        ft.replace(R.id.frame_layout_fragment_pro_activation_main, errorFragment, PRO_ERROR_FRAGMENT_TAG);
        ft.addToBackStack(null);
        ft.commit();
    }

    //hiding the top title
    private void hideTopTitle() {
        // Called through proProcessSuccessListener. It hides the title group and moves the frame
        // up with a top margin of -140 pixels.
        topTitleGroup.setVisibility(View.GONE);

        ViewGroup.MarginLayoutParams fLp = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
        fLp.setMargins(0, -140, 0, 0);
        frameLayout.requestLayout();

    }

    /**
     * Takes no arguments; the instance registered in onViewCreated calls hideTopTitle.
     */
    public interface ProProcessSuccessListener {
        void onSuccess();
    }

    public static void setProProcessSuccessListener(ProProcessSuccessListener listener) {
        proProcessSuccessListener = listener;
    }

    public void registerLauncher() {

        // A null result sends code 2 to the host, as onDismiss does. A non-null result opens the
        // activation sheet with the held plan values and paymentParams.
        payLauncher = registerForActivityResult(new PayLauncherContract(), payDetails -> {

            if (payDetails == null) {
                communicator.communicate(2);
                return;
            }

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.activity_in, R.anim.activity_out, R.anim.activity_back_in, R.anim.activity_back_out);
            ProActivationBottomSheetFragment fragment = ProActivationBottomSheetFragment.newInstance(2, planId, planType, true, paymentParams);
            ft.replace(R.id.frame_layout_fragment_pro_activation_main, fragment, PRO_ACTIVATION_FRAGMENT_TAG);
            ft.addToBackStack(null);
            ft.commit();

        });

    }

    /**
     * Overwrites the single static slot, so only the most recently registered listener is kept.
     */
    public static void setListner(PayModuleListener listner) {
        payModuleListener = listner;
    }
}
