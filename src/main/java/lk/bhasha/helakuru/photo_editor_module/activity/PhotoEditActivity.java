/*
 * Decodes the picture named in the intent, at most MAX_SIDE per side, and shows it. Texts and
 * stickers are added as child views of the same frame above it. A dialog edits texts, and the
 * field editingText records which one is being edited. Stickers come back from StickerActivity as
 * an image address and are downloaded on a background thread. Saving redraws the picture and every
 * overlay into a bitmap of the picture's own size, scaling from screen to picture pixels, then
 * writes a JPEG through MediaStore or a file depending on the Android version.
 */
package lk.bhasha.helakuru.photo_editor_module.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.api.AppServer;
import lk.bhasha.helakuru.photo_editor_module.R;
import lk.bhasha.helakuru.photo_editor_module.adapter.StickerListAdapter;
import lk.bhasha.helakuru.photo_editor_module.config.PhotoEditConstants;
import lk.bhasha.helakuru.photo_editor_module.fragment.PhotoEditTextEditorDialogFragment;
import lk.bhasha.helakuru.util.Utils;

/**
 * Edits one picture (a gallery photo, or a collage from the collage screen): texts in the user's
 * font and colour (tap a text to edit it), stickers from the sticker screen, and "Save", which writes
 * the picture with its texts and stickers, at the picture's own size, to the Pictures folder.
 */
public class PhotoEditActivity extends ModuleBaseActivity {

    /**
     * Matched in onActivityResult to recognise the sticker screen's answer.
     */
    private static final int REQUEST_STICKER = 41;
    /**
     * Bounds the longer side of the decoded picture so that a large photo is not decoded at full
     * size.
     */
    private static final int MAX_SIDE = 2048;

    private FrameLayout viewPhotoEdit;
    private ImageView imgPhoto;
    /**
     * Owned by this activity and recycled in onDestroy. save uses its pixel size as the output
     * size.
     */
    private Bitmap photo;
    /** The text being edited, null while a new text is written. */
    private TextView editingText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        setToolbar(findViewById(R.id.toolbar_photo_edit), getString(R.string.title_photo_editor));

        viewPhotoEdit = findViewById(R.id.view_photo_edit);
        imgPhoto = findViewById(R.id.img_photo_edit);
        photo = decode(getIntent().getStringExtra(PhotoEditConstants.EXTRA_SELECT_IMAGE_URI));
        // A missing path or an unreadable file gives null; the screen then closes, and the return
        // skips the rest of the setup.
        if (photo == null) {
            Utils.showToast(this, R.string.text_photo_open_fail, null);
            finish();
            return;
        }
        imgPhoto.setImageBitmap(photo);

        findViewById(R.id.img_tool_text).setOnClickListener(v -> {
            Utils.sendViewToAnalytics(this, PhotoEditConstants.TAG_SELECT_TOOL_TEXT);
            editText(null);
        });
        findViewById(R.id.img_tool_sticker).setOnClickListener(v -> {
            Utils.sendViewToAnalytics(this, PhotoEditConstants.TAG_SELECT_TOOL_STICKER);
            startActivityForResult(new Intent(this, StickerActivity.class), REQUEST_STICKER);
        });
        findViewById(R.id.btn_save_photo).setOnClickListener(v -> {
            Utils.sendViewToAnalytics(this, PhotoEditConstants.TAG_SAVE_IMAGE);
            save();
        });
    }

    /** The picture at the path, made smaller by halves while a side is over MAX_SIDE. */
    private static Bitmap decode(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions without allocating pixels. If the file cannot
        // be decoded, outWidth is -1, the loop never runs, and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // The second pass decodes the pixels, as a mutable bitmap.
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Opens the text editor on the text (or on a new one when null). */
    private void editText(TextView text) {
        // Set before the dialog opens so that getTypefaceText can give the dialog the edited
        // text's current typeface.
        editingText = text;
        PhotoEditTextEditorDialogFragment editor = text == null
                ? PhotoEditTextEditorDialogFragment.show(this)
                : PhotoEditTextEditorDialogFragment.show(this, text.getText().toString(), text.getCurrentTextColor());
        editor.setOnTextEditorListener((inputText, colorCode, typeface, isUnderline, isEdit, gravity) -> {
            // Reuses the tapped view only when the dialog reports an edit and a view is recorded;
            // otherwise a new text view is added.
            TextView view = isEdit && editingText != null ? editingText : addText();
            view.setText(inputText);
            view.setTextColor(colorCode);
            view.setTypeface(typeface);
            // Sets or clears only the underline bit and keeps the other paint flags.
            view.setPaintFlags(isUnderline ? view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
                    : view.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            // Maps the dialog's gravity constants to platform Gravity; any other value centres the
            // text.
            view.setGravity(gravity == PhotoEditTextEditorDialogFragment.GRAVITY_START ? Gravity.START
                    : gravity == PhotoEditTextEditorDialogFragment.GRAVITY_END ? Gravity.END : Gravity.CENTER);
            // Cleared so that the next dialog, if opened for a new text, cannot overwrite this
            // one.
            editingText = null;
        });
    }

    /**
     * New texts start at 28sp, centred in the frame, and sit above the picture because they are
     * added after it. Tapping one reopens the dialog on that view.
     */
    private TextView addText() {
        TextView text = new TextView(this);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        text.setOnClickListener(v -> editText((TextView) v));
        viewPhotoEdit.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return text;
    }

    /** The typeface of the text being edited, for the text editor to start with; null for a new text. */
    public Typeface getTypefaceText() {
        return editingText == null ? null : editingText.getTypeface();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful sticker result that carries data; a cancelled sticker screen
        // changes nothing.
        if (requestCode == REQUEST_STICKER && resultCode == RESULT_OK && data != null) {
            String url = data.getStringExtra(StickerListAdapter.EXTRA_STICKER_URL);
            if (url != null) addSticker(url);
        }
    }

    /** Fetches the sticker's image and puts it in the middle of the picture. */
    private void addSticker(String url) {
        // The download runs off the main thread, and the view is added back on the UI thread.
        new Thread(() -> {
            Bitmap sticker = null;
            try (InputStream in = AppServer.open(new URL(url)).getInputStream()) {
                sticker = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("PhotoEditActivity", "Sticker download failed: " + e.getMessage());
            }
            // A final copy, so the UI lambda can capture whatever the download produced.
            Bitmap image = sticker;
            runOnUiThread(() -> {
                // A failed download, or an activity destroyed in the meantime, adds no view.
                if (image == null || isDestroyed()) {
                    Utils.showToast(this, R.string.text_sticker_download_fail, null);
                    return;
                }
                ImageView view = new ImageView(this);
                view.setImageBitmap(image);
                // Stickers are square, sized by a dimension resource, and centred over the
                // picture.
                int size = getResources().getDimensionPixelSize(R.dimen.photo_edit_sticker_size);
                viewPhotoEdit.addView(view, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            });
        }).start();
    }

    /** Writes the picture with its texts and stickers, at the picture's size, to Pictures; the file goes to the gallery. */
    private void save() {
        // The output has the decoded picture's pixel size, not the on-screen size.
        Bitmap out = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(photo, 0, 0, null);
        // Converts screen pixels to picture pixels using the widths. For a 2000 px wide picture
        // shown 1000 px wide, the scale is 2, so a text 100 px right of the picture is drawn 200
        // px in. Before layout the width is 0, and the scale stays at 1.
        float scale = imgPhoto.getWidth() == 0 ? 1f : (float) photo.getWidth() / imgPhoto.getWidth();
        canvas.scale(scale, scale);
        for (int i = 0; i < viewPhotoEdit.getChildCount(); i++) {
            View child = viewPhotoEdit.getChildAt(i);
            // The picture is already drawn as a bitmap above, so its view is skipped.
            if (child == imgPhoto) continue;
            canvas.save();
            // Children are placed relative to the picture view's position. save and restore keep
            // each child's translation from adding up.
            canvas.translate(child.getX() - imgPhoto.getX(), child.getY() - imgPhoto.getY());
            child.draw(canvas);
            canvas.restore();
        }
        // From Android 10 (Q), the picture goes through MediaStore into the shared Pictures
        // collection. Before that, it is written to this app's own external Pictures folder with a
        // FileOutputStream.
        boolean shared = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        File dir = shared ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Built in both cases: it gives the display name, the path that is scanned, and the path
        // returned as the result.
        File file = new File(dir, "Helakuru_" + System.currentTimeMillis() + ".jpg");
        Uri uri = null;
        if (shared) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Writes to the MediaStore entry when one was created, and to the file otherwise.
        try (OutputStream stream = uri != null ? getContentResolver().openOutputStream(uri) : new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        } catch (Exception e) {
            Log.e("PhotoEditActivity", "Save failed: " + e.getMessage());
            // Removes the MediaStore entry created above, so a failed save leaves no empty picture
            // behind.
            if (uri != null) getContentResolver().delete(uri, null, null);
            Utils.showToast(this, R.string.text_photo_save_fail, null);
            return;
        } finally {
            // The output bitmap is released on both success and failure; photo itself stays for
            // further edits.
            out.recycle();
        }
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        // The saved path is returned as this screen's result, under the same key it was opened
        // with.
        setResult(RESULT_OK, new Intent().putExtra(PhotoEditConstants.EXTRA_SELECT_IMAGE_URI, file.getAbsolutePath()));
        Utils.showToast(this, R.string.text_photo_saved, file.getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard covers the early finish when decoding failed. The ImageView is cleared first
        // so that it never draws a recycled bitmap.
        if (photo != null) {
            imgPhoto.setImageDrawable(null);
            photo.recycle();
            photo = null;
        }
    }
}
