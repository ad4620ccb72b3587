/*
 * Callback interface that receives the Uri and name of a successfully uploaded image.
 */
package lk.bhasha.helakuru.classified_module.listener;

import android.net.Uri;

public interface ImageUploadListener {
    void onUploadSuccess(Uri filePath, String imageName);
}
