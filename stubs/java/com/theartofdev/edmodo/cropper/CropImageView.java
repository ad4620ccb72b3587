// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android Image Cropper, not served here):
// only its guideline setting is used, and the stand-in crops nothing.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        OFF,
        ON
    }
}
