/*
 * Runs Google Play in-app updates for an Activity, with Firebase Remote Config deciding whether to
 * prompt and how urgently. checkForUpdate asks Play for update info. When an update is available
 * it may first refresh Remote Config, which is counted per 24-hour window in shared preferences
 * and continues in onConfigUpdated. handleFirebaseDialogConfig then lets the config veto the
 * prompt before startUpdate picks a flexible or immediate flow. Install progress arrives in
 * onStateUpdate and the flow's Activity result in handleActivityResultsCallBacks, while the
 * updateInProgress flag blocks overlapping checks.
 */
package lk.bhasha.helakuru.util.module_utils;

import android.app.Activity;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.ref.WeakReference;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.api.CustomInterceptor;
import lk.bhasha.helakuru.listener.OnFirebaseConfigUpdateListener;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.FirebaseRemoteConfigUtil;
import lk.bhasha.helakuru.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelakuruUpdateManager implements
        InstallStateUpdatedListener,
        OnFirebaseConfigUpdateListener {
    /**
     * Request code passed to startUpdateFlowForResult for both flow types.
     */
    public static final int UPDATE_REQUEST_CODE = 101;
    private static final String logTag = "HelakuruUpdateManager";
    private static HelakuruUpdateManager instance;
    /**
     * Weak so the singleton does not keep a destroyed Activity reachable; code that starts a flow
     * or shows the snackbar checks get() for null first.
     */
    private WeakReference<Activity> activityRef;
    private final AppUpdateManager appUpdateManager;
    private final FirebaseRemoteConfig remoteConfig;
    private final SharedPreferences preferences;
    /**
     * Flow type chosen by the last startUpdate; the install and result callbacks read it to choose
     * between asking again and ending.
     */
    private int updateType;
    /**
     * Info from the latest check; null means no flow is pending, and startUpdate stops when it
     * finds null.
     */
    private AppUpdateInfo updateInfo;

    //true while an update check or update flow is running; avoids duplicate update dialogs
    private boolean updateInProgress = false;
    /**
     * Set as a side effect of getUpdatePriority from the check_updates config flag; false forces
     * the flexible type.
     */
    private boolean updatesEnabled = false;


    /**
     * Play update manager, Remote Config and preferences come from the Activity given at first
     * creation; later Activities only replace activityRef.
     */
    private HelakuruUpdateManager(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.appUpdateManager = AppUpdateManagerFactory.create(activity);
        this.remoteConfig = AppUtil.getRemoteConfig(activity);
        this.preferences = Utils.getSharedPreference(activity, "72d016bc-e62a-11eb-ba80-0242ac130004");
    }


    /**
     * Not synchronized. The Activity passed last is the one kept, so a recreated Activity is used.
     */
    public static HelakuruUpdateManager getUpdateManagerInstance(Activity activity) {
        if (instance == null) {
            instance = new HelakuruUpdateManager(activity);
        }
        instance.activityRef = new WeakReference<>(activity);
        return instance;
    }

    /**
     * Returns at once while another check or flow is running; otherwise it sets the flag, and each
     * branch below clears it unless it hands off to the Remote Config refresh or to
     * handleFirebaseDialogConfig.
     */
    public void checkForUpdate() {
        if (updateInProgress) {
            Log.d(logTag, "HelakuruUpdateManager - updating status is true");
            return;
        }
        updateInProgress = true;
        Log.d(logTag, "HelakuruUpdateManager - checking for updates");

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            Log.d(logTag, "HelakuruUpdateManager - Inside on success listener");
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                Log.d(logTag, "HelakuruUpdateManager - Inside listener update available");
                updateInfo = appUpdateInfo;
                long lastSyncedTime = preferences.getLong("firebase_config_last_synced_time", 0);
                // The window is 86400000 ms, or 24 hours, counted from the timestamp that
                // onConfigUpdated stores; a stored 0, meaning never synced, always falls outside
                // it.
                boolean firebaseSyncedOnceInADay = ((System.currentTimeMillis() - lastSyncedTime) <= 86400000L);

                //Apply firebase config up to 3 times in one day
                boolean allowFirebaseConfig;
                if (firebaseSyncedOnceInADay) {
                    // Trace: a count of 1, 2 or 3 allows a refresh and 4 or more skips it until
                    // the window expires; the default 1 applies when no count is stored.
                    int syncCount = preferences.getInt("firebase_sync_count", 1);
                    Log.d(logTag, "HelakuruUpdateManager - Firebase sync count: " + syncCount);
                    allowFirebaseConfig = syncCount <= 3;
                } else {
                    allowFirebaseConfig = true;
                }

                if (allowFirebaseConfig) {
                    if (activityRef.get() != null) {
                        Log.d(logTag, "HelakuruUpdateManager - Inside listener checking firebase update");
                        // Passing this makes the flow continue in onConfigUpdated, and
                        // updateInProgress stays set in the meantime.
                        FirebaseRemoteConfigUtil.getInstance().updateRemoteConfig(activityRef.get(), true, this);
                    } else {
                        updateInProgress = false;
                        Log.d(logTag, "HelakuruUpdateManager - Inside listener checking firebase update failed. Activity is null");
                    }
                    return;
                }

                Log.d(logTag, "HelakuruUpdateManager - Inside listener proceeding update");
                // Refresh quota used up, so the flow goes on with the config values already held.
                handleFirebaseDialogConfig();
                return;
            }
            Log.d(logTag, "HelakuruUpdateManager - Inside listener update not available");
            updateInProgress = false;
        }).addOnFailureListener(error -> {
            updateInProgress = false;
            Log.d(logTag, "HelakuruUpdateManager - Inside on failure listener - " + error.getMessage());
        });
    }

    @Override
    public void onStateUpdate(@NonNull InstallState installState) {
        // A finished flexible download shows the restart snackbar and leaves this listener
        // registered.
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateDownloadedSnackbar(false);
            Log.d(logTag, "HelakuruUpdateManager - InstallStatus.DOWNLOADED");
        } else if (installState.installStatus() == InstallStatus.INSTALLED) {
            appUpdateManager.unregisterListener(this);
            Log.d(logTag, "HelakuruUpdateManager - InstallStatus.INSTALLED");
            updateInfo = null;
            updateInProgress = false;
        } else if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager.unregisterListener(this);
            Log.d(logTag, "HelakuruUpdateManager - InstallStatus.DOWNLOADED");
        } else if (installState.installStatus() == InstallStatus.DOWNLOADING) {
            // Percent is bytesDownloaded / total * 100, so 5 MB of 20 MB logs 25%; a total of 0
            // skips the log instead of dividing by zero.
            long totalSize = installState.totalBytesToDownload();
            if (totalSize > 0) {
                long current = installState.bytesDownloaded();
                double curPercent = (double) current / totalSize;
                double percent = curPercent * 100;
                Log.d(logTag, "HelakuruUpdateManager - downloading: " + (int) percent + "%");
            }
        } else if (installState.installStatus() == InstallStatus.PENDING) {
            Log.d(logTag, "HelakuruUpdateManager - InstallStatus.PENDING");
        } else if (installState.installStatus() == InstallStatus.CANCELED) {
            appUpdateManager.unregisterListener(this);
            Log.d(logTag, "HelakuruUpdateManager - InstallStatus.CANCELED");
            // A cancelled immediate update is asked for again; the flag is cleared first because
            // checkForUpdate returns early while it is set.
            if (updateType == AppUpdateType.IMMEDIATE) {
                updateInProgress = false;
                checkForUpdate();
            } else {
                updateInfo = null;
                updateInProgress = false;
            }
        } else if (installState.installStatus() == InstallStatus.FAILED) {
            updateInProgress = false;
            appUpdateManager.unregisterListener(this);
            updateInfo = null;
            Log.d(logTag, "HelakuruUpdateManager - InstallStatus.FAILED");
        }
    }

    @Override
    public void onConfigUpdated() {
        // Counts this refresh. Outside the 24-hour window it starts a new window at the current
        // time with count 1; inside it adds one, so 2 becomes 3. The flow then continues as it
        // would without a refresh.
        long lastSyncedTime = preferences.getLong("firebase_config_last_synced_time", 0);
        boolean firebaseSyncedOnceInADay = ((System.currentTimeMillis() - lastSyncedTime) <= 86400000L);

        if (!firebaseSyncedOnceInADay) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("firebase_config_last_synced_time", System.currentTimeMillis());
            editor.putInt("firebase_sync_count", 1);
            editor.apply();
        } else {
            int syncCount = preferences.getInt("firebase_sync_count", 1);
            int latestSyncCount = syncCount + 1;
            preferences.edit().putInt("firebase_sync_count", latestSyncCount).apply();
        }
        handleFirebaseDialogConfig();
    }

    private void startUpdate() {
        if (updateInfo == null) {
            updateInProgress = false;
            return;
        }

        // 10000 is the sentinel for no config priority, and in that case Play's own updatePriority
        // for the release is used.
        int priority = getUpdatePriority();
        Log.d(logTag, "HelakuruUpdateManager -  priority from firebase config: " + priority);
        if (priority == 10000) {
            Log.d(logTag, "HelakuruUpdateManager -  priority from google play : " + priority);
            priority = updateInfo.updatePriority();
        }

        Log.d(logTag, "HelakuruUpdateManager -  priority : " + priority);
        // Starts as FLEXIBLE, which is kept when config disables updates, when staleness is
        // unknown, or when staleness is below the minimum days.
        int updateType = AppUpdateType.FLEXIBLE;

        // Priority 5 goes immediate. Otherwise priority 3 uses a 7 to 14 day window and any other
        // value uses 10 to 20. With priority 3, staleness 3 or 8 stays flexible and 15 turns
        // immediate.
        if (updatesEnabled) {
            if (priority == 5) {
                Log.d(logTag, "HelakuruUpdateManager - high priority, selected immediate update type");
                updateType = AppUpdateType.IMMEDIATE;
            } else {
                int minDaysToDeferUpdate;
                int maxDaysToDeferUpdate;
                if (priority == 3) {
                    Log.d(logTag, "HelakuruUpdateManager - medium priority, waiting for staleness days");
                    minDaysToDeferUpdate = 7;
                    maxDaysToDeferUpdate = 14;
                } else {
                    Log.d(logTag, "HelakuruUpdateManager - low priority, waiting for staleness days");
                    minDaysToDeferUpdate = 10;
                    maxDaysToDeferUpdate = 20;
                }

                //select an update type based on the staleness days
                Integer stalenessDays = updateInfo.clientVersionStalenessDays();
                if (stalenessDays == null) {
                    updateType = AppUpdateType.FLEXIBLE;
                } else {
                    Log.d(logTag, "HelakuruUpdateManager - has staleness days ");
                    if (stalenessDays >= minDaysToDeferUpdate && stalenessDays < maxDaysToDeferUpdate) {
                        Log.d(logTag, "HelakuruUpdateManager - has staleness days and selected flexible update type");
                        updateType = AppUpdateType.FLEXIBLE;
                    } else if (stalenessDays >= maxDaysToDeferUpdate) {
                        Log.d(logTag, "HelakuruUpdateManager - has staleness days and selected immediate update type");
                        updateType = AppUpdateType.IMMEDIATE;
                    }
                }
            }
        }
        // Stored before the flow starts so onStateUpdate and handleActivityResultsCallBacks know
        // which flow ran.
        this.updateType = updateType;

        if (updateType == AppUpdateType.IMMEDIATE) {
            startImmediateUpdate();
        } else {
            //actual update available
            if (updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    if (activityRef.get() != null) {
                        // Registered before the flow starts so progress and the DOWNLOADED state
                        // reach onStateUpdate.
                        appUpdateManager.registerListener(this);
                        appUpdateManager.startUpdateFlowForResult(updateInfo,
                                AppUpdateType.FLEXIBLE,
                                activityRef.get(),
                                UPDATE_REQUEST_CODE
                        );
                    } else {
                        updateInfo = null;
                        updateInProgress = false;
                    }
                } catch (IntentSender.SendIntentException e) {
                    updateInProgress = false;
                    updateInfo = null;
                    String message = e.getMessage() != null ? e.getMessage() :
                            "Flexible update failed. SendIntentException occurred.";
                    Log.d(logTag, message);
                }
            } else {
                updateInfo = null;
                updateInProgress = false;
            }
        }
    }

    /**
     * Requires updateInfo to be non-null: startUpdate returns early when it is null, and
     * checkForPendingUpdates assigns it just before calling.
     */
    private void startImmediateUpdate() {
        // Also used by checkForPendingUpdates to resume an update. When Play does not allow the
        // immediate type, it only ends the flow.
        if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                if (activityRef.get() != null) {
                    appUpdateManager.registerListener(this);
                    appUpdateManager.startUpdateFlowForResult(updateInfo,
                            AppUpdateType.IMMEDIATE,
                            activityRef.get(),
                            UPDATE_REQUEST_CODE
                    );
                } else {
                    updateInfo = null;
                    updateInProgress = false;
                }
            } catch (IntentSender.SendIntentException e) {
                updateInProgress = false;
                updateInfo = null;
                String message = e.getMessage() != null ? e.getMessage() :
                        "Immediate update failed. SendIntentException occurred.";
                Log.d(logTag, message);
            }
        } else {
            updateInfo = null;
            updateInProgress = false;
        }
    }

    /**
     * Reads the update_priority JSON from Remote Config and returns the priority for this build,
     * or 10000 when the config is missing or unparsable or when check_updates is not "true". With
     * updates enabled the result starts at 0, so when no entry matches it is 0 and the
     * low-priority path follows.
     */
    private int getUpdatePriority() {
        int updatePriority = 10000;
        if (remoteConfig != null) {
            String updatePriorityJsonRaw = remoteConfig.getString("update_priority");
            int availableVersionCode = CustomInterceptor.VER_CODE;
            try {
                JSONObject updatePriorityJson = new JSONObject(updatePriorityJsonRaw);
                // If the JSON itself fails to parse, this assignment never runs and updatesEnabled
                // keeps its earlier value.
                updatesEnabled = updatePriorityJson.getString("check_updates").equals("true");
                if (updatesEnabled) {
                    JSONArray updates = updatePriorityJson.getJSONArray("updates");
                    boolean hasMultipleUpdates = 1 < updates.length();
                    int firstVersion = -1;
                    int selectedPriority = 0;
                    // Entries whose version is at or above VER_CODE match. With one entry, or when
                    // the first listed version is not below VER_CODE, the last match wins; with
                    // several entries whose first is below VER_CODE, the first match wins. With
                    // VER_CODE 50, versions 40, 55, 60 and priorities 1, 3, 5 give 3, and versions
                    // 52, 60 with priorities 3, 5 give 5.
                    for (int i = 0; i < updates.length(); i++) {
                        JSONObject update = updates.getJSONObject(i);
                        int version = update.getInt("version");
                        int priority = update.getInt("updatePriority");

                        if (hasMultipleUpdates && firstVersion == -1) {
                            firstVersion = version;
                        }

                        //select the matched version priority value
                        if (version >= availableVersionCode) {

                            // handle only the multiple updates
                            if (hasMultipleUpdates) {
                                if (firstVersion != -1 && firstVersion < availableVersionCode) {
                                    selectedPriority = priority;
                                    break;
                                }
                            }
                            selectedPriority = priority;
                        }
                    }
                    // A config priority of exactly 10000 is treated as no match and leaves the
                    // sentinel.
                    if (selectedPriority != 10000) {
                        updatePriority = selectedPriority;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return updatePriority;
    }


    /**
     * Clears the flag first so a new check can run. A cancelled immediate update calls
     * checkForUpdate again and prompts anew; for the flexible type, a cancel or failure
     * unregisters the install listener.
     */
    public void handleActivityResultsCallBacks(int resultCode) {
        updateInProgress = false;
        if (resultCode == Activity.RESULT_OK) {
            if (updateType == AppUpdateType.IMMEDIATE) {
                Log.d(logTag, "HelakuruUpdateManager - app updated");
            } else {
                Log.d(logTag, "HelakuruUpdateManager - app update started");
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.d(logTag, "HelakuruUpdateManager - app update cancelled");
            if (updateType == AppUpdateType.IMMEDIATE) {
                checkForUpdate();
            } else {
                appUpdateManager.unregisterListener(this);
            }
        } else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
            Log.d(logTag, "HelakuruUpdateManager - app update failed");
            if (updateType != AppUpdateType.IMMEDIATE) {
                appUpdateManager.unregisterListener(this);
            }
        }
    }

    /**
     * isRegisterListener is true from checkForPendingUpdates, whose path has not registered this
     * listener, so tapping RESTART registers it before completeUpdate installs the downloaded
     * update.
     */
    private void showUpdateDownloadedSnackbar(boolean isRegisterListener) {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.drawer_layout_activity_dashboard),
                    "An update has just been downloaded.",
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RESTART", view -> {
                if (isRegisterListener) {
                    appUpdateManager.registerListener(this);
                }
                appUpdateManager.completeUpdate();
            });
            snackbar.setActionTextColor(activity.getResources().getColor(R.color.white));
            snackbar.show();
        }
    }

    /**
     * Neither reads nor sets updateInProgress, so it does not wait on or block checkForUpdate.
     */
    public void checkForPendingUpdates() {
        //Checks for both flexible and immediate restarts a paused immediate update
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            /*
             * If an in-app update is already running, resume the update.
             */
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                //flexible type
                showUpdateDownloadedSnackbar(true);
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                //immediate type. Paused update
                //start flow
                updateInfo = appUpdateInfo;
                startImmediateUpdate();
            }
        });
    }

    private void handleFirebaseDialogConfig() {
        //check config show in-app update dialog or not
        String showInAppDialogStatus = remoteConfig.getString("show_in_app_update_dialog");
        Log.d(logTag, "HelakuruUpdateManager - Firebase config " + "value to show the dialog: " + showInAppDialogStatus);
        // Only the exact value "0" vetoes the prompt and ends the flow; any other value goes on to
        // startUpdate.
        if (showInAppDialogStatus.equals("0")) {
            updateInProgress = false;
            return;
        }
        startUpdate();
    }
}
