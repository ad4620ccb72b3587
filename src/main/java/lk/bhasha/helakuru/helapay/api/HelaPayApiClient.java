/*
 * Declares the Retrofit endpoints of the wallet service: OTP request, account lookup, payment
 * history, payment status check and subscription cancellation. All are POSTs to absolute URLs,
 * which take precedence over any base URL. Each method sends a key in the encryptionKey header, an
 * app ID in header "a" and a single String body, and returns an unexecuted Call that the caller
 * runs with execute() or enqueue().
 */
package lk.bhasha.helakuru.helapay.api;

import lk.bhasha.helakuru.helapay.model.AccountResponse;
import lk.bhasha.helakuru.helapay.model.CancelSubscriptionResponse;
import lk.bhasha.helakuru.helapay.model.CheckStatusResponse;
import lk.bhasha.helakuru.helapay.model.OtpResponse;
import lk.bhasha.helakuru.helapay.model.RecentPaymentResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface HelaPayApiClient {

    // request otp
    @Headers("@headers:helapay")
    @POST("https://www.wallet-service.example/api/v1/otp")
    Call<OtpResponse> requestOtp(@Header("encryptionKey") String serverKey, @Header("a") String appId, @Body String msisdn);

    // get wallet accounts
    @Headers("@headers:helapay")
    @POST("https://www.wallet-service.example/api/v1/getaccounts")
    Call<AccountResponse> getAccounts(@Header("encryptionKey") String authKey, @Header("a") String appId, @Body String refObj);

    // get recent payments
    @Headers("@headers:helapay")
    @POST("https://www.wallet-service.example/api/v1/history")
    Call<RecentPaymentResponse> getRecentPayments(@Header("encryptionKey") String authKey, @Header("a") String appId, @Body String refObj);

    // check payment status
    @Headers("@headers:helapay")
    @POST("https://www.wallet-service.example/api/v1/checkstatus")
    Call<CheckStatusResponse> checkStatus(@Header("encryptionKey") String authKey, @Header("a") String appId, @Body String refObj);

    // cancel subscription
    @Headers("@headers:helapay")
    @POST("https://www.wallet-service.example/api/v1/cancelsubscription")
    Call<CancelSubscriptionResponse> cancelSubscription(@Header("encryptionKey") String authKey, @Header("a") String appId, @Body String refObj);

}
