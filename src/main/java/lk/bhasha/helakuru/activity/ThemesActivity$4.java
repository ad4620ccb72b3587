package lk.bhasha.helakuru.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Listener that saves the downloaded background as theme
 */
final class ThemesActivity$4 implements ImageLoadingListener {
    ThemesActivity$4(ThemesActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * Cancellation is reported with message code 1, the same code a failed load uses.
     */
    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        this.activity.messageHandler.sendEmptyMessage(1);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        activity.messageHandler.sendEmptyMessage(1);
    }

    /**
     * Writes the bitmap as PNG, where the quality value 100 has no effect. Sends 0 to
     * messageHandler on success and 1 on failure.
     */
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        try {
            FileOutputStream outputStream = new FileOutputStream(filePath);
            loadedImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            activity.backgroundPath = this.filePath;
            activity.messageHandler.sendEmptyMessage(0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            activity.messageHandler.sendEmptyMessage(1);
        }
        // The activity finishes whether or not the file was written.
        activity.finish();
    }

    final ThemesActivity activity;
    final String filePath;
}
