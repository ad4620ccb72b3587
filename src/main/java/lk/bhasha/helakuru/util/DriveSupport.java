/*
 * Declares what a cloud backup provider offers: uploading a local file, downloading into a folder,
 * checking whether the remote copy is older than a local path, giving backup details, and tracking
 * progress and a restored flag. Results come back through listener types nested in
 * GoogleDriveSupport.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;

/**
 * Contract for drive support synchronization implementations
 */
public interface DriveSupport {

    void onUploadFile(Context context, String fileName, String localPath, GoogleDriveSupport.OnUploadListener onUploadListener);

    void onDownloadFile(Context context, String targetFolderName, GoogleDriveSupport.OnDownloadListener onDownloadListener);

    void isDriveFileOutDated(Context context, String localPath, GoogleDriveSupport.OnProcessListenere<Boolean> onProcessListenere);

    boolean isRestored();

    void setOnProgressListner(GoogleDriveSupport.OnProgressListener listner);

    void setIsRestored(boolean flag);

    GoogleDriveSupport.BackupDetails getBackupDetails(Context context);
}
