/*
 * Connects to Play Billing in onCreate and, once connected, asks for the two subscription
 * products. The answer is kept in skuList, sorted to PRODUCT_IDS order, and handed to whichever
 * sheet step registered through setOnGPayProductsReceived. The sheet's steps drive the flow by
 * calling communicate with a code and a bundle. planIndex, shared by every payment path, remembers
 * the chosen plan, with 2 meaning yearly. Each payment way ends either in
 * loadProActivationFragment with what it obtained (purchase token, carrier reference, HelaPay link
 * data) or in showError, which lays an error page over the sheet.
 */
package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.api.ProApiUtils;
import lk.bhasha.helakuru.contract.PayLauncherContract;
import lk.bhasha.helakuru.fragment.ProActivationMainFragment;
import lk.bhasha.helakuru.fragment.ProErrorFragment;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.listener.HPaySubscriptionListener;
import lk.bhasha.helakuru.listener.OnGPayProductsReceived;
import lk.bhasha.helakuru.listener.OnProActivationListener;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.IAsyncResponce;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.VerifyPhoneNumber;

/**
 * Host of the Pro upgrade sheet (ProActivationMainFragment), started by
 * AppUtil.showProActivationScreen with "pro_params" ("lang_index" 3 opens the plans, other values
 * the prompt; "first_word" fills the prompt). It fetches the store's Pro products for the sheet's
 * steps, and carries out the steps' choices: sign in, plan, payment way (store, card, mobile,
 * HelaPay). Signing in from here ends with RESULT_OK and "show_payment_options", so the caller
 * opens the plans again.
 */
public class ProActivationMainActivity extends HelakuruBaseActivity implements FragmentCommunicator,
        OnProActivationListener, PurchasesUpdatedListener, IAsyncResponce {

    /**
     * The order matters: after sorting, index 0 is the monthly product and index 1 the yearly one,
     * and payByStore picks by that position.
     */
    public static final String[] PRODUCT_IDS = {"helakuru_pro_monthly", "helakuru_pro_yearly"};
    private static final String SHEET_TAG = "pro_activation_main";
    private static final int REQUEST_CODE_LOGIN = 110;
    private static final int WHAT_VERIFY_NUMBER = 111;

    private List<ProductDetails> skuList;
    private OnGPayProductsReceived onGPayProductsReceived;
    private BillingClient billingClient;
    private ActivityResultLauncher<PayDetails> cardLauncher;
    /**
     * planIndex starts at 1 and is overwritten by codes 19 and 14. plan(), payByStore and the
     * amounts all treat any value but 2 as monthly.
     */
    private int planIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher is registered in onCreate, because activity-result launchers must be
        // registered before the activity is started.
        cardLauncher = registerForActivityResult(new PayLauncherContract(), this::onCardPaid);

        Bundle params = getIntent().getBundleExtra("pro_params");
        // With an empty bundle every missing value reads as 0 or null, so the sheet opens in its
        // prompt state.
        if (params == null) params = new Bundle();
        AppUtil.sendProAnalyticEvent(this, params.getInt("activation_type"));

        // The billing library requires enablePendingPurchases before build. Purchase results come
        // back to onPurchasesUpdated on this activity.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                // Only a successful connection queries the products. Otherwise skuList stays null
                // and payByStore shows the store-unavailable error.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) queryProducts();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // The sheet is shown only on first creation. After a re-creation the fragment manager
        // restores it under SHEET_TAG, so it is not shown twice.
        if (savedInstanceState == null) {
            int status = params.getInt("lang_index") == 3 ? 3 : 1;
            ProActivationMainFragment.getInstance(status, params.getString("first_word"), 0)
                    .show(getSupportFragmentManager(), SHEET_TAG);
        }
    }

    private void queryProducts() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : PRODUCT_IDS) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id)
                    .setProductType(BillingClient.ProductType.SUBS).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, list) -> {
                    // A failed query leaves skuList as it was, and the listener is not called.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                    // monthly first, as the plan steps read them
                    List<ProductDetails> sorted = new ArrayList<>(list);
                    // indexOf gives each product's position in PRODUCT_IDS. Yearly (1) minus
                    // monthly (0) is positive, so yearly sorts after monthly; an id not in the
                    // array gets -1 and sorts first.
                    sorted.sort((a, b) -> Arrays.asList(PRODUCT_IDS).indexOf(a.getProductId()) - Arrays.asList(PRODUCT_IDS).indexOf(b.getProductId()));
                    skuList = sorted;
                    // Only the listener registered at this moment is told. A step that registers
                    // later reads getSkuList instead.
                    if (onGPayProductsReceived != null) onGPayProductsReceived.onProductsFetched(sorted);
                });
    }

    /** The store's Pro products, monthly then yearly; null until the store has answered. */
    public List<ProductDetails> getSkuList() {
        return skuList;
    }

    public void setOnGPayProductsReceived(OnGPayProductsReceived listener) {
        this.onGPayProductsReceived = listener;
    }

    @Override
    public void communicate(int what) {
        communicate(what, null);
    }

    @Override
    public void communicate(int what, Bundle bundle) {
        // The sheet is looked up by tag on every call, since it may have been recreated since the
        // last one.
        ProActivationMainFragment sheet = sheet();
        switch (what) {
            case 2: // the sheet was closed or the flow ended
                finish();
                break;
            case 5: // sign in first
                // The login result comes back in onActivityResult under REQUEST_CODE_LOGIN.
                startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN);
                break;
            case 19: // from the prompt: the plans; from the plans: the payment ways
                if (sheet == null) return;
                if (bundle == null) {
                    sheet.loadHelaPayTrialBottomSheetFragment();
                } else if ((planIndex = bundle.getInt("plan_index")) == 3) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> trial = (HashMap<String, String>) bundle.getSerializable("trial_details");
                    sheet.loadProActivationFragment(planIndex, 0, trial == null ? new HashMap<>() : trial);
                } else {
                    sheet.loadPaymentOptionsBottomSheetFragment(planIndex, 0);
                }
                break;
            case 14: // a payment way for the plan
                // The bundle's plan replaces planIndex before pay reads it, so the product and the
                // amount follow this step's choice; a missing plan_index reads as 0.
                planIndex = bundle.getInt("plan_index");
                pay(bundle.getInt("payment_index"), bundle.getString("phone"));
                break;
            case 1: // the number for mobile billing
                payByMobile(bundle.getString("phone"));
                break;
            case 20: // activated
                setResult(RESULT_OK);
                break;
        }
    }

    /** The spinner position in the payment options step, mapped as that step lists the ways. */
    private void pay(int position, String phone) {
        // Carrier billing is offered only with a SIM and never for the yearly plan (2). When it is
        // absent, the later positions shift down by one.
        boolean withCarrier = Utils.deviceHasSimCard(this) && planIndex != 2;
        // Whenever Utils.isForeignUser is true the store is used, whatever position was picked.
        if (Utils.isForeignUser(this)) {
            payByStore();
        } else if (position == 0) {
            payByCard();
        } else if (withCarrier && position == 1) {
            // With no number yet, the sheet asks for one, and that step returns it under code 1,
            // which calls payByMobile.
            if (phone == null) sheet().loadPhoneNumberFragment();
            else payByMobile(phone);
        } else if (position == (withCarrier ? 2 : 1)) {
            payByStore();
        } else {
            payByHelaPay();
        }
    }

    private String plan() {
        // Only 2 gives the yearly code; every other planIndex, including 0, 1 and 3, gives the
        // monthly one.
        return planIndex == 2 ? "p1y" : "p1m";
    }

    private void payByStore() {
        // Fewer than two products means the store's list is missing or partial, so the store path
        // is refused. Otherwise yearly (2) takes index 1 and any other plan index 0, matching the
        // sorted order.
        ProductDetails product = skuList == null || skuList.size() < 2 ? null : skuList.get(planIndex == 2 ? 1 : 0);
        if (product == null || product.getSubscriptionOfferDetails() == null || product.getSubscriptionOfferDetails().isEmpty()) {
            showError(getString(R.string.msg_store_unavailable));
            return;
        }
        // The subscription's first offer is used, and its token tells the store which offer to
        // sell.
        BillingFlowParams.ProductDetailsParams item = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(product)
                .setOfferToken(product.getSubscriptionOfferDetails().get(0).getOfferToken())
                .build();
        BillingResult result = billingClient.launchBillingFlow(this,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(Arrays.asList(item)).build());
        // Only the launch is checked here; the purchase's own outcome arrives later in
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
            showError(getString(R.string.msg_store_unavailable));
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        // The result is posted to the main thread because it changes fragments.
        runOnUiThread(() -> {
            // Only the first purchase's token is used. A cancel, an error or an empty list all end
            // in the payment-not-completed error. The fourth activation argument differs by path:
            // 3 here, 4 for card and 1 for mobile.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
                sheet().loadProActivationFragment(0, planIndex, purchases.get(0).getPurchaseToken(), 3, 0, 0);
            } else {
                showError(getString(R.string.msg_payment_not_completed));
            }
        });
    }

    private void payByCard() {
        PayDetails card = new PayDetails();
        card.setPayMethod(4);
        card.setOrderId("pro_" + plan());
        card.setSubscription(true);
        card.setsPlan(plan());
        // The amount is sent as a string: "699" for yearly and "60" for any other plan.
        // payByMobile uses the same pair.
        card.setAmount(planIndex == 2 ? "699" : "60");
        cardLauncher.launch(card);
    }

    private void onCardPaid(PayDetails result) {
        // A null result closes the whole flow. An error result keeps the user on the sheet with
        // the message.
        if (result == null) {
            finish();
        } else if (result.getErrorResult() != null) {
            showError(getString(R.string.msg_payment_not_completed));
        } else {
            sheet().loadProActivationFragment(0, planIndex, null, 4, 0, 0);
        }
    }

    /**
     * Carrier billing: the number is verified with the carrier service, whose reference then
     * activates the plan.
     */
    private void payByMobile(String phone) {
        // phone must not be null. A leading + is dropped and a leading 0 is replaced by 94, so 0
        // followed by nine digits becomes 94 followed by the same nine; any other form is sent as
        // typed.
        String msisdn = phone.startsWith("+") ? phone.substring(1) : phone.startsWith("0") ? "94" + phone.substring(1) : phone;
        // WHAT_VERIFY_NUMBER tags the reply, which arrives in onProcessFinished because this
        // activity is set as the response.
        VerifyPhoneNumber verify = new VerifyPhoneNumber(this, WHAT_VERIFY_NUMBER, planIndex == 2 ? "699" : "60", false, 1);
        verify.setAsyncResponse(this);
        verify.execute(msisdn);
    }

    @Override
    public void onProcessFinished(Message msg) {
        // msg.obj is an Object array: element 0 holds the carrier reference on success, and
        // element 2 holds the error message when element 0 is null.
        Object[] result = (Object[]) msg.obj;
        if (result[0] != null) {
            sheet().loadProActivationFragment(0, planIndex, (String) result[0], 1, 0, 0);
        } else {
            showError((String) result[2]);
        }
    }

    private void payByHelaPay() {
        String plan = plan();
        // The link request runs off the main thread on a new single-thread executor. Both
        // callbacks return to the main thread with runOnUiThread before touching the sheet.
        Executors.newSingleThreadExecutor().execute(() -> new ProApiUtils(this, this).getSubscriptionLinkData(plan,
                new HPaySubscriptionListener<HashMap<String, String>>() {
                    @Override
                    public void onSuccess(HashMap<String, String> params) {
                        // The plan code is added to the server's reply, so the activation step
                        // knows which plan the link is for.
                        params.put("plan", plan);
                        runOnUiThread(() -> sheet().loadProActivationFragment(planIndex, 0, params));
                    }

                    @Override
                    public void onError(String msg) {
                        runOnUiThread(() -> showError(msg));
                    }
                }, false));
    }

    /** The sheet's error step with the reason; the user stays on the plan they had. */
    private void showError(String message) {
        ProActivationMainFragment sheet = sheet();
        // No error page can be shown without the sheet, and none is shown while the screen is
        // finishing.
        if (sheet == null || isFinishing()) return;
        // The page goes onto the sheet's own back stack, so back returns to the step the user was
        // on.
        sheet.getChildFragmentManager().beginTransaction()
                .replace(R.id.frame_layout_fragment_pro_activation_main, ProErrorFragment.newInstance(message),
                        ProActivationMainFragment.PRO_ERROR_FRAGMENT_TAG)
                .addToBackStack(null)
                .commit();
    }

    private ProActivationMainFragment sheet() {
        return (ProActivationMainFragment) getSupportFragmentManager().findFragmentByTag(SHEET_TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-in ends the flow here; a cancelled one leaves the sheet open.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("show_payment_options", true);
            setResult(RESULT_OK, result);
            ProActivationMainFragment.dismissActivity = false;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The billing connection opened in onCreate is ended here, before the activity is torn
        // down.
        billingClient.endConnection();
        super.onDestroy();
    }

    @Override
    public void otpReceived(int status) {
    }

    @Override
    public void otpReceiveFailed(String message) {
        // A failed code request is the only callback acted on; the other listener callbacks are
        // left empty on this screen.
        runOnUiThread(() -> showError(message));
    }

    @Override
    public void otpValidated(String message) {
    }

    @Override
    public void otpValidationFailed(String message) {
    }

    @Override
    public void onDeactivated(int code, String message) {
    }

    @Override
    public void onCardPaymentUpdated(int status, String message, Bundle extraData) {
    }

    @Override
    public void onUserPreferenceSynced(int code) {
    }
}
