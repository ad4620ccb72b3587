/*
 * Declares the Retrofit endpoints that NetworkManager calls for bill payment. Each method is a
 * POST whose full address is passed at call time through @Url. The request key goes in the
 * encryptionKey header and an encrypted public key in header a. All but getBillsProviders also
 * send an encrypted string body, and every method carries the same @Headers entry.
 */
package lk.bhasha.helakuru.bill_payment.api;

import lk.bhasha.helakuru.bill_payment.model.PayRequestResponse;
import lk.bhasha.helakuru.bill_payment.model.PaybillsRemoveResponse;
import lk.bhasha.helakuru.bill_payment.model.PaymentStatusResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Return types other than ResponseBody, including String, need a matching converter registered on
 * the Retrofit instance that ServiceGenerator builds.
 */
public interface PayBillsClient {

    /**
     * The only method without a body, so the server receives just the two headers.
     */
    @Headers("@headers:paybills_new")
    @POST
    Call<String> getBillsProviders(@Url String url, @Header("encryptionKey") String apiRequestKey,
                                   @Header("a") String publicKey);

    @Headers("@headers:paybills_new")
    @POST
    Call<String> getServerReference(@Url String url, @Header("encryptionKey") String encryptionKey, @Header("a") String publicKey,
                                    @Body String data);

    /**
     * Unlike the String-returning calls, this one expects the converter to turn the reply straight
     * into PayRequestResponse.
     */
    @Headers("@headers:paybills_new")
    @POST
    Call<PayRequestResponse> sendPayBillRequest(@Url String url, @Header("encryptionKey") String encryptionKey, @Header("a") String publicKey,
                                                @Body String data);

    @Headers("@headers:paybills_new")
    @POST
    Call<PaymentStatusResponse> sendPayBillTokenRequest(@Url String url, @Header("encryptionKey") String encryptionKey, @Header("a") String publicKey,
                                                        @Body String data);

    @Headers("@headers:paybills_new")
    @POST
    Call<PaybillsRemoveResponse> removeSaveTokenRequest(@Url String url, @Header("encryptionKey") String encryptionKey, @Header("a") String publicKey,
                                                        @Body String data);

    @Headers("@headers:paybills_new")
    @POST
    Call<String> getPaymentStatus(@Url String url, @Header("encryptionKey") String encryptionKey, @Header("a") String publicKey,
                                  @Body String data);

    @Headers("@headers:paybills_new")
    @POST
    Call<String> tokenizedBillPaymentRequest(@Url String url, @Header("encryptionKey") String encryptionKey, @Header("a") String publicKey,
                                             @Body String data);

    /**
     * Returns the raw ResponseBody, which the caller must read and close.
     */
    @Headers("@headers:paybills_new")
    @POST
    Call<ResponseBody> testToken(@Url String url, @Header("encryptionKey") String encryptionKey, @Header("a") String publicKey,
                                 @Body String data);

    @Headers("@headers:paybills_new")
    @POST
    Call<ResponseBody> getPaymentHistoryDetails(@Url String url, @Header("encryptionKey") String encryptionKey, @Header("a") String publicKey,
                                                @Body String data);

    /**
     * NetworkManager uses this one, not getPaymentHistoryDetails, for the history list.
     */
    @Headers("@headers:paybills_new")
    @POST
    Call<String> getAllPaymentsHistory(@Url String url, @Header("encryptionKey") String encryptionKey, @Header("a") String publicKey,
                                       @Body String data);

    @Headers("@headers:paybills_new")
    @POST
    Call<String> getMyBillers(@Url String url, @Header("encryptionKey") String encryptionKey, @Header("a") String publicKey,
                              @Body String data);

    @Headers("@headers:paybills_new")
    @POST
    Call<String> addMyBiller(@Url String url, @Header("encryptionKey") String encryptionKey, @Header("a") String publicKey,
                             @Body String data);

    @Headers("@headers:paybills_new")
    @POST
    Call<String> updateMyBiller(@Url String url, @Header("encryptionKey") String encryptionKey, @Header("a") String publicKey,
                                @Body String data);

    @Headers("@headers:paybills_new")
    @POST
    Call<String> deleteMyBiller(@Url String url, @Header("encryptionKey") String encryptionKey, @Header("a") String publicKey,
                                @Body String data);


}
