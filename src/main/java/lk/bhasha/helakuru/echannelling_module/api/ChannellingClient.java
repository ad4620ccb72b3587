/*
 * Declares the Retrofit HTTP calls for the channelling service: fetching a token; looking up
 * specialties, doctors, hospitals, sessions, fees, availability, appointments and payments; and
 * placing, confirming and reading the history of appointments. Every method takes its full address
 * through @Url, so the caller picks the endpoint on each call. Each method returns a Call that the
 * caller must execute or enqueue. Most calls carry a static "@headers" header valued eChanneling
 * or new_eChanneling. The new_eChanneling group also sends an encryptionKey header and an "a"
 * header, with a String body instead of an okhttp RequestBody.
 */
package lk.bhasha.helakuru.echannelling_module.api;

import lk.bhasha.helakuru.echannelling_module.model.AppointmentResponse;
import lk.bhasha.helakuru.echannelling_module.model.AvailableListResponse;
import lk.bhasha.helakuru.echannelling_module.model.ConfirmAppointmentResponse;
import lk.bhasha.helakuru.echannelling_module.model.DoctorListResponse;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingToken;
import lk.bhasha.helakuru.echannelling_module.model.HistoryResponse;
import lk.bhasha.helakuru.echannelling_module.model.HospitalListResponse;
import lk.bhasha.helakuru.echannelling_module.model.PaymentDetailsResponse;
import lk.bhasha.helakuru.echannelling_module.model.PaymentModeResponse;
import lk.bhasha.helakuru.echannelling_module.model.PaymentResponse;
import lk.bhasha.helakuru.echannelling_module.model.PlaceAppointmentResponse;
import lk.bhasha.helakuru.echannelling_module.model.ResultResponse;
import lk.bhasha.helakuru.echannelling_module.model.SessionListResponse;
import lk.bhasha.helakuru.echannelling_module.model.SpecialtyListResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The documented lookups through getEChannelingAppointment all post an okhttp RequestBody built by
 * the caller, so the request encoding is decided outside this interface.
 */
public interface ChannellingClient {

    /**
     * Get the eChanneling token.
     */
    @POST
    Call<EChannelingToken> getEChannelingToken(@Url String url);

    /**
     * Get available specialties.
     */
    @Headers("@headers:eChanneling")
    @POST
    Call<SpecialtyListResponse> getEChannelingSpecialties(@Url String url, @Body RequestBody body);

    /**
     * Retrieve the list of doctors.
     */
    @Headers("@headers:eChanneling")
    @POST
    Call<DoctorListResponse> getEChannelingDoctors(@Url String url, @Body RequestBody body);

    /**
     * Retrieve the list of hospitals.
     */
    @Headers("@headers:eChanneling")
    @POST
    Call<HospitalListResponse> getEChannelingHospitals(@Url String url, @Body RequestBody body);

    /**
     * Retrieve the list of sessions.
     */
    @Headers("@headers:eChanneling")
    @POST
    Call<SessionListResponse> getEChannelingSessions(@Url String url, @Body RequestBody body);

    /**
     * Retrieve the channeling fee.
     */
    @Headers("@headers:eChanneling")
    @POST
    Call<PaymentResponse> getEChannelingFee(@Url String url, @Body RequestBody body);

    /**
     * Retrieve availability.
     */
    @Headers("@headers:eChanneling")
    @POST
    Call<AvailableListResponse> getEChannelingAvailable(@Url String url, @Body RequestBody body);

    /**
     * Retrieve appointment details.
     */
    @Headers("@headers:eChanneling")
    @POST
    Call<AppointmentResponse> getEChannelingAppointment(@Url String url, @Body RequestBody body);

    /**
     * Payment modes use the same RequestBody form and eChanneling header as the lookups above.
     */
    @Headers("@headers:eChanneling")
    @POST
    Call<PaymentModeResponse> getEChannelingPaymentModes(@Url String url, @Body RequestBody body);

    /**
     * Retrieve payment details.
     */
    @Headers("@headers:eChanneling")
    @POST
    Call<PaymentDetailsResponse> getEChannelingPayment(@Url String url, @Body RequestBody body);

    /**
     * Sends txnId as a form-url-encoded field and returns the raw ResponseBody unparsed, so the
     * caller must read and close it.
     */
    @FormUrlEncoded
    @Headers("@headers:eChanneling")
    @POST
    Call<ResponseBody> getEChannelingPaymentGateway(@Url String url, @Field("txnId") String txnId);

    /**
     * A plain GET with no static header, whose reply is parsed as ResultResponse.
     */
    @GET
    Call<ResultResponse> getEChannelingPaymentResponse(@Url String url);

    /**
     * GET with the eChanneling header; the reply is parsed into the NoteResponse type nested in
     * PaymentResponse.
     */
    @GET
    @Headers("@headers:eChanneling")
    Call<PaymentResponse.NoteResponse> getEChannelingDoctorNote(@Url String url);

    /**
     * The new_eChanneling calls share one shape: an encryptionKey header, an "a" header and a
     * String body that Retrofit converts with whichever converter the client registers; a null
     * header argument leaves that header out.
     */
    @POST
    @Headers("@headers:new_eChanneling")
    Call<PlaceAppointmentResponse> placeAppointment(
            @Url String url,
            @Header("encryptionKey") String encryptionKey,
            @Header("a") String header,
            @Body String body
    );

    /**
     * History uses the same header and body shape as placeAppointment, with its reply parsed as
     * HistoryResponse.
     */
    @POST
    @Headers("@headers:new_eChanneling")
    Call<HistoryResponse> getHistory(
            @Url String url,
            @Header("encryptionKey") String encryptionKey,
            @Header("a") String header,
            @Body String body
    );

    /**
     * Returns ConfirmAppointmentResponse, the same type as confirmAppointment, so both replies are
     * read the same way.
     */
    @POST
    @Headers("@headers:new_eChanneling")
    Call<ConfirmAppointmentResponse> getConfimationStatus(
            @Url String url,
            @Header("encryptionKey") String encryptionKey,
            @Header("a") String header,
            @Body String body
    );

    /**
     * Same URL, header and body shape as getConfimationStatus; only the URL and body the caller
     * supplies tell the two requests apart.
     */
    @POST
    @Headers("@headers:new_eChanneling")
    Call<ConfirmAppointmentResponse> confirmAppointment(
            @Url String url,
            @Header("encryptionKey") String encryptionKey,
            @Header("a") String header,
            @Body String body
    );
}
