/*
 * Loads a contact's picture off the calling thread by running a ContactImageTask, which reports
 * back through ImageLoaderListener.
 */
package lk.bhasha.helakuru.chat_module.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ContactImageTask;

public class ContactImageLoader {

    /**
     * The context is passed as a WeakReference, so a pending task does not stop it from being
     * garbage collected.
     */
    public void getContactImage(final WeakReference<Context> weakContext, final String contact, final ImageLoaderListener listener) {
        // Each call builds its own single-thread executor, so lookups for different contacts run
        // side by side instead of queueing.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new ContactImageTask(weakContext, 2, listener, contact));
    }

    public interface ImageLoaderListener {
        void onLoad(Bitmap bitmap);
    }
}
