/*
 * Fetches the radio channel list through a Retrofit client and reports the outcome to a caller's
 * ServiceCallback, tagging each report with request key 4. A non-empty list goes to onResponse and
 * is also written to a file on a background thread; a null body, a missing or empty list, or a
 * transport failure goes to onFailure with a message.
 */
package lk.bhasha.helakuru.radio_module.api;

import android.content.Context;

import java.util.ArrayList;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.radio_module.config.Constants;
import lk.bhasha.helakuru.radio_module.model.RadioList;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiUtil {

    private static final String ERROR_MSG_NULL_RESPONSE = "Response Body is Null";
    private static final String ERROR_MSG_EMPTY_LIST = "Radio List is Empty";
    private static ApiUtil apiUtil;

    private ApiUtil() {

    }

    public static ApiUtil getInstance() {
        if (apiUtil == null) {
            apiUtil = new ApiUtil();
        }
        return apiUtil;
    }


    /**
     * Returns at once: enqueue runs the POST asynchronously and one of the two Retrofit callbacks
     * below fires later, so callers must wait for ServiceCallback instead of expecting a result
     * here.
     */
    public void getRadioChannels(final Context context, final ServiceCallback serviceCallback) {
        ServiceGenerator.createService(context, RadioClient.class, true)
                .getRadioChannels(Constants.URL_RADIO)
                .enqueue(new Callback<RadioList>() {
                    @Override
                    public void onResponse(Call<RadioList> call, Response<RadioList> response) {
                        if (response.body() != null) {
                            final ArrayList<RadioList.Radio> radioList = response.body().getRadioList();
                            // A non-null body with a null or empty list is reported through
                            // onFailure.
                            if (radioList != null && !radioList.isEmpty()) {
                                //cache to file for offline use
                                new Thread(() -> Utils.writeOnFile(context, Constants.OFFLINE_RADIO_NAME, radioList)).start();
                                // The file write runs on its own thread alongside this call, so
                                // the caller gets the list without waiting for file I/O; the
                                // position argument is 0 for this request.
                                serviceCallback.onResponse(4, radioList, 0);
                            } else {
                                serviceCallback.onFailure(4, ERROR_MSG_EMPTY_LIST);
                            }
                        } else {
                            serviceCallback.onFailure(4, ERROR_MSG_NULL_RESPONSE);
                        }
                    }

                    @Override
                    public void onFailure(Call<RadioList> call, Throwable throwable) {
                        // Network and conversion errors land here; the message comes straight from
                        // the throwable and can be null.
                        serviceCallback.onFailure(4, throwable.getMessage());
                    }
                });
    }

    public interface ServiceCallback {
        void onResponse(int reqKey, ArrayList response, int pos);

        void onFailure(int reqKey, String errMsg);
    }
}
