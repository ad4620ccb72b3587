// Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity (Android Image Cropper, not served
// here): closes at once, handing the source image back uncropped (RESULT_OK), or an error when no
// image was given.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        Intent result = new Intent();
        if (source != null) {
            setResult(RESULT_OK, result.putExtra(CropImage.EXTRA_RESULT_URI, source));
        } else {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result.putExtra(CropImage.EXTRA_RESULT_ERROR,
                    new IllegalArgumentException("No image to crop")));
        }
        finish();
    }
}
