/*
 * Receives the billing library's ProductDetails list once the store query returns.
 */
package lk.bhasha.helakuru.listener;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Told when the store's Pro subscription products have been fetched.
 */
public interface OnGPayProductsReceived {

    void onProductsFetched(List<ProductDetails> products);
}
