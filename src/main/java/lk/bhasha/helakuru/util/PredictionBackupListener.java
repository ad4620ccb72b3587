/*
 * Acts on the result of a check for an existing prediction backup, choosing between restoring it
 * first and uploading the local prediction file. When a backup exists and the DriveSupport is not
 * yet marked restored, it calls Utils.restorePredictions, records the outcome with setIsRestored
 * and, on success, starts Utils.uploadBackUp. Otherwise it uploads filePath under the name
 * "prediction_file". Each success or error is reported to the shared Utils.backUpListener when one
 * is set.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;

final class PredictionBackupListener implements GoogleDriveSupport.OnProcessListenere {
    final DriveSupport support;
    final Context context;
    final String filePath;

    public PredictionBackupListener( DriveSupport support, Context context,  String filePath) {
        this.support = support;
        this.context = context;
        this.filePath = filePath;

    }

    @Override
    public void onSuccess(Object isExists) {

        // isExists must be a Boolean, because it is unboxed here. Once setIsRestored(true) has
        // been recorded, a later check that finds an existing backup takes the upload branch
        // instead of restoring again.
        if ((boolean) isExists && !support.isRestored()) {
            GoogleDriveSupport.OnProcessListenere restoreListener = new GoogleDriveSupport.OnProcessListenere() {
                @Override
                public void onSuccess(Object isRestored) {

                    // The result is stored before it is acted on. A failed restore leaves the flag
                    // false, so a later run will try the restore again.
                    support.setIsRestored((boolean) isRestored);

                    if ((boolean) isRestored) {
                        Utils.uploadBackUp(context, true);

                    } else if (Utils.backUpListener != null) {
                        Utils.backUpListener.onError("Prediction Backup failed!", "");
                    }

                }

                @Override
                public void onError(String e) {
                    if (Utils.backUpListener != null) {
                        Utils.backUpListener.onError(e, e);
                    }

                }
            };

            Utils.restorePredictions(context, restoreListener);

        } else {

            GoogleDriveSupport.OnUploadListener uploadListener = new GoogleDriveSupport.OnUploadListener() {
                @Override
                public void onSuccess(String fileId) {
                    if (Utils.backUpListener != null) {
                        Utils.backUpListener.onComplete();
                    }
                }

                @Override
                public void onError(String e) {
                    if (Utils.backUpListener != null) {
                        Utils.backUpListener.onError(e, e);
                    }
                }
            };

            support.onUploadFile(context, filePath,"prediction_file", uploadListener);

        }

    }

    @Override
    public void onError(String e) {
        if (Utils.backUpListener != null) {
            // The error text from the existence check is dropped; a fixed title with an empty
            // detail is reported instead.
            Utils.backUpListener.onError("Prediction backup failed!", "");
        }
    }
}
