/*
 * Click listener in the photo picker dialog that closes the dialog and starts the fragment's crop
 * flow with true.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import lk.bhasha.helakuru.classified_module.adapter.AdPostImageAdapter;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedAdPostFragment;

/**
 * The camera in the photo picker: takes a photo to crop and add.
 */
public class CameraClickListener implements View.OnClickListener {
    public final AdPostImageAdapter adapter;
    public final Dialog dialog;

    public CameraClickListener(AdPostImageAdapter adapter, Dialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The adapter's fragment is cast, so this listener only works with an adapter that belongs
        // to the post page.
        ClassifiedAdPostFragment fragment = (ClassifiedAdPostFragment) adapter.fragment;
        fragment.startCropImage(true);
    }
}
