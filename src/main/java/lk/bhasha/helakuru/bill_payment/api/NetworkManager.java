/*
 * Sends the app's bill-payment requests to a remote service and turns each reply into a typed
 * model for a listener the caller supplies. Every public request method follows the same path. The
 * request map goes through encryptData and getBillPayClient builds a Retrofit client. The call is
 * posted with the encryption key and encrypted public key as headers, plus the encrypted payload
 * as body for all but the provider list. A PaymentServiceCallBack built with the same key routes
 * the outcome, and castStringToObject parses reply strings with Gson. No per-request state is
 * kept, so one shared instance serves every caller.
 */
package lk.bhasha.helakuru.bill_payment.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.bill_payment.config.PayBillsConfig;
import lk.bhasha.helakuru.bill_payment.model.AddBillerResponse;
import lk.bhasha.helakuru.bill_payment.model.BillProviderResponse;
import lk.bhasha.helakuru.bill_payment.model.Mybillers;
import lk.bhasha.helakuru.bill_payment.model.PaymentHistoryResponse;
import lk.bhasha.helakuru.bill_payment.model.PaymentStatusResponse;
import lk.bhasha.helakuru.bill_payment.model.ServerReferenceResponse;
import lk.bhasha.helakuru.bill_payment.model.TokenPayResponse;
import lk.bhasha.helakuru.model.APIEncryptionData;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.PaymentServiceCallBack;

/**
 * Reachable only through getInstance, since the constructor is private.
 */
public class NetworkManager {

    /**
     * Created on the first getInstance call and never cleared by this class.
     */
    private static NetworkManager instance;
    /**
     * Monitor for getInstance, so two threads calling it at once cannot each build their own
     * instance.
     */
    private static final Object lock = new Object();
    private static final String TAG = "B-P-Network ";
    /**
     * Code handed to onFailed when no server reply code exists, which is the onError path. In that
     * case the data argument is always null, so listeners should check for this value before
     * reading data.
     */
    public static final String CODE_UNKNOWN = "-1";

    private NetworkManager() {
    }

    /**
     * Every call takes the lock, even after creation. The read at the return sits outside the
     * block, but this thread has already passed through it, so it sees the assigned instance.
     */
    public static NetworkManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new NetworkManager();
            }
        }
        return instance;
    }

    /**
     * Result sink for all request methods; each callback override below forwards to exactly one of
     * these. onSuccess can receive null when the reply is null or not valid JSON for T. onFailed
     * gets either the server's code with the parsed error body, or CODE_UNKNOWN with null.
     * unAuthorized carries no data.
     */
    public interface NetworkListener<T> {
        void onSuccess(T data);

        void onFailed(String code, T data);

        void unAuthorized();
    }

    /**
     * Fetches the provider list. Unlike the other requests, this call has no body: only the
     * encryption key and the encrypted public key are sent, as headers, and the encrypted data
     * from encryptData is not used.
     */
    public void getBillProviders(Context context, HashMap<String, String> data,
                                 NetworkListener<BillProviderResponse> listener) {
        // Built first because the same key feeds both the request headers and the callback
        // constructor, so both must come from this one object.
        final APIEncryptionData encryptionData = encryptData(data);
        PayBillsClient client = getBillPayClient(context, true);

        // The callback is constructed with this request's own encryption key, so the reply
        // handling is tied to the key that went out with the request.
        client.getBillsProviders(PayBillsConfig.GET_PROVIDERS_URL, encryptionData.getEncryptionKey(),
                encryptionData.getPublicEncryptedKey()).enqueue(new PaymentServiceCallBack<String>(encryptionData.getEncryptionKey()) {
            @Override
            public void onSuccessResponse(String respData) {
                // The JSON string becomes a BillProviderResponse. A parse failure yields null
                // rather than an exception, so onSuccess can be called with null.
                BillProviderResponse response = (BillProviderResponse) castStringToObject(respData, BillProviderResponse.class);
                listener.onSuccess(response);
            }

            @Override
            public void onFailureResponse(String code, String message) {
                // The failure message is parsed as the same response type. For example, a JSON
                // error body with matching fields fills a BillProviderResponse, while a plain-text
                // message fails to parse and onFailed gets the code with null data.
                BillProviderResponse response = (BillProviderResponse) castStringToObject(message, BillProviderResponse.class);
                listener.onFailed(code, response);
            }

            @Override
            public void onTokenExpired() {
                // Token expiry is reported apart from failure, letting the caller re-authenticate
                // instead of showing an error; no data is passed.
                listener.unAuthorized();
            }

            @Override
            public void onError(String errorMessage) {
                // Only the message is logged; the listener learns nothing beyond CODE_UNKNOWN.
                Log.d(TAG, errorMessage);
                listener.onFailed(CODE_UNKNOWN, null);
            }
        });
    }

    /**
     * Asks the server for a reference for a bill payment, sending data encrypted as the body. The
     * reply becomes a ServerReferenceResponse, and callback routing mirrors getBillProviders.
     */
    public void getBillPayReference(Context context, HashMap<String, String> data,
                                    NetworkListener<ServerReferenceResponse> listener) {

        final APIEncryptionData encryptionData = encryptData(data);
        PayBillsClient client = getBillPayClient(context, true);
        client.getServerReference(PayBillsConfig.PAY_BILL_CREATE_REFERENCE, encryptionData.getEncryptionKey(),
                encryptionData.getPublicEncryptedKey(), encryptionData.getEncryptedData())
                .enqueue(new PaymentServiceCallBack<String>(encryptionData.getEncryptionKey()) {
                    @Override
                    public void onSuccessResponse(String respData) {
                        ServerReferenceResponse response = (ServerReferenceResponse) castStringToObject(respData, ServerReferenceResponse.class);
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailureResponse(String code, String message) {
                        ServerReferenceResponse response = (ServerReferenceResponse) castStringToObject(message, ServerReferenceResponse.class);
                        listener.onFailed(code, response);
                    }

                    @Override
                    public void onTokenExpired() {
                        listener.unAuthorized();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, errorMessage);
                        listener.onFailed(CODE_UNKNOWN, null);
                    }
                });
    }

    /**
     * Queries the status of a payment with the encrypted data as body. Results arrive as
     * PaymentStatusResponse through the same four-way callback routing.
     */
    public void getPaymentStatus(Context context, HashMap<String, String> data,
                                 NetworkListener<PaymentStatusResponse> listener) {
        final APIEncryptionData encryptionData = encryptData(data);
        PayBillsClient client = getBillPayClient(context, true);
        client.getPaymentStatus(PayBillsConfig.PAY_BILL_GET_PAYMENT_STATUS, encryptionData.getEncryptionKey(),
                encryptionData.getPublicEncryptedKey(), encryptionData.getEncryptedData())
                .enqueue(new PaymentServiceCallBack<String>(encryptionData.getEncryptionKey()) {
                    @Override
                    public void onSuccessResponse(String respData) {
                        PaymentStatusResponse response = (PaymentStatusResponse) castStringToObject(respData, PaymentStatusResponse.class);
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailureResponse(String code, String message) {
                        PaymentStatusResponse response = (PaymentStatusResponse) castStringToObject(message, PaymentStatusResponse.class);
                        listener.onFailed(code, response);
                    }

                    @Override
                    public void onTokenExpired() {
                        listener.unAuthorized();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, errorMessage);
                        listener.onFailed(CODE_UNKNOWN, null);
                    }
                });
    }

    /**
     * Uses getAllPaymentsHistory rather than getPaymentHistoryDetails, so the reply comes back as
     * a String and is parsed here into PaymentHistoryResponse.
     */
    public void getPaymentHistory(Context context, HashMap<String, String> data,
                                  NetworkListener<PaymentHistoryResponse> listener) {
        final APIEncryptionData encryptionData = encryptData(data);
        PayBillsClient client = getBillPayClient(context, true);
        client.getAllPaymentsHistory(PayBillsConfig.PAYBILLS_GET_ALL_PAYMENTS, encryptionData.getEncryptionKey(),
                encryptionData.getPublicEncryptedKey(), encryptionData.getEncryptedData())
                .enqueue(new PaymentServiceCallBack<String>(encryptionData.getEncryptionKey()) {
                    @Override
                    public void onSuccessResponse(String respData) {
                        PaymentHistoryResponse response = (PaymentHistoryResponse) castStringToObject(respData, PaymentHistoryResponse.class);
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailureResponse(String code, String message) {
                        PaymentHistoryResponse response = (PaymentHistoryResponse) castStringToObject(message, PaymentHistoryResponse.class);
                        listener.onFailed(code, response);
                    }

                    @Override
                    public void onTokenExpired() {
                        listener.unAuthorized();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, errorMessage);
                        listener.onFailed(CODE_UNKNOWN, null);
                    }
                });
    }

    /**
     * Posts to PAYBILL_SEND_PAY_SAVED_URL through the tokenized endpoint, and the reply is parsed
     * into TokenPayResponse.
     */
    public void processPayAndBillPay(Context context, HashMap<String, String> data,
                                     NetworkListener<TokenPayResponse> listener) {
        final APIEncryptionData encryptionData = encryptData(data);
        PayBillsClient client = getBillPayClient(context, true);
        client.tokenizedBillPaymentRequest(PayBillsConfig.PAYBILL_SEND_PAY_SAVED_URL, encryptionData.getEncryptionKey(),
                encryptionData.getPublicEncryptedKey(), encryptionData.getEncryptedData())
                .enqueue(new PaymentServiceCallBack<String>(encryptionData.getEncryptionKey()) {
                    @Override
                    public void onSuccessResponse(String respData) {
                        TokenPayResponse response = (TokenPayResponse) castStringToObject(respData, TokenPayResponse.class);
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailureResponse(String code, String message) {
                        TokenPayResponse response = (TokenPayResponse) castStringToObject(message, TokenPayResponse.class);
                        listener.onFailed(code, response);
                    }

                    @Override
                    public void onTokenExpired() {
                        listener.unAuthorized();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, errorMessage);
                        listener.onFailed(CODE_UNKNOWN, null);
                    }
                });
    }

    /**
     * Loads the caller's saved biller accounts; the reply model is Mybillers.
     */
    public void getSavedAccounts(Context context, HashMap<String, String> data,
                                 NetworkListener<Mybillers> listener) {
        final APIEncryptionData encryptionData = encryptData(data);
        PayBillsClient client = getBillPayClient(context, true);

        client.getMyBillers(PayBillsConfig.MY_BILLERS_URL, encryptionData.getEncryptionKey(),
                encryptionData.getPublicEncryptedKey(), encryptionData.getEncryptedData())
                .enqueue(new PaymentServiceCallBack<String>(encryptionData.getEncryptionKey()) {
                    @Override
                    public void onSuccessResponse(String respData) {
                        Mybillers response = (Mybillers) castStringToObject(respData, Mybillers.class);
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailureResponse(String code, String message) {
                        Mybillers response = (Mybillers) castStringToObject(message, Mybillers.class);
                        listener.onFailed(code, response);
                    }

                    @Override
                    public void onTokenExpired() {
                        listener.unAuthorized();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, errorMessage);
                        listener.onFailed(CODE_UNKNOWN, null);
                    }
                });
    }

    /**
     * Adds a biller account. This, updateSavedAccount and removeSavedAccount all parse their
     * replies as AddBillerResponse, so one listener type can serve all three.
     */
    public void sendBillAccountToServer(Context context, HashMap<String, String> data,
                                        NetworkListener<AddBillerResponse> listener) {
        final APIEncryptionData encryptionData = encryptData(data);
        PayBillsClient client = getBillPayClient(context, true);
        client.addMyBiller(PayBillsConfig.ADD_MY_BILLER_URL, encryptionData.getEncryptionKey(),
                encryptionData.getPublicEncryptedKey(), encryptionData.getEncryptedData()).enqueue(new PaymentServiceCallBack<String>(
                encryptionData.getEncryptionKey()) {
            @Override
            public void onSuccessResponse(String respData) {
                AddBillerResponse response = (AddBillerResponse) castStringToObject(respData, AddBillerResponse.class);
                listener.onSuccess(response);
            }

            @Override
            public void onFailureResponse(String code, String message) {
                AddBillerResponse response = (AddBillerResponse) castStringToObject(message, AddBillerResponse.class);
                listener.onFailed(code, response);
            }

            @Override
            public void onTokenExpired() {
                listener.unAuthorized();
            }

            @Override
            public void onError(String errorMessage) {
                Log.d(TAG, errorMessage);
                listener.onFailed(CODE_UNKNOWN, null);
            }
        });

    }

    /**
     * Updates a saved account through UPDATE_MY_BILLERS_URL, following the same flow as
     * sendBillAccountToServer.
     */
    public void updateSavedAccount(Context context, HashMap<String, String> data,
                                   NetworkListener<AddBillerResponse> listener) {
        final APIEncryptionData encryptionData = encryptData(data);
        PayBillsClient client = getBillPayClient(context, true);
        client.updateMyBiller(PayBillsConfig.UPDATE_MY_BILLERS_URL, encryptionData.getEncryptionKey(),
                encryptionData.getPublicEncryptedKey(), encryptionData.getEncryptedData()).enqueue(new PaymentServiceCallBack<String>(
                encryptionData.getEncryptionKey()) {
            @Override
            public void onSuccessResponse(String respData) {
                AddBillerResponse response = (AddBillerResponse) castStringToObject(respData, AddBillerResponse.class);
                listener.onSuccess(response);
            }

            @Override
            public void onFailureResponse(String code, String message) {
                AddBillerResponse response = (AddBillerResponse) castStringToObject(message, AddBillerResponse.class);
                listener.onFailed(code, response);
            }

            @Override
            public void onTokenExpired() {
                listener.unAuthorized();
            }

            @Override
            public void onError(String errorMessage) {
                Log.d(TAG, errorMessage);
                listener.onFailed(CODE_UNKNOWN, null);
            }
        });
    }

    /**
     * Removes a saved account through DALETE_MY_BILLERS_URL; the reply is still parsed as
     * AddBillerResponse.
     */
    public void removeSavedAccount(Context context, HashMap<String, String> data,
                                   NetworkListener<AddBillerResponse> listener) {
        final APIEncryptionData encryptionData = encryptData(data);
        PayBillsClient client = getBillPayClient(context, true);
        client.deleteMyBiller(PayBillsConfig.DALETE_MY_BILLERS_URL, encryptionData.getEncryptionKey(),
                encryptionData.getPublicEncryptedKey(), encryptionData.getEncryptedData()).enqueue(new PaymentServiceCallBack<String>(
                encryptionData.getEncryptionKey()) {
            @Override
            public void onSuccessResponse(String respData) {
                AddBillerResponse response = (AddBillerResponse) castStringToObject(respData, AddBillerResponse.class);
                listener.onSuccess(response);
            }

            @Override
            public void onFailureResponse(String code, String message) {
                AddBillerResponse response = (AddBillerResponse) castStringToObject(message, AddBillerResponse.class);
                listener.onFailed(code, response);
            }

            @Override
            public void onTokenExpired() {
                listener.unAuthorized();
            }

            @Override
            public void onError(String errorMessage) {
                Log.d(TAG, errorMessage);
                listener.onFailed(CODE_UNKNOWN, null);
            }
        });
    }

    /**
     * A new service proxy is requested from ServiceGenerator on each call, and every method here
     * passes isSecure as true.
     */
    private PayBillsClient getBillPayClient(Context mCtx, boolean isSecure) {
        return ServiceGenerator.createService(mCtx, PayBillsClient.class, isSecure);
    }

    /**
     * Delegates to AppUtil. The returned object supplies the encryptionKey header, the value for
     * header a and the encrypted body, so all three must come from the same call.
     */
    private APIEncryptionData encryptData(Object data) {
        return AppUtil.getAPIEncryptionKey(data);
    }

    /**
     * Returns null for null input and for any exception Gson throws, after logging the message, so
     * callers never see a parse exception. A new Gson is built on every call, and the caller casts
     * the result to the type of className.
     */
    private Object castStringToObject(String data, Class<?> className) {
        Object response = null;
        if (data != null) {
            try {
                response = new Gson().fromJson(data, className);
            } catch (Exception e) {
                Log.d(TAG, "exception " + e.getMessage());
                return null;
            }
        }
        return response;
    }
}
