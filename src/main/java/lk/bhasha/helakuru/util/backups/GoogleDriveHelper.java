/*
 * Wraps the Google Drive v3 API to read and write named files in the appDataFolder of the last
 * signed-in Google account, and reports each outcome through abstract callbacks that a subclass
 * implements. The constructor builds the Drive client once; if no account is signed in, it reports
 * through onError and leaves the client null. Uploads and downloads check their arguments on the
 * caller's thread and then run on a new background thread, so the callbacks fire on that worker
 * thread. Content travels as a Java-serialized String: writeObjectToTempFile writes it for upload,
 * and downloadFile reads it back through a stream that admits only String.
 */
package lk.bhasha.helakuru.util.backups;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Collections;
import java.util.concurrent.Executors;

public abstract class GoogleDriveHelper {
    private static final String logTag = "GoogleDriveHelper";
    private Context context;
    /**
     * Null when the constructor found no signed-in account; uploadFile checks for this before any
     * network call.
     */
    private Drive driveService;

    public GoogleDriveHelper(Context context) {
        this.context = context;
        try {
            GoogleSignInAccount googleSignIn = GoogleSignIn.getLastSignedInAccount(context);
            // Without a signed-in account no credential can be built; the throw goes straight to
            // the catch below, so constructor callers never see it.
            if (googleSignIn == null) {
                throw new DriveHelperException("Google sign in account is not found", "getGoogleCredential");
            }
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                    context, Collections.singleton(DriveScopes.DRIVE_APPDATA));
            credential.setSelectedAccount(googleSignIn.getAccount());
            driveService = new Drive.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    new GsonFactory(),
                    credential)
                    .setApplicationName("helakuru")
                    .build();
        } catch (DriveHelperException ex) {
            // onError runs before the subclass constructor body, so any fields the subclass
            // assigns there are still unset at this point.
            onError(ex);
        }
    }

    protected abstract void onCreateFile();

    protected abstract void onFileUpload(File fileData);

    protected abstract void onFailedUpload();

    protected abstract void onDeleteFile();

    protected abstract void onFileDownload(Object object);

    protected abstract void onError(DriveHelperException ex);

    protected abstract void onContentUpdate(File file);

    public interface OnProgressListener {

        void onProgress(double value);

        void onCompleteProcess();

    }

    /**
     * Each constant's toString gives the MIME string used in both the list query and the upload
     * metadata.
     */
    public enum DriveMimeType {
        PLAIN_TEXT {
            @NonNull
            @Override
            public String toString() {
                return "text/plain";
            }
        },
        JSON {
            @NonNull
            @Override
            public String toString() {
                return "application/json";
            }
        };
    }

    /**
     * Carries the message plus triggerMethod, a label for the step where the failure arose, such
     * as "uploadFile" or "createTempFile".
     */
    public static class DriveHelperException extends Exception {
        private final String message;
        private final String triggerMethod;

        public DriveHelperException(String message, String triggerMethod) {
            super(message);
            this.message = message;
            this.triggerMethod = triggerMethod;
        }

        @Override
        public String getMessage() {
            return this.message;
        }

        public String getTriggerMethod() {
            return this.triggerMethod;
        }
    }

    /**
     * Returns the first appDataFolder file of this MIME type whose name equals fileName exactly,
     * or null. A failed list call, including one made with a null driveService, is only logged and
     * also gives null, so null covers both a missing file and a failed lookup.
     */
    public File checkFileExist(String fileName, DriveMimeType mimeType) throws DriveHelperException {
        if (fileName == null || "".equals(fileName)) {
            throw new DriveHelperException("drive file name must not be null or empty", "checkFileExist");
        }
        try {
            FileList result = driveService.files().list()
                    .setQ("mimeType= '" + mimeType.toString() + "'")
                    .setSpaces("appDataFolder")
                    .setFields("*")
                    .execute();
            for (File f : result.getFiles()) {
                if (f.getName().equals(fileName)) {
                    return f;
                }
            }
        } catch (Exception ex) {
            Log.d(logTag, ex.getMessage() == null ? "" : ex.getMessage());
        }
        return null;
    }

    /**
     * An IOException is only printed, so the caller cannot tell whether the delete happened.
     */
    public void deleteFile(String id) {
        try {
            driveService.files().delete(id).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    public void uploadFile(String fileName, String contentData, DriveMimeType mimeType) throws DriveHelperException {
        if (fileName == null || "".equals(fileName)) {
            throw new DriveHelperException("file name must not be null or empty", "uploadFile");
        }
        if (contentData == null) {
            throw new DriveHelperException("Content must not be null", "uploadFile");
        }
        if (mimeType == null) {
            throw new DriveHelperException("MimeType must not be null", "uploadFile");
        }
        // Arguments are validated above so that bad input throws synchronously; everything below
        // runs on a new single-thread executor.
        Executors.newSingleThreadExecutor().execute(() -> {
            if (driveService == null) {
                onError(new DriveHelperException("Google sign in account is not found", "uploadFile"));
                return;
            }
            try {
                //Check file is already exist
                File driveFile = checkFileExist(fileName, mimeType);
                // Drive allows several files with the same name, so an older copy is removed
                // before the create; a lookup error is reported and the upload still continues.
                if (driveFile != null) {
                    deleteFile(driveFile.getId());
                }
            } catch (GoogleDriveHelper.DriveHelperException e) {
                onError(e);
            }
            File fileMetaData = new File();
            fileMetaData.setMimeType(mimeType.toString());
            fileMetaData.setName(fileName);
            fileMetaData.setParents(Collections.singletonList("appDataFolder"));

            // The fileName becomes the temp-file prefix; File.createTempFile rejects prefixes
            // shorter than three characters, which ends as null here and the "temp file create
            // failed" error.
            java.io.File file = writeObjectToTempFile(fileName, contentData);
            if (file == null) {
                onError(new DriveHelperException("temp file create failed", "createTempFile"));
                return;
            }
            FileContent mediaContent = new FileContent(mimeType.toString(), file);

            try {
                Drive.Files.Create result = driveService.files().create(fileMetaData, mediaContent).setFields("*");
                MediaHttpUploader uploader = result.getMediaHttpUploader();
                // Disabling direct upload makes the uploader use the resumable protocol, sending
                // chunks of 256 * 1024 = 262144 bytes; the library requires chunk sizes in
                // multiples of 256 KB.
                uploader.setDirectUploadEnabled(false);
                uploader.setChunkSize(256 * 1024);
                uploader.setProgressListener(u -> {

                });
                // execute() blocks until every chunk is sent and returns the created file's
                // metadata with all fields; the temp file is deleted on this success path.
                onFileUpload(result.execute());
                if (file != null && file.exists()) {
                    file.delete();
                }
            } catch (IOException e) {
                onError(new DriveHelperException(e.getMessage(), "uploadDriveFile"));
            }
        });
    }

    /**
     * Only a null name is rejected here; lookup, download and decoding happen on a background
     * thread and end in onFileDownload or onError.
     */
    public void downloadFile(String fileName, DriveMimeType mimeType) throws DriveHelperException {
        if (fileName == null) {
            throw new DriveHelperException("File name must not be null", "downloadFile");
        }
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File driveFile;
                try {
                    driveFile = checkFileExist(fileName, mimeType);
                    if (driveFile == null) {
                        onError(new DriveHelperException("File not found", "checkFileExist"));
                        return;
                    }
                } catch (GoogleDriveHelper.DriveHelperException e) {
                    onError(e);
                    return;
                }
                java.io.File tempFile = null;
                try {
                    // The media bytes are saved to a temp file and decoded from it; the temp file
                    // is deleted after both the success and the exception path.
                    tempFile = java.io.File.createTempFile(fileName, ".txt");
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    driveService.files().get(driveFile.getId()).executeMediaAndDownloadTo(fos);
                    fos.close();

                    FileInputStream fis = new FileInputStream(tempFile);
                    // resolveClass admits only java.lang.String descriptors and proxy classes are
                    // refused, so a file holding any other serialized type fails with
                    // InvalidClassException and reaches onError.
                    ObjectInputStream objectIn = new ObjectInputStream(fis) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            if (!String.class.getName().equals(desc.getName())) {
                                throw new InvalidClassException(desc.getName(), "Unsupported class in drive file");
                            }
                            return super.resolveClass(desc);
                        }

                        @Override
                        protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                            throw new InvalidClassException("Proxy classes are not supported in drive file");
                        }
                    };
                    Object object = objectIn.readObject();

                    // A serialized null gives neither onFileDownload nor onError.
                    if (object != null) {
                        onFileDownload(object);
                    }
                    fis.close();
                    objectIn.close();
                } catch (Exception e) {
                    Log.d(logTag, e.getLocalizedMessage() == null ? "" : e.getLocalizedMessage());
                    e.printStackTrace();
                    onError(new DriveHelperException(e.getMessage(), "downloadFile"));
                }
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
            }
        });
    }

    /**
     * Writes with ObjectOutputStream, so the uploaded bytes are the Java serialization of the
     * String, not its plain text, which matches what downloadFile decodes. Any failure is printed
     * and gives null.
     */
    private static java.io.File writeObjectToTempFile(String prefix, String data) {
        try {
            java.io.File file = java.io.File.createTempFile(prefix, ".txt");
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(data);
            os.flush();
            os.close();
            fos.flush();
            fos.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
