/*
 * Declares form-encoded POST calls for the wallpaper subscription, each taking its full URL from
 * the caller: a status check, an activation request by msisdn and language, a confirmation
 * carrying the PIN and server reference, and deactivation by msisdn.
 */
package lk.bhasha.helakuru.api;

import lk.bhasha.helakuru.model.ActivateResponse;
import lk.bhasha.helakuru.model.CheckStatus;
import lk.bhasha.helakuru.model.ConfirmationResponce;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface HelakuruSubscriptionClient {

    @POST
    Call<CheckStatus> checkWallpaperStatus(@Url String checksubcriptionUrl);

    @FormUrlEncoded
    @POST
    Call<ActivateResponse> sendWallpaperActivateRequest(@Url String url, @Field("msisdn") String msisdn, @Field("lang") String sinhala);

    @FormUrlEncoded
    @POST
    Call<ConfirmationResponce> sendWallpaperActivationCall(@Url String url, @Field("msisdn") String msisdn, @Field("pin") String pin, @Field("server_reference") String refNumber, @Field("lang") String sinhala);

    @FormUrlEncoded
    @POST
    Call<ConfirmationResponce> sendWallpaperDeActivateResponce(@Url String url, @Field("msisdn") String msisdn);

}
