/*
 * Offers two actions, editing one gallery photo and making a collage. Each action is gated by the
 * read-images permission for the running Android version. When the permission is missing, the
 * request code records which action was asked for, and onRequestPermissionsResult continues that
 * action once it is granted. getAllShownImagesPath queries the device's image paths, newest first,
 * for callers given an Activity.
 */
package lk.bhasha.helakuru.photo_editor_module.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.photo_editor_module.R;
import lk.bhasha.helakuru.photo_editor_module.fragment.GalleryImagesBottomSheetFragment;

/**
 * The photo editor's first screen (tile 21): edit one gallery photo (picked in the gallery sheet) or
 * make a collage of several. Both need the permission to read the device's images, asked first.
 */
public class SelectionActivity extends ModuleBaseActivity {

    /**
     * Two separate codes let the permission answer resume the right action.
     */
    private static final int REQUEST_READ_IMAGES_GALLERY = 11;
    private static final int REQUEST_READ_IMAGES_COLLAGE = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        setToolbar(findViewById(R.id.toolbar_selection), getString(R.string.title_photo_editor));

        findViewById(R.id.btn_edit_photo).setOnClickListener(v -> {
            if (canReadImages(REQUEST_READ_IMAGES_GALLERY)) openGallery();
        });
        findViewById(R.id.btn_make_collage).setOnClickListener(v -> {
            if (canReadImages(REQUEST_READ_IMAGES_COLLAGE)) openCollage();
        });
    }

    /**
     * Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES; earlier versions use
     * READ_EXTERNAL_STORAGE.
     */
    private String readImagesPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /** True when the images may be read; else asks for the permission, and the answer goes on with requestCode. */
    private boolean canReadImages(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, readImagesPermission()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The action does not run now; it waits for the permission answer.
        requestPermissions(new String[]{readImagesPermission()}, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is cancelled, or a denial does nothing.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        if (requestCode == REQUEST_READ_IMAGES_GALLERY) openGallery();
        else if (requestCode == REQUEST_READ_IMAGES_COLLAGE) openCollage();
    }

    private void openGallery() {
        GalleryImagesBottomSheetFragment.getInstance().show(getSupportFragmentManager(), "gallery_images");
    }

    private void openCollage() {
        Intent intent = new Intent(this, CollageEditActivity.class);
        // Passes on the module this screen was started with.
        intent.putExtra("selected_module", module);
        startActivity(intent);
    }

    /** The paths of the device's images, newest first. */
    public ArrayList<String> getAllShownImagesPath(Activity activity) {
        ArrayList<String> paths = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        // Reads only the DATA column, sorted by DATE_TAKEN descending. try-with-resources closes
        // the cursor.
        try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            // A null cursor yields an empty list rather than an error.
            if (cursor == null) return paths;
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(column));
            }
        }
        return paths;
    }

    public Module getModule() {
        return module;
    }
}
