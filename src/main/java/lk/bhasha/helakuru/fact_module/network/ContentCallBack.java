/*
 * Retrofit callback that reduces each HTTP outcome to one of three hooks: unAouthorized,
 * onSuccessResponse or onError. onResponse first screens out 401s and empty bodies.
 * processResponse then reads the body as JSON text and checks its nested status object. It calls
 * onSuccessResponse only when status.code is the string "200". Transport failures and exceptions
 * raised during the check all end in onError with code "600".
 */
package lk.bhasha.helakuru.fact_module.network;

import com.google.gson.Gson;

import lk.bhasha.helakuru.fact_module.model.ApiStatus;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ContentCallBack<T>  implements Callback<T> {

    public abstract void unAouthorized();
    public abstract void onSuccessResponse(T response);
    public abstract void onError(String errorCode,String errorDesp);


    public  static  final  int  CODE_SUCCESS = 200;
    public  static  final  int  CODE_CREATED = 201;
    public  static  final  int  CODE_UNATHORIZED = 401;
    public  static  final  int  CODE_UNKNOWN = 600;
    public  static  final  int  CODE_RESPONSE_MISSING = 6001;
    public ContentCallBack() {

    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 401 goes to unAouthorized whatever the body holds. For other non-2xx codes Retrofit
        // gives a null body, so a 500, for example, reaches onError with "6001" and a null
        // description.
        if (response.code() == CODE_UNATHORIZED) {
            unAouthorized();
        } else {
            if (response.body() ==null) {
                onError(String.valueOf(CODE_RESPONSE_MISSING),null);
                return;
            }
            processResponse(response.body());

        }
    }

    private  void  processResponse(T response) {

        try {
           String strResponse;
            // A ResponseBody can be read only once. After string() consumes it, a new body is
            // built from the same text and content type, so onSuccessResponse still gets a
            // readable body. Other types are turned back into JSON with Gson.
            if (response instanceof ResponseBody) {
                ResponseBody mBodyResponse = (ResponseBody) response;
                 strResponse =  mBodyResponse.string();
                 response = (T) ResponseBody.create(mBodyResponse.contentType(), strResponse);
            }else {
                 strResponse =  new Gson().toJson(response);
            }
            JSONObject mJsonObject = new JSONObject(strResponse);
            if (mJsonObject.has("status")) {
                JSONObject mJsonStatus = mJsonObject.getJSONObject("status");
                ApiStatus status  = new Gson().fromJson(mJsonStatus.toString(),ApiStatus.class);
                if (status != null) {
                    // Only the exact string "200" counts as success, so "201" goes to onError. A
                    // null code throws and ends in the catch.
                    if (status.getCode().equals(String.valueOf(CODE_SUCCESS))) {
                        onSuccessResponse(response);
                    }else {
                        onError(status.getCode(),status.getDescription());
                    }
                }else {
                    onError(String.valueOf(CODE_UNKNOWN),"STATUS IS NULL");
                }

            }else {
                onError(String.valueOf(CODE_UNKNOWN),"Status Missing");
            }

        }catch (Exception e) {
            // Non-JSON text, a status that is not an object, and any exception thrown from
            // onSuccessResponse itself all end here with code "600".
            onError(String.valueOf(CODE_UNKNOWN),e.getMessage());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(String.valueOf(CODE_UNKNOWN),t.getMessage());
    }
}
