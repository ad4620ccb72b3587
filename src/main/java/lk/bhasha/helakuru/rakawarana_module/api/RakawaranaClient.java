/*
 * Declares the Retrofit calls for policy lookup, deactivation, number verification, activation
 * confirmation and call requests. Each call takes its full endpoint as an argument, and every
 * method except the GET sends form-encoded fields. Callers build an instance through
 * ServiceGenerator and enqueue the returned Call.
 */
package lk.bhasha.helakuru.rakawarana_module.api;

import lk.bhasha.helakuru.rakawarana_module.model.ConfirmActivationResponse;
import lk.bhasha.helakuru.rakawarana_module.model.DeactivateResponse;
import lk.bhasha.helakuru.rakawarana_module.model.PolicyDetails;
import lk.bhasha.helakuru.rakawarana_module.model.RequestCallResponse;
import lk.bhasha.helakuru.rakawarana_module.model.VerifyResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RakawaranaClient {

    @Headers("@headers:rakawarana")
    @GET
    Call<PolicyDetails> getPolicyDetails(@Url String url, @Query("policy_no") String policyNo);

    @Headers("@headers:rakawarana")
    @FormUrlEncoded
    @POST
    Call<DeactivateResponse> sendDeactivateCall(@Url String url, @Field("policy_no") String policyNo);

    @Headers("@headers:rakawarana")
    @FormUrlEncoded
    @POST
    Call<VerifyResponse> sendVerifyCall(@Url String url, @Field("msisdn") String msisdn);

    /**
     * All arguments travel as form fields under the names shown. The amount is sent as an integer
     * rather than as text.
     */
    @Headers("@headers:rakawarana")
    @FormUrlEncoded
    @POST
    Call<ConfirmActivationResponse> sendConfirmationCall(@Url String url, @Field("pin") String pin, @Field("server_reference") String serverReference, @Field("name") String name, @Field("nic") String nic, @Field("msisdn") String msisdn, @Field("nominee_name") String nominee_name, @Field("relationship_nominee") String relationship_nominee, @Field("amount") int amount);

    @Headers("@headers:rakawarana")
    @FormUrlEncoded
    @POST
    Call<RequestCallResponse> sendRequestCall(@Url String url, @Field("msisdn") String msisdn, @Field("name") String name);


}
