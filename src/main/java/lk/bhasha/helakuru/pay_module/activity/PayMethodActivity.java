/*
 * Lets the user choose how to pay for the PayDetails passed in as the payObject extra, then
 * returns it updated with RESULT_OK. onCreate builds three rows whose order in radioButtonList
 * fixes their indices: bank 0, card 1, pro stars 2. It preselects one from the total and the pro
 * star balance. A pay tap needs a connection and a signed-in Firebase user, then maps the checked
 * index to a method code. handleBiometricEnroll holds back the result for bank (code 1) when
 * biometrics are unavailable or unenrolled and the lock screen is not secure. For module 33 the
 * card row first opens a service fee dialog.
 */
package lk.bhasha.helakuru.pay_module.activity;

import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG;
import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.listener.OnStatusUpdateListener;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.pay_module.R;
import lk.bhasha.helakuru.pay_module.util.AppHandler;
import lk.bhasha.helakuru.pay_module.util.BioMetricPromptContract;
import lk.bhasha.helakuru.pay_module.util.OnPayInitListener;
import lk.bhasha.helakuru.pay_module.view.PayTextView;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.BhashaAlertDialog;

public class PayMethodActivity extends PayBaseModule {

    /**
     * Key used both to read the incoming PayDetails and to return the updated one in the result
     * intent.
     */
    public static final String EXTRA_PAY = "payObject";
    private PayDetails details;

    /**
     * Rows in the order setRowView adds them; those positions are the indices handlePayButtonClick
     * switches on.
     */
    private List<RadioButton> radioButtonList;
    /**
     * Result intent; onItemClick also stores the tapped index in it under "pos", and that value
     * takes priority over the checked-button scan.
     */
    private Intent intent;
    private SettRenderingEngine renderingEngine;
    private ConstraintLayout parentView;
    /**
     * Card fee text from the remote config key reload_card_fee; it is "2" when the key is empty
     * and is passed to the service fee dialog.
     */
    private String configString;
    private boolean isWhiteListedDevice;

    private ActivityResultLauncher<Integer> bioMetricPromptContract;

    /**
     * Static, so the stored listener is shared by every instance and outlives any single activity.
     */
    public static OnPayInitListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_method);
        renderingEngine = new SettRenderingEngine(this);
        // Runs before initView; a bank PayDetails may already call setResult and finish here,
        // though the rest of onCreate still runs.
        readData(getIntent());
        // Activity result launchers must be registered before the activity is started, hence the
        // call from onCreate; the callback ignores the result.
        registerContract();
        initView();
        // Tells an offline or signed-out user straight away; the boolean result is not used here.
        checkIfLogged();
    }

    private void registerContract(){

        bioMetricPromptContract = registerForActivityResult(new BioMetricPromptContract(), result -> {
        });

    }

    private void readData(Intent intent){
        if(intent != null) {
            if (intent.getExtras() != null) {
                if (intent.getExtras().containsKey(EXTRA_PAY)) {
                    details = (PayDetails) intent.getExtras().getSerializable(EXTRA_PAY);
                    // A PayDetails that arrives already set to method 1 is marked as adding a bank
                    // and returned at once if the lock check passes. The intent field is still
                    // null at this point, so handleBiometricEnroll creates one.
                    if(details.getPayMethod() == 1){
                        details.setAddBank(true);
                        handleBiometricEnroll();
                    }
                }
            }
        }
    }

    private void initView(){
        radioButtonList = new ArrayList<>();
        intent = new Intent();
        parentView =  findViewById(R.id.method_parent);
        CheckBox saveMethodBox = findViewById(R.id.cbx_save_method);

        ImageView helaPayIcon = findViewById(R.id.helapay_methoad_icon);
        ImageView visaIcon = findViewById(R.id.visa_icon);
        ImageView masterIcon = findViewById(R.id.master_icon);
        ImageView proStarIcon = findViewById(R.id.pro_star_icon);

        // Icons are sized as fractions of screen width. On a 1080-pixel screen the first icon
        // becomes 183 by 115 and the other three 172 by 108, since the int casts truncate.
        double width = Utils.getScreenWidth(this);

        helaPayIcon.getLayoutParams().width = (int) (width*0.17);
        helaPayIcon.getLayoutParams().height = (int) (width*0.107);

        visaIcon.getLayoutParams().width = (int) (width*0.16);
        visaIcon.getLayoutParams().height = (int) (width*0.1);

        masterIcon.getLayoutParams().width = (int) (width*0.16);
        masterIcon.getLayoutParams().height = (int) (width*0.1);

        proStarIcon.getLayoutParams().width = (int) (width*0.16);
        proStarIcon.getLayoutParams().height = (int) (width*0.1);

        // Module 33, read from PayDashboardActivity's static moduleId, uses reload-specific titles
        // for the bank and card rows.
        String title = getString(PayDashboardActivity.moduleId == 33 ? R.string.payment_method_bank_in_reload_ : R.string.payment_method_bank);
        setRowView(findViewById(R.id.radio_method_bank),findViewById(R.id.txt_method_bank_sub_title), title, view -> onItemClick(0,saveMethodBox));

        FirebaseRemoteConfig remoteConfig = AppUtil.getRemoteConfig(PayMethodActivity.this);
        configString = remoteConfig.getString("reload_card_fee");

        // An empty remote value falls back to "2"; a non-integer value makes Integer.parseInt
        // below throw NumberFormatException.
        if(configString.isEmpty()){
            configString = "2";
        }

        String cardTitle = PayDashboardActivity.moduleId == 33 ?
                String.format(Locale.getDefault(),getString(R.string.payment_method_card_from_reload),Integer.parseInt(configString)) :
                getString(R.string.payment_method_card) ;

        // The card row must be added second and the pro star row third so their indices match the
        // switch in handlePayButtonClick.
        setRowView(findViewById(R.id.radio_method_card),findViewById(R.id.txt_method_card_sub_title), cardTitle, view -> onItemClick(1,saveMethodBox));
        setRowView(findViewById(R.id.radio_method_pro_star),findViewById(R.id.txt_method_other_pro_star), getString(R.string.label_pro_star_method), view -> onItemClick(2,saveMethodBox));
        // The fourth row is hidden and never added to radioButtonList, so it has no index.
        findViewById(R.id.radio_method_other).setVisibility(View.GONE);
        findViewById(R.id.txt_method_other).setVisibility(View.GONE);

        findViewById(R.id.txt_method_pay).setOnClickListener(view -> handlePayButtonClick(saveMethodBox,configString));
        HelakuruUser user = Utils.getHelakuruUser(PayMethodActivity.this);
        // The balance stays 0 with no user or no pro star record; getProPoints is parsed as a
        // double, so a non-numeric value throws.
        double userProStars = 0;
        if(user != null){
            setStarPoints(user);
            if(user.getProStars() != null){
                userProStars = Double.parseDouble(user.getProStars().getProPoints());
            }
        }
          // When the balance covers the total, e.g. 250 points against 200, the free-payment
          // animation and text are shown. A total of 0 shows them even with no user, since 0 >= 0.
          if(userProStars >= details.getTotal()){
             LottieAnimationView lottieAnimationView = findViewById(R.id.lottie_animation_view);
            lottieAnimationView.setRenderMode(RenderMode.HARDWARE);
            findViewById(R.id.lottie_animation_view).setVisibility(View.VISIBLE);
            getProStarMessage(findViewById(R.id.start_free_text));
            findViewById(R.id.start_free_text).setVisibility(View.VISIBLE);
            ( lottieAnimationView).addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart( Animator animation) {
                    findViewById(R.id.pro_star_option_parent).setBackground(null);
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                }
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            findViewById(R.id.lottie_animation_view).setVisibility(View.GONE);
            findViewById(R.id.start_free_text).setVisibility(View.GONE);
            ((ConstraintLayout) findViewById(R.id.pro_star_option_parent)).setBackground(null);

            // Without the animation block, the pay button is pinned 24 pixels below the pro star
            // row to close the gap left by the hidden views.
            ConstraintSet set = new ConstraintSet();
            set.clone(parentView);
            set.connect(R.id.txt_method_pay, ConstraintSet.TOP,R.id.pro_star_option_parent, ConstraintSet.BOTTOM,24);
            set.applyTo(parentView);
        }
        // Preselection needs a user; with none, no row starts checked, and a pay tap returns early
        // until the user picks one.
        if(user != null){
            selectDefaultButton(user);
        }
    }

    private void onRowClick(CheckBox saveMethodBox, View view){
        int position;

        if(radioButtonList.size() == 3 || radioButtonList.size() == 2 || radioButtonList.size() == 1){
            position = 0;
        } else {
            position = 2;
        }
        onItemClick(position,saveMethodBox);
    }

    /**
     * Checks pro stars when the balance covers the total; otherwise bank for totals of 200 or more
     * and card below that. For example, a total of 150 with 100 points checks card. Nothing is
     * checked when isEnableMethod is false. Buttons are set directly rather than through
     * onItemClick, so no "pos" is stored and handlePayButtonClick relies on its scan.
     */
    private void selectDefaultButton(HelakuruUser user){
        boolean enableProStarMethod = false;
        if (user != null) {
            if (user.getProStars() != null) {
                if(details.getTotal() <= Double.parseDouble(user.getProStars().getProPoints())){
                    enableProStarMethod = true;
                }
            }
        }
        if(!details.isEnableMethod()){
            return;
        }
        if(enableProStarMethod){
            ((RadioButton) findViewById(R.id.radio_method_pro_star)).setChecked(true);
            ((RadioButton) findViewById(R.id.radio_method_bank)).setChecked(false);
            ((RadioButton) findViewById(R.id.radio_method_card)).setChecked(false);
        } else {
            boolean enableBankType = false;
            if(details.getTotal() >= 200 ){
                enableBankType = true;
            }
            ((RadioButton) findViewById(R.id.radio_method_pro_star)).setChecked(false);
            if(enableBankType){
                ((RadioButton) findViewById(R.id.radio_method_bank)).setChecked(true);
                ((RadioButton) findViewById(R.id.radio_method_card)).setChecked(false);
            } else {
                ((RadioButton) findViewById(R.id.radio_method_bank)).setChecked(false);
                ((RadioButton) findViewById(R.id.radio_method_card)).setChecked(true);
            }
        }
    }

    private void handlePayButtonClick(CheckBox saveMethodBox, String serviceFee){

        // When not logged in, or offline, nothing is returned: checkIfLogged has prompted for login
        // or shown the offline error.
        if(!checkIfLogged()){
            return;
        }
         int selectedPos = -1;
        for(int i = 0; i < radioButtonList.size(); i++){
            if(radioButtonList.get(i).isChecked()){
                selectedPos = i;
            }
        }
        if(selectedPos == -1){
            return;
        }
        // A tapped row's stored index wins; the scan result applies only when no row was tapped,
        // as after selectDefaultButton.
        int pos = intent.getIntExtra("pos",selectedPos);

        // Maps index to method code: 2 gives 6, 0 gives 1, 1 gives 4. Any other index leaves the
        // PayDetails method unchanged.
        switch (pos) {
            case 2:
                details.setPayMethod(6);
                saveMethodBox.setVisibility(View.GONE);
                break;
            case 0:
                details.setPayMethod(1);
                break;
            case 1:
                // For module 33 the card choice is handed to the fee dialog, whose buttons set the
                // method and call handleBiometricEnroll themselves, so this path returns first.
                if(PayDashboardActivity.moduleId == 33) {
                    showListAlert(this, serviceFee);
                    return;
                } else {
                    details.setPayMethod(4);
                }

                break;
            default:
                break;
        }

        handleBiometricEnroll();
    }

    /**
     * Ends the screen with RESULT_OK and the PayDetails under EXTRA_PAY, unless the method is 1
     * and the lock check fails. In that case hasAuthenticationMethodEnabled has already opened the
     * enable screen and this screen stays. Other methods pass showDialog false, so no dialog opens
     * for them.
     */
    private void  handleBiometricEnroll(){

        // Bank payments need a secured device before the result is returned
        if(!hasAuthenticationMethodEnabled(details.getPayMethod() == 1) && details.getPayMethod() == 1){
            return;
        }
        // The field is null when this runs from readData, before initView creates it.
        if(intent == null){
            intent = new Intent();
        }
        intent.putExtra(EXTRA_PAY, details);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Each call appends the radio button, so call order fixes its index; the button and its label
     * share one click listener. The label text goes through renderingEngine.getSettString.
     */
    private void setRowView(RadioButton radioButton, PayTextView itemtxt, String methodName , View.OnClickListener listener){
        itemtxt.setText(renderingEngine.getSettString(methodName));
        radioButtonList.add( radioButton);
        radioButton.setOnClickListener(listener);
        itemtxt.setOnClickListener(listener);
    }

    /**
     * Stores the index in the result intent and checks only that row. Index 2 also calls
     * checkProStars to refresh the balance shown on the pro star label.
     */
    private void onItemClick(int pos, CheckBox saveMethodBox){

        intent.putExtra("pos",pos);
        for (int i =0; i < radioButtonList.size(); i++){
            radioButtonList.get(i).setChecked(i == pos);
            if(pos == 2){
                checkProStars();
            }
        }
    }
    private void showProgressConfigLayout(boolean show){
        ConstraintSet set = new ConstraintSet();
        if(show){
            set.clone(parentView);
            set.connect(R.id.start_free_text, ConstraintSet.TOP,R.id.progress_view, ConstraintSet.BOTTOM,10);
            set.applyTo(parentView);
        }else {
            set.clone(parentView);
            set.connect(R.id.start_free_text, ConstraintSet.TOP,R.id.txt_method_other_pro_star, ConstraintSet.BOTTOM,0);
            set.applyTo(parentView);
        }
    }

    /**
     * Hides the pay button with INVISIBLE, which keeps its space, while AppUtil.updateStatus runs
     * on a new single-thread executor. Both callbacks switch to the UI thread before touching
     * views and both restore the button. On failure the old balance stays on screen.
     */
    private void checkProStars(){
        findViewById(R.id.txt_method_pay).setVisibility(View.INVISIBLE);
        findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
        Executors.newSingleThreadExecutor().execute(() -> AppUtil.updateStatus(PayMethodActivity.this, "get", new OnStatusUpdateListener() {
            @Override
            public void statusUpdated(HelakuruUser payload) {
                PayMethodActivity.this.runOnUiThread(()->{
                    setStarPoints(payload);
                    findViewById(R.id.txt_method_pay).setVisibility(View.VISIBLE);
                    findViewById(R.id.progress_view).setVisibility(View.GONE);
                });
            }

            @Override
            public void statusUpdateFailed(String message) {
                PayMethodActivity.this.runOnUiThread(()->{
                    findViewById(R.id.txt_method_pay).setVisibility(View.VISIBLE);
                    findViewById(R.id.progress_view).setVisibility(View.GONE);
                });
            }
        },false));
    }

    /**
     * Shows "0" when there is no user or no pro star record; the points string is put into the
     * label format unchanged.
     */
    private void setStarPoints(HelakuruUser payload){
        String starPoints = "0";
        if(payload != null){
            if(payload.getProStars() != null){
                starPoints = payload.getProStars().getProPoints();
            }
        }
        String text = String.format(Locale.getDefault(),getString(R.string.label_pro_star_method_with_balance),starPoints);
        ((TextView) findViewById(R.id.txt_method_other_pro_star)).setText(text);
    }

    /**
     * True only when connected and a Firebase user is signed in. Signed out while online opens the
     * login prompt; offline shows an error dialog; both cases return false.
     */
    private boolean checkIfLogged(){
        boolean isLogged = false;
        if(AppHandler.isConnected(this)){
            if(FirebaseAuth.getInstance().getCurrentUser() != null){
                isLogged = true;
            } else {
                promptToLog();
            }
        } else {
            AppHandler.showErrorMessage(this, "No Internet connection!",(DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
        }
        return isLogged;
    }

    /**
     * The yes button checks the network again at the moment of the tap before opening
     * LoginActivity; setCancelable(false) means the prompt only closes through yes or no.
     */
    private void promptToLog(){
        new BhashaAlertDialog.Builder(PayMethodActivity.this)
                .setMessage("Log into use this feature")
                .setPositiveButton(getString(R.string.btn_label_yes), (dialog) -> {
                    if(AppHandler.isConnected(this)){
                        startActivity(new Intent(PayMethodActivity.this, LoginActivity.class));
                    } else {
                        Toast.makeText(this, "No Internet Connection!", Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.btn_label_no),Dialog::dismiss)
                .setCancelable(false)
                .create().show();
    }

    /**
     * Replaces any listener stored earlier in the static field.
     */
    public static void setPayInitListener(OnPayInitListener payInitListener){
        listener = payInitListener;
    }


    private void authenticateUser(Intent intent, String tittle){
        Executor executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(PayMethodActivity.this,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("HelaPay")
                .setSubtitle(tittle)
                .setNegativeButtonText(" ")
                .setDeviceCredentialAllowed(false)
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    private int checkBioMetricAuthenticationAvailable(){
        BiometricManager biometricManager = BiometricManager.from(this);
        if(biometricManager.canAuthenticate(BIOMETRIC_WEAK | BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS){
            return 1;
        }
        if(biometricManager.canAuthenticate(BIOMETRIC_WEAK | BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            return 0;
        }
        if(biometricManager.canAuthenticate(BIOMETRIC_WEAK | BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE|| biometricManager.canAuthenticate(BIOMETRIC_WEAK | BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE){

            isWhiteListedDevice = AppUtil.isWhiteListedDevice(this);
            if(isWhiteListedDevice){
                if(AppHandler.hasBiometricEnrolledInWhiteListedDevice()){
                    return 1;
                } else {
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Returns false only when biometrics report no hardware, unavailable hardware or no enrollment
     * and the keyguard is not secure. An example is a sensor with no enrolled fingers and no PIN,
     * pattern or password. Any other biometric status, success included, returns true without
     * checking the keyguard. showDialog opens the enable screen in the false cases.
     */
    private boolean hasAuthenticationMethodEnabled(boolean showDialog){
        BiometricManager biometricManager = BiometricManager.from(this);
        boolean iSKeyGuardSecure = true;
        int biMetricAvailability = biometricManager.canAuthenticate(BIOMETRIC_WEAK | BIOMETRIC_STRONG);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if(biMetricAvailability == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE || biMetricAvailability == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE) {
            if (!keyguardManager.isKeyguardSecure()) {
                iSKeyGuardSecure = false;
                if(showDialog){
                    openBiometricEnableDialog();
                }
            }
        } else {
            if (biMetricAvailability == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                if (!keyguardManager.isKeyguardSecure()) {
                    iSKeyGuardSecure = false;
                    if(showDialog){
                        openBiometricEnableDialog();
                    }
                }
            }
        }

        return iSKeyGuardSecure;
    }

    /**
     * Opens BiometricPromptDialogActivity for a result with request code 1.
     */
    private void openBiometricEnableDialog(){
        Intent intent = new Intent(PayMethodActivity.this, BiometricPromptDialogActivity.class);
        startActivityForResult(intent,1);
    }

    /**
     * Any language other than "si" swaps in the English free-payment image; for "si" the layout's
     * own image stays. The language string must not be null, since equals is called on it.
     */
    private void getProStarMessage(ImageView imageView){
        String language = Utils.getSelectedLanguage(this);
        if(!language.equals("si")){
            imageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.free_payment_en));
        }
    }
    /**
     * Shows the card fee and lets the user confirm card (method 4, with the fee as service charge)
     * or switch to tv_btn_helapay (method 1). Either button continues through
     * handleBiometricEnroll. serviceFee must be an integer string, because Integer.parseInt
     * formats it into the message.
     */
    private void showListAlert(Activity activity, String serviceFee) {
        Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.component_service_fee_confirmation_alert);

        TextView bodyTxt = dialog.findViewById(R.id.tv_service_alert_body);
        bodyTxt.setText(String.format(Locale.getDefault(),activity.getResources().getString(R.string.message_service_fee_alert),Integer.parseInt(serviceFee)));

        TextView card = dialog.findViewById(R.id.tv_btn_card);
        TextView helaPay = dialog.findViewById(R.id.tv_btn_helapay);

        card.setOnClickListener(view -> {
            details.setPayMethod(4);
            details.setServiceCharge(Double.parseDouble(serviceFee));
            handleBiometricEnroll();
        });

        helaPay.setOnClickListener(view -> {
            details.setPayMethod(1);
            handleBiometricEnroll();
        });
        dialog.show();

        // The dialog spans 80% of the screen width, e.g. 864 pixels on a 1080-pixel screen; its
        // height wraps the content.
        int width = (int) (lk.bhasha.sdk.util.AppHandler.getWidth(activity) * .8);
        if(dialog.getWindow() != null){
            dialog.getWindow().setLayout(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
