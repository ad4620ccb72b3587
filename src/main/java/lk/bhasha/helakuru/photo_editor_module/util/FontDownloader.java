/*
 * Runs on AsyncTask's background thread. It opens the connection through AppServer.open, requires
 * HTTP 200, and streams the body into the target file in 16 KB chunks while publishing percent
 * progress. It then reports success or failure to the listener on the UI thread. The activity is
 * held only weakly, so a closed screen ends the task with failure rather than being kept alive.
 */
package lk.bhasha.helakuru.photo_editor_module.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import lk.bhasha.helakuru.api.AppServer;
import lk.bhasha.helakuru.listener.OnFileDownloadListener;

/**
 * Downloads the font at params[0] into the app's "Font" folder (where the text editor reads
 * downloaded fonts) under the file name params[1]. A failed download leaves no file behind, so a
 * half-written font never shows in the list.
 */
public class FontDownloader extends AsyncTask<String, Integer, Boolean> {

    private final OnFileDownloadListener listener;
    private final WeakReference<Activity> activityRef;

    public FontDownloader(OnFileDownloadListener listener, Activity activity) {
        this.listener = listener;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Activity activity = activityRef.get();
        // A gone activity or missing external storage ends the task with false, which reaches
        // onFileDownloadFailed.
        if (activity == null) return false;
        File fontDir = activity.getExternalFilesDir("Font");
        if (fontDir == null) return false;
        fontDir.mkdirs();
        File target = new File(fontDir, params[1]);
        HttpURLConnection connection = null;
        // Set only after the whole body is written and both streams are closed; the finally block
        // deletes the target whenever it is still false, which covers a bad status, cancellation
        // and exceptions.
        boolean done = false;
        try {
            connection = (HttpURLConnection) AppServer.open(new URL(params[0]));
            // The target file is created only after this check, since the FileOutputStream is
            // opened below it.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            int length = connection.getContentLength();
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(target)) {
                byte[] data = new byte[16384];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) return false;
                    output.write(data, 0, count);
                    total += count;
                    // total is a long so total * 100 cannot overflow on large files; for example,
                    // 8192 of 32768 bytes gives 25. An unknown length of -1 skips progress.
                    if (length > 0) publishProgress((int) (total * 100 / length));
                }
            }
            done = true;
            return true;
        } catch (Exception e) {
            Log.e("FontDownloader", "Font download failed: " + e.getMessage());
            return false;
        } finally {
            if (!done) target.delete();
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Runs on the UI thread with the latest percentage.
        listener.onFileDownloadUpdate(progress[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // A cancelled task never gets here, so cancellation reaches neither listener method.
        if (success) {
            listener.onFileDownloaded();
        } else {
            listener.onFileDownloadFailed();
        }
    }
}
