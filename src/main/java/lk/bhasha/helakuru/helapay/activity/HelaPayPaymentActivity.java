/*
 * Runs a bank payment screen driven by a slash-separated payment URL passed in the intent, whose
 * last five segments are read as merchant code, reference, brand, amount and checksum. onCreate
 * must run getExtras before initializeViews, because the views and every later step index into the
 * split `details` array through index fields computed there. If the user has saved bank accounts,
 * a tap on the button confirms the payment with biometrics or the device credential, then
 * proceedPayment builds PayDetails and launches the bank payment flow. Its result is stored in the
 * local database and shown in a result screen. Static QR payments instead show an on-screen keypad
 * that builds the amount in `amountNumber` and `amountDecimalPoint` before it is written back into
 * `details`.
 */
package lk.bhasha.helakuru.helapay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.skomlach.biometric.compat.BiometricPromptCompat;
import dev.skomlach.biometric.compat.BiometricType;
import dev.skomlach.biometric.compat.engine.AuthenticationFailureReason;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;

import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.contract.LoginContract;
import lk.bhasha.helakuru.db.room.database.RoomDb;
import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.helapay.adapter.NumberInputGridAdapter;
import lk.bhasha.helakuru.helapay.model.RecentPayment;
import lk.bhasha.helakuru.helapay.view_model.PaymentViewModel;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.model.ServerResponse;
import lk.bhasha.helakuru.pay_module.activity.PayProgressActivity;
import lk.bhasha.helakuru.pay_module.model.PaymentData;
import lk.bhasha.helakuru.pay_module.model.PaymentResponse;
import lk.bhasha.helakuru.pay_module.service.PayProcessListener;
import lk.bhasha.helakuru.pay_module.util.BankPayContract;
import lk.bhasha.helakuru.pay_module.util.PayContract;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.ContextWrapper;
import lk.bhasha.helakuru.util.CustomTypefaceSpan;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.NDSpinner;
import lk.bhasha.sdk.util.AppHandler;

/**
 * Also acts as the BiometricPromptCompat callback: its success callback starts the payment the
 * same way the androidx prompt and the device credential screen do.
 */
public class HelaPayPaymentActivity extends MainModuleBaseActivity implements View.OnClickListener, BiometricPromptCompat.AuthenticationCallback
{
    /**
     * Input handed to LoginContract when the user must log in before adding a bank account.
     */
    public static final String LOGIN = "100";
    /**
     * A reference segment equal to this marker means the payer must type their own reference,
     * which turns on promptUserInput.
     */
    public static final String ASTERISK_SIGN = "***";

    public static final String TAG = "HelaPayPaymentActivity";

    /**
     * Set to true by setDataOnAccountAvailability as soon as one bank payment option is found. It
     * switches the button between paying and adding an account, and decides whether the timer is
     * shown.
     */
    private boolean hasPaymentOptions = false;

    private TextView tvPrice;

    private TextView tvInstructions;

    private View button;
    private ImageView ivFingerprint;

    private NDSpinner spinner;
    private TextView btnText;
    private TextView tvPayFromBankAccount;

    /**
     * Display labels for the spinner, kept parallel to `bankList`, so a spinner position also
     * indexes the matching PaymentOption.
     */
    private final List<String> bankAccounts = new ArrayList<>();
    private final ArrayList<PaymentOption> bankList = new ArrayList<>();

    private ArrayAdapter<String> adapter;

    private ImageView ivDropDown;

    /**
     * Segments of the "url" extra split on "/". It stays null when the extra is missing, and
     * onCreate then stops before any view setup.
     */
    private String[] details;
    /**
     * Integer rupee digits typed on the keypad. It starts empty and is reset to "0" whenever a
     * delete leaves it empty.
     */
    private String amountNumber = "";
    /**
     * Two decimal digits typed on the keypad. A second digit not yet entered shows as a trailing
     * "0", so typing 5 gives "50" and then 7 gives "57".
     */
    private String amountDecimalPoint = "00";
    /**
     * Raw QR string, non-null only when the "lanka_qr_raw_url" extra is present. It decides
     * whether the amount segment is read as rupees (QR) or as cents.
     */
    private String qrDetails = null;

    private HelakuruUser helakuruUser;
    private LoginSupport loginSupport;
    private ActivityResultLauncher<String> loginLauncher;
    private ActivityResultLauncher<PayDetails> payLauncher;

    /**
     * Time of the last successful authentication, taken just before each proceedPayment call and
     * sent as the payment timestamp.
     */
    private long timestamp;

    //index values
    private static int INDEX_CHECKSUM;
    /**
     * These index fields are static, so every instance shares them, and they are recomputed from
     * the current `details` length in getExtras before any use.
     */
    private static int INDEX_AMOUNT;
    private static int INDEX_BRAND;
    private static int INDEX_REFERENCE_ID;
    private static int INDEX_MERCHANT_CODE;
    private ActivityResultLauncher<Intent> authLauncher;
    private PaymentViewModel viewModel;
    private HelakuruApplication application;

    private ProgressBar progressBar;


    //user input for reference
    private EditText etInput;
    /**
     * Reference typed by the payer. proceedPayment uses it as the order id only when
     * promptUserInput is set.
     */
    private String userInput;
    /**
     * False until the first submit tap reveals the reference field. The next tap then validates
     * and accepts the typed text.
     */
    private boolean showingEditText;
    private boolean promptUserInput;
    private ActivityResultLauncher<PayDetails> bankPayLauncher;
    private String moduleColor;
    /**
     * Set together with qrDetails. It makes getFormattedPrice treat the amount as a decimal rupee
     * value instead of whole cents.
     */
    private boolean hasQrScanned = false;
    private boolean isStatic = false;
    /**
     * Number of decimal digits typed so far, from 0 to 2. typeNumberOnView ignores decimal digits
     * once it reaches 2.
     */
    private int countOfDP = 0;
    /**
     * Chooses whether keypad input goes to the decimal part or the integer part. It is set from
     * outside through setDecimalActive and cleared when a delete empties the decimals.
     */
    private boolean isDecimalActive;
    /**
     * Raised when a non-200 payment result clears the timer, so onResume clears the timer views
     * again when the user comes back to this screen.
     */
    private boolean resetext=false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hela_pay_payment);

        // A restored colour avoids the database lookup in initializeViews, but getExtras still
        // replaces it if the intent carries "module_color".
        if (savedInstanceState != null)
        {
            moduleColor = savedInstanceState.getString("module_color");
        }

        init();
        getExtras();
        // getExtras calls finish() when the "url" extra is missing. finish() does not end
        // onCreate, so this return keeps initializeViews from indexing a null array.
        if (details == null)
        {
            return;
        }
        initializeViews();

        // The countdown is shown only when bank accounts exist. Without them the timer area is
        // removed from the layout.
        if (hasPaymentOptions)
        {
            setTextTimer();
        }
        else
        {
            findViewById(R.id.timer_parent).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("module_color", moduleColor);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // The toolbar up arrow closes the screen with the reverse slide animation, and the event
        // still passes on to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v)
    {
        // With saved accounts the tap pays: it needs a network connection, then biometrics if the
        // app setting enables them, otherwise the device lock screen credential. Without accounts
        // the tap adds an account, logging in first if needed.
        if (hasPaymentOptions)
        {
            if (!Utils.isNetworkAvailable(this))
            {
                Utils.showToast(this, R.string.msg_no_internet, null);
                return;
            }

            if(AppUtil.hasBiometricAuthEnabled(this)){
                performBiometricAuthentication();
            }else {
                verifyWithOtherOption();
            }

        }
        else
        {
            if (loginSupport.checkIfUserLogged())
            {
                addNewBankAccount();
            }
            else
            {
                loginLauncher.launch(LOGIN);
            }
        }

    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the base context with the language chosen in app settings, so every string this
        // activity loads follows that language.
        newBase = ContextWrapper.wrap(newBase, Utils.setLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    protected String getInterstitialAdId()
    {
        // A null id means this screen supplies no interstitial ad id.
        return null;
    }

    private void init()
    {
        application = (HelakuruApplication) getApplication();
        // Prepares the BiometricPromptCompat library once before any of its callbacks
        // (onSucceeded, onFailed, onCanceled) can fire.
        BiometricPromptCompat.init(null);
        viewModel = new ViewModelProvider(HelaPayPaymentActivity.this).get(PaymentViewModel.class);
        loginSupport = ((HelakuruApplication) getApplication()).loginSupport;

        // Each launcher is registered in onCreate, before the activity starts, as the Activity
        // Result API requires.
        loginLauncher = registerForActivityResult(
                new LoginContract(),
                result ->
                {
                    // The login result itself is ignored. Only a logged-in session, checked again
                    // here, moves on to adding a bank account.
                    if (loginSupport.checkIfUserLogged())
                    {
                        helakuruUser = Utils.getHelakuruUser(HelaPayPaymentActivity.this);
                        addNewBankAccount();
                    }
                });

        payLauncher = registerForActivityResult(
                new PayContract(),
                details ->
                {
                    if (details != null)
                    {
                        if (details.getErrorResult() != null)
                        {
                            Toast.makeText(HelaPayPaymentActivity.this, details.getErrorResult().toString(), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // After a bank account is added, the account list and spinner are
                            // reloaded and the payment starts at once with a fresh timestamp, with
                            // no separate authentication step.
                            setDataOnAccountAvailability();
                            timestamp = System.currentTimeMillis();
                            proceedPayment();
                        }
                    }
                });

        bankPayLauncher = registerForActivityResult(
                new BankPayContract(),
                paymentResponse ->
                {
                    // The countdown is hidden as soon as the bank payment flow returns, whatever
                    // the outcome.
                    findViewById(R.id.timer_parent).setAlpha(0f);
                    if (paymentResponse != null)
                    {
                        handlePaymentResults(paymentResponse);
                    }
                });

        // Result of the device credential screen from verifyWithOtherOption. Only RESULT_OK
        // continues to the payment.
        authLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result ->
                {
                    if (result.getResultCode() == Activity.RESULT_OK)
                    {
                        timestamp = System.currentTimeMillis();
                        proceedPayment();
                    }
                    else
                    {
                        Toast.makeText(this, "Authentication failed", Toast.LENGTH_LONG).show();
                    }
                });
    }


    private void initializeViews()
    {
        //toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_hela_pay_payment_activity);

        // Color.parseColor needs a leading "#", so one is added when the stored colour lacks it.
        if (moduleColor != null && !TextUtils.isEmpty(moduleColor))
        {
            toolbar.setBackgroundColor(Color.parseColor(moduleColor.startsWith("#") ? moduleColor : "#" + moduleColor));
        }
        else
        {
            // With no colour from state or intent, the module's colour is read from the Room
            // database on a background thread, since Room does not allow queries on the main
            // thread by default. The toolbar is then coloured back on the UI thread.
            Thread th = new Thread()
            {
                @Override
                public void run()
                {
                    moduleColor = (RoomDb.getInstance(HelaPayPaymentActivity.this)).moduleDao().getModuleById(58).getColor();

                    runOnUiThread(() ->
                            toolbar.setBackgroundColor(Color.parseColor(moduleColor.startsWith("#") ? moduleColor : "#" + moduleColor)));

                }
            };

            th.start();
        }

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
        }

        TextView tvBrand = findViewById(R.id.tv_brand_activity_hela_pay_payment);
        tvPrice = findViewById(R.id.tv_price_activity_hela_pay_payment);

        // The brand segment is URL-encoded in the payment URL and is decoded before display.
        String descriptor = getDecodedDescriptor(details[INDEX_BRAND]);
        tvBrand.setText(String.format(getString(R.string.label_brand), descriptor));
        tvInstructions = findViewById(R.id.tv_instructions_activity_hela_pay_payment);
        button = findViewById(R.id.btn_activity_hela_pay_payment);
        progressBar = findViewById(R.id.progress_bar_custom_button);


        button.setOnClickListener(this);
        btnText = button.findViewById(R.id.tv_btn_label_custom_button);
        tvPayFromBankAccount = findViewById(R.id.tv_label_pay_from_bank_account);
        ivDropDown = findViewById(R.id.iv_drop_down_hela_pay_payment);
        ivFingerprint = findViewById(R.id.iv_finger_print_custom_button);
        spinner = findViewById(R.id.spinner_activity_hela_pay_payment);


        etInput = findViewById(R.id.et_user_input_hela_pay_payment);
        etInput.setVisibility(View.GONE);
        View ivSubmitArrow = findViewById(R.id.iv_submit_arrow_hela_pay_payment);
        ivDropDown.setVisibility(View.GONE);


        Group grpStaticViews = findViewById(R.id.grp_static_views);
        ConstraintLayout bottomWrapper=findViewById(R.id.bottom_wrapper_hela_pay_payment);
        MotionLayout parentConstraint = findViewById(R.id.parent_activity_hela_pay_payment);
        // Static QR codes carry no fixed amount, so this branch moves the guidelines and detaches
        // the bottom wrapper's top constraint to make room for the numeric keypad.
        if (isStatic)
        {
            Guideline guideline50 = findViewById(R.id.guideline50);
            Guideline guideline54 = findViewById(R.id.guideline54);
            Guideline guideline53 = findViewById(R.id.guideline53);

            ConstraintSet cp = new ConstraintSet();
            cp.clone(parentConstraint);
            cp.setGuidelinePercent(guideline50.getId(), 0.55f);
            cp.setGuidelinePercent(guideline54.getId(), 0.23f);
            cp.setGuidelinePercent(guideline53.getId(), 0.05f);
            cp.clear(bottomWrapper.getId(),ConstraintSet.TOP);
            cp.applyTo(parentConstraint);

            RecyclerView rvInputList = findViewById(R.id.rv_input_number_list_hela_pay_payment);

            NumberInputGridAdapter adapter = new NumberInputGridAdapter(this);
            // Keypad grid of three columns. Each key gets a top gap of 1% of the screen height, so
            // on a 2000 px tall screen the gap is 20 px.
            rvInputList.setLayoutManager(new GridLayoutManager(this, 3));
            int itemHeight=Utils.getScreenHeight(this)/100;
            rvInputList.addItemDecoration(new RecyclerView.ItemDecoration()
            {
                @Override
                public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
                {
                    super.onDraw(c, parent, state);
                }

                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
                {
                    super.getItemOffsets(outRect, view, parent, state);

                    outRect.bottom=0;
                    outRect.top=itemHeight;
                }
            });
            rvInputList.setAdapter(adapter);
            grpStaticViews.setVisibility(View.VISIBLE);

            ivSubmitArrow.setOnClickListener(v ->
            {
                // Continues when the integer part is neither "0" nor empty, or when the decimals
                // are not "00". So "0.50" passes and "0.00" shows the alert.
                if (!amountNumber.equals("0") && !amountNumber.equals("") || !amountDecimalPoint.equals("00"))
                {
                    // Writes the typed amount back into the URL segments as rupees with two
                    // decimals, for example "12.57". proceedPayment and savePaymentDetailsInDb
                    // read it without dividing, because static payments always come with a QR
                    // string.
                    details[INDEX_AMOUNT] = amountNumber + "." + amountDecimalPoint;

                    // When a reference is required, the first tap opens the reference field with
                    // the keyboard. A later tap accepts the text if it is at most 25 characters
                    // and runs the submit transition.
                    if (promptUserInput)
                    {
                        if (showingEditText)
                        {
                            String temp = etInput.getText().toString().trim();
                            if (temp.length() > 25)
                            {
                                Toast.makeText(this, "Entered input is too long.", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                userInput = temp;
                                parentConstraint.setTransition(R.id.hela_pay_submit_transition_new);
                                parentConstraint.transitionToEnd();
                                Utils.hideKeyboard(etInput);
                            }
                        }
                        else
                        {
                            parentConstraint.setTransition(R.id.hela_pay_user_input_transition);
                            parentConstraint.transitionToStart();
                            Utils.showKeyboard(etInput);
                            showingEditText = true;
                        }
                    }
                    else
                    {
                        // Without a reference to collect, the submit transition runs straight
                        // away.
                        parentConstraint.setTransition(R.id.hela_pay_submit_transition);
                        parentConstraint.transitionToEnd();
                    }
                }
                else
                {
                    showAlertMsg();
                }

            });
        }
        else
        {

            // For URLs with a fixed amount the keypad group is hidden and the guidelines are set
            // for the larger price layout.
            grpStaticViews.setVisibility(View.GONE);
            Guideline guideline50 = findViewById(R.id.guideline50);
            Guideline guideline54 = findViewById(R.id.guideline54);
            Guideline guideline53 = findViewById(R.id.guideline53);

            ConstraintSet cp = new ConstraintSet();
            cp.clone(parentConstraint);
            cp.setGuidelinePercent(guideline50.getId(), 0.67f);
            cp.setGuidelinePercent(guideline54.getId(), 0.35f);
            cp.setGuidelinePercent(guideline53.getId(), 0.15f);
            cp.applyTo(parentConstraint);

        }


        // For a static QR code the isStaticPayTyping flag is false, so the price first shows as
        // 0.00 until keys are typed.
        tvPrice.setText(getFormattedPrice(details[INDEX_AMOUNT], false));

        setDataOnAccountAvailability();
    }

    private void showAlertMsg()
    {
        View view = getLayoutInflater().inflate(R.layout.layout_alert_msg, null);

        // The dialog is 80% of the screen width. setLayout is called after show(), because the
        // dialog window takes its size only once it is shown.
        int percentage = (int) (AppHandler.getWidth(this) * 0.8);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, lk.bhasha.helakuru.R.style.CustomDialogTheme);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();

        view.findViewById(R.id.btn_yes_alert_msg).setOnClickListener(v->{
            alertDialog.dismiss();
        });
        alertDialog.show();
        alertDialog.getWindow().setLayout(percentage, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Decodes a URL-encoded brand as UTF-8, so "Cafe%20One" becomes "Cafe One". On failure it
     * returns an empty string.
     */
    private String getDecodedDescriptor(String brand)
    {
        String descriptor = "";
        try
        {
            descriptor = URLDecoder.decode(brand, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return descriptor;
    }

    private void setDataOnAccountAvailability()
    {
        // Reloads the saved payment options each time, so the spinner reflects accounts added
        // through payLauncher.
        helakuruUser = Utils.getHelakuruUser(this);

        if (helakuruUser != null)
        {
            List<PaymentOption> paymentOptions = helakuruUser.getPaymentOptionList(this);
            if (paymentOptions != null && !paymentOptions.isEmpty())
            {
                //add data
                bankList.clear();
                bankAccounts.clear();
                PaymentOption defaultAcc = null;
                String defaultAccName = null;
                for (PaymentOption paymentOption : paymentOptions)
                {
                    // Only options whose method is "bank", in any letter case, are offered. Other
                    // methods are skipped.
                    if (paymentOption.getMethod().toLowerCase().equals("bank"))
                    {
                        hasPaymentOptions = true;
                        String bankName = paymentOption.getNickname();
                        // Shows only the last four characters of the account number, so the card
                        // number must have at least four characters. For example "001234567890"
                        // becomes "****7890".
                        String bankAccount = "****" + (paymentOption.getCard_no().substring(paymentOption.getCard_no().length() - 4));

                        // The default account is kept aside and later inserted at position 0 of
                        // both lists, so the spinner selects it first and positions still match
                        // between labels and options.
                        if (paymentOption.isDefault())
                        {
                            defaultAccName = bankName + " " + bankAccount;
                            defaultAcc = paymentOption;
                        }
                        else
                        {
                            bankAccounts.add(bankName + " " + bankAccount);
                            bankList.add(paymentOption);
                        }
                    }
                }

                //update default account
                if (defaultAcc != null && defaultAccName != null)
                {
                    bankAccounts.add(0, defaultAccName);
                    bankList.add(0, defaultAcc);
                }

            }
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
                button.findViewById(R.id.view_bg_component_custom_button).getLayoutParams();
        // The button background takes 40% of the screen width, so on a 1080 px wide screen it is
        // 432 px.
        layoutParams.width = (int) (Utils.getScreenWidth(this) * 0.4);
        ((ConstraintLayout.LayoutParams) btnText.getLayoutParams()).setMarginStart(20);
        btnText.setText(getString(lk.bhasha.helakuru.pay_module.R.string.label_btn));

        if (hasPaymentOptions)
        {
            tvInstructions.setText(getString(R.string.label_instruction_payment));
            tvPayFromBankAccount.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
            ivDropDown.setVisibility(View.VISIBLE);


            // The adapter wraps the `bankAccounts` list itself, so later reloads only need
            // notifyDataSetChanged after that list is cleared and refilled.
            if (adapter == null)
            {
                adapter = new ArrayAdapter<>(this, lk.bhasha.helakuru.pay_module.R.layout.component_dropdown_item, bankAccounts);
            }
            else
            {
                adapter.notifyDataSetChanged();
            }

            // Once the spinner is laid out, its drop-down is pushed down by the spinner's own
            // height so the list opens below it. The listener then removes itself so the offset is
            // added only once per registration.
            spinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    int ofs = spinner.getDropDownVerticalOffset() + spinner.getHeight();

                    spinner.setDropDownVerticalOffset(ofs);

                    spinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            spinner.setAdapter(adapter);
        }
        else
        {
            // With no bank account, the button label and instructions prompt the user to add one,
            // and the account picker is hidden.
            tvInstructions.setText(getString(R.string.label_instruction_add_account));
            tvPayFromBankAccount.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            ivDropDown.setVisibility(View.GONE);
        }
    }

    private void getExtras()
    {
        if (getIntent().hasExtra("url"))
        {
            // The reference and amount fields are counted from the end of the URL, so any leading
            // segments before the merchant code do not affect the indexes.
            details = getIntent().getStringExtra("url").split("/");

            // The is_static flag is read only when a QR string is present, so a static layout
            // always comes with qrDetails set.
            if (getIntent().hasExtra("lanka_qr_raw_url"))
            {
                qrDetails = getIntent().getStringExtra("lanka_qr_raw_url");
                hasQrScanned = true;

                if (getIntent().hasExtra("is_static"))
                {
                    isStatic = getIntent().getBooleanExtra("is_static",false);
                }
            }

            if (getIntent().hasExtra("close_previous_activities"))
            {
                closePreviousActivities = getIntent().getBooleanExtra("close_previous_activities", false);
            }

            // For "x/y/M/R/B/A/C", which splits into 7 parts, this gives checksum 6, amount 5,
            // brand 4, reference 3 and merchant code 2.
            INDEX_CHECKSUM = details.length - 1;
            INDEX_AMOUNT = INDEX_CHECKSUM - 1;
            INDEX_BRAND = INDEX_AMOUNT - 1;
            INDEX_REFERENCE_ID = INDEX_BRAND - 1;
            INDEX_MERCHANT_CODE = INDEX_REFERENCE_ID - 1;

            if (details[INDEX_REFERENCE_ID].equals(ASTERISK_SIGN))
            {
                promptUserInput = true;
            }
        }
        else
        {
            // finish() does not stop onCreate, so onCreate checks details, which is null here, and
            // returns before initializeViews.
            finish();
        }

        // An intent colour replaces any colour restored from saved state.
        if (getIntent().hasExtra("module_color"))
        {
            moduleColor = getIntent().getStringExtra("module_color");
        }
    }

    /**
     * Builds the price label as the currency prefix, grouped rupees and cents, each part styled
     * with its own size, colour and typeface. A scanned QR code gives a decimal rupee amount,
     * while other URLs give whole cents in the amount segment.
     */
    private SpannableString getFormattedPrice(String rawPrice, boolean isStaticPayTyping)
    {
        String rupees;
        String cents;
        String price;
        long temp;
        if (hasQrScanned)
        {
            // Static QR screens show "0.00" until keypad typing passes isStaticPayTyping as true.
            // Otherwise the raw value is rounded to two places, so "1234.5" becomes "1234.50",
            // giving rupees 1234 and cents "50".
            price = isStatic && !isStaticPayTyping
                    ? "0.00"
                    : String.format("%.2f", Float.parseFloat(rawPrice));
            temp = Long.parseLong(price.substring(0, price.length() - 3));
            cents = price.substring(price.length() - 2);

        }
        else
        {
            // Non-QR amounts are integer cents taken from `details`, not from rawPrice. For
            // example "123456" gives rupees 1234 and cents "56".
            price = Integer.toString(Integer.parseInt(details[INDEX_AMOUNT]));
            temp = Long.parseLong(price.substring(0, price.length() - 2));
            cents = price.substring(price.length() - 2);
        }

        // The fixed prefix ends with a ".", which getFormattedPrice later uses to find where the
        // rupee digits begin. The rupees are grouped with commas, so 1234567 becomes "1,234,567".
        rupees = "\u0dbb\u0dd4." + new DecimalFormat("#,###,###").format(temp);



        Typeface productSansTypeface = ResourcesCompat.getFont(this, lk.bhasha.helakuru.R.font.product_sans_regular);
        Typeface bindumathiTypeface = ResourcesCompat.getFont(this, lk.bhasha.helakuru.R.font.bindumathi);

        String result = rupees + "." + cents;

        // start points just past the prefix's own dot, so the first span set covers only the
        // currency prefix.
        int start = result.indexOf(".") + 1;
        SpannableString ss = new SpannableString(result);

        //assign values for the currency prefix
        ss.setSpan(new RelativeSizeSpan(1.0f), 0, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The prefix and the cents are drawn in partly transparent white at normal size, which
        // sets them apart from the rupees.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), 0, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        CustomTypefaceSpan bindumathi = new CustomTypefaceSpan(bindumathiTypeface);
        ss.setSpan(bindumathi, 0, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        //assign values for the rupees
        int end = start + result.substring(start, result.lastIndexOf(".")).length();
        // end is the last "." of the result, the one before the cents, so the rupee digits and
        // their commas get three times the text size and solid white.
        ss.setSpan(new RelativeSizeSpan(3.0f), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        CustomTypefaceSpan productSans = new CustomTypefaceSpan(productSansTypeface);
        ss.setSpan(productSans, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        //assign values for the cents
        start = end;
        end = result.length();


        // The cents span runs from the last "." to the end, so it covers both the dot and the two
        // cent digits.
        ss.setSpan(new RelativeSizeSpan(1.0f), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        CustomTypefaceSpan bindumathi2 = new CustomTypefaceSpan(bindumathiTypeface);
        ss.setSpan(bindumathi2, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return ss;
    }

    private void addNewBankAccount()
    {
        PayDetails payDetails = new PayDetails();
        // Asks the pay flow to register a new bank account. The reference segment is passed as the
        // order id, and no amount is included.
        payDetails.setPayMethod(1);
        payDetails.setAddBank(true);
        payDetails.setOrderId(details[INDEX_REFERENCE_ID]);

        payLauncher.launch(payDetails);
    }

    private void proceedPayment()
    {

        // The spinner position indexes `bankList` directly, which relies on both lists being built
        // in the same order in setDataOnAccountAvailability.
        PaymentOption paymentOption = bankList.get(spinner.getSelectedItemPosition());

        PayDetails payDetails = new PayDetails();


        // QR amounts are already rupees, while URL amounts are cents, so "150000" becomes 1500.0
        // here.
        double price = qrDetails != null
                ? Double.parseDouble(details[INDEX_AMOUNT])
                : Double.parseDouble(details[INDEX_AMOUNT]) / 100;

        // The whole payment is sent as a single item of quantity 1 with id "100", named by the
        // still-encoded brand.
        payDetails.addItem("100", details[INDEX_BRAND], price, 1);
        payDetails.setPaymentOption(paymentOption);
        payDetails.setShowResult(false);

        String temp = null;
        try
        {
            temp = URLDecoder.decode(details[INDEX_BRAND], "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        payDetails.setDescriptor(temp);
        payDetails.setCheckSum(details[INDEX_CHECKSUM]);
        payDetails.setHelapayMerchantCode(details[INDEX_MERCHANT_CODE]);


        // A reference the payer typed replaces the "***" reference segment.
        payDetails.setOrderId(promptUserInput ? userInput : details[INDEX_REFERENCE_ID]);
        payDetails.setTimestamp(String.valueOf(timestamp));

        if (qrDetails != null)
        {
            payDetails.setLankaQr(qrDetails);
        }

        // The listener is set statically on PayProgressActivity before the launch. On failure it
        // restores the pay button, its fingerprint icon and label, and the account drop-down.
        PayProgressActivity.setPayProcessListener(new PayProcessListener()
        {
            @Override
            public void onSuccess(ServerResponse serverResponse)
            {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(ServerResponse serverResponse)
            {
                findViewById(R.id.pay_group).setVisibility(View.VISIBLE);
                findViewById(R.id.progress_ui).setVisibility(View.GONE);
                if(hasPaymentOptions)
                {
                    ivDropDown.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);

                ivFingerprint.setImageDrawable(ContextCompat.getDrawable(HelaPayPaymentActivity.this, R.drawable.fingerprint_icon));
                btnText.setText(getString(R.string.pay));
            }
        });
        // Marks the shared timer's end before the payment flow starts.
        application.getHelapayTimer().setEndTime();
        bankPayLauncher.launch(payDetails);
        // While the payment runs, the pay controls and drop-down are hidden and an animated
        // spinner GIF is shown in their place.
        ivDropDown.setVisibility(View.GONE);
        GlideApp.with(HelaPayPaymentActivity.this)
                .asGif()
                .load(R.drawable.spinner_circle)
                .into((ImageView) findViewById(R.id.progress_image));
        findViewById(R.id.progress_ui).setVisibility(View.VISIBLE);
        findViewById(R.id.pay_group).setVisibility(View.GONE);


    }

    /**
     * The payment is recorded first, and then the result screen opens. This screen finishes only
     * on status "200" or "310", or when it was told to close previous activities.
     */
    private void handlePaymentResults(PaymentResponse response)
    {
        //save values in database
        savePaymentDetailsInDb(response);

        boolean finishActivityAfterTransition = false;
        if (response.getStatusCode().equals("200") || response.getStatusCode().equals("310"))
        {
            finishActivityAfterTransition = true;
        }

        //launch result activity
        Intent intent = new Intent(this, HelaPayResultActivity.class);
        intent.putExtra("show_timer", hasPaymentOptions);
        TextView tvTimerSeconds = findViewById(R.id.tv_timer_sec);
        TextView tvTimerMin = findViewById(R.id.tv_timer_min);
        TextView tvTimerMs = findViewById(R.id.tv_timer_ms);
        findViewById(R.id.timer_parent).setAlpha(0f);
        // Any status other than "200" resets the shared timer and blanks its fields. resetext
        // makes onResume blank them again if the user comes back here.
        if (!response.getStatusCode().equals("200"))
        {
            resetext = true;
            application.getHelapayTimer().resetValues();
            findViewById(R.id.timer_parent).setAlpha(0f);
            tvTimerMin.setText("");
            tvTimerSeconds.setText("");
            tvTimerMs.setText("");
        }

        intent.putExtra("payment_result", response);
        intent.putExtra("module_color", moduleColor);
        intent.putExtra("close_previous_activities", closePreviousActivities);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

        if (finishActivityAfterTransition || closePreviousActivities)
        {
            finish();
        }
    }

    private void savePaymentDetailsInDb(PaymentResponse response)
    {
        // Nothing is saved when the response has no payment data. The payment id must parse as a
        // long.
        PaymentData paymentData = response.getData();

        if (paymentData != null)
        {
            RecentPayment recentPayment = new RecentPayment();

            // Non-QR amounts are stored as rupees by dividing the cents by 100, the same
            // conversion proceedPayment uses.
            recentPayment.setPaymentId(Long.parseLong(paymentData.getPaymentId()));
            recentPayment.setReference_id(response.getReference());

            if (qrDetails != null)
            {
                recentPayment.setAmount(Float.parseFloat(details[INDEX_AMOUNT]));
            }
            else
            {
                recentPayment.setAmount(Float.parseFloat(details[INDEX_AMOUNT]) / 100);
            }

            recentPayment.setMerchantCode(details[INDEX_MERCHANT_CODE]);
            recentPayment.setDescriptor(getDecodedDescriptor(details[INDEX_BRAND]));
            recentPayment.setBank_code(paymentData.getBankCode());
            recentPayment.setBank_account(paymentData.getAccountNo());


            // The server timestamp is parsed as "yyyy-MM-dd HH:mm:ss" with the US locale. If
            // parsing fails, the date time is left unset and the record is still saved.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try
            {
                Date date = formatter.parse(response.getTimestamp());
                if (date != null)
                {
                    recentPayment.setDateTime(date.getTime());
                }
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }


            recentPayment.setMerchantName("");
            recentPayment.setBank_name("");

            // Maps the server status to a stored status: "200" becomes 2; "1010", "400" and "500"
            // become 0; any other code becomes 4.
            int status;
            if (response.getStatusCode().equals("200"))
            {
                status = 2;
            }
            else if (response.getStatusCode().equals("1010")
                    || response.getStatusCode().equals("400")
                    || response.getStatusCode().equals("500"))
            {
                status = 0;
            }
            else
            {
                status = 4;
            }
            recentPayment.setStatus(status);
            // Only records with status 4 keep the server message. All other records store an empty
            // message.
            recentPayment.setMessage(status == 4 ? response.getMessage() : "");


            viewModel.savePaymentInDb(recentPayment);
        }
    }

    /**
     * Shows the androidx biometric prompt on the main executor, allowing weak biometrics. A
     * negative button text is required because device credential is not an allowed authenticator.
     * Errors, including a tap on Cancel, and failed attempts only show a toast, while success
     * stamps the time and pays.
     */
    private void performBiometricAuthentication()
    {

        Executor executor = ContextCompat.getMainExecutor(this);
        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor,
                new BiometricPrompt.AuthenticationCallback()
                {
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString)
                    {
                        super.onAuthenticationError(errorCode, errString);
                        Toast.makeText(HelaPayPaymentActivity.this, "Authentication failed", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result)
                    {
                        super.onAuthenticationSucceeded(result);
                        timestamp = System.currentTimeMillis();

                        proceedPayment();
                    }

                    @Override
                    public void onAuthenticationFailed()
                    {
                        super.onAuthenticationFailed();
                        Toast.makeText(HelaPayPaymentActivity.this, "Authentication failed", Toast.LENGTH_LONG).show();
                    }
                });

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Verify Payment")
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                .setNegativeButtonText("Cancel")
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Opens the system credential confirmation screen through authLauncher. If the device has no
     * secure lock screen, nothing happens and the tap is ignored.
     */
    private void verifyWithOtherOption()
    {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (keyguardManager.isKeyguardSecure())
        {
            Intent i = keyguardManager.createConfirmDeviceCredentialIntent("Verify Payment", "");
            authLauncher.launch(i);
        }
    }

    /**
     * No action is needed when the BiometricPromptCompat UI opens or closes.
     */
    @Override
    public void onUIClosed()
    {

    }

    @Override
    public void onUIOpened()
    {

    }


    //=======Keyboard number button functions=============
    public void setDecimalActive(boolean decimalActive)
    {
        isDecimalActive = decimalActive;
    }

    /**
     * Deletes one keypad step. With decimals active, it first clears the second decimal, then
     * resets the decimals to "00", and on a further delete turns decimal mode off. After that,
     * each delete removes the last integer digit.
     */
    public void deleteNumberOnView()
    {
        if (!amountNumber.isEmpty())
        {
            if (isDecimalActive)
            {
                // Example: "57" becomes "50" and countOfDP drops from 2 to 1, so the next digit
                // typed replaces the trailing zero.
                if (amountDecimalPoint.length() == 2 && !(amountDecimalPoint.endsWith("0")))
                {
                    amountDecimalPoint = amountDecimalPoint.substring(0, amountDecimalPoint.length()-1) + "0";
                }
                else
                {
                    // Decimals already at "00" mean there is nothing left to remove, so input
                    // switches back to the integer part.
                    if (amountDecimalPoint.equals("00"))
                    {
                        isDecimalActive=false;
                    }
                    amountDecimalPoint = "00";
                    countOfDP = 0;
                }

            }
            else
            {
                // The outer check guarantees amountNumber is non-empty here, so removing one
                // character cannot fail. "5" becomes "", which is then shown as "0".
                amountNumber = amountNumber.substring(0, amountNumber.length() - 1);
            }

            // Keeps the decimal digit count in step with the decimals deleted above.
            if(countOfDP > 0)
            {
                countOfDP--;
            }

        }

        // An empty integer part, including the initial empty field, is shown as "0" so the
        // formatted price still has a rupee part.
        if (amountNumber.isEmpty())
        {
            amountNumber = "0";
        }
        if (amountDecimalPoint.isEmpty())
        {
            amountDecimalPoint = "00";
        }
        setTextToDisplay();
    }

    /**
     * Adds one keypad digit to the decimal or integer part and redraws the price. An empty input
     * string only triggers the redraw.
     */
    public void typeNumberOnView(String numberAsString)
    {
        if (!numberAsString.isEmpty())
        {
            if (isDecimalActive)
            {
                // An untouched "00" is emptied, so the first decimal digit starts a fresh part.
                if (amountDecimalPoint.equals("00") && countOfDP == 0)
                {
                    amountDecimalPoint = "";
                }

                // The first decimal digit is stored with a placeholder zero: typing 5 gives "50".
                if(amountDecimalPoint.length()==0)
                {
                    amountDecimalPoint += numberAsString + "0";
                    countOfDP++;
                }
                else if(countOfDP == 1)
                {
                    //replace the trailing zero with the second decimal digit
                    amountDecimalPoint = amountDecimalPoint.substring(0, amountDecimalPoint.length()-1);
                    amountDecimalPoint += numberAsString;
                    countOfDP++;
                }

            }
            else
            {
                // A lone "0" is replaced rather than extended, so typing 1 and then 2 gives "12",
                // not "012".
                if (amountNumber.equals("0"))
                {
                    amountNumber = "";
                }
                amountNumber += numberAsString;
            }
        }
        setTextToDisplay();
    }

    /**
     * Joins the keypad parts as rupees.decimals and formats them as a price being typed on a
     * static screen.
     */
    private void setTextToDisplay()
    {
        String result = amountNumber + "." + amountDecimalPoint;
        tvPrice.setText(getFormattedPrice(result, true));
    }

    /**
     * Cancelling the BiometricPromptCompat dialog is reported the same way as a failed
     * authentication.
     */
    @Override
    public void onCanceled()
    {
        Toast.makeText(this, "Authentication failed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailed(AuthenticationFailureReason authenticationFailureReason)
    {
        Toast.makeText(this, "Authentication failed - reason : "+authenticationFailureReason.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Success from BiometricPromptCompat starts the payment just like the androidx prompt does,
     * stamping the time first.
     */
    @Override
    public void onSucceeded(Set<? extends BiometricType> set)
    {
        timestamp = System.currentTimeMillis();
        proceedPayment();
    }

    /**
     * Subscribes the timer views to the shared application timer, which passes minutes, seconds
     * and milliseconds in that order. Updates go through runOnUiThread so the callback can run on
     * any thread.
     */
    private void setTextTimer()
    {
        TextView tvTimerSeconds = findViewById(R.id.tv_timer_sec);
        TextView tvTimerMin = findViewById(R.id.tv_timer_min);
        TextView tvTimerMs = findViewById(R.id.tv_timer_ms);

        application.getHelapayTimer().setOnTimeListener(timeObject -> runOnUiThread(() ->
        {
            tvTimerMin.setText(timeObject[0]);
            tvTimerSeconds.setText(timeObject[1]);
            tvTimerMs.setText(timeObject[2]);
        }));
    }


    //stop the countdown when going back
    @Override
    public void onBackPressed()
    {
        // Stops the shared countdown when the user backs out, so it does not keep counting for a
        // payment that was abandoned.
        application.getHelapayTimer().stopCount ();
        super.onBackPressed ();
    }

    @Override
    protected void onResume()
    {
        // Clears the timer display after a non-200 result before this screen comes back into view,
        // then lowers the flag so later resumes leave the timer alone.
        if(resetext)
        {
            findViewById(R.id.timer_parent).setAlpha(0f);
            ((TextView) findViewById(R.id.tv_timer_min)).setText("");
            ((TextView) findViewById(R.id.tv_timer_sec)).setText("");
            ((TextView) findViewById(R.id.tv_timer_ms)).setText("");

            resetext = false;
        }
        super.onResume ();
    }
}
