/*
 * Downloads one URL to a local file path in the background and reports percent progress and the
 * final result to an OnFileDownloadListener on the main thread. doInBackground takes the URL as
 * its first parameter and the target path as its second. Success needs an HTTP 200 reply whose
 * body length equals the totalSize given at construction. Cancellation, a lost context or any
 * exception ends the task as failed.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import lk.bhasha.helakuru.api.AppServer;
import lk.bhasha.helakuru.listener.OnFileDownloadListener;

public class EmojiDownloader extends AsyncTask<String, Integer, Boolean> {

    private final WeakReference<Context> contextRef;

    /**
     * Expected byte count. It is the divisor for progress, and the downloaded length must match it
     * exactly for success.
     */
    private final int totalSize;
    private final OnFileDownloadListener listener;
    private boolean downloadComplete = false;

    public EmojiDownloader(int totalSize, OnFileDownloadListener listener, Context context) {
        this.totalSize = totalSize;
        this.listener = listener;
        contextRef = new WeakReference<>(context);
    }


    @Override
    protected Boolean doInBackground(String... params) {
        OutputStream output = null;
        InputStream input = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(AppServer.open(url));
            // Checked after the connection is opened but before it connects, so a lost context
            // stops the task before any bytes move.
            if (contextRef.get() == null) return false;

            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }

            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(params[1]);

            byte data[] = new byte[100000];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    return false;
                }
                total += count;
                // publishing the progress....
                double p1 = (total * 1D / totalSize) * 1D * 100;
                int percent = (int) p1;
                Log.d("EmojiDownloader", "Emoji Progress : " + percent);
                if (percent > 0) {
                    publishProgress(percent);
                }
                output.write(data, 0, count);
            }

            // A stream that ends normally but whose length differs from totalSize still counts as
            // a failure.
            downloadComplete = total == totalSize;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }


        return downloadComplete;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Passes the latest percent to the listener, which must be non-null.
        listener.onFileDownloadUpdate(progress[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            this.listener.onFileDownloaded();
        } else {
            this.listener.onFileDownloadFailed();
        }
    }
}
