/*
 * Handles the gallery choice in the ad post image dialog. It closes the dialog, then either asks
 * the fragment for READ_EXTERNAL_STORAGE with request code 201 or, when no permission is needed,
 * starts the crop flow at once.
 */
package unnamed;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import lk.bhasha.helakuru.classified_module.adapter.AdPostImageAdapter;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedAdPostFragment;

/**
 * The gallery in the photo picker: picks a photo to crop and add, asking first for the storage
 * permission where the system needs it (the answer comes back under 201).
 */
public class GalleryClickListener implements View.OnClickListener {
    public final AdPostImageAdapter adapter;
    public final Dialog dialog;

    public GalleryClickListener(AdPostImageAdapter adapter, Dialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // adapter.fragment must be a ClassifiedAdPostFragment, or this cast throws.
        ClassifiedAdPostFragment fragment = (ClassifiedAdPostFragment) adapter.fragment;
        if (ClassifiedAdPostFragment.isReadExternalStoragePermissionsRequired(fragment.activity)) {
            // In this branch startCropImage is not called here. The fragment's permission result
            // under 201 decides whether picking goes on.
            fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
        } else {
            fragment.startCropImage(false);
        }
    }
}
