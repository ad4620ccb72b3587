/*
 * Retrofit service interface for the payment backend. Every call posts a prebuilt String body and
 * sends two caller-supplied headers, encryptionKey and a, so the encrypted body and header values
 * are prepared before the call. Eight calls go to fixed relative paths under the client's base URL
 * and share one fixed header tag. The last two take their path at call time through @Url and
 * return Call<String>.
 */
package lk.bhasha.helakuru.pay_module.service;

import lk.bhasha.helakuru.model.ServerResponse;
import lk.bhasha.helakuru.pay_module.model.AccountTokenResponse;
import lk.bhasha.helakuru.pay_module.model.ChallengeTokenResponse;
import lk.bhasha.helakuru.pay_module.model.PaymentResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PayClient {
    @Headers("@headers:justpay")
    @POST("getchallenge")
    Call<ChallengeTokenResponse> getChallenge(
            @Header("encryptionKey") String clentID,
            @Header("a") String headers,
            @Body String body
    );

    @Headers("@headers:justpay")
    @POST("submitmandate")
    Call<ServerResponse> sendDigitalSign(
            @Header("encryptionKey") String clentID,
            @Header("a") String headers,
            @Body String body
    );

    @Headers("@headers:justpay")
    @POST("verifyaccount")
    Call<AccountTokenResponse> verifyAccount(
            @Header("encryptionKey") String clentID,
            @Header("a") String headers,
            @Body String body
    );

    @Headers("@headers:justpay")
    @POST("addaccount")
    Call<ServerResponse> registerAccount(
            @Header("encryptionKey") String clentID,
            @Header("a") String headers,
            @Body String body
    );

    @Headers("@headers:justpay")
    @POST("removeaccount")
    Call<ServerResponse> removeAccount(
            @Header("encryptionKey") String clentID,
            @Header("a") String headers,
            @Body String body
    );

    @Headers("@headers:justpay")
    @POST("refund")
    Call<ServerResponse> refund(
            @Header("encryptionKey") String clentID,
            @Header("a") String headers,
            @Body String body
    );

    @Headers("@headers:justpay")
    @POST("checkstatus")
    Call<ServerResponse> checkStatus(
            @Header("encryptionKey") String clentID,
            @Header("a") String headers,
            @Body String body
    );

    /**
     * This is the one fixed-path call whose result is a PaymentResponse; the others return
     * ChallengeTokenResponse, AccountTokenResponse or ServerResponse.
     */
    @Headers("@headers:justpay")
    @POST("charge")
    Call<PaymentResponse> doTransaction(
            @Header("encryptionKey") String clentID,
            @Header("a") String headers,
            @Body String body
    );

    /**
     * The endpoint comes from the path argument on each call, and the reply body is left as a
     * String for the caller to parse; the header tag differs from the fixed-path calls.
     */
    @Headers("@headers:helapay")
    @POST
    Call<String> retrievePendingPayments(
            @Url String path,
            @Header("encryptionKey") String clentID,
            @Header("a") String headers,
            @Body String body);

    /**
     * Same dynamic-path shape as retrievePendingPayments, but with the reload_new tag.
     */
    @Headers("@headers:reload_new")
    @POST
    Call<String> removeCard(
            @Url String path,
            @Header("encryptionKey") String clentID,
            @Header("a") String headers,
            @Body String body
    );
}
