/*
 * Lets the user pick one of seven payment rows, looks up the stored payment mode for that row's
 * key in the local database, and asks the server to start a payment, handing the payment link and
 * transaction id back to the caller as the activity result. onCreate reads the user and session
 * from the intent and wires the rows. A selection then flows through onItemSelected to
 * loadPaymentMethods, which queries on a background thread and continues on the UI thread. From
 * there doPayment sends an asynchronous request and finishes the activity on success. The buttons
 * list and the isProcessing flag are shared between the row listeners so that only one button
 * stays checked.
 */
package lk.bhasha.helakuru.echannelling_module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.echannelling_module.R;
import lk.bhasha.helakuru.echannelling_module.adapter.EChannelingCardAdapter;
import lk.bhasha.helakuru.echannelling_module.api.ChannellingClient;
import lk.bhasha.helakuru.echannelling_module.db.EChannelingDatabase;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingPaymentMode;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingServerResponse;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingSession;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingUser;
import lk.bhasha.helakuru.echannelling_module.model.PaymentDetailsResponse;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Returns its outcome through setResult, so the caller has to start it for a result to read the
 * link and transaction id.
 */
public class EChannelingPaymentActivity extends HelakuruBaseActivity {

    /*Extras*/
    public static final String EXTRA_PAYMENT_LINK = "payment_link";
    /**
     * Like the payment link key above, this result key is written only when a payment response
     * succeeds.
     */
    public static final String EXTRA_TRANSACTION_ID = "transaction_id";

    /**
     * Input keys read in readData. Both values are read with getSerializable and cast, so the
     * caller must put Serializable objects of these types.
     */
    public static final String EXTRA_USER_OBJECT = "user_object";
    public static final String EXTRA_SESSION_OBJECT = "session_object";

    /*Local Variables*/
    private final List<RadioButton> buttons = new ArrayList<>();
    /**
     * Passed unchanged into the payment parameters, and again on a retry after a token refresh.
     */
    private EChannelingSession session;
    /**
     * Must be set before any payment starts, because doPayment reads its territory while building
     * the request.
     */
    private EChannelingUser user;
    private ProgressBar progressBar;
    /**
     * Re-entry guard for onItemSelected. It is true only while that method is resetting and
     * re-checking buttons.
     */
    private boolean isProcessing = false;
    /**
     * The empty string means nothing is selected. Any other value is the key of the chosen row.
     */
    private String selectedMethod = "";

    private SettRenderingEngine renderingEngine;
    /**
     * Latest lookup result, assigned on the UI thread. Only its first element is ever used for a
     * payment.
     */
    private List<EChannelingPaymentMode> methods;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_echanneling_payment);
        Utils.sendViewToAnalytics(this, "EChannelingPaymentActivity");
        renderingEngine = new SettRenderingEngine(this);
        // User and session are filled here, before any row can be tapped and lead to doPayment.
        readData(getIntent());
        initView();
    }

    private void readData(Intent intent) {
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey(EXTRA_USER_OBJECT)) {
                // If a key is missing, its field stays null.
                user = (EChannelingUser) intent.getExtras().getSerializable(EXTRA_USER_OBJECT);
            }
            if (intent.getExtras().containsKey(EXTRA_SESSION_OBJECT)) {
                session = (EChannelingSession) intent.getExtras().getSerializable(EXTRA_SESSION_OBJECT);
            }
        }
    }

    private void initView() {
        TextViewPlus txtTitle, txtSubTitle;
        txtTitle = findViewById(R.id.txt_channeling_payment_title);
        txtSubTitle = findViewById(R.id.txt_channeling_payment_sub_title);

        txtTitle.setText(renderingEngine.getSettString(getString(R.string.payment_method)));
        txtSubTitle.setText(renderingEngine.getSettString(getString(R.string.payment_method_desc)));

        // The visa and master rows pass the same key, so either one looks up the same stored mode.
        // The call order also sets the order of the buttons list.
        setRadioButton(findViewById(R.id.layout_channeling_payment_visa), "SAMPATH", R.drawable.ico_visa);
        setRadioButton(findViewById(R.id.layout_channeling_payment_master), "SAMPATH", R.drawable.ico_master);
        setRadioButton(findViewById(R.id.layout_channeling_payment_amex), "AMEX", R.drawable.ico_amex);
        setRadioButton(findViewById(R.id.layout_channeling_payment_dialog), "EZ_CASH", R.drawable.ico_ezcash);
        setRadioButton(findViewById(R.id.layout_channeling_payment_mobitel), "M_CASH", R.drawable.ico_mcash);
        setRadioButton(findViewById(R.id.layout_channeling_payment_frimi), "FRIME", R.drawable.ico_frimi);
        setRadioButton(findViewById(R.id.layout_channeling_payment_vishwa), "VISHWA", R.drawable.ico_sampath);

        progressBar = findViewById(R.id.progress_channeling_payment);
    }

    private void loadPaymentMethods(String method) {
        // The database query runs on a new thread, and its result is handed back through
        // runOnUiThread, where the field, toast and views are touched.
        new Thread(() -> {
            final List<EChannelingPaymentMode> result = EChannelingDatabase.getInstance(this)
                    .getPaymentModeDAO().getPaymentMethod(method);
            runOnUiThread(() -> {
                methods = result;
                // A null or empty result both count as no stored mode for this key.
                if (result != null && result.size() > 0) {
                    doPayment(session, result.get(0));
                } else {
                    // Fall back through the card gateways in order
                    if (method.equals("SAMPATH")) {
                        loadPaymentMethods("HSBC");
                    } else if (method.equals("HSBC")) {
                        loadPaymentMethods("COMBANK");
                    } else {
                        // The end of the card chain, or any other key with no stored row, ends
                        // here without starting a payment.
                        Toast.makeText(this, "Error on Payment method", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }).start();

    }

    private void setRadioButton(View root, String value, int icon) {
        ImageView image = root.findViewById(R.id.img_channeling_payment_method);
        RadioButton button = root.findViewById(R.id.radio_channeling_payment_method);
        // Every row's button joins the list so that onItemSelected can uncheck them all.
        buttons.add(button);
        image.setImageDrawable(ContextCompat.getDrawable(this, icon));
        // A row tap passes the opposite of the current state, so tapping an already checked row
        // deselects it.
        root.setOnClickListener(view -> onItemSelected(button, value, !button.isChecked()));

        // This listener also fires when code calls setChecked, which is why onItemSelected has to
        // guard against re-entry.
        button.setOnCheckedChangeListener((buttonView, isChecked) -> onItemSelected(button, value, isChecked));
    }

    private void onItemSelected(RadioButton button, String value, boolean isChecked) {
        // The analytics event is sent before the guard, so the nested calls caused by setChecked
        // send it too.
        Utils.sendActionToAnalytics(this, "channeling_detail_view",
                "payment_method_selected", value.toLowerCase(), 0L);
        // setChecked below fires each button's change listener, which calls back into this method.
        // The flag makes those nested calls skip the reset and the lookup so they cannot overwrite
        // selectedMethod or start a payment.
        if (!isProcessing) {
            isProcessing = true;
            for (RadioButton btn : buttons) {
                btn.setChecked(false);
            }
            // Example: tapping an unchecked row passes true, so its key is stored and its button
            // ends checked. Tapping the checked row passes false, so all buttons stay unchecked
            // and the toast below appears.
            if (isChecked) {
                selectedMethod = value;
            } else {
                selectedMethod = "";
            }
            button.setChecked(isChecked);
            isProcessing = false;
        } else {
            // Nested calls from setChecked stop here and never reach the lookup.
            return;
        }

        if (!selectedMethod.equals("")) {
            // Here value equals selectedMethod, so the lookup starts from the chosen row's key.
            loadPaymentMethods(value);
        } else {
            Toast.makeText(this, "Please select a payment method to continue", Toast.LENGTH_LONG).show();
        }
    }

    private void doPayment(final EChannelingSession session, EChannelingPaymentMode mode) {

        // Every outcome hides the bar again except the token refresh, which calls doPayment again
        // and shows it anew.
        progressBar.setVisibility(View.VISIBLE);

        // The client is built with the token held in the card adapter's static field.
        ChannellingClient client = ServiceGenerator.createService(this, ChannellingClient.class,
                EChannelingCardAdapter.token);

        // Parameters come from the session, the chosen mode, the user, and a flag that is true
        // only when the user's territory equals 2.
        Call<PaymentDetailsResponse> call = client.getEChannelingPayment("https://app.echannelling.lk/api/v1/payNow",
                lk.bhasha.helakuru.echannelling_module.util.Utils.getPaymentParams(session, mode, user,
                        user.getTerritory() == 2));
        call.enqueue(new Callback<PaymentDetailsResponse>() {
            @Override
            public void onResponse(@NonNull Call<PaymentDetailsResponse> call,
                                   @NonNull Response<PaymentDetailsResponse> response) {
                // The response goes to a shared helper that reports back through one of the
                // callbacks below.
                lk.bhasha.helakuru.echannelling_module.util.Utils.getEChannelingRequests(EChannelingPaymentActivity.this,
                        response, new lk.bhasha.helakuru.echannelling_module.util.Utils.OnChannelingServerRequest() {
                            @Override
                            public void onSuccessResponse(EChannelingServerResponse serverResponse) {
                                // The cast relies on the helper passing back the same response
                                // object type that was requested.
                                PaymentDetailsResponse payment = (PaymentDetailsResponse) serverResponse;
                                progressBar.setVisibility(View.GONE);
                                // The server returns a relative URL, which is joined to a fixed
                                // host prefix to form the link.
                                String paymentLink = "https://app.echannelling.lk"
                                        + payment.getData().getReqSata().getUrl();
                                String transactionId = payment.getData().getReqSata()
                                        .getPaymentData().getTxnId();
                                Intent intent = new Intent();
                                intent.putExtra(EXTRA_PAYMENT_LINK, paymentLink);
                                intent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
                                // This is the only place that sets a result, so leaving the screen
                                // any other way gives the caller no link.
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onErrorResponse(EChannelingServerResponse serverResponse, String errorMessage) {
                                Toast.makeText(EChannelingPaymentActivity.this,
                                        getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
                                Log.e("EChannelingUserDetailsActivity", "Response Error - " + errorMessage);
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAccessTokenRefreshed(String accessToken) {
                                ServiceGenerator.createService(EChannelingPaymentActivity.this,
                                        ChannellingClient.class, accessToken);
                                // Each refresh triggers a complete new request with the same
                                // session and mode.
                                doPayment(session, mode);
                            }

                            @Override
                            public void onAccessTokenFailed() {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(EChannelingPaymentActivity.this,
                                        getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
                            }
                        });
            }

            @Override
            public void onFailure(@NonNull Call<PaymentDetailsResponse> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Network or transport failures show the throwable's own message instead of the
                // generic error string.
                Toast.makeText(EChannelingPaymentActivity.this, t.getLocalizedMessage(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }
}
