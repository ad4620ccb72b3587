/*
 * Handler bound to the main looper, so a path sent from a background thread reaches the fragment
 * on the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import lk.bhasha.helakuru.classified_module.fragment.ClassifiedAdPostFragment;

/**
 * The post page's main-thread handler: a photo downloaded off the main thread (its path in the
 * message) goes on to the crop screen.
 */
public class AdPostHandler extends Handler {
    public final ClassifiedAdPostFragment fragment;

    public AdPostHandler(ClassifiedAdPostFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must hold the path as a String; any other message would fail the cast.
        fragment.cropImageFromPath((String) msg.obj);
    }
}
