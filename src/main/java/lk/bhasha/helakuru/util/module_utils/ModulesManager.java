/*
 * Installs on-demand feature modules through the Play split-install API and opens a module's
 * activity once it can be started. installDashboardModule first tries to launch right away: either
 * the activity class already loads, or the split is listed as installed. Otherwise it sends a
 * single install request and stores the session id once the request is accepted.
 * installStateListener acts only while registered with registerListener. It follows that one
 * session and reports progress, completion and failure to the ModuleDownloadListener, which it
 * calls without a null check. The installing flag, pending intent, current module and retry count
 * are shared by both paths and are reset whenever a session ends.
 */
package lk.bhasha.helakuru.util.module_utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.play.core.tasks.Task;

import java.util.Set;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.listener.ModuleDownloadListener;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.BhashaAlertDialog;

public class ModulesManager {

    private static final String LOG_TAG = "ModulesManager";

    private final SplitInstallManager splitInstallManager;
    private final String packageName;
    private Module currentModule;
    private ModuleMetaData moduleMetaData;
    private Activity activity;
    private Intent pendingIntent;
    /**
     * -1 means no install is pending. The FAILED branch uses this id to check again, by name,
     * whether the split ended up installed anyway.
     */
    private int pendingModuleId;
    /**
     * Counts SERVICE_DIED retries for the current request. Both retry paths stop at 3.
     */
    private int retryCount = 0;
    /**
     * Set while a request is outstanding. Calls to installDashboardModule that need an install are
     * dropped while it is true.
     */
    private boolean installing;
    private ModuleDownloadListener downloadListener;
    /**
     * Set only from the success value of the startInstall task. It stays at its default of 0 until
     * the first request is accepted.
     */
    private int sessionId;

    public ModulesManager(Activity activity) {
        this.activity = activity;
        splitInstallManager = SplitInstallManagerFactory.create(activity);
        packageName = this.activity.getPackageName();

        // Maps module ids to split names and default activity class names. Every install and
        // launch decision goes through it.
        moduleMetaData = ModuleMetaData.getInstance(activity);

        pendingModuleId = -1;
        retryCount = 0;
        installing = false;
    }

    /**
     * Must be called before an install starts; otherwise no session update reaches
     * installStateListener and the download listener is never told anything.
     */
    public void registerListener() {
        splitInstallManager.registerListener(installStateListener);
    }

    public void unregisterListener() {
        splitInstallManager.unregisterListener(installStateListener);
    }

    /**
     * Opens the module and intent saved by the last install request, then clears the pending
     * state. That makes the next installDashboardModule call send a fresh request.
     */
    public void openModuleAfterShowingProgress() {
        launchModuleActivity(currentModule, pendingIntent);
        pendingModuleId = -1;
        retryCount = 0;
        installing = false;
    }

    private final SplitInstallStateUpdatedListener installStateListener = state -> {

        int multiInstall = state.status();

        // Updates from any other session are ignored. Updates that arrive before the startInstall
        // task reports its session id do not match and are dropped too.
        if (state.sessionId() == sessionId) {

            switch (multiInstall) {

                /*
                 * REQUIRES_USER_CONFIRMATION : The user has to confirm the installation.
                 */
                case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
                    Log.d(LOG_TAG, "helakuru - " + currentModule.getModule() + " Module needs user confirmation ");
                    // The confirmation screen is shown through the activity. Later states of the
                    // same session come back through this listener.
                    try {
                        // Ask user for confirmation
                        activity.startIntentSender(state.resolutionIntent().getIntentSender(), null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                    break;
                /*
                 * DOWNLOADED : The requested modules have been downloaded.
                 */
                case SplitInstallSessionStatus.DOWNLOADED:
                    Log.d(LOG_TAG, "helakuru - " + currentModule.getModule() + " Module is downloaded ");
                    break;
                /*
                 * INSTALLING : The modules are being installed on the device.
                 */
                case SplitInstallSessionStatus.INSTALLING:
                    Log.d(LOG_TAG, "helakuru - " + currentModule.getModule() + " Module is installing ");
                    // Download is complete at this point, so the bar is set to full while the
                    // split installs.
                    downloadListener.onProgressUpdate(100);
                    break;
                /*
                 * INSTALLED : The requested modules have been installed.
                 */
                case SplitInstallSessionStatus.INSTALLED:
                    // installing is left true here. It is cleared when the module is opened
                    // through openModuleAfterShowingProgress, or by a failure or cancel.
                    downloadListener.onFinishDownload();
                    Log.d(LOG_TAG, "helakuru - " + currentModule.getModule() + " Module is installed ");
                    break;
                /*
                 * FAILED : An error has occurred.
                 */
                case SplitInstallSessionStatus.FAILED:
                    /*
                    Check once more if module installed or not.
                     */
                    if (isInstalled(moduleMetaData.getModuleName(pendingModuleId))) {
                        downloadListener.onFinishDownload();
                        break;
                    }

                    Log.d(LOG_TAG, "helakuru - " + currentModule.getModule() + " Module installation failed");

                    // Only SERVICE_DIED is retried. Every other error code ends the attempt,
                    // clears the pending state and shows a toast.
                    if (state.errorCode() == SplitInstallErrorCode.SERVICE_DIED) {
                        Log.d(LOG_TAG, "helakuru - Service Died");

                        /*
                        Reinstall module up to 3 times, then stop reinstalling
                         */
                        if (retryCount < 3) {
                            Log.d(LOG_TAG, "helakuru - Reinstalling, Error Count - " + retryCount);
                            retryCount++;
                            downloadListener.onStartDownload();
                            // installing is cleared here so this call sends a new install request;
                            // the retry count is kept across the call.
                            installing = false;
                            // installDashboardModule sets retryCount to 0 when it sends a request,
                            // so the value is saved and restored. Example: on the third retry the
                            // count goes 2→3, the call zeroes it, and it is put back to 3. The
                            // next SERVICE_DIED then takes the else branch.
                            int count = retryCount;
                            installDashboardModule(currentModule, pendingIntent);
                            retryCount = count;
                        } else {
                            // Reached on the fourth SERVICE_DIED failure of the same request.
                            Log.d(LOG_TAG, "helakuru - Error Count exceeded 3 times. Module installation failed");
                            downloadListener.onDownloadFailed();
                            pendingModuleId = -1;
                            retryCount = 0;
                            installing = false;
                            Utils.showToast(activity, R.string.msg_module_installation_failed, null);
                        }
                    } else {
                        downloadListener.onDownloadFailed();
                        pendingModuleId = -1;
                        retryCount = 0;
                        installing = false;
                        Utils.showToast(activity, R.string.msg_module_installation_failed, null);
                    }

                    break;
                /*
                 * CANCELED : The installation has been cancelled.
                 */
                case SplitInstallSessionStatus.CANCELED:
                    // A cancel is reported as finished rather than failed. The pending state is
                    // cleared so a later request starts fresh.
                    downloadListener.onFinishDownload();
                    Log.d(LOG_TAG, "helakuru - " + currentModule.getModule() + " Module installation cancelled");
                    pendingModuleId = -1;
                    retryCount = 0;
                    installing = false;
                    break;
                case SplitInstallSessionStatus.DOWNLOADING:
                    // total is a double so the division keeps its fraction. Example: 3,000,000 of
                    // 12,000,000 bytes gives 0.25, times 100 is 25.0, cast to 25.
                    double total = (state.totalBytesToDownload() * 1.0);
                    long progress = state.bytesDownloaded();
                    int percentage = (int) (long) ((progress / total) * 100);
                    downloadListener.onProgressUpdate(percentage);

                    String msg = String.format("total is %1$f and progress is %2$d", total, progress);
                    Log.d(LOG_TAG, "helakuru - " + msg);
                    break;
                /*
                 * PENDING : The request has been accepted and the download is about to start.
                 */
                case SplitInstallSessionStatus.PENDING:
                    // PENDING is the first state after the request is accepted, so it tells the UI
                    // the download is starting.
                    downloadListener.onStartDownload();
                    break;
                case SplitInstallSessionStatus.UNKNOWN:
                default:
                    break;
            }
        }
    };

    /**
     * Opens the module when it can; otherwise starts at most one install and leaves the rest to
     * installStateListener. A failed start request is handled in the failure listener below, which
     * shows a dialog or retries depending on the error code.
     */
    public void installDashboardModule(Module module, Intent intent) {

        Log.d(LOG_TAG, "helakuru - Request to install module - " + module.getModule());

        // When the activity class can already be loaded, it is launched with no install request at
        // all.
        if (launchDynamicModule(module, intent)) {
            return;
        }

        /*
        If module installed launch it
         */
        if (isInstalled(moduleMetaData.getModuleName(module.getId()))) {
            Log.d(LOG_TAG, "helakuru - launching module");
            launchModuleActivity(module, intent);
            return;
        }

        // While a request is outstanding, a call for any module, including a different one, is
        // dropped without notice.
        if (!installing) {
            /*
            Set pendingIntent and pendingModuleId and reset retry counter
             */
            pendingIntent = intent;
            currentModule = module;
            pendingModuleId = module.getId();
            // Starts a new request's retry count at 0. The retry paths restore their own count
            // after calling back in.
            retryCount = 0;

            String moduleName = moduleMetaData.getModuleName(pendingModuleId);

            // Set before startInstall so that a call arriving before the task completes cannot
            // send a duplicate request.
            installing = true;

            Log.d(LOG_TAG, "helakuru - Starting to install module - " + moduleName);
            // Create request to install a feature module by name.
            SplitInstallRequest request = SplitInstallRequest.newBuilder().addModule(moduleName).build();

            Task<Integer> task = splitInstallManager.startInstall(request);

            task.addOnSuccessListener(integer -> {
                // From here on installStateListener matches updates for this session.
                sessionId = integer;
                Log.d(LOG_TAG, "helakuru - Module installation request success.  SessionId - " + sessionId);
            });

            task.addOnFailureListener(exception -> {
                // Cleared first so that the retry paths below, the try-again button and
                // SERVICE_DIED, pass the installing check and send a new request.
                installing = false;

                SplitInstallException e = (SplitInstallException) exception;
                switch (e.getErrorCode()) {

                /*
                ACCESS_DENIED: The user does not have permission to perform this operation
                 */
                    case SplitInstallErrorCode.ACCESS_DENIED:
                        showDialog(null, activity.getString(R.string.msg_access_denied), activity.getString(R.string.btn_ok), null, dialog -> {
                            // On OK, the current sessions are fetched. For each one still
                            // downloading, the session id stored by this manager is cancelled.
                            splitInstallManager.getSessionStates().addOnSuccessListener(splitInstallSessionStates -> {
                                for (SplitInstallSessionState sessionState : splitInstallSessionStates) {
                                    if (sessionState.status() == SplitInstallSessionStatus.DOWNLOADING) {
                                        splitInstallManager.cancelInstall(sessionId);
                                    }
                                }
                            });

                            dialog.dismiss();
                        }, null);
                        Log.d(LOG_TAG, "helakuru - Error Code - ACCESS_DENIED");
                        break;
                /*
                MODULE_UNAVAILABLE: A requested module is unavailable.
                 */
                    case SplitInstallErrorCode.MODULE_UNAVAILABLE:
                        showDialog(null, activity.getString(R.string.msg_module_unavailable), activity.getString(R.string.btn_ok), null, Dialog::dismiss, null);
                        installing = false;
                        Log.d(LOG_TAG, "helakuru - Error Code - MODULE_UNAVAILABLE");
                        break;
                /*
                NETWORK_ERROR: Offer to retry or cancel the installation.
                 */
                    case SplitInstallErrorCode.NETWORK_ERROR:
                        showDialog(null, activity.getString(R.string.msg_no_internet), activity.getString(R.string.btn_try_again), activity.getString(R.string.btn_label_cancel),
                                dialog -> {
                                    // installing was cleared when the request failed, so this
                                    // retry sends a new request.
                                    installDashboardModule(currentModule, pendingIntent);
                                    dialog.dismiss();
                                },
                                dialog -> {
                                    // Cancel stops the stored session and does not retry.
                                    // pendingIntent and currentModule stay set until the next
                                    // request replaces them.
                                    splitInstallManager.cancelInstall(sessionId);
                                    dialog.dismiss();
                                });
                        Log.d(LOG_TAG, "helakuru - Error Code - NETWORK_ERROR");

                        break;
                /*
                INCOMPATIBLE_WITH_EXISTING_SESSION: Ask the user to wait.
                 */
                    case SplitInstallErrorCode.INCOMPATIBLE_WITH_EXISTING_SESSION:
                        // Another session is still running. Only a toast is shown; installing is
                        // already false, so the user can tap again later.
                        Utils.showToast(activity, R.string.msg_wait, null);
                        Log.d(LOG_TAG, "helakuru - Error Code - INCOMPATIBLE_WITH_EXISTING_SESSION");
                        break;
                /*
                SERVICE_DIED: Retry up to 3 times, then show an error.
                 */
                    case SplitInstallErrorCode.SERVICE_DIED:
                        Log.d(LOG_TAG, "helakuru - Error Code - SERVICE_DIED");
                        // Uses the same save-and-restore of retryCount as the FAILED branch. After
                        // three retries the generic error dialog is shown instead.
                        if (retryCount < 3) {
                            retryCount++;
                            int count = retryCount;
                            installDashboardModule(currentModule, pendingIntent);
                            retryCount = count;
                        } else {
                            showDefaultErrorDialog();
                        }
                        break;
                /*
                ACTIVE_SESSIONS_LIMIT_EXCEEDED: The request exceeds the limit of maximum number of concurrently downloading modules.
                 */
                    case SplitInstallErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED:
                        showDialog(null, activity.getString(R.string.msg_session_limit_exceeded), activity.getString(R.string.btn_ok), null,
                                dialog -> {
                                    splitInstallManager.getSessionStates().addOnSuccessListener(splitInstallSessionStates -> {
                                        for (SplitInstallSessionState sessionState : splitInstallSessionStates) {
                                            if (sessionState.status() == SplitInstallSessionStatus.DOWNLOADING) {
                                                splitInstallManager.cancelInstall(sessionId);
                                            }
                                        }

                                    });

                                    dialog.dismiss();
                                }, null);
                        Log.d(LOG_TAG, "helakuru - Error Code - ACTIVE_SESSIONS_LIMIT_EXCEEDED");
                        break;
                /*
                INVALID_REQUEST: The request was incorrectly constructed.
                 */
                    case SplitInstallErrorCode.INVALID_REQUEST:
                    // INVALID_REQUEST and any code not listed above all get the generic error
                    // dialog.
                    default:
                        Log.d(LOG_TAG, "helakuru - Error Code - Something went wrong");
                        showDefaultErrorDialog();
                        break;
                }
                Log.d(LOG_TAG, "helakuru - Start installation request failed.  Error Code - " + e.getErrorCode());
            });
        }
    }

    /**
     * Logs all installed split names joined with commas, then checks for an exact name match in
     * that set.
     */
    private boolean isInstalled(String name) {
        Set<String> installedModules = splitInstallManager.getInstalledModules();
        StringBuilder builder = new StringBuilder();
        for (String s : installedModules) {
            builder.append(s + ",");
        }
        Log.d(LOG_TAG, "helakuru - installed modules : " + builder.toString());
        return installedModules.contains(name);
    }

    /**
     * Checks by module id, using the split name looked up in the metadata.
     */
    public boolean isModuleInstalled(int moduleId) {
        return (isInstalled(moduleMetaData.getModuleName(moduleId)));
    }

    /**
     * Uses the intent's "activity" extra when it names a class other than the module's default.
     * The caller's intent is reused, so its extras are passed on; with no intent, an empty one is
     * made. The class is set within this app's package and the module is attached as
     * "selected_module".
     */
    private void launchModuleActivity(Module module, Intent data) {

        String className = moduleMetaData.getDefaultActivity(module.getId());
        //check activity other than default launch intent
        if (data != null && data.hasExtra("activity") && !data.getStringExtra("activity").equals(className)) {
            className = data.getStringExtra("activity");
        }
        try {
            // A non-null intent from the caller is changed in place; its target class and the
            // module extra are overwritten.
            Intent intent = data == null ? new Intent() : data;
            intent.setClassName(packageName, className);
            intent.putExtra("selected_module", module);

            //Module 58 is started with an animation options bundle
            if (module.getId() != 58) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            } else {
                Bundle bndlAnimation = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.activity_in, R.anim.activity_out).toBundle();
                ActivityCompat.startActivity(activity, intent, bndlAnimation);
            }
        } catch (Exception e) {
            // Any launch error is only logged. The caller, including launchDynamicModule, still
            // treats the launch as done.
            Log.d(LOG_TAG, "helakuru - " + className + " class not found.");
        }
    }

    /**
     * Nothing is shown once the activity is finishing. The dialog cannot be cancelled, so one of
     * its buttons must close it. The negative button is added only when a label is given.
     */
    private void showDialog(String title, String msg, String positive, String negative, BhashaAlertDialog.DialogInterface.OnClickListener
            positiveListener, BhashaAlertDialog.DialogInterface.OnClickListener negativeListener) {
        //Check if activity is finishing
        if (!activity.isFinishing()) {
            BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(activity);
            builder.setMessage(msg);
            if (title != null)
                builder.setTitle(title);
            builder.setCancelable(false);
            if (negative != null) {
                builder.setNegativeButton(negative, negativeListener);
            }
            builder.setPositiveButton(positive, positiveListener);
            android.app.Dialog dialog = builder.create();
            dialog.show();
        }
    }

    private void showDefaultErrorDialog() {
        // The OK button cancels the stored session if any session is still downloading, the same
        // as the ACCESS_DENIED dialog.
        showDialog(null, activity.getString(R.string.msg_default_error), activity.getString(R.string.btn_ok), null, dialog -> {
            splitInstallManager.getSessionStates().addOnSuccessListener(splitInstallSessionStates -> {
                for (SplitInstallSessionState sessionState : splitInstallSessionStates) {
                    if (sessionState.status() == SplitInstallSessionStatus.DOWNLOADING) {
                        splitInstallManager.cancelInstall(sessionId);
                    }
                }
            });

            dialog.dismiss();
        }, null);
    }

    /**
     * Must be set before any session update arrives, because the state listener calls it without
     * checking for null.
     */
    public void setDownloadListener(ModuleDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Returns true only when the target class loads in this process; the launch is then attempted.
     * Returning false lets installDashboardModule go on to the installed check and the install
     * request.
     */
    public boolean launchDynamicModule(Module module, Intent data) {
        String className;
        try {
            // Class.forName is tried on the default activity, or on the "activity" extra when the
            // intent has one.
            if (data == null || !data.hasExtra("activity")) {
                className = moduleMetaData.getDefaultActivity(module.getId());
            } else {
                className = data.getStringExtra("activity");
            }
            Class.forName(className);
            launchModuleActivity(module, data);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
