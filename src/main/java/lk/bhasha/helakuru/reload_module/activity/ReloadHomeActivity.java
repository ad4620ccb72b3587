/*
 * Collects a number and an amount, pays for the reload by one of two routes, and shows the outcome
 * in a PaymentServiceHelapayDialog. reload validates both inputs, requires a login, and stores
 * reloadNumber and reloadAmount, which every later callback reads. A saved payment option goes
 * through cardLauncher to ReloadCardActivity and then payWithToken; anything else goes through
 * payWithOtherCard and the pay module's contract. Every server call goes through post, which
 * encrypts the request, and withUserToken, which fetches the user token and returns to the UI
 * thread.
 */
package lk.bhasha.helakuru.reload_module.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.bill_payment.config.PayBillsConfig;
import lk.bhasha.helakuru.bill_payment.config.PayBillsConstant;
import lk.bhasha.helakuru.bill_payment.model.SaveCardPaymentResponse;
import lk.bhasha.helakuru.bill_payment.utils.PayBillUtils;
import lk.bhasha.helakuru.model.APIEncryptionData;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.pay_module.util.PayContract;
import lk.bhasha.helakuru.pay_module.util.RemoveContract;
import lk.bhasha.helakuru.reload_module.R;
import lk.bhasha.helakuru.reload_module.adapter.ProductAdapter;
import lk.bhasha.helakuru.reload_module.adapter.ReloadNumberAdapter;
import lk.bhasha.helakuru.reload_module.api.ReloadClient;
import lk.bhasha.helakuru.reload_module.db.History;
import lk.bhasha.helakuru.reload_module.db.SavedNumber;
import lk.bhasha.helakuru.reload_module.model.ReloadProductList;
import lk.bhasha.helakuru.reload_module.util.ReloadUtils;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.OnUserTokenListener;
import lk.bhasha.helakuru.util.PaymentServiceCallBack;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.PaymentServiceHelapayDialog;

/**
 * The reload module's home (dashboard tile 33): a saved number (long press deletes it) or a typed
 * one, an amount from the products (or "Other", typed), then the saved card or account
 * (ReloadCardActivity, which asks for the screen lock) or another card (the pay module). The result
 * offers to save a new number; the recent reloads are listed below.
 */
public class ReloadHomeActivity extends HelakuruBaseActivity implements ReloadNumberAdapter.OnLongClickSpinner,
        PaymentServiceHelapayDialog.OnClickActionButton {
    /**
     * A number's first three characters must appear here for isValidNumber to accept it.
     */
    private static final List<String> PREFIXES = Arrays.asList(PayBillsConstant.AIRTEL, PayBillsConstant.HUTCH, PayBillsConstant.DIALOG,
            PayBillsConstant.MOBITEL, PayBillsConstant.HUTCH_N, PayBillsConstant.DIALOG_N, PayBillsConstant.MOBITEL_N, PayBillsConstant.DIALOG_M);

    private Spinner spnNumber;
    private EditText edtNumber, edtAmount;
    /**
     * The same list object the spinner adapter shows, so each change here is followed by
     * notifyDataSetChanged and saved with ReloadUtils.setSavedNumbers.
     */
    private List<SavedNumber> savedNumbers;
    private ReloadNumberAdapter numberAdapter;
    /**
     * Filled once by loadProducts; the adapter holds this list, so it is updated in place.
     */
    private final List<Object> products = new ArrayList<>();
    /**
     * Cleared and refilled in place on each loadHistory, so repeated loads never duplicate rows.
     */
    private final List<Object> history = new ArrayList<>();
    private ProductAdapter productAdapter, historyAdapter;
    /**
     * Null until a product is tapped; a product with zero points stands for the typed amount.
     */
    private ReloadProductList.ReloadProduct selectedProduct;
    private LoginSupport loginSupport;
    /**
     * Created by showProgress, which every path that updates the dialog calls first.
     */
    private PaymentServiceHelapayDialog statusDialog;
    /** The reload being made: number and amount in rupees. */
    private String reloadNumber;
    /**
     * Set only in reload, after validation, and read by the payment callbacks and the save button.
     */
    private int reloadAmount;

    private ActivityResultLauncher<Intent> cardLauncher;
    private ActivityResultLauncher<PayDetails> otherCardLauncher;
    private ActivityResultLauncher<PayDetails> removeLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the activity is created in the chosen mode from the start.
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reload_home);
        loginSupport = ((HelakuruApplication) getApplication()).loginSupport;

        spnNumber = findViewById(R.id.spn_number_reload_home);
        edtNumber = findViewById(R.id.edt_number_reload_home);
        edtAmount = findViewById(R.id.edt_amount_reload_home);
        savedNumbers = ReloadUtils.getSavedNumbers(this);
        numberAdapter = new ReloadNumberAdapter(savedNumbers, this);
        numberAdapter.setOnLongClickSpinner(this);
        spnNumber.setAdapter(numberAdapter);
        spnNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showNumberField();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Called once directly because an empty spinner fires no selection, and the typed field
        // must still show.
        showNumberField();

        productAdapter = new ProductAdapter(this, products);
        productAdapter.setOnItemClickListener(item -> {
            selectedProduct = (ReloadProductList.ReloadProduct) item;
            // Zero points marks the typed-amount product, so only that product shows the amount
            // field.
            edtAmount.setVisibility(selectedProduct.getAmountInPoints() == 0 ? View.VISIBLE : View.GONE);
        });
        RecyclerView rvProducts = findViewById(R.id.rv_products_reload_home);
        rvProducts.setLayoutManager(new GridLayoutManager(this, 3));
        rvProducts.setAdapter(productAdapter);
        // The same adapter class with no click listener, so history rows are display only.
        historyAdapter = new ProductAdapter(this, history);
        RecyclerView rvHistory = findViewById(R.id.rv_history_reload_home);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(historyAdapter);

        findViewById(R.id.btn_reload_home).setOnClickListener(v -> reload());
        // Must run during onCreate, because activity result launchers have to be registered before
        // the activity is started.
        registerLaunchers();
        loadProducts();
        // History needs a user token, so it is fetched only for a signed-in user.
        if (loginSupport.checkIfUserLogged()) loadHistory();
    }

    private void registerLaunchers() {
        // Three outcomes: OK with a token pays with it, OK without one falls back to another card,
        // and result code 1 removes the saved option whose token came back. Any other code, such
        // as a cancel, does nothing.
        cardLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            String token = result.getData() == null ? null : result.getData().getStringExtra(ReloadCardActivity.EXTRA_RELOAD_CARD_TOKEN);
            if (result.getResultCode() == RESULT_OK && token != null && !token.isEmpty()) {
                payWithToken(token);
            } else if (result.getResultCode() == RESULT_OK) {
                payWithOtherCard();
            } else if (result.getResultCode() == 1) {
                removeSavedOption(token);
            }
        });
        otherCardLauncher = registerForActivityResult(new PayContract(), result -> {
            // A missing or failed result gets a fresh dialog set to failed; a success shows no
            // dialog here.
            if (result == null || result.getErrorResult() != null) {
                showProgress();
                statusDialog.updateDialog(PaymentServiceHelapayDialog.UpdateStatus.FAILED, getString(R.string.payment_failed_message), reloadNumber, null, false);
            }
            // Reloaded for every outcome, so a finished reload appears in the list.
            loadHistory();
        });
        removeLauncher = registerForActivityResult(new RemoveContract(), result -> {
            if (result != null) {
                // Rebuilds the stored user without the removed option and saves it, so the next
                // reload no longer offers that option.
                Utils.saveHelakuruObject(this, new HelakuruUser.Builder(this, Utils.getHelakuruUser(this)).removePaymentOption(this, result).build());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-in results come back through the request code, so they are forwarded to
        // loginSupport here.
        if (requestCode == LoginSupport.REQUEST_CODE_AUTH) loginSupport.readAuthParams(this, data);
    }

    // ---- numbers

    /** The number field shows when there is no saved number or "other" is chosen. */
    private void showNumberField() {
        // The adapter's positions past the saved numbers stand for "other"; with two saved
        // numbers, position 2 shows the typed field. With none, the spinner hides and the field
        // always shows.
        boolean other = savedNumbers.isEmpty() || spnNumber.getSelectedItemPosition() >= savedNumbers.size();
        edtNumber.setVisibility(other ? View.VISIBLE : View.GONE);
        spnNumber.setVisibility(savedNumbers.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(SavedNumber savedNumber, int position) {
        spnNumber.setSelection(position);
        try {
            // the rows take the clicks, so the open list is closed here
            java.lang.reflect.Method close = View.class.getDeclaredMethod("onDetachedFromWindow");
            close.setAccessible(true);
            close.invoke(spnNumber);
        } catch (Exception ignored) {
        }
        showNumberField();
    }

    @Override
    public void onItemLongClick(SavedNumber savedNumber) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.reload_delete_number, savedNumber.getPhoneNumber()))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Removed by object, then saved and redrawn; removing the last number hides
                    // the spinner through showNumberField.
                    savedNumbers.remove(savedNumber);
                    ReloadUtils.setSavedNumbers(this, savedNumbers);
                    numberAdapter.notifyDataSetChanged();
                    showNumberField();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** A Sri Lankan mobile number of a known operator, e.g. 0771234567. */
    private static boolean isValidNumber(String number) {
        // For example, 0771234567 matches ten digits starting with 0, and its first three
        // characters are then looked up in PREFIXES; a nine-digit or spaced number fails the
        // pattern first.
        return number.matches("0\\d{9}") && PREFIXES.contains(number.substring(0, 3));
    }

    /**
     * An exact string match; it decides whether the result dialog offers saving, and it stops
     * duplicate saves.
     */
    private boolean isSaved(String number) {
        for (SavedNumber saved : savedNumbers) {
            if (saved.getPhoneNumber().equals(number)) return true;
        }
        return false;
    }

    // ---- products and history

    private void loadProducts() {
        // Sends an empty request, and on failure the product grid stays empty. Because it appends,
        // it is called only once per screen.
        post(PayBillsConfig.RELOAD_PRODUCTS_URL, new HashMap<>(), (ok, body) -> {
            if (!ok) return;
            products.addAll(new Gson().fromJson(body, ReloadProductList.class).getData());
            productAdapter.notifyDataSetChanged();
        });
    }

    private void loadHistory() {
        withUserToken(token -> post(PayBillsConfig.RELOAD_HISTORY_URL, request(token), (ok, body) -> {
            if (!ok) return;
            // Only the reply's "data" member is parsed, as a list of History rows.
            List<History> rows = new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"),
                    new TypeToken<List<History>>() {
                    }.getType());
            history.clear();
            history.addAll(rows);
            historyAdapter.notifyDataSetChanged();
        }));
    }

    // ---- reloading

    private void reload() {
        // The visible field decides the source: the typed text, trimmed, or the saved number at
        // the spinner's position.
        String number = edtNumber.getVisibility() == View.VISIBLE ? edtNumber.getText().toString().trim()
                : savedNumbers.get(spnNumber.getSelectedItemPosition()).getPhoneNumber();
        if (!isValidNumber(number)) {
            edtNumber.setError(getString(R.string.reload_invalid_number));
            Toast.makeText(this, R.string.reload_invalid_number, Toast.LENGTH_LONG).show();
            return;
        }
        int amount = 0;
        // A priced product wins over the typed amount, and its points divided by 100 give rupees;
        // for example, 10000 points make 100, with integer division dropping any remainder. The
        // typed amount counts only with the zero-points product and one to six digits, so "250"
        // gives 250 while "000" gives 0. With no product at all the amount stays 0 and ends at the
        // toast.
        if (selectedProduct != null && selectedProduct.getAmountInPoints() > 0) {
            amount = selectedProduct.getAmountInPoints() / 100;
        } else if (selectedProduct != null && edtAmount.getText().toString().matches("\\d{1,6}")) {
            amount = Integer.parseInt(edtAmount.getText().toString());
        }
        if (amount <= 0) {
            Toast.makeText(this, R.string.reload_choose_amount, Toast.LENGTH_LONG).show();
            return;
        }
        // Login is checked only after the input is valid, so an invalid number never reaches the
        // sign-in step.
        if (!loginSupport.checkIfUserLogged(this, true)) return;
        // Stored before either payment route, since the results arrive later in callbacks that
        // read these fields.
        reloadNumber = number;
        reloadAmount = amount;
        HelakuruUser user = Utils.getHelakuruUser(this);
        if (user != null && user.hasPaymentOptions()) {
            // Only the first saved payment option's token is handed to ReloadCardActivity.
            cardLauncher.launch(new Intent(this, ReloadCardActivity.class)
                    .putExtra(ReloadCardActivity.EXTRA_RELOAD_CARD_TOKEN, user.getPaymentOptionList(this).get(0).getToken()));
        } else {
            payWithOtherCard();
        }
    }

    private void payWithToken(String token) {
        // The dialog must exist before the reply, since both branches update it.
        showProgress();
        withUserToken(userToken -> {
            HashMap<String, String> data = request(userToken);
            // The amount is sent in rupees, as computed in reload.
            data.put("mobile_number", reloadNumber);
            data.put("amount", String.valueOf(reloadAmount));
            data.put("account_token", token);
            post(PayBillsConfig.RELOAD_NOTIFY_SAVED_RELOAD_URL, data, (ok, body) -> {
                SaveCardPaymentResponse response = body == null ? null : new Gson().fromJson(body, SaveCardPaymentResponse.class);
                // Without a parsed status the code is empty, which matches neither failure code
                // and falls to the plain failed state.
                String code = response != null && response.getStatus() != null ? response.getStatus().getCode() : "";
                if (ok) {
                    // The save option is offered only for a number not yet saved.
                    statusDialog.updateDialog(PaymentServiceHelapayDialog.UpdateStatus.SUCCESS, getString(R.string.reload_success),
                            getString(R.string.reload_done, reloadAmount, reloadNumber), response.getData().getReload_reference(), !isSaved(reloadNumber));
                } else {
                    String message = response != null && response.getStatus() != null ? response.getStatus().getMessage() : getString(R.string.reload_request_failed);
                    // CODE_PAYMENT_FAILED shows as declined, CODE_RELOAD_FAILED_REFUNDED shows as
                    // failed and refunded with its own message, and any other code shows as
                    // failed. The server's message is used when there is one.
                    statusDialog.updateDialog(PaymentServiceCallBack.CODE_PAYMENT_FAILED.equals(code) ? PaymentServiceHelapayDialog.UpdateStatus.DECLINED
                                    : PaymentServiceCallBack.CODE_RELOAD_FAILED_REFUNDED.equals(code) ? PaymentServiceHelapayDialog.UpdateStatus.FAILED_AND_REFUNDED
                                    : PaymentServiceHelapayDialog.UpdateStatus.FAILED,
                            getString(PaymentServiceCallBack.CODE_RELOAD_FAILED_REFUNDED.equals(code) ? R.string.reload_failed_and_refund_message
                                    : R.string.reload_failed_message), message, null, false);
                }
                loadHistory();
            });
        });
    }

    /** Another card goes through the pay module's card gateway. */
    private void payWithOtherCard() {
        PayDetails details = new PayDetails();
        details.setPayMethod(100);
        // The order id is "RL" followed by the current time in milliseconds, and the timestamp is
        // that same clock as text.
        details.setOrderId("RL" + System.currentTimeMillis());
        details.setTimestamp(String.valueOf(System.currentTimeMillis()));
        details.addItem(reloadNumber, getString(R.string.reload_title) + " " + reloadNumber, reloadAmount);
        // The result returns to otherCardLauncher.
        otherCardLauncher.launch(details);
    }

    /** The result's "save number" keeps the number under its operator's name. */
    @Override
    public void onClickSaveButton() {
        // Guards against saving the same number a second time from the dialog.
        if (isSaved(reloadNumber)) return;
        SavedNumber saved = new SavedNumber();
        // The name comes from the number's first three digits through PayBillUtils.
        saved.setName(PayBillUtils.getPostpaidProviserName(reloadNumber.substring(0, 3)));
        saved.setPhoneNumber(reloadNumber);
        savedNumbers.add(saved);
        ReloadUtils.setSavedNumbers(this, savedNumbers);
        numberAdapter.notifyDataSetChanged();
        // The new number is last in the list, so selecting it also hides the typed field.
        spnNumber.setSelection(savedNumbers.size() - 1);
        showNumberField();
    }

    @Override
    public void onClickDoneButton() {
    }

    private void removeSavedOption(String token) {
        HelakuruUser user = Utils.getHelakuruUser(this);
        // Only the first option with a matching token is removed; if nothing matches, nothing is
        // launched.
        for (PaymentOption option : user.getPaymentOptionList(this)) {
            if (option.getToken() != null && option.getToken().equals(token)) {
                PayDetails details = new PayDetails();
                details.setPaymentOption(option);
                details.setTimestamp(String.valueOf(System.currentTimeMillis()));
                removeLauncher.launch(details);
                return;
            }
        }
    }

    // ---- helpers

    private void showProgress() {
        // A new dialog each time, with this activity as listener, so its save and done buttons
        // reach onClickSaveButton and onClickDoneButton.
        statusDialog = new PaymentServiceHelapayDialog(this, true);
        statusDialog.setActionButtonListener(this);
        statusDialog.showProgressDialog(getString(R.string.reload_title), reloadNumber, null, false);
    }

    private interface Result {
        /** ok is false for a refusal (body is the reply) and for no reply (body is null). */
        void done(boolean ok, String body);
    }

    private void post(String url, HashMap<String, String> data, Result result) {
        // The key material is derived from the request map, and the encrypted data plus both keys
        // are what gets sent; the same encryption key is handed to the callback.
        APIEncryptionData key = AppUtil.getAPIEncryptionKey(data);
        ServiceGenerator.createService(this, ReloadClient.class, true).send(url, key.getEncryptionKey(), key.getPublicEncryptedKey(),
                key.getEncryptedData()).enqueue(new PaymentServiceCallBack<String>(key.getEncryptionKey()) {
            @Override
            public void onSuccessResponse(String response) {
                result.done(true, response);
            }

            @Override
            public void onFailureResponse(String errorCode, String response) {
                result.done(false, response);
            }

            // An expired token and a transport error both reach the caller as a refusal with a
            // null body, which callers must allow for.
            @Override
            public void onTokenExpired() {
                result.done(false, null);
            }

            @Override
            public void onError(String errorMsg) {
                result.done(false, null);
            }
        });
    }

    private void withUserToken(Consumer<String> action) {
        loginSupport.getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String userToken) {
                // The token may arrive off the UI thread while the actions touch views, so both
                // outcomes are posted back to it; on failure the action never runs.
                runOnUiThread(() -> action.accept(userToken));
            }

            @Override
            public void onFailed(String errorMsg) {
                runOnUiThread(() -> Toast.makeText(ReloadHomeActivity.this, errorMsg, Toast.LENGTH_LONG).show());
            }
        });
    }

    private static HashMap<String, String> request(String userToken) {
        // A fresh map per call, so payWithToken can add its fields without touching other
        // requests.
        HashMap<String, String> data = new HashMap<>();
        data.put("user_token", userToken);
        return data;
    }
}
