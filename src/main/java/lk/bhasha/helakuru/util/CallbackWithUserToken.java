/*
 * A base Retrofit callback that routes each response to onSuccess, onTokenExpired or onFailed. It
 * reads a status code from the JSON body or, when there is no body, from the HTTP code and error
 * body. Bodies may carry either a nested status object or a flat statusCode/message pair. A static
 * counter shared by every instance lets up to three consecutive 401/403 results go to
 * onTokenExpired before they become failures; any other outcome resets it.
 */
package lk.bhasha.helakuru.util;

import com.google.gson.Gson;

import lk.bhasha.helakuru.model.ServerResponse;
import lk.bhasha.helakuru.model.Status;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CallbackWithUserToken<T> implements Callback<T> {

    /**
     * Codes 600-602 are local markers passed to onFailed, outside the range of HTTP codes the
     * server returns.
     */
    public static final int STATUS_UNKNOWN = 600;
    public static final int STATUS_EXCEPTION = 601;
    public static final int STATUS_EMPTY = 602;
    public static final int STATUS_DATA_NOT_AVAILABLE = 406;

    public static final int MAX_ATTEMPTS_ON_USER_TOKEN = 3;

    /**
     * Static, so token retries are counted across all calls. For example, a fourth consecutive 401
     * makes the count 4, which exceeds 3 and goes to onFailed.
     */
    private static int tokenRetryCount = 0;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        String errorMessage = null;
        String message = null;
        boolean reset = true;
        try {
            // A raw ResponseBody is read once with string(); a typed body is serialized back to
            // JSON with Gson so both shapes are inspected the same way.
            if (response.body() != null) {
                JSONObject jsonResponse;
                try {
                    String json = "";
                    if (response.body() instanceof ResponseBody) {
                        ResponseBody body = (ResponseBody) response.body();
                        json = body.string();
                    } else {
                        json = new Gson().toJson(response.body());
                    }
                    jsonResponse = new JSONObject(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed(call, new Exception("Server Error"), STATUS_EXCEPTION, response);
                    return;
                }
                int status;
                // A nested status object supplies code and error; otherwise statusCode must parse
                // as an integer, or the NumberFormatException reaches the outer catch as
                // STATUS_EXCEPTION.
                if(jsonResponse.has("status")){
                    Status statusObj = new Gson().fromJson(jsonResponse.get("status").toString(), Status.class);
                    status = statusObj.getCode();
                    message = statusObj.getError();
                }else{
                    ServerResponse serverResponse = new Gson().fromJson(jsonResponse.toString(), ServerResponse.class);
                    status = Integer.parseInt(serverResponse.getStatusCode());
                    message = serverResponse.getMessage();
                }

                // A status of 0 is treated as success as well as 200.
                if (status == 200 || status == 0) {
                    onSuccess(call, response);
                } else if (status == 401 || status == 403) {
                    if (++tokenRetryCount <= MAX_ATTEMPTS_ON_USER_TOKEN) {
                        onTokenExpired(call, new Exception("User token has expired"), status);
                        // Keeping the count lets the subclass retry after refreshing the token
                        // without the counter starting over.
                        reset = false;
                    } else {
                        onFailed(call, new Exception(message), status, response);
                    }
                } else {
                    onFailed(call, new Exception(message), status, response);
                }
            } else {
                // The counter is only incremented for 401/403. Once retries are used up, those
                // codes fall through to the error-body branch.
                if ((response.code() == 401 || response.code() == 403) && ++tokenRetryCount <= MAX_ATTEMPTS_ON_USER_TOKEN) {
                    onTokenExpired(call, new Exception("User token has expired"), response.code());
                    reset = false;
                } else if (response.code() == 406) {
                    onFailed(call, new Exception("Server error response : User data not available"), response.code(), response);
                } else{
                    // Message precedence: message, then statusMessage, then status.description. A
                    // status value that is not a JSON object throws here and yields "Server
                    // Error".
                    if (response.errorBody() != null){
                        try {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            if (jsonObject.has("message")) {
                                errorMessage = jsonObject.getString("message");
                            } else if (jsonObject.has("statusMessage")){
                                errorMessage = jsonObject.getString("statusMessage");
                            } else {
                                errorMessage = "";
                            }
                            // Fall back to the status description when no message is given
                            if (errorMessage.equals("") && jsonObject.has("status")){
                                JSONObject errorStatus = (JSONObject) jsonObject.get("status");
                                errorMessage = errorStatus.has("description") ?  errorStatus.get("description").toString() : "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorMessage = "Server Error";
                        }
                    } else {
                        errorMessage = "";
                    }

                    if (errorMessage.equals("")){
                        onFailed(call, new NullPointerException("Response body is null"), STATUS_EMPTY, response);
                    } else {
                        onFailed(call, new NullPointerException(errorMessage), STATUS_EMPTY, response);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reset = true;
            if (message == null) {
                onFailed(call, e, STATUS_EXCEPTION, response);
            } else {
                onFailed(call, new Exception(message), STATUS_EXCEPTION, response);
            }
        }

        if (reset) {
            tokenRetryCount = 0;
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        // Transport failures have no response, so onFailed receives null for it.
        tokenRetryCount = 0;
        onFailed(call, throwable, STATUS_UNKNOWN, null);
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onTokenExpired(Call<T> call, Throwable throwable, int status);

    public abstract void onFailed(Call<T> call, Throwable throwable, int status, Response<T> response);

}
