/*
 * A WorkManager job that asks AppUtil for the stats dashboard, and extracts the local database
 * when it is missing. doWork blocks on a one-count latch until onPreferenceSyncSuccess or
 * onPreferenceSyncFailed releases it. That outcome decides between success and retry. A failed-run
 * counter kept in shared preferences is reset once 12 hours pass from the stored time; more than
 * three failures within that window end the job with failure. Apart from the two preference-sync
 * callbacks, only onUserPreferenceSynced acts; every other listener method is empty.
 */
package lk.bhasha.helakuru.util.module_utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.CountDownLatch;

import lk.bhasha.helakuru.listener.OnPreferenceSyncedListener;
import lk.bhasha.helakuru.listener.OnProActivationListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.model.StaticPreferneceData;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruDbExtractor;
import lk.bhasha.helakuru.util.Utils;

public class SyncModulesWorker extends Worker implements OnPreferenceSyncedListener, OnProActivationListener, OnSuggestionDbExtractListener {

    /**
     * Holds the failed-run count, the time of the last counter reset, and the "settings_changes"
     * flag.
     */
    private final SharedPreferences preferences;
    private CountDownLatch latch;
    /**
     * Written on the callback's thread and read after await. The latch's countDown and await make
     * the write visible to the worker thread.
     */
    private boolean preferenceSynced;

    public SyncModulesWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
    }

    @NonNull
    @Override
    public Result doWork() {

        Log.d("SyncModulesWorker", "helakuru - WorkManager is invoked");

        int runCount = preferences.getInt("pref_work_mgr_run_count", 0);
        long lastRunTime = preferences.getLong("preference_work_mgr_run_time", 0);
        long now = System.currentTimeMillis();

        // Reset the run count once half a day has passed
        boolean isDayPassed = now - lastRunTime >= 43200000L;
        if (isDayPassed) {
            preferences.edit().putInt("pref_work_mgr_run_count", 0).apply();
            preferences.edit().putLong("preference_work_mgr_run_time", now).apply();
        } else if (runCount > 3) {
            return Result.failure();
        }

        Context context = getApplicationContext();

        if (!Utils.isNetworkAvailable(context)) {
            // Going offline retries without adding to the failed-run count.
            return Result.retry();
        }

        // The latch must exist before the request is made, because the sync callbacks count it
        // down.
        latch = new CountDownLatch(1);
        AppUtil.getStatsDashboard(context, this);

        // The extractor's callbacks here are empty, so the job never waits for extraction.
        if (!Utils.isDatabaseExist(context)) {
            HelakuruDbExtractor dbExtractor = HelakuruDbExtractor.getInstance(context);
            dbExtractor.setListener(this);
            dbExtractor.extractDbFile();
        }

        try {
            // Waits with no timeout for a preference-sync callback. If interrupted,
            // preferenceSynced keeps its current value, false unless success was already reported.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (preferenceSynced) {
            Log.d("SyncModulesWorker", "helakuru - WorkManager success");
            return Result.success();
        }

        Log.d("SyncModulesWorker", "helakuru - WorkManager is failed");
        // The count is read again because the stored value may have been reset above; the failure
        // is then added to it.
        runCount = preferences.getInt("pref_work_mgr_run_count", 0);
        preferences.edit().putInt("pref_work_mgr_run_count", ++runCount).apply();
        return Result.retry();
    }

    @Override
    public void onPreferenceSyncSuccess(StaticPreferneceData staticPreferneceData) {
        preferenceSynced = true;
        latch.countDown();
    }

    @Override
    public void onPreferenceSyncFailed() {
        preferenceSynced = false;
        latch.countDown();
    }

    @Override
    public void onUserPreferenceSynced(int isSynced) {
        //set settings change false if success
        if (isSynced == 200) {
            preferences.edit().putBoolean("settings_changes", false).apply();
        }
    }

    @Override
    public void otpReceived(int code) {

    }

    @Override
    public void otpReceiveFailed(String msg) {

    }

    @Override
    public void otpValidated(String licenseKey) {

    }

    @Override
    public void otpValidationFailed(String msg) {

    }

    @Override
    public void onDbExtractUpdate(int progress) {

    }

    @Override
    public void onDbExtracted() {

    }

    @Override
    public void onDbExtractFailed() {

    }

    @Override
    public void onCardPaymentUpdated(int status, String msg, Bundle data) {

    }

    @Override
    public void onDeactivated(int code, String msg) {

    }

    @Override
    public void onAutoCorrectMapGenerated() {

    }
}
