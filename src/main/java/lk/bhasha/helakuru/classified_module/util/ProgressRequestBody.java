/*
 * Streams a file as an OkHttp request body while reporting upload progress on the Android main
 * thread. OkHttp calls writeTo, which copies the file in 2048-byte chunks into the sink and posts
 * one ProgressUpdate per chunk. Each update turns the running byte count into a percentage for
 * UploadCallbacks, and calls onFinish when that count equals the file length.
 */
package lk.bhasha.helakuru.classified_module.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    public final String contentType;
    public final File file;
    public final UploadCallbacks callbacks;


    public interface UploadCallbacks {
        void onError();

        void onFinish();

        void onProgressUpdate(int percentage);
    }

    public ProgressRequestBody(final File file, String contentType, final UploadCallbacks listener) {
        this.contentType = contentType;
        this.file = file;
        callbacks = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[2048];
        FileInputStream in = new FileInputStream(file);

        try {
            long uploaded = 0;
            int read;

            Handler handler = new Handler(Looper.getMainLooper());

            while ((read = in.read(buffer)) != -1) {
                uploaded += read;
                sink.write(buffer, 0, read);
                // Posting to the main looper lets the callbacks touch UI. Each update carries its
                // own snapshot of uploaded, so updates report increasing totals in the order they
                // were posted.
                handler.post(new ProgressUpdate(uploaded, fileLength));
            }

        } finally {
            in.close();
        }
    }

    public class ProgressUpdate implements Runnable {
        public final long bytesWritten;
        public final long totalBytes;

        public ProgressUpdate(long bytesWritten, long totalBytes) {
            this.bytesWritten = bytesWritten;
            this.totalBytes = totalBytes;
        }

        @Override
        public void run() {
            // Integer division truncates the percentage: 1500 of 2048 bytes gives 150000 / 2048 =
            // 73.
            callbacks.onProgressUpdate((int) (100 * bytesWritten / totalBytes));
            if (bytesWritten == totalBytes) {
                callbacks.onFinish();
            }
        }
    }
}
