/*
 * A single process-wide object built on GoogleDriveHelper that pulls the settings backup down for
 * Pro users and writes it into the preferences. restoreSettings checks the stored activation
 * status, then asks the base class to download the settings file as plain text. The content comes
 * back through onFileDownload, which decrypts it with the device key, parses it with Gson and
 * saves it. The other callbacks are empty, so creations, uploads, deletions and errors report
 * nothing here.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;

import com.google.api.services.drive.model.File;
import com.google.gson.Gson;

import lk.bhasha.helakuru.model.KeyboardSettings;
import lk.bhasha.helakuru.util.backups.GoogleDriveHelper;

/**
 * Restores the keyboard settings from their Drive backup, the file "helakuru_settings" in the
 * app-data folder (encrypted KeyboardSettings JSON), once a user becomes Pro.
 */
public class SettingsSyncer extends GoogleDriveHelper {

    /**
     * Created lazily in getInstance; the first caller's context fixes the application context for
     * the life of the process.
     */
    private static SettingsSyncer instance;
    private final Context context;

    private SettingsSyncer(Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity
        // passed in.
        super(context.getApplicationContext());
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads calling at once cannot each build an instance.
     */
    public static synchronized SettingsSyncer getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsSyncer(context);
        }
        return instance;
    }

    /** Downloads the settings backup and stores it; only for an ACTIVE (Pro) user. */
    public void restoreSettings(Context context) {
        // A missing or undecryptable status reads as "" and also returns here.
        if (!"ACTIVE".equals(Utils.getActivationStatusFromPreference(context))) {
            return;
        }
        try {
            downloadFile(GoogleDriveSupport.settingsFileName, DriveMimeType.PLAIN_TEXT);
        } catch (DriveHelperException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFileDownload(Object object) {
        if (object instanceof String) {
            // decrypt gives "" on any failure, and Gson parses "" to null, which the check below
            // skips.
            String json = Utils.decrypt(context, (String) object);
            KeyboardSettings settings = new Gson().fromJson(json, KeyboardSettings.class);
            if (settings != null) settings.saveInPreference(context);
        }
    }

    @Override
    protected void onCreateFile() {
    }

    @Override
    protected void onFileUpload(File fileData) {
    }

    @Override
    protected void onFailedUpload() {
    }

    @Override
    protected void onDeleteFile() {
    }

    @Override
    protected void onError(DriveHelperException ex) {
    }

    @Override
    protected void onContentUpdate(File file) {
    }
}
