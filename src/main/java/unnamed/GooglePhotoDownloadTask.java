/*
 * Copies the content at a Uri into a new file in the app's cache directory, then reports to the
 * post fragment. On an IOException it logs and calls imageDownloadFailed. Otherwise it calls
 * imageDownloadSuccess and then posts message 0, with the file's absolute path, to the fragment's
 * handler.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lk.bhasha.helakuru.classified_module.fragment.ClassifiedAdPostFragment;

/**
 * Copies a photo that only the Photos app holds into a file of the app, then hands its path to the
 * post page's handler to crop; the page hears whether the download worked.
 */
public class GooglePhotoDownloadTask implements Runnable {
    public final ClassifiedAdPostFragment fragment;
    public final Uri photo;

    public GooglePhotoDownloadTask(ClassifiedAdPostFragment fragment, Uri photo) {
        this.fragment = fragment;
        this.photo = photo;
    }

    @Override
    public void run() {
        // The millisecond timestamp in the name keeps each copy in its own file.
        File file = new File(fragment.activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = fragment.activity.getContentResolver().openInputStream(photo);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null. Throwing here sends that case down the same failure
            // path as a read error.
            if (in == null) throw new IOException("no photo at " + photo);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1. Try-with-resources closes both streams,
            // even on failure.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            ErrorLogger.logError(e, "Photo Download Fail", GooglePhotoDownloadTask.class.getSimpleName());
            fragment.imageDownloadFailed();
            // Returning here keeps the handler from getting a path after a failed copy.
            return;
        }
        fragment.imageDownloadSuccess();
        // Message 0 carries the path as obj. It is sent after the success call, on the thread that
        // ran this task.
        fragment.handler.obtainMessage(0, file.getAbsolutePath()).sendToTarget();
    }
}
