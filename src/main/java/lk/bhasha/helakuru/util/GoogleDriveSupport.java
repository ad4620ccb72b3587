/*
 * Backs up and restores named text payloads in the Google Drive app-data folder of the last
 * signed-in Google account, and keeps a local record of backup times and sizes. Upload, download,
 * getBackupDetails and the outdated check each call initDriveServices first, which builds the
 * Drive client once and opens the shared preferences; setIsRestored and isRestored read those
 * preferences, so one of those calls must come before them. A file is located by the Drive id
 * cached in preferences under its name, falling back to a name search in the app-data folder. Each
 * upload deletes the earlier copy, creates a new file, caches its id and saves a JSON
 * BackupDetails record under "backup_details".
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GoogleDriveSupport implements DriveSupport {

    /**
     * Drive file name whose uploads update the settings timestamp and size rather than the
     * prediction ones; isDriveFileOutDated uses it to pick which local time to compare.
     */
    public final static String settingsFileName = "helakuru_settings";
    /**
     * Default name used by findFileByName when it is given a null or empty name; uploads under
     * this exact name set the prediction part of the size total.
     */
    public final static String predictionFileName = "prediction_file";
    public final static int REQUEST_AUTHORIZATION = 100;
    /**
     * Error text passed to OnUploadListener.onError when the upload throws
     * IllegalArgumentException, so callers can tell that case from other failures.
     */
    public final static String ERROR_SCOPE = "scope_error";

    /**
     * Prefix for the temporary file a download is written into before it is deserialized.
     */
    public static final String downloadedPredictionFile = "temp_download";
    private final String logTag = "hekauru-predictions";
    private final String tempFilePrefix = "temp_predictions";
    private Context context;
    private Drive driveService;
    private SharedPreferences preferences;
    /**
     * Replaced with a fresh instance on every initDriveServices call, and reloaded from
     * preferences at the start of each upload's bookkeeping.
     */
    private BackupDetails backupDetails;
    /**
     * Set through setOnProgressListner and kept across calls; only uploads report to it.
     */
    private OnProgressListener progressListener;

    /**
     * Builds the Drive client only while driveService is null and an account is signed in; if
     * nobody has signed in, it stays null until a later call finds an account.
     */
    private void initDriveServices(Context context) {
        this.context = context;
        // The email is copied in only when the client is built here, so on later calls this fresh
        // record has no email.
        backupDetails = new BackupDetails();
        if (driveService == null) {
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context);
            GoogleAccountCredential credential = null;
            if (googleSignInAccount == null) {
                // sign-in not completed
            } else {
                backupDetails.setEmail(googleSignInAccount.getEmail());
                // The credential is limited to the Drive app-data scope, so only the hidden
                // app-data folder is reachable, matching the "appDataFolder" space used for
                // listing and uploading.
                credential = GoogleAccountCredential.usingOAuth2(context, Collections.singleton(DriveScopes.DRIVE_APPDATA));
                credential.setSelectedAccount(googleSignInAccount.getAccount());
            }

            if (credential != null) {
                driveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                        .setApplicationName("helakuru")
                        .build();
            }
        }

        // Opened once per instance; every preference read and write in this class goes through
        // this field.
        if (preferences == null)
            preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");

    }

    /**
     * Fetches all metadata fields ("*") for the id; an IOException gives null, which callers treat
     * the same as "no file on Drive".
     */
    private com.google.api.services.drive.model.File getFileById(String fileId) {
        com.google.api.services.drive.model.File file;
        try {
            file = driveService.files().get(fileId).setFields("*").execute();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists files of the given MIME type in the app-data folder and returns the first with an
     * exactly equal name; any exception gives null. Only the page returned by this single list
     * call is scanned.
     */
    private com.google.api.services.drive.model.File findFileByName(String fileName, String type) {

        if (fileName == null || fileName.equals("")) {
            fileName = predictionFileName;
        }

        try {
            com.google.api.services.drive.model.FileList result = driveService.files().list()
                    .setQ("mimeType= '" + type + "'")
                    .setSpaces("appDataFolder")
                    .setFields("*")
                    .execute();
            List<com.google.api.services.drive.model.File> files = result.getFiles();
            if (files != null) {
                for (com.google.api.services.drive.model.File fileItem : files) {
                    if (fileItem.getName().equals(fileName)) {
                        return fileItem;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes the string through an ObjectOutputStream, so the file holds the Java-serialized
     * String rather than raw text; onDownloadFile reads it back with ObjectInputStream, and the
     * two must stay paired. Returns null on any failure.
     */
    private static java.io.File writeTempFile(String content) {
        java.io.File file = null;

        try {
            file = java.io.File.createTempFile("temp_predictions", ".txt");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(content);
            objectOutputStream.flush();
            objectOutputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();

            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onUploadFile(Context context, String fileContent, String fileName, OnUploadListener onUploadListener) {
        Log.d("GoogleDriveSupport", "uploading: " + fileName);
        initDriveServices(context);

        // find the file is exist
        String fileId = null;
        fileId = preferences.getString(fileName, null);
        if (fileId != null) {
            try {
                driveService.files().delete(fileId).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            com.google.api.services.drive.model.File file = findFileByName(fileName, "text/plain");
            if (file != null) {
                fileId = file.getId();
                try {
                    driveService.files().delete(fileId).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // Reloading the stored record lets sizes and times from earlier uploads of the other file
        // carry over; it is null when nothing has been saved yet.
        backupDetails = readBackupDetails(context);
        if (backupDetails == null) {
            backupDetails = new BackupDetails();
        }

        // upload new file
        com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
        fileMetadata.setMimeType("text/plain");
        fileMetadata.setName(fileName);
        // Placing the file in "appDataFolder" keeps it in the same space that findFileByName
        // searches.
        fileMetadata.setParents(Collections.singletonList("appDataFolder"));

        java.io.File file = writeTempFile(fileContent);
        if (file == null) {
            onUploadListener.onError("file upload failed : temp file not written");
            return;
        }
        FileContent mediaContent = new FileContent("text/plain", file);
        Drive.Files.Create fileCreator = null;
        try {
            fileCreator = driveService.files().create(fileMetadata, mediaContent).setFields("*");
            MediaHttpUploader uploader = fileCreator.getMediaHttpUploader();
            // Uses resumable upload in 256 KiB chunks, so the progress listener is called as
            // chunks complete rather than once at the end.
            uploader.setDirectUploadEnabled(false);
            uploader.setChunkSize(256 * 1024);
            uploader.setProgressListener(mediaHttpUploader -> {
                if (progressListener != null)
                    progressListener.onProgress(mediaHttpUploader.getProgress());
            });

            com.google.api.services.drive.model.File executedFile = fileCreator.execute();
            if (executedFile != null) {
                long backupTime;
                // Prefers Drive's createdTime so the stored time matches what isDriveFileOutDated
                // later reads from Drive; the device clock is used only when Drive returns none.
                if (executedFile.getCreatedTime() != null) {
                    backupTime = executedFile.getCreatedTime().getValue();
                } else
                    backupTime = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
                // Any name other than settingsFileName updates the prediction time.
                if (fileName.equals(GoogleDriveSupport.settingsFileName)) {
                    backupDetails.setLocalSettingBackupTime(backupTime);
                } else
                    backupDetails.setLocalBackupTime(backupTime);

                // fileSize ends up as the combined total. Example: stored total 1000 and settings
                // 200; a 300-byte settings upload gives 1000 − 200 = 800, then 800 + 300 = 1100. A
                // later 900-byte prediction upload sets 900, then 900 + 300 = 1200. Any name other
                // than predictionFileName is counted as the settings file.
                if (executedFile.getSize() != null) {
                    long fileSize = executedFile.getSize();
                    long previousSettingSize = backupDetails.getSettingFileSize();
                    // initial
                    if (fileName.equals(GoogleDriveSupport.predictionFileName)) {
                        backupDetails.setFileSize(fileSize);
                    } else {
                        backupDetails.setSettingFileSize(fileSize);
                        backupDetails.setFileSize(backupDetails.getFileSize() - previousSettingSize);
                    }
                    fileSize = backupDetails.getFileSize() + backupDetails.getSettingFileSize();
                    backupDetails.setFileSize(fileSize);
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(backupDetails.getLocalBackupTime());

                Gson gson = new Gson();
                String backupDetailsJson = gson.toJson(backupDetails);
                // The record is saved before the id is cached, and both go to the same
                // preferences.
                preferences.edit().putString("backup_details", backupDetailsJson).apply();
                // put details to the sp
                fileId = executedFile.getId();
                if (preferences == null)
                    preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
                // update file id
                preferences.edit().putString(fileName, fileId).apply();

                // onSuccess gets the new Drive id; onCompleteProcess then runs only if a progress
                // listener is set.
                onUploadListener.onSuccess(executedFile.getId());
                if (progressListener != null)
                    progressListener.onCompleteProcess();
            } else {
                onUploadListener.onError("file upload failed : unknown error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // IllegalArgumentException is reported as ERROR_SCOPE; every other exception is
            // reported with its message.
            if (e instanceof IllegalArgumentException) {
                onUploadListener.onError(ERROR_SCOPE);
            } else
                onUploadListener.onError("file upload failed : " + e.getLocalizedMessage());
        }

        // The temp file is removed whether the upload succeeded or failed.
        if (file.exists())
            file.delete();
    }

    @Override
    public void onDownloadFile(Context context, String fileName, OnDownloadListener onDownloadListener) {
        initDriveServices(context);

        initDriveServices(context);
        String fileId = null;

        fileId = preferences.getString(fileName, null);
        if (fileId == null) {
            com.google.api.services.drive.model.File file = findFileByName(fileName, "text/plain");
            if (file != null) {
                fileId = file.getId();
                backupDetails.setLocalBackupTime(file.getCreatedTime().getValue());
                backupDetails.setFileSize(file.getSize());
            }

        }

        if (fileId == null) {
            onDownloadListener.onSuccess(null);
            return;
        }

        com.google.api.services.drive.model.File historyFileDrive = getFileById(fileId);
        // A cached id whose metadata cannot be fetched is also treated as nothing to restore.
        if (historyFileDrive == null) {
            // initially no history in drive
            onDownloadListener.onSuccess(null);
            return;
        }
        // read log file from drive
        java.io.File downloadedFile = null;
        try {
            downloadedFile = java.io.File.createTempFile(downloadedPredictionFile, ".txt");
            FileOutputStream fileOutputStream = new FileOutputStream(downloadedFile);
            driveService.files().get(fileId).executeMediaAndDownloadTo(fileOutputStream);
            fileOutputStream.close();

            FileInputStream fis = new FileInputStream(downloadedFile);
            ObjectInputStream ois = new ObjectInputStream(fis);
            // Reads back the single serialized String written by writeTempFile and passes it
            // through AppUtil.decrypt, so uploaded content must be in the form that method
            // accepts. A null or empty result goes to onError; if the stored object is null,
            // neither callback runs.
            Object outputObject = ois.readObject();
            if (outputObject != null) {
                String predictString = AppUtil.decrypt(context, (String) outputObject);
                if (predictString != null && !predictString.equals("")) {
                    onDownloadListener.onSuccess(predictString);
                } else {
                    onDownloadListener.onError("file content read error : Unknown error");
                }
            }
            fis.close();
            ois.close();

        } catch (Exception e) {
            Log.d(logTag, String.valueOf(e.getLocalizedMessage()));
            e.printStackTrace();
            onDownloadListener.onError("prediction download failed : " + e.getLocalizedMessage());
        }

        // The temp file is deleted on both the success and the failure path.
        if (downloadedFile != null) {
            if (downloadedFile.exists())
                downloadedFile.delete();
        }
    }

    @Override
    public BackupDetails getBackupDetails(Context context) {
        initDriveServices(context);
        return readBackupDetails(context);
    }

    /**
     * Parses the JSON saved by onUploadFile; a missing email is filled from the current sign-in
     * account in the returned object only and is not written back.
     */
    private BackupDetails readBackupDetails(Context context) {
        BackupDetails backupDetails = null;
        String storedDetails = preferences.getString("backup_details", null);
        if (storedDetails != null && !storedDetails.equals("")) {
            // update backup details
            Type type = new TypeToken<BackupDetails>() {
            }.getType();
            Gson gson = new Gson();
            backupDetails = gson.fromJson(storedDetails, type);
            if (backupDetails != null && backupDetails.getEmail() == null) {
                GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context);
                if (googleSignInAccount != null) {
                    backupDetails.setEmail(googleSignInAccount.getEmail());
                }
            }
        }
        return backupDetails;
    }

    @Override
    public void setOnProgressListner(OnProgressListener listner) {
        this.progressListener = listner;
    }

    @Override
    public void isDriveFileOutDated(Context context, String backupFileName, OnProcessListenere<Boolean> onProcessListenere) {
        initDriveServices(context);
        String fileId = null;
        com.google.api.services.drive.model.File fileDrive = null;
        fileId = preferences.getString(backupFileName, null);
        if (fileId != null) {
            fileDrive = getFileById(fileId);
        } else {
            fileDrive = findFileByName(backupFileName, "text/plain");
        }

        if (fileDrive == null) {
            // initially no history in drive
            onProcessListenere.onSuccess(true);
            return;
        }

        DateTime cloudTime = fileDrive.getCreatedTime();
        BackupDetails backupDetails = getBackupDetails(context);
        if (backupDetails == null) {
            // no backup details saved
            onProcessListenere.onSuccess(false);
            return;
        }

        // settingsFileName selects the settings timestamp; any other name uses the prediction
        // timestamp.
        long localTime = settingsFileName.equals(backupFileName)
                ? backupDetails.getLocalSettingBackupTime() : backupDetails.getLocalBackupTime();
        if (localTime != 0) {
            Calendar calendarCloud = Calendar.getInstance();
            Calendar calendarLocal = Calendar.getInstance();
            calendarCloud.setTimeInMillis(cloudTime.getValue());
            calendarLocal.setTimeInMillis(localTime);
            boolean isOutDated = calendarCloud.before(calendarLocal);
            onProcessListenere.onSuccess(isOutDated);
            return;
        }

        onProcessListenere.onSuccess(false);
    }

    @Override
    public void setIsRestored(boolean isRestored) {
        // Stored in the same preferences as the backup record; preferences must already be set by
        // an earlier initDriveServices call.
        preferences.edit().putBoolean("is_restored",isRestored).apply();
    }

    @Override
    public boolean isRestored() {
        return preferences.getBoolean("is_restored",false);
    }

    public interface OnUploadListener {
        /**
         * Receives the id of the newly created Drive file.
         */
        void onSuccess(String fileID);

        void onError(String errorMsg);
    }

    public interface OnDownloadListener {
        /**
         * Receives the decrypted content, or null when there is no file on Drive.
         */
        void onSuccess(String fileContent);

        void onError(String errorMsg);
    }

    public interface OnProcessListenere<T> {
        /**
         * isDriveFileOutDated uses this with Boolean and only ever calls onSuccess.
         */
        void onSuccess(T response);

        void onError(String errorMsg);
    }

    public interface OnProgressListener {
        /**
         * Receives MediaHttpUploader progress, a fraction from 0.0 to 1.0.
         */
        void onProgress(double progress);

        void onCompleteProcess();
    }

    /**
     * Saved with Gson as JSON under "backup_details". Times are epoch milliseconds; after an
     * upload, fileSize holds the combined total and settingFileSize the settings part of it.
     */
    public static class BackupDetails implements Serializable {

        private String email;
        private long localBackupTime;
        private long localSettingBackupTime;

        private long fileSize;
        private long settingFileSize;

        public long getLocalSettingBackupTime() {
            return localSettingBackupTime;
        }

        public void setLocalSettingBackupTime(long localSettingBackupTime) {
            this.localSettingBackupTime = localSettingBackupTime;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public long getLocalBackupTime() {
            return localBackupTime;
        }

        public void setLocalBackupTime(long localBackupTime) {
            this.localBackupTime = localBackupTime;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public long getSettingFileSize() {
            return settingFileSize;
        }

        public void setSettingFileSize(long settingFileSize) {
            this.settingFileSize = settingFileSize;
        }
    }

}
