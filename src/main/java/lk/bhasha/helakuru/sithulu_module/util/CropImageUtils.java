/*
 * Starts the system gallery picker and the cropper library's crop screen, and reads picked images
 * back. Results return through the calling activity's onActivityResult: the picker under the
 * caller's request code, and the crop screen always under
 * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE. The file-path overloads start cropping only when the
 * path is non-null and names an existing file, which they wrap in a file Uri.
 */
package lk.bhasha.helakuru.sithulu_module.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

public class CropImageUtils {

    public static void openGalleryForSelectPhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the media store's DATA column from the first row of the query. A null cursor gives an
     * empty string rather than null.
     */
    public static String getRealPathFromURI(Activity activity, Uri contentUri) {
        Cursor cursor = activity.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return cursor.getString(columnIndex);
        }
        return "";
    }


    /**
     * Fixes the crop window to width:height, so 16 and 9 keep a 16:9 frame however the user drags
     * it. Guidelines are shown.
     */
    public static void cropImage(Activity activity, Uri uri, int width, int height) {
        activity.startActivityForResult(CropImage.activity(uri)
                .setAspectRatio(width, height)
                .setFixAspectRatio(true)
                .setGuidelines(CropImageView.Guidelines.ON)
                .getIntent(activity), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }


    /**
     * Free-form crop with no fixed ratio and no guidelines. It starts from the given initial
     * window rectangle.
     */
    public static void cropImage(Activity activity, Uri uri) {
        Rect rect = new Rect(500, 100, 500, 100);
        activity.startActivityForResult(CropImage.activity(uri)
                .setInitialCropWindowRectangle(rect)
                .setGuidelines(CropImageView.Guidelines.OFF)
                .getIntent(activity), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Decodes the whole image at full size from a read-only descriptor, then closes the
     * descriptor. Returns null when the resolver gives no descriptor.
     */
    public static Bitmap getBitmapFromUri(Activity activity, Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                activity.getContentResolver().openFileDescriptor(uri, "r");
        if (parcelFileDescriptor != null) {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
            return image;
        }
        return null;
    }


    public static void cropImageFromFile(Activity activity, String path, int width, int height) {
        if (path != null) {
            String imageFilePath = path;
            File f = new File(imageFilePath);

            // A missing file is ignored without error, so no crop screen opens and no result ever
            // arrives.
            if (f.exists()) {
                cropImage(activity, Uri.fromFile(f), width, height);
            }
        }
    }

    public static void cropImageFromFile(Activity activity, String path) {
        if (path != null) {
            String imageFilePath = path;
            File f = new File(imageFilePath);

            if (f.exists()) {
                cropImage(activity, Uri.fromFile(f));
            }
        }
    }
}
