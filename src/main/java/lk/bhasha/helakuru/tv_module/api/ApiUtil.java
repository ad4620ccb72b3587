/*
 * Requests the channel list with Retrofit and passes the result to a ServiceCallback, always with
 * mode 2. getChannels creates a TvClient through ServiceGenerator and posts to the channel URL
 * asynchronously. A non-empty list is cached to a file on a new thread and reported through
 * onResponse; a null body or a network failure goes to onFailure.
 */
package lk.bhasha.helakuru.tv_module.api;

import android.content.Context;

import java.util.ArrayList;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.tv_module.config.Constants;
import lk.bhasha.helakuru.tv_module.model.ChannelList;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiUtil {
    private static final String ERROR_MSG_NULL_RESPONSE = "Response Body is Null";
    private static ApiUtil apiUtil;

    private ApiUtil() {

    }

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static ApiUtil getInstance() {
        if (apiUtil == null) {
            apiUtil = new ApiUtil();
        }
        return apiUtil;
    }

    public void getChannels(final Context context, final ServiceCallback callback) {
        TvClient tvClient = ServiceGenerator.createService(context, TvClient.class, true);
        tvClient.getChannels(Constants.URL_MOBITV).enqueue(new Callback<ChannelList>() {
            @Override
            public void onResponse(Call<ChannelList> call, Response<ChannelList> response) {
                if (response.body() != null) {
                    ArrayList<ChannelList.Channel> channels = response.body().getChannels();
                    // A body whose list is null or empty calls neither callback method.
                    if (channels != null && !channels.isEmpty()) {
                        new Thread(() -> Utils.writeOnFile(context, Constants.OFFLINE_MOBITV_NAME, channels)).start();
                        // Runs without waiting for the file write; selectedPosition is always 0
                        // here.
                        callback.onResponse(2, channels, 0);
                    }
                } else {
                    callback.onFailure(2, ERROR_MSG_NULL_RESPONSE);
                }
            }

            @Override
            public void onFailure(Call<ChannelList> call, Throwable t) {
                callback.onFailure(2, t.getMessage());
            }
        });
    }

    public interface ServiceCallback {

        void onResponse(int mode, ArrayList list, int selectedPosition);

        void onFailure(int mode, String errorText);
    }
}
