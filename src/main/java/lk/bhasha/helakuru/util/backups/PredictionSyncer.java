/*
 * Backs up the user's custom suggestion words to Google Drive and restores them, built on
 * GoogleDriveHelper. Upload turns the word list into JSON, encrypts it and sends it as
 * prediction_file; on success it records the backup time and details in shared preferences.
 * Restore downloads the same file, decrypts it, parses the word list and passes it to
 * Utils.restorePredictions. Results go to a single PredictionSync listener, called from the
 * helper's background thread.
 */
package lk.bhasha.helakuru.util.backups;

import android.content.Context;

import com.google.api.services.drive.model.File;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;

import lk.bhasha.helakuru.model.SuggestionWord;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;

public class PredictionSyncer extends GoogleDriveHelper {

    private static PredictionSyncer instance;
    public static final String predictionFileName = "prediction_file";
    private final Context context;
    private PredictionSync listener;

    private PredictionSyncer(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Lazily creates one instance; the Context from the first call is kept and later Contexts are
     * ignored, so the Drive client is built only once.
     */
    public static synchronized PredictionSyncer getInstance(Context context) {
        if (instance == null) {
            instance = new PredictionSyncer(context);
        }
        return instance;
    }

    /**
     * Replaces any earlier listener and returns this so calls can be chained.
     */
    public PredictionSyncer setListener(PredictionSync listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreateFile() {
    }

    @Override
    protected void onError(DriveHelperException ex) {
        if (listener != null) {
            listener.onError(ex.getMessage());
        }
    }

    @Override
    protected void onFileUpload(File fileData) {
        // Two records go to the same preference file: this last-backup timestamp from the device
        // clock, and below a JSON BackupsDetails keyed by predictionFileName.
        Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putLong("last_backup_predictions", System.currentTimeMillis()).apply();
        // Drive may leave size or createdTime unset; they fall back to 0 and to the current time.
        long size = fileData.getSize() == null ? 0 : fileData.getSize();
        long createdTime = fileData.getCreatedTime() == null ? Calendar.getInstance().getTimeInMillis() : fileData.getCreatedTime().getValue();

        BackupsDetails data = new BackupsDetails();
        data.setBackupType(predictionFileName);
        data.setSize(size);
        data.setTime(createdTime);
        String custom = new Gson().toJson(data);

        // commit() writes synchronously on the upload's worker thread before the listener is told
        // of success.
        Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004")
                .edit()
                .putString(predictionFileName, custom)
                .commit();

        if (listener != null) {
            listener.onSuccess(HttpURLConnection.HTTP_OK, "");
        }

    }

    @Override
    protected void onFailedUpload() {
    }

    @Override
    protected void onDeleteFile() {
    }

    @Override
    protected void onFileDownload(Object object) {
        // Objects other than String are dropped without any listener call.
        if (object instanceof String) {
            String fileContent = (String) object;
            String decrypt = AppUtil.decrypt(context, fileContent);

            Type type = new TypeToken<ArrayList<SuggestionWord>>() {
            }.getType();
            ArrayList<SuggestionWord> wordList = new Gson().fromJson(decrypt, type);
            Utils.restorePredictions(context, wordList);
            if (listener != null) {
                listener.onSuccess(HttpURLConnection.HTTP_OK, "");
            }
        }

    }

    @Override
    protected void onContentUpdate(File file) {
    }

    /**
     * Only argument-validation failures reach the catch and are reported as onSuccess with code
     * -1; later upload failures arrive through onError.
     */
    public void uploadPredictionFile() {
        ArrayList<SuggestionWord> customWordList = Utils.getCustomWords(context);
        String customWordJson = new Gson().toJson(customWordList);
        String encrypted = Utils.encrypt(context, customWordJson);

        try {
            uploadFile(predictionFileName, encrypted, GoogleDriveHelper.DriveMimeType.PLAIN_TEXT);
        } catch (GoogleDriveHelper.DriveHelperException e) {
            if (listener != null) {
                listener.onSuccess(-1, "");
            }
            e.printStackTrace();
        }
    }

    public void restorePredictions() {
        // Restores only when the stored activation status equals ACTIVE ignoring case; otherwise
        // it returns with no callback.
        if (!"ACTIVE".equals(Utils.getActivationStatusFromPreference(context).toUpperCase())) {
            return;
        }

        try {
            downloadFile(predictionFileName, GoogleDriveHelper.DriveMimeType.PLAIN_TEXT);
        } catch (GoogleDriveHelper.DriveHelperException e) {
            if (listener != null) {
                listener.onSuccess(-1, "");
            }
            e.printStackTrace();
        }
    }

    public static abstract class PredictionSync {
        /**
         * @param httpCode if success the corresponding success code, if failure request, the http code, if not available -1
         * @param message success or failure optional message body
         */
        public abstract void onSuccess(int httpCode, String message);

        public abstract void onError(String message);
    }
}
