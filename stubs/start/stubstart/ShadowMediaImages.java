package stubstart;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * A picked gallery image read with its pixels, as a device reads it: Robolectric's own image decoder
 * (behind {@code MediaStore.Images.Media.getBitmap}) gives a blank bitmap of the image's size, while
 * its bitmap factory keeps the pixels. Robolectric, the host here, applies it to every run
 * (src/test/resources/robolectric.properties).
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
