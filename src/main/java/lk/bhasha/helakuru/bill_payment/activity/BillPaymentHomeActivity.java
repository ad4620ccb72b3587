/*
 * Runs the whole bill payment flow on one screen. It has a provider spinner whose index 0 is a
 * hint, account and amount fields with a live fee preview, a saved-biller list and a local history
 * list. Paying is a chain: pay() builds the paying record and gets a reference, which is stored as
 * initiated; then comes either the saved-option screen or the card gateway, and both end in
 * checkStatus(). checkStatus() maps the result to one status, which is saved and shown in
 * statusDialog. Every server call first fetches a user token through withUserToken, which runs the
 * action on the UI thread.
 */
package lk.bhasha.helakuru.bill_payment.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.bill_payment.R;
import lk.bhasha.helakuru.bill_payment.adapter.BillerListAdapter;
import lk.bhasha.helakuru.bill_payment.adapter.HistoryListAdapter;
import lk.bhasha.helakuru.bill_payment.adapter.SpinnerAdapter;
import lk.bhasha.helakuru.bill_payment.api.NetworkManager;
import lk.bhasha.helakuru.bill_payment.config.PayBillsConstant;
import lk.bhasha.helakuru.bill_payment.db.DBManager;
import lk.bhasha.helakuru.bill_payment.db.PayHistoryEntity;
import lk.bhasha.helakuru.bill_payment.listeners.ListItemClickListener;
import lk.bhasha.helakuru.bill_payment.model.AddBillerResponse;
import lk.bhasha.helakuru.bill_payment.model.BillProviderResponse;
import lk.bhasha.helakuru.bill_payment.model.ConfigFeeModel;
import lk.bhasha.helakuru.bill_payment.model.Mybillers;
import lk.bhasha.helakuru.bill_payment.model.PaymentHistoryResponse;
import lk.bhasha.helakuru.bill_payment.model.PaymentStatusResponse;
import lk.bhasha.helakuru.bill_payment.model.ServerReferenceResponse;
import lk.bhasha.helakuru.bill_payment.model.TokenPayResponse;
import lk.bhasha.helakuru.bill_payment.utils.PayBillUtils;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.pay_module.util.PayContract;
import lk.bhasha.helakuru.pay_module.util.RemoveContract;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.OnUserTokenListener;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.PaymentServiceHelapayDialog;

/**
 * The bill payment module's home (dashboard tile 61): pick a provider, enter the account and the
 * amount and pay it with the saved card or account (PaymentMethodActivity) or another card (the
 * pay module); save, edit (long press) and delete "my billers"; the payment history, whose rows
 * show their status when tapped. Every call goes through NetworkManager, the history and billers
 * are kept through DBManager.
 */
public class BillPaymentHomeActivity extends HelakuruBaseActivity implements ListItemClickListener<Mybillers.Biller> {
    /**
     * The most rows read back from the local history for display.
     */
    private static final int HISTORY_LIMIT = 50;

    private Spinner spnProvider;
    private EditText edtAccount, edtAmount, edtNickname;
    private TextView txtFee;
    /**
     * The flat spinner list. Position 0 is always the hint entry, so real providers start at 1.
     */
    private final List<BillProviderResponse.ProviderData> providers = new ArrayList<>();
    /**
     * The provider groups from the server, also passed along when saving billers and history
     * locally.
     */
    private List<BillProviderResponse.ProviderListData> providerGroups = new ArrayList<>();
    private final List<Mybillers.Biller> billers = new ArrayList<>();
    private final List<PayHistoryEntity> history = new ArrayList<>();
    private SpinnerAdapter providerAdapter;
    private BillerListAdapter billerAdapter;
    private HistoryListAdapter historyAdapter;
    private LoginSupport loginSupport;
    private ConfigFeeModel feeConfig;
    /**
     * Replaced on every showProgress() call; later status updates go to the newest dialog.
     */
    private PaymentServiceHelapayDialog statusDialog;
    /** The payment being made or checked: order id (the reference), account, amount, name, fee. */
    private PayHistoryEntity paying;

    private ActivityResultLauncher<Intent> methodLauncher;
    private ActivityResultLauncher<PayDetails> cardLauncher;
    private ActivityResultLauncher<PayDetails> removeLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the activity is created in the chosen night mode.
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_payment_home);
        loginSupport = ((HelakuruApplication) getApplication()).loginSupport;
        // The fee rules from remote config, parsed once per creation. Both the fee preview and the
        // service charge sent to the server come from them.
        feeConfig = new Gson().fromJson(AppUtil.getRemoteConfig(this).getString(PayBillsConstant.BILL_PAY_FEE_CONFIG), ConfigFeeModel.class);

        spnProvider = findViewById(R.id.spn_provider_bill_payment_home);
        edtAccount = findViewById(R.id.edt_account_bill_payment_home);
        edtAmount = findViewById(R.id.edt_amount_bill_payment_home);
        edtNickname = findViewById(R.id.edt_nickname_bill_payment_home);
        txtFee = findViewById(R.id.txt_fee_bill_payment_home);

        BillProviderResponse.ProviderData hint = new BillProviderResponse.ProviderData();
        hint.setProvider(getString(R.string.bill_select_provider));
        // The hint takes index 0, which pay() and saveBiller() treat as no provider chosen.
        providers.add(hint);
        providerAdapter = new SpinnerAdapter(this, R.layout.component_spinner_item, providers, SpinnerAdapter.PROVIDER_UTILITY);
        spnProvider.setAdapter(providerAdapter);

        billerAdapter = new BillerListAdapter(this, billers, this);
        RecyclerView rvBillers = findViewById(R.id.rv_billers_bill_payment_home);
        rvBillers.setLayoutManager(new LinearLayoutManager(this));
        rvBillers.setAdapter(billerAdapter);

        historyAdapter = new HistoryListAdapter(this, history);
        historyAdapter.setListener(new ListItemClickListener<PayHistoryEntity>() {
            @Override
            public void onClickListItem(PayHistoryEntity item) {
                // A tapped history row becomes the current payment, so the dialog and the history
                // save act on that row.
                paying = item;
                showProgress();
                checkStatus();
            }

            @Override
            public void onItemLongClick(PayHistoryEntity item) {
            }
        });
        RecyclerView rvHistory = findViewById(R.id.rv_history_bill_payment_home);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(historyAdapter);

        edtAmount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Recomputed from the raw text on every edit; a fee of zero or less clears the
                // line.
                int fee = PayBillUtils.calculatePayFeeforBillAmount(feeConfig, s.toString());
                txtFee.setText(fee > 0 ? getString(R.string.bill_fee, fee) : "");
            }
        });
        findViewById(R.id.btn_pay_bill_payment_home).setOnClickListener(v -> pay());
        findViewById(R.id.btn_save_biller_bill_payment_home).setOnClickListener(v -> saveBiller());
        // The Activity Result API requires registration before the activity is started, so this
        // happens in onCreate.
        registerLaunchers();
        loadProviders();
    }

    private void registerLaunchers() {
        methodLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // The token extra is read even for a non-OK result, because result code 1 uses it to
            // name the option to remove.
            String token = result.getData() == null ? null : result.getData().getStringExtra(PaymentMethodActivity.EXTRA_BILL_PAY_CARD_TOKEN);
            // OK with a token pays with that saved option; OK without one falls back to another
            // card.
            if (result.getResultCode() == RESULT_OK && token != null && !token.isEmpty()) {
                payWithToken(token);
            } else if (result.getResultCode() == RESULT_OK) {
                payWithOtherCard();
            } else {
                // Any other result closes the progress dialog. Code 1 also starts removal of the
                // saved option with that token.
                statusDialog.dismissDialog();
                if (result.getResultCode() == 1) removeSavedOption(token);
            }
        });
        cardLauncher = registerForActivityResult(new PayContract(), result -> {
            // A null result or an error result counts as a failed payment; otherwise the server is
            // asked for the final status.
            if (result == null || result.getErrorResult() != null) {
                showStatus(PayBillsConstant.STATUS_PAYMENT_FAILED, null, getString(R.string.payment_failed_message));
            } else {
                checkStatus();
            }
        });
        removeLauncher = registerForActivityResult(new RemoveContract(), result -> {
            if (result != null) {
                // The removed option is dropped from the stored user by rebuilding the user object
                // and saving it.
                Utils.saveHelakuruObject(this, new HelakuruUser.Builder(this, Utils.getHelakuruUser(this)).removePaymentOption(this, result).build());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login flow's result is handled here; the launchers deliver their own results.
        if (requestCode == LoginSupport.REQUEST_CODE_AUTH) loginSupport.readAuthParams(this, data);
    }

    // ---- providers, billers, history

    private void loadProviders() {
        NetworkManager.getInstance().getBillProviders(this, new HashMap<>(), new Reply<BillProviderResponse>() {
            @Override
            public void onSuccess(BillProviderResponse data) {
                providerGroups = data.getData();
                // Providers from every group are appended after the hint, in group order.
                for (BillProviderResponse.ProviderListData group : providerGroups) providers.addAll(group.getProviders());
                providerAdapter.notifyDataSetChanged();
                // Billers and history need a user token, and both use providerGroups, so they load
                // only for a logged-in user and only after the providers arrive.
                if (loginSupport.checkIfUserLogged()) {
                    loadBillers();
                    loadHistory();
                }
            }
        });
    }

    private void loadBillers() {
        withUserToken(token -> NetworkManager.getInstance().getSavedAccounts(this, request(token), new Reply<Mybillers>() {
            @Override
            public void onSuccess(Mybillers data) {
                // The list is replaced as a whole, so reloading never duplicates entries.
                billers.clear();
                billers.addAll(data.getData());
                billerAdapter.notifyDataSetChanged();
                BillProviderResponse.ProviderListData insurance = null;
                // The last group with the insurance id wins; null is passed when no group matches.
                for (BillProviderResponse.ProviderListData group : providerGroups) {
                    if (group.getId() == SpinnerAdapter.PROVIDER_INSUARANCE) insurance = group;
                }
                DBManager.getInstance().saveBillAccounts(BillPaymentHomeActivity.this, data.getData(), insurance, null);
            }
        }));
    }

    private void loadHistory() {
        withUserToken(token -> NetworkManager.getInstance().getPaymentHistory(this, request(token), new Reply<PaymentHistoryResponse>() {
            @Override
            public void onSuccess(PaymentHistoryResponse data) {
                // History is written to the local store first, and the list is then read back from
                // the store rather than from the reply.
                DBManager.getInstance().savePaymentHistory(BillPaymentHomeActivity.this, data.getData(), providerGroups, (status, rows) -> showHistory());
            }
        }));
    }

    private void showHistory() {
        // List changes are posted to the UI thread, since the adapter may only be notified there.
        DBManager.getInstance().getAllHistory(this, HISTORY_LIMIT, false, (status, rows) -> runOnUiThread(() -> {
            history.clear();
            history.addAll(rows);
            historyAdapter.notifyDataSetChanged();
        }));
    }

    // ---- my billers

    private void saveBiller() {
        String nickname = edtNickname.getText().toString().trim();
        // Position 0 is the hint, so it counts as no provider chosen.
        if (spnProvider.getSelectedItemPosition() <= 0 || text(edtAccount).isEmpty() || nickname.isEmpty()) {
            Toast.makeText(this, R.string.bill_enter_nickname, Toast.LENGTH_LONG).show();
            return;
        }
        // Validation runs before the login check, so an incomplete form never triggers the login
        // prompt.
        if (!loginSupport.checkIfUserLogged(this, true)) return;
        BillProviderResponse.ProviderData provider = (BillProviderResponse.ProviderData) spnProvider.getSelectedItem();
        withUserToken(token -> {
            HashMap<String, String> data = request(token);
            data.put("bill_type", String.valueOf(provider.getId()));
            data.put("bill_account_number", text(edtAccount));
            data.put("bill_nickname", nickname);
            NetworkManager.getInstance().sendBillAccountToServer(this, data, new Reply<AddBillerResponse>() {
                @Override
                public void onSuccess(AddBillerResponse response) {
                    // The biller in the reply is stored locally and then appended. Only the
                    // nickname field is cleared; provider and account stay filled.
                    DBManager.getInstance().saveBillAccounts(BillPaymentHomeActivity.this, response.getData(), (status, biller) -> runOnUiThread(() -> {
                        billers.add(biller);
                        billerAdapter.notifyDataSetChanged();
                        edtNickname.setText("");
                    }));
                }
            });
        });
    }

    /** A tapped biller fills the form, so it only needs the amount. */
    @Override
    public void onClickListItem(Mybillers.Biller item) {
        // Starts at 1 to skip the hint; if several providers share the type, the last match is
        // left selected.
        for (int i = 1; i < providers.size(); i++) {
            if (providers.get(i).getId() == item.getType()) spnProvider.setSelection(i);
        }
        edtAccount.setText(item.getAccountNumber());
        // Focus moves to the amount because the provider and account are now filled in.
        edtAmount.requestFocus();
    }

    /** A long-pressed biller can be renamed or deleted. */
    @Override
    public void onItemLongClick(Mybillers.Biller item) {
        EditText input = new EditText(this);
        input.setText(item.getNicName());
        new AlertDialog.Builder(this)
                .setTitle(R.string.bill_my_billers)
                .setView(input)
                .setPositiveButton(R.string.bill_save, (dialog, which) -> updateBiller(item, input.getText().toString().trim()))
                .setNegativeButton(R.string.bill_delete, (dialog, which) -> deleteBiller(item))
                .setNeutralButton(R.string.bill_cancel, null)
                .show();
    }

    private void updateBiller(Mybillers.Biller biller, String nickname) {
        withUserToken(token -> {
            HashMap<String, String> data = request(token);
            // The account number is sent again unchanged; only the nickname changes here.
            data.put("id", biller.getId());
            data.put("bill_account_number", biller.getAccountNumber());
            data.put("bill_nickname", nickname);
            NetworkManager.getInstance().updateSavedAccount(this, data, new Reply<AddBillerResponse>() {
                @Override
                public void onSuccess(AddBillerResponse response) {
                    // The nickname is taken from the server's reply, not from the typed text, so
                    // the local copy matches what the server returned.
                    biller.setNicName(response.getData().getNicName());
                    DBManager.getInstance().updateSavedNumber(BillPaymentHomeActivity.this, biller, (status, done) ->
                            runOnUiThread(() -> billerAdapter.notifyDataSetChanged()));
                }
            });
        });
    }

    private void deleteBiller(Mybillers.Biller biller) {
        withUserToken(token -> {
            HashMap<String, String> data = request(token);
            data.put("id", biller.getId());
            NetworkManager.getInstance().removeSavedAccount(this, data, new Reply<AddBillerResponse>() {
                @Override
                public void onSuccess(AddBillerResponse response) {
                    DBManager.getInstance().removeSavedNumber(BillPaymentHomeActivity.this, biller, (status, done) -> runOnUiThread(() -> {
                        // The biller leaves the list only after both the server and the local
                        // store report success.
                        billers.remove(biller);
                        billerAdapter.resetSelection();
                    }));
                }
            });
        });
    }

    // ---- paying a bill

    private void pay() {
        double amount;
        try {
            // Text that won't parse counts as 0, which fails the check below.
            amount = Double.parseDouble(text(edtAmount));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        // A real provider, an account and a positive amount are all required; an amount of "abc"
        // or "0" stops here.
        if (spnProvider.getSelectedItemPosition() <= 0 || text(edtAccount).isEmpty() || amount <= 0) {
            Toast.makeText(this, R.string.bill_enter_details, Toast.LENGTH_LONG).show();
            return;
        }
        if (!loginSupport.checkIfUserLogged(this, true)) return;
        BillProviderResponse.ProviderData provider = (BillProviderResponse.ProviderData) spnProvider.getSelectedItem();
        // A saved biller with this account lends its nickname; otherwise the name comes from the
        // provider.
        String nickname = PayBillUtils.getNickNameFromAccNo(billers, text(edtAccount));
        paying = new PayHistoryEntity();
        paying.setAccountNUmber(text(edtAccount));
        paying.setAmount(amount);
        paying.setBill_id(String.valueOf(provider.getId()));
        paying.setBillName(nickname != null ? nickname : PayBillUtils.getBillName(provider.getProvider()));
        // The fee is computed from the same text sent as the amount, so the preview and the charge
        // agree.
        paying.setBillFee(PayBillUtils.calculatePayFeeforBillAmount(feeConfig, text(edtAmount)));
        // The dialog opens before the token fetch, so from here on showError writes failures into
        // it instead of a toast.
        showProgress();
        withUserToken(token -> {
            HashMap<String, String> data = request(token);
            data.put("bill_type", paying.getBill_id());
            data.put("bill_account_number", paying.getAccountNUmber());
            data.put("amount", text(edtAmount));
            data.put("service_charge", String.valueOf(paying.getBillFee()));
            data.put("bill_nickname", paying.getBillName());
            NetworkManager.getInstance().getBillPayReference(this, data, new Reply<ServerReferenceResponse>() {
                @Override
                public void onSuccess(ServerReferenceResponse response) {
                    // The server's reference becomes the order id that every later call for this
                    // payment sends.
                    paying.setOrderId(response.getData().getReference());
                    // Stored as initiated before any payment step, so an interrupted payment still
                    // appears in the history.
                    saveHistory(PayBillsConstant.STATUS_INITIATED, null);
                    choosePaymentMethod();
                }

                @Override
                public void onFailed(String code, ServerReferenceResponse response) {
                    showError(response != null && response.getStatus() != null ? response.getStatus().getMessage() : null);
                }
            });
        });
    }

    /** The saved card or account when the user has one (its screen asks for the screen lock), else another card. */
    private void choosePaymentMethod() {
        HelakuruUser user = Utils.getHelakuruUser(this);
        // Only the first saved option is passed to the method screen.
        if (user != null && user.hasPaymentOptions()) {
            methodLauncher.launch(new Intent(this, PaymentMethodActivity.class)
                    .putExtra(PaymentMethodActivity.EXTRA_BILL_PAY_CARD_TOKEN, user.getPaymentOptionList(this).get(0).getToken()));
        } else {
            payWithOtherCard();
        }
    }

    private void payWithToken(String token) {
        PaymentOption option = savedOption(token);
        // Visa and master map to the card method; anything else, including a token with no
        // matching option, is sent as a bank account.
        String method = option != null && ("visa".equalsIgnoreCase(option.getMethod()) || "master".equalsIgnoreCase(option.getMethod()))
                ? PayBillsConstant.PAYMENT_METHOD_CARD : PayBillsConstant.PAYMENT_METHOD_BANK_ACCOUNT;
        withUserToken(userToken -> {
            HashMap<String, String> data = request(userToken);
            data.put("reference", paying.getOrderId());
            data.put("account_token", token);
            data.put("method", method);
            NetworkManager.getInstance().processPayAndBillPay(this, data, new Reply<TokenPayResponse>() {
                @Override
                public void onSuccess(TokenPayResponse response) {
                    checkStatus();
                }

                @Override
                public void onFailed(String code, TokenPayResponse response) {
                    // A failure with a reply body may still have moved money, so its status is
                    // fetched; a failure with no body shows a plain error.
                    if (response == null) showError(null);
                    else checkStatus();
                }
            });
        });
    }

    /** Another card goes through the pay module's card gateway. */
    private void payWithOtherCard() {
        PayDetails details = new PayDetails();
        details.setPayMethod(100);
        details.setOrderId(paying.getOrderId());
        details.setTimestamp(String.valueOf(System.currentTimeMillis()));
        details.addItem(paying.getBill_id(), paying.getBillName(), paying.getAmount());
        // The fee goes as a separate service charge and is not added to the item amount.
        details.setServiceCharge(paying.getBillFee());
        cardLauncher.launch(details);
    }

    private void checkStatus() {
        withUserToken(token -> {
            HashMap<String, String> data = request(token);
            data.put("reference", paying.getOrderId());
            NetworkManager.getInstance().getPaymentStatus(this, data, new Reply<PaymentStatusResponse>() {
                @Override
                public void onSuccess(PaymentStatusResponse response) {
                    PaymentStatusResponse.Data payment = response.getData();
                    // The raw flags are reduced to one status, which showStatus both stores and
                    // shows.
                    showStatus(statusOf(payment), payment.getBillpay_reference(), payment.getPayment_declined_message());
                }
            });
        });
    }

    private static int statusOf(PaymentStatusResponse.Data payment) {
        // The checks run in priority order: refund, payment failed, bill paid, bill failed,
        // payment succeeded, otherwise initiated. For example, payment_status "1" with
        // billpay_status "0" gives bill pay failed, because the bill flags are checked first.
        if ("1".equals(payment.getRefund_status())) return PayBillsConstant.STATUS_BILL_PAY_FAILED_AND_REFUNDED;
        if ("-1".equals(payment.getPayment_status())) return PayBillsConstant.STATUS_PAYMENT_FAILED;
        if ("1".equals(payment.getBillpay_status())) return PayBillsConstant.STATUS_BILL_PAY_SUCCESS;
        if ("0".equals(payment.getBillpay_status())) return PayBillsConstant.STATUS_BILL_PAY_FAILED;
        return "1".equals(payment.getPayment_status()) ? PayBillsConstant.STATUS_PAYMENT_SUCCESS : PayBillsConstant.STATUS_INITIATED;
    }

    private void showStatus(int status, String billReference, String message) {
        // Every status shown is also written to the history, so the stored row follows the latest
        // check.
        saveHistory(status, billReference);
        switch (status) {
            case PayBillsConstant.STATUS_BILL_PAY_SUCCESS:
                statusDialog.updateDialog(PaymentServiceHelapayDialog.UpdateStatus.SUCCESS, getString(R.string.bill_payment_success),
                        getString(R.string.bill_paid, paying.getAmount(), paying.getBillName()), billReference, false);
                break;
            case PayBillsConstant.STATUS_PAYMENT_FAILED:
                statusDialog.updateDialog(PaymentServiceHelapayDialog.UpdateStatus.DECLINED, getString(R.string.payment_failed_message),
                        message != null ? message : "", null, false);
                break;
            case PayBillsConstant.STATUS_BILL_PAY_FAILED_AND_REFUNDED:
                statusDialog.updateDialog(PaymentServiceHelapayDialog.UpdateStatus.FAILED_AND_REFUNDED,
                        getString(R.string.bill_pay_failed_and_refunded_message), paying.getBillName(), null, false);
                break;
            case PayBillsConstant.STATUS_BILL_PAY_FAILED:
                statusDialog.updateDialog(PaymentServiceHelapayDialog.UpdateStatus.FAILED, getString(R.string.bill_pay_failed_message),
                        paying.getBillName(), null, false);
                break;
            // A succeeded payment whose bill is not yet settled, and one still initiated, both
            // show as pending.
            default:
                statusDialog.updateDialog(PaymentServiceHelapayDialog.UpdateStatus.FAILED, getString(R.string.bill_status_pending),
                        paying.getBillName(), null, false);
        }
    }

    private void saveHistory(int status, String billReference) {
        // The same bill reference fills both reference arguments. The callback reloads the list,
        // so every save is followed by a refresh.
        DBManager.getInstance().saveBillPayToDb(this, paying.getOrderId(), paying.getAccountNUmber(), paying.getAmount(), paying.getBillName(),
                paying.getBill_id(), paying.getBillFee(), billReference, billReference, status, (done, nothing) -> showHistory());
    }

    private void removeSavedOption(String token) {
        PaymentOption option = savedOption(token);
        // A token with no matching saved option leaves nothing to remove.
        if (option == null) return;
        PayDetails details = new PayDetails();
        details.setPaymentOption(option);
        details.setTimestamp(String.valueOf(System.currentTimeMillis()));
        removeLauncher.launch(details);
    }

    private PaymentOption savedOption(String token) {
        HelakuruUser user = Utils.getHelakuruUser(this);
        if (user != null) {
            for (PaymentOption option : user.getPaymentOptionList(this)) {
                // A null token on either side never matches.
                if (option.getToken() != null && option.getToken().equals(token)) return option;
            }
        }
        return null;
    }

    // ---- helpers

    private void showProgress() {
        // A new dialog is built on every call and becomes the target of all later updates. paying
        // must already be set, because its bill name is shown.
        statusDialog = new PaymentServiceHelapayDialog(this, true);
        statusDialog.showProgressDialog(getString(R.string.pay_bill_title), paying.getBillName(), null, false);
    }

    private void showError(String message) {
        // The error goes into the open dialog when there is one, otherwise into a toast. A null
        // message falls back to the generic request-failed text.
        if (statusDialog != null && statusDialog.isShowingDialog()) {
            statusDialog.updateDialog(PaymentServiceHelapayDialog.UpdateStatus.FAILED, getString(R.string.payment_failed_message),
                    message != null ? message : getString(R.string.bill_request_failed), null, false);
        } else {
            Toast.makeText(this, message != null ? message : getString(R.string.bill_request_failed), Toast.LENGTH_LONG).show();
        }
    }

    private void withUserToken(Consumer<String> action) {
        loginSupport.getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String userToken) {
                // Both outcomes are posted to the UI thread, so every action passed in can touch
                // views directly.
                runOnUiThread(() -> action.accept(userToken));
            }

            @Override
            public void onFailed(String errorMsg) {
                runOnUiThread(() -> showError(errorMsg));
            }
        });
    }

    private static HashMap<String, String> request(String userToken) {
        HashMap<String, String> data = new HashMap<>();
        // Every request map starts with the user token, and callers add their own keys.
        data.put("user_token", userToken);
        return data;
    }

    private static String text(EditText field) {
        // The text is trimmed, so a field holding only spaces counts as empty.
        return field.getText().toString().trim();
    }

    /** A reply whose failure shows the service's error. */
    private abstract class Reply<T> implements NetworkManager.NetworkListener<T> {
        @Override
        public void onFailed(String code, T data) {
            showError(null);
        }

        @Override
        public void unAuthorized() {
            showError(null);
        }
    }
}
