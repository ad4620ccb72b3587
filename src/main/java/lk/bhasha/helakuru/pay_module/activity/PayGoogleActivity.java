/*
 * Runs a Google Play subscription purchase for the item whose SKU id arrives in the PayDetails
 * extra. onCreate reads that extra. init then builds the BillingClient and starts its connection,
 * and launchBillingFlow looks up the matching SkuDetails and opens the purchase sheet. The
 * connection callback calls queryInAppProducts, and that query's async result is the only place
 * skuList is assigned. So launchBillingFlow can only find a product once that result has arrived.
 * Play reports the outcome through onPurchasesUpdated, which passes each purchase to
 * handlePurchase and closes the activity on any non-OK code.
 */
package lk.bhasha.helakuru.pay_module.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.pay_module.R;
import lk.bhasha.helakuru.util.Utils;

public class PayGoogleActivity extends PayBaseModule implements PurchasesUpdatedListener {

    private PayDetails payDetails;
    private BillingClient mBillingClient;
    /**
     * Assigned only from the SUBS query callback; holds the SkuDetails returned for the single SKU
     * id taken from payDetails.
     */
    private List<SkuDetails> skuList;

    private ProgressBar progressBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_google);
        if (getIntent() != null){
            if(getIntent().hasExtra("payObject")){
                payDetails = (PayDetails) getIntent().getExtras()
                                                     .getSerializable("payObject");
            }
        }
        init();
        launchBillingFlow();
    }

    private void init(){
        progressBar = findViewById(R.id.progressbar_component_pay_dialog);
        // Registering this activity as listener routes purchase results to onPurchasesUpdated;
        // enablePendingPurchases lets Play report purchases that complete later.
        mBillingClient = BillingClient.newBuilder(this)
                                      .setListener(this)
                                      .enablePendingPurchases()
                                      .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup triggers the product query; any other code leaves
                // skuList unassigned and shows a toast instead.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    queryInAppProducts();
                }else {
                    Utils.showToast(PayGoogleActivity.this, lk.bhasha.helakuru.R.string.msg_could_not_initiate_billing_client, null);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // A disconnection is only logged and shown to the user; no reconnect is attempted
                // here.
                Log.d("PayGoogleActivity", "Google Play Connection Failed");
                Utils.showToast(PayGoogleActivity.this, lk.bhasha.helakuru.R.string.msg_billing_service_disconnected, null);
            }
        });
    }

    private void launchBillingFlow(){
        // Subscription support is checked first; if it is missing, no product lookup happens and
        // only a toast is shown.
        BillingResult responseCode = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if(responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            SkuDetails details = null;
            // Compares against the same id that queryInAppProducts put in its request, so the
            // product that query returned is the one matched here.
            for(SkuDetails skuDetails : skuList){
                if(skuDetails.getSku().equals(payDetails.getItemDescription())){
                    details = skuDetails;
                    break;
                }
            }
            if(details == null){
                // No matching product ends the call silently, without a toast.
                return;
            }
            if (!skuList.isEmpty()) {
                BillingFlowParams flowParams =
                        BillingFlowParams.newBuilder()
                                .setSkuDetails(details)
                                .build();
                // This only opens the sheet; the purchase outcome arrives later in
                // onPurchasesUpdated. A non-OK launch code is added to the toast as a number.
                int response = mBillingClient.launchBillingFlow(this, flowParams).getResponseCode();
                if(response != BillingClient.BillingResponseCode.OK) {
                    Utils.showToast(this, lk.bhasha.helakuru.R.string.msg_error_launching_billing_flow, String.valueOf(response));
                }
            } else {
                Utils.showToast(this, lk.bhasha.helakuru.R.string.msg_in_app_products_not_available, null);
            }
        } else {
            Utils.showToast(this, lk.bhasha.helakuru.R.string.msg_pay_billing_not_supported, null);
        }
    }

    private void queryInAppProducts() {
        // Local list that shadows the field; it carries the single SKU id to request.
        List<String> skuList = new ArrayList<>();
        skuList.add(payDetails.getItemDescription());
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        mBillingClient.querySkuDetailsAsync(params.build(), (responseCode, productsList) -> {
            // Process the result.
            if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && productsList != null) {
                // A failed result or a null list leaves any earlier skuList value untouched.
                this.skuList = productsList;
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // An OK code with a null list falls to the else branch and shows the failure toast, but
        // the activity stays open because the code is OK.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
            Utils.showToast(this, lk.bhasha.helakuru.R.string.msg_could_not_complete_purchase, null);
        }
        // Every non-OK code, cancellation included, hides the progress bar and closes the
        // activity.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            //Errors
            progressBar.setVisibility(View.GONE);
            finish();
        }
    }

     private void handlePurchase(Purchase purchase) {
        String orderId = purchase.getOrderId();
        String purchaseToken = purchase.getPurchaseToken();
    }
}
