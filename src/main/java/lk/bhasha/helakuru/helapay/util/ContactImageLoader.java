/*
 * Reads an image from a content URI on a background thread, decodes it to a Bitmap and hands the
 * result to a listener on the main thread. The context is held weakly, so the load does not keep a
 * screen alive.
 */
package lk.bhasha.helakuru.helapay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactImageLoader {
    public void getContactImage(WeakReference<Context> context, String imageUri, ImageLoaderListener listener) {
        // Each call creates its own single-thread executor, so separate calls run in parallel
        // rather than in a queue.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            Bitmap bitmap = null;
            InputStream inputStream = null;
            Context ctx = context.get();
            // If the context has been collected, the listener is sent null instead of a bitmap.
            if (ctx != null) {
                try {
                    inputStream = ctx
                            .getContentResolver()
                            .openInputStream(Uri.parse(imageUri));
                    // decodeStream returns null for data it cannot decode, so onLoad can receive
                    // null even when the stream opened.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    if (listener != null) {
                        // The lambda needs an effectively final copy of bitmap to capture.
                        Bitmap finalBitmap = bitmap;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            listener.onLoad(finalBitmap);
                        });
                    }
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                } finally {
                    // The stream is closed on every path once it has been opened.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                new Handler(Looper.getMainLooper()).post(() -> {
                    listener.onLoad(null);
                });
            }
        });
    }

    public interface ImageLoaderListener {
        void onLoad(Bitmap bitmap);
    }
}
