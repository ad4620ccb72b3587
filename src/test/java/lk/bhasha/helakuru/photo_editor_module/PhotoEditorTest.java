/*
 * Drives the photo editor tile end to end under Robolectric, with a `ReplacementServer` serving
 * fonts and stickers and a fake gallery provider serving two images. `setUp` writes two PNG files,
 * stores their paths in `Gallery.PATHS` and registers `Gallery`, so every gallery query the app
 * makes returns those files. Robolectric only records the activities the app starts, so each test
 * builds the next screen from the intent the previous one recorded and hands results back itself.
 * `tap` and the shared `MediaTest` helpers `openTile`, `idle` and `await` advance the main looper
 * while background loads finish.
 */
package lk.bhasha.helakuru.photo_editor_module;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import lk.bhasha.helakuru.StartTest;
import lk.bhasha.helakuru.photo_editor_module.activity.CollageEditActivity;
import lk.bhasha.helakuru.photo_editor_module.activity.PhotoEditActivity;
import lk.bhasha.helakuru.photo_editor_module.activity.SelectionActivity;
import lk.bhasha.helakuru.photo_editor_module.activity.StickerActivity;
import lk.bhasha.helakuru.photo_editor_module.config.PhotoEditConstants;
import lk.bhasha.helakuru.photo_editor_module.fragment.PhotoEditTextEditorDialogFragment;
import stubserver.ReplacementServer;

import static lk.bhasha.helakuru.radio_module.MediaTest.await;
import static lk.bhasha.helakuru.radio_module.MediaTest.idle;
import static lk.bhasha.helakuru.radio_module.MediaTest.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo editor tile: a collage of gallery images, a text in a downloaded font and colour, a sticker, saved. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    /**
     * Started fresh for each test and stopped in `tearDown`; the tests read the requests it
     * received and edit the data it serves.
     */
    private ReplacementServer server;
    private Application app;

    /** The device's gallery: the images the test draws, newest first. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the provider instance that Robolectric creates can read the paths `setUp`
         * writes; the two slots mean the gallery always holds exactly two images.
         */
        static final String[] PATHS = new String[2];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the `DATA` column is offered, and projection, selection and order are ignored,
            // so every query returns both paths in array order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PATHS) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        StartTest.forgetClients();
        // Glide keeps a process-wide instance; tearing it down before and after each test makes it
        // rebuild against this test's application.
        Glide.tearDown();
        server = ReplacementServer.start();
        app = RuntimeEnvironment.getApplication();
        // The second test denies this permission again to check how the app asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        for (int i = 0; i < Gallery.PATHS.length; i++) {
            File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "photo" + i + ".png");
            // With i = 0 the image is 60x40 and with i = 1 it is 40x60, so the gallery holds one
            // landscape image and one portrait image.
            ImageIO.write(new BufferedImage(60 - 20 * i, 40 + 20 * i, BufferedImage.TYPE_INT_RGB), "png", file);
            // The path is stored only after the file is written, so the provider never lists a
            // file that does not exist.
            Gallery.PATHS[i] = file.getPath();
        }
        // Registered under the authority "media", which MediaStore URIs use, so the app's image
        // queries reach `Gallery`.
        Robolectric.buildContentProvider(Gallery.class).create("media");
    }

    @After
    public void tearDown() {
        Glide.tearDown();
        server.stop();
    }

    @Test
    public void aCollageGetsATextInADownloadedFontAndASticker_andIsSaved() {
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, openTile(21)).setup().get();
        selection.findViewById(R.id.btn_make_collage).performClick();
        // The collage screen is built from the intent the selection screen recorded, because
        // Robolectric does not launch started activities.
        CollageEditActivity collage = Robolectric.buildActivity(CollageEditActivity.class, shadowOf(selection).getNextStartedActivity()).setup().get();

        // two gallery images ticked, stacked one over the other, on a Facebook event cover
        GridView grid = collage.findViewById(R.id.grid_collage_gallery);
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(1, null, grid).performClick();
        // Two clicks tick two images, and the guidance text is expected to count them against a
        // limit of five.
        assertEquals("2 of 5 images selected", ((TextView) collage.findViewById(R.id.tv_image_select_guidance)).getText().toString());
        collage.findViewById(R.id.btn_collage_next).performClick();
        // The collage width stays zero until the collage has been laid out, so the layout and
        // ratio taps wait for it.
        await(() -> collage.getCollageWidth() > 0);
        tap(collage.findViewById(R.id.rv_layout_designs), 1);
        tap(collage.findViewById(R.id.rv_aspect_ratio), 2);
        idle();
        // After choosing layout 1 and aspect ratio 2, width divided by height must be 1.91, give
        // or take 0.02.
        assertEquals(1.91, (double) collage.getCollageWidth() / collage.getCollageHeight(), 0.02);
        FrameLayout pieces = collage.findViewById(R.id.view_collage);
        assertEquals(2, pieces.getChildCount());
        // The second piece starts at half the collage height, within one pixel, which shows that
        // the two images are stacked vertically.
        assertEquals(collage.getCollageHeight() / 2f, pieces.getChildAt(1).getY(), 1f);
        collage.findViewById(R.id.btn_collage_next).performClick();
        Intent toEditor = shadowOf(collage).getNextStartedActivity();
        assertTrue(toEditor.getBooleanExtra(PhotoEditConstants.EXTRA_IS_FROM_COLLAGE_EDIT, false));
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, toEditor).setup().get();

        // a text: the font Malithi downloaded from the server and chosen, red, typed, done
        editor.findViewById(R.id.img_tool_text).performClick();
        idle();
        Fragment textEditor = editor.getSupportFragmentManager().findFragmentByTag(PhotoEditTextEditorDialogFragment.TAG);
        RecyclerView fonts = textEditor.requireView().findViewById(R.id.rv_list_font);
        // The last entry in the font list opens the download dialog rather than choosing a font.
        tap(fonts, fonts.getAdapter().getItemCount() - 1);
        AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is expected to be Malithi, because the file checked below is named Malithi.ttf.
        download.getListView().performItemClick(null, 0, 0);
        download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Font downloaded".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A length over 1000 bytes shows the font's body was written, not just an empty file.
        assertTrue(new File(app.getExternalFilesDir("Font"), "Malithi.ttf").length() > 1000);
        // Once the download has finished, position 0 is expected to select the downloaded font,
        // because the typeface checked below ends in Malithi.ttf.
        tap(fonts, 0);
        textEditor.requireView().findViewById(R.id.img_color_select_button).performClick();
        tap(textEditor.requireView().findViewById(R.id.add_text_color_picker_recycler_view), 2);
        ((EditText) textEditor.requireView().findViewById(R.id.add_text_edit_text)).setText("සුබ උපන්දිනයක්");
        textEditor.requireView().findViewById(R.id.img_done_button).performClick();
        idle();
        FrameLayout picture = editor.findViewById(R.id.view_photo_edit);
        // Child 0 of the edit view is the picture, so the text added last is child 1.
        TextView text = (TextView) picture.getChildAt(1);
        assertEquals("සුබ උපන්දිනයක්", text.getText().toString());
        // The third colour swatch is expected to give opaque 0xFFF44336.
        assertEquals(0xFFF44336, text.getCurrentTextColor());
        ShadowTypeface.FontDesc font = shadowOf(text.getTypeface()).getFontDescription();
        assertTrue(font.getFamilyName(), font.getFamilyName().endsWith("Malithi.ttf"));

        // a sticker from the server's list
        editor.findViewById(R.id.img_tool_sticker).performClick();
        Intent toStickers = shadowOf(editor).getNextStartedActivity();
        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class, toStickers).setup().get();
        RecyclerView stickerGrid = stickers.findViewById(R.id.rv_sticker_category_list);
        // The sticker list is complete once all ten entries from the server have arrived.
        await(() -> stickerGrid.getAdapter().getItemCount() == 10);
        tap(stickerGrid, 1);
        assertTrue(stickers.isFinishing());
        int asked = server.received.size();   // the grid's own thumbnails may still be arriving
        // Robolectric does not deliver activity results, so the sticker screen's result code and
        // intent are passed to the editor here.
        shadowOf(editor).receiveResult(toStickers, shadowOf(stickers).getResultCode(), shadowOf(stickers).getResultIntent());
        // Three children means picture, text and sticker.
        await(() -> picture.getChildCount() == 3);
        // Copying the list first keeps the stream steady while requests may still be arriving;
        // skipping `asked` entries looks only at requests made after the sticker was chosen.
        assertTrue(List.copyOf(server.received).stream().skip(asked).anyMatch(r -> r.path.equals("/modules/photoedit/stickers/star.png")));

        // saved at the collage's size
        editor.findViewById(R.id.btn_save_photo).performClick();
        // Exactly one file in Pictures means the save wrote a single image.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertEquals("Saved " + saved[0].getName(), ShadowToast.getTextOfLatestToast());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to compare the saved image's size with the
        // collage's size.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), bounds);
        assertEquals(collage.getCollageWidth(), bounds.outWidth);
        assertEquals(collage.getCollageHeight(), bounds.outHeight);
        // The editor sets `RESULT_OK` once the save succeeds.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void aGalleryPhotoOpensOnceReadingImagesIsAllowed_andAFontTheServerLacksFailsLeavingNoFile() {
        // With the permission denied, the Edit Photo button must not open the gallery fragment but
        // request the permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, openTile(21)).setup().get();
        selection.findViewById(R.id.btn_edit_photo).performClick();
        idle();
        assertEquals(0, selection.getSupportFragmentManager().getFragments().size());
        ShadowActivity.PermissionsRequest asked = shadowOf(selection).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The grant is recorded first and the result then delivered by hand, because Robolectric
        // does not answer permission requests.
        selection.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        GridView gallery = selection.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.gallery_grid_view);
        // Both images from `Gallery` appear once the permission is granted.
        assertEquals(2, gallery.getCount());
        gallery.getAdapter().getView(1, null, gallery).performClick();
        Intent toEditor = shadowOf(selection).getNextStartedActivityForResult().intent;
        // The gallery lists paths in provider order, so grid position 1 opens `PATHS[1]`.
        assertEquals(Gallery.PATHS[1], toEditor.getStringExtra(PhotoEditConstants.EXTRA_SELECT_IMAGE_URI));
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, toEditor).setup().get();

        // Removing Derana.ttf from the server's data makes its download fail.
        server.store.remove("photo_fonts", "file", "Derana.ttf");
        editor.findViewById(R.id.img_tool_text).performClick();
        idle();
        Fragment textEditor = editor.getSupportFragmentManager().findFragmentByTag(PhotoEditTextEditorDialogFragment.TAG);
        RecyclerView fonts = textEditor.requireView().findViewById(R.id.rv_list_font);
        int before = fonts.getAdapter().getItemCount();
        tap(fonts, before - 1);
        AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is expected to be the font whose file was just removed, so the download below
        // must fail.
        download.getListView().performItemClick(null, 1, 1);
        download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Font download failed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // No partly written font file remains after the failure.
        assertEquals(0, app.getExternalFilesDir("Font").listFiles().length);
        // The failed download leaves the font list length unchanged.
        assertEquals(before, fonts.getAdapter().getItemCount());
    }

    /**
     * Scrolls so the row gets bound, waits until its view holder exists, clicks it, then runs the
     * main looper so the click's work completes.
     */
    private static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }
}
