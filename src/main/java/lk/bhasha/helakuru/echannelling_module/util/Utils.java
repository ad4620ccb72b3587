/*
 * Builds the JSON request body for booking a session and handles access tokens for the channelling
 * service over Retrofit. getPaymentParams puts patient, session and payment sections into one JSON
 * object. getChannelingAccessToken asks the token endpoint asynchronously and reports the result
 * through a listener. getEChannelingRequests sorts a finished server response into success, token
 * refresh or error. On a 401 it fetches a new token and stores it in the static
 * EChannelingCardAdapter.token field shared with the adapter, then tells the caller, which must
 * repeat its own request.
 */
package lk.bhasha.helakuru.echannelling_module.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.echannelling_module.adapter.EChannelingCardAdapter;
import lk.bhasha.helakuru.echannelling_module.api.ChannellingClient;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingPaymentMode;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingServerResponse;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingSession;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingToken;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingUser;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utils {

    /**
     * The result has top-level device and application fields plus three nested objects: patient,
     * sessionDetails and payment. A null user or payment mode gives empty strings for those
     * fields. session is read without a check, so it must not be null. If a put throws
     * JSONException, the trace is printed and the body is still built from whatever was added
     * before the failure.
     */
    public static okhttp3.RequestBody getPaymentParams(EChannelingSession session,
                                                       EChannelingPaymentMode paymentMode,
                                                       EChannelingUser user,
                                                       boolean isForeign){
        JSONObject object = new JSONObject();
        try {
            object.put("deviceCode","");
            object.put("applicationId","");

            JSONObject patient = new JSONObject();
            patient.put("member",false);
            patient.put("needSMS",true);
            patient.put("nsr",false);
            patient.put("foreign",isForeign);
            // Each patient field falls back to "" when user is null, so the keys are present
            // whether or not a user is given.
            patient.put("teleNo",user == null ? "" : user.getPhone());
            patient.put("title",user == null ? "" : user.getTitle());
            patient.put("patientName",user == null ? "" : user.getName());
            patient.put("nid",user == null ? "" : user.getNic());
            patient.put("email",user == null ? "" : user.getEmail());
            object.put("patient",patient);

            JSONObject sessionDetails = new JSONObject();
            // The session's own getters supply hospital, doctor, day, start time and display date
            // as they are, with no formatting here.
            sessionDetails.put("hosId",session.getHosid());
            sessionDetails.put("docId",session.getDocno());
            sessionDetails.put("theDay",session.getTday());
            sessionDetails.put("startTime",session.getTtime());
            sessionDetails.put("theDate",session.getShowDate());
            object.put("sessionDetails",sessionDetails);

            JSONObject payment = new JSONObject();
            payment.put("paymentMode",paymentMode == null ? "" : paymentMode.getParamName());
            payment.put("bankCode","");
            payment.put("branchCaode","M000485");
            payment.put("paymentChannel","WEB_HELAKURUNEW");
            payment.put("channelFrom","W");
            object.put("payment",payment);

        }catch (JSONException e){
            e.printStackTrace();
        }

        return okhttp3.RequestBody.create(okhttp3.MediaType
                .parse("application/json; charset=utf-8"), (object.toString()));
    }

    public interface OnChannelingAccessTokenListener{
        void onAccessTokenReceived(String tokenStr);
        void onFailToReceiveToken();
    }

    /**
     * A new client is created on each call and the request is enqueued, so the token arrives later
     * through the listener and is never returned. listener may be null, since every branch checks
     * it before use.
     */
    public static void getChannelingAccessToken(Context context, OnChannelingAccessTokenListener listener){

        ChannellingClient client = ServiceGenerator.createService(context, ChannellingClient.class);
        Call<EChannelingToken> getCall = client.getEChannelingToken(getAccessTokenUrl());
        getCall.enqueue(new Callback<EChannelingToken>() {
            @Override
            public void onResponse(Call<EChannelingToken> call, Response<EChannelingToken> response) {
                // A response with no body counts as a failure. Retrofit leaves the body null for
                // non-2xx statuses, so for example a 401 or 500 ends in onFailToReceiveToken.
                if(response.body() != null && listener != null) {
                    listener.onAccessTokenReceived(Objects.requireNonNull(response.body()).getAccess_token());
                }else {
                    if(listener != null) listener.onFailToReceiveToken();
                }
            }

            @Override
            public void onFailure(Call<EChannelingToken> call, Throwable t) {
                // Network errors and conversion errors arrive here and are reported the same way
                // as an empty body.
                if(listener != null) listener.onFailToReceiveToken();
            }
        });
    }

    public interface OnChannelingServerRequest{
        void onSuccessResponse(EChannelingServerResponse serverResponse);
        void onErrorResponse(EChannelingServerResponse serverResponse, String message);
        void onAccessTokenRefreshed(String newAccessToken);
        void onAccessTokenFailed();
    }

    /**
     * The response body, when present, must be an EChannelingServerResponse or the cast throws.
     * Success is judged by the code inside the body, not by the HTTP status. listener must not be
     * null, since it is called without a check.
     */
    public static void getEChannelingRequests(Context context, Response<?> response,
                                              OnChannelingServerRequest listener){

        EChannelingServerResponse serverResponse = (EChannelingServerResponse)response.body();
        // For example, HTTP 200 with body code 202 gives success. HTTP 401 goes to token refresh.
        // HTTP 500 with no body falls to the error branch with "Object null".
        if(response.body() != null && Objects.requireNonNull(serverResponse).getCode() == 202){
            listener.onSuccessResponse(serverResponse);
        }else if(response.raw().code() == 401){
            getChannelingAccessToken(context, new OnChannelingAccessTokenListener() {
                @Override
                public void onAccessTokenReceived(String tokenStr) {
                    // The token is written into the adapter's static field before the listener
                    // runs, so requests built from that field afterwards use the new value.
                    EChannelingCardAdapter.token = tokenStr;
                    listener.onAccessTokenRefreshed(tokenStr);
                }

                @Override
                public void onFailToReceiveToken() {
                    listener.onAccessTokenFailed();
                }
            });
        }else {
            // serverResponse can be null here, so onErrorResponse implementations must accept a
            // null first argument.
            listener.onErrorResponse(serverResponse, serverResponse == null ?
                    "Object null" : serverResponse.getMessage());
        }
    }

    // Token endpoint with the client credentials appended as query parameters
    private static String getAccessTokenUrl(){

        StringBuilder stringBuilder = new StringBuilder("https://app.echannelling.lk/api/oauth/token");

        // HashMap iteration order is unspecified, so the three query parameters may appear in any
        // order. Values are appended as they are, without URL encoding.
        Map<String,String> mapUrl = new HashMap<>();
        mapUrl.put("grant_type","client_credentials");
        mapUrl.put("client_id","YOUR_CLIENT_ID");
        mapUrl.put("client_secret","YOUR_CLIENT_SECRET");

        // The prefix starts as "?" and becomes "&" after the first entry. This gives a URL such as
        // ".../oauth/token?grant_type=client_credentials&client_id=...&client_secret=...", in
        // whatever order the map yields.
        String prefix = "?";
        for (Map.Entry<String, String> entry : mapUrl.entrySet()) {
            stringBuilder.append(prefix);
            prefix = "&";
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(entry.getValue());
        }

        return stringBuilder.toString();
    }
}
