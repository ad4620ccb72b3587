/*
 * Sends the stored sync and access timestamps and the activation status as a JSON body, then
 * applies the configuration that comes back. getStatsDashboard builds the request from one shared
 * preferences object. The asynchronous callback writes the review flag, sync time and dashboard
 * theme back into that same object, hands module data to DashboardRepository on a separate thread,
 * writes config sync preferences and unsubscribes test topics. The result is reported through the
 * listener, which must be set before the response arrives.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import lk.bhasha.helakuru.Constants;
import lk.bhasha.helakuru.api.HelakuruClient;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.listener.OnPreferenceSyncedListener;
import lk.bhasha.helakuru.model.ConfigPreferences;
import lk.bhasha.helakuru.model.DashboardTheme;
import lk.bhasha.helakuru.model.StaticPreferneceData;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelakuruPreferenceSyncer {

    /**
     * Assigned on each getStatsDashboard call and read later by the callback and its worker
     * thread.
     */
    private SharedPreferences prefs;
    private OnPreferenceSyncedListener listener;
    /**
     * Becomes true once a response has been fully applied, and picks between the success and
     * failure callbacks.
     */
    private boolean synced = false;

    /**
     * Does nothing, and calls no listener method, when Utils reports no network. Otherwise the
     * request is enqueued and this method returns before any response arrives.
     */
    public void getStatsDashboard(Context context) {
        if (Utils.isNetworkAvailable(context)) {
            HelakuruClient apiInterface = ServiceGenerator.
                    createService(context, HelakuruClient.class, true);
            JsonObject metaJson = new JsonObject();
            String url = Constants.URL_SYNC_STATIC_JSON;
            String helakuruId = "72d016bc-e62a-11eb-ba80-0242ac130004";
            prefs = Utils.getSharedPreference(context, helakuruId);
            // Missing timestamps default to 0, so a first run sends 0 for lst, kat and aat.
            long lastModfied = prefs.getLong("settings_last_synced_time", 0);
            long lastAccessedKB = prefs.getLong("kb_last_accssed_time", 0);
            long lastAccessedApp = prefs.getLong("app_last_accssed_time", 0);
            // isPro is 1 only when the stored activation status is exactly "ACTIVE"; any other
            // value sends 0.
            int isPro = Utils.getActivationStatusFromPreference(context).equals("ACTIVE") ? 1 : 0;
            metaJson.addProperty("lst", lastModfied);
            metaJson.addProperty("kat", lastAccessedKB);
            metaJson.addProperty("aat", lastAccessedApp);
            metaJson.addProperty("pt", "1");
            metaJson.addProperty("ver", 1270);
            metaJson.addProperty("isPro", isPro);
            // On a fresh install with no activation the body is
            // {"lst":0,"kat":0,"aat":0,"pt":"1","ver":1270,"isPro":0}.
            apiInterface.sendStats(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (metaJson.toString())))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                            try {
                                Gson gson = new GsonBuilder().create();
                                if (response.body() != null) {
                                    // string() reads the whole body and can throw IOException,
                                    // which the catch below handles.
                                    String data = response.body().string();
                                    StaticPreferneceData staticPreferneceData = gson.fromJson((data), StaticPreferneceData.class);
                                    if (staticPreferneceData != null) {
                                        // A response counts as usable only with status code 200
                                        // and a non-null data object; anything else reports
                                        // failure.
                                        if (staticPreferneceData.getStatus().getCode() == 200) {
                                            if (staticPreferneceData.getData() != null) {
                                                boolean isProfileCompleted = false;
                                                // The flag is true only when the response has no
                                                // categories. It is stored as is_in_review, and when
                                                // it is true the module data is not saved.
                                                if (staticPreferneceData.getData().getCategories() == null) {
                                                    isProfileCompleted = true;
                                                }
                                                prefs.edit().putBoolean("is_in_review", isProfileCompleted).apply();
                                                DashboardTheme dashboardTheme = staticPreferneceData.getData().getConfig() != null ? staticPreferneceData.getData().getConfig().getDashboardTheme() : null;
                                                boolean finalIsProfileCompleted = isProfileCompleted;
                                                // The database save and theme write run off the
                                                // callback thread and nothing waits for them. The
                                                // sync time and the success callback can therefore
                                                // come before they finish.
                                                new Thread(() -> {
                                                    if (!finalIsProfileCompleted) {
                                                        DashboardRepository.getInstance(context).saveModuleDataToDatabaseFromStats(context, staticPreferneceData.getData(), true);
                                                    }
                                                    // With no config, dashboardTheme is null and Gson
                                                    // stores the text "null".
                                                    prefs.edit().putString("dashboard_theme", new Gson().toJson(dashboardTheme)).apply();
                                                }).start();
                                                // Sent back as lst on the next request.
                                                prefs.edit().putLong("settings_last_synced_time", System.currentTimeMillis()).apply();
                                                ConfigPreferences config = staticPreferneceData.getData().getConfig();
                                                if (config != null && config.getConfigSync() != null) {
                                                    config.getConfigSync().writePreference(context);
                                                }
                                                // Runs on every usable response, even when config is
                                                // absent.
                                                clearTestTopics(context);
                                                synced = true;
                                            } else {
                                                listener.onPreferenceSyncFailed();
                                            }
                                        } else {
                                            listener.onPreferenceSyncFailed();
                                        }
                                    } else {
                                        listener.onPreferenceSyncFailed();
                                    }
                                    if (listener != null) {
                                        if (synced) {
                                            listener.onPreferenceSyncSuccess(staticPreferneceData);
                                            Log.d("HelakuruPreferenceSyncer", "helakuru sync response received - success");
                                        } else {
                                            listener.onPreferenceSyncFailed();
                                            Log.d("HelakuruPreferenceSyncer", "helakuru sync response received - failed");
                                        }
                                    }
                                } else {
                                    listener.onPreferenceSyncFailed();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                        // Transport failures log the message and report failure when a listener is
                        // set.
                        @Override
                        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                            Log.d("getStats", String.valueOf(t.getMessage()));
                            if (listener != null) listener.onPreferenceSyncFailed();
                        }
                    });
        }
    }

    /**
     * Replaces any earlier listener. It is read only when the response arrives.
     */
    public void setListener(OnPreferenceSyncedListener listener) {
        this.listener = listener;
    }

    // Unsubscribes from test/debug topics that carry no underscore
    static void clearTestTopics(Context context) {
        // The preference holds a comma-separated topic list; an empty string skips the loop.
        String topics = AppUtil.getTopicListFromPreference(context);
        if (!topics.isEmpty()) {
            String[] topicArray = topics.split(",");
            ArrayList<String> topiclist = new ArrayList<>(Arrays.asList(topicArray));
            String topic = "";
            for (int i = 0; i < topiclist.size(); i++) {
                topic = topiclist.get(i);
                // Both conditions must hold: "news.test" is unsubscribed, while "news.test_a" and
                // "news" are kept.
                if ((topic.contains(".test") || topic.contains(".debug")) && !topic.contains("_")) {
                    AppUtil.unsubscribeTopic(context, topic);
                }
            }
        }
    }
}
