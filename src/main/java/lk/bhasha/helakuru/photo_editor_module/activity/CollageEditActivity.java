/*
 * Runs a two-step screen that shares one "Next" button, whose action depends on whether the
 * gallery grid is still visible. Step one collects ticked images through the gallery adapter. Step
 * two filters the JSON templates to those with as many sections as images, lays the images out,
 * and re-lays them whenever a ratio or template is picked. That relayout goes through
 * setRatioToCollage and setCollageWithJson, which the ratio and template adapters can call. The
 * last layout's size and template are kept in fields, so "Next" can draw the collage into a bitmap
 * of that size, cache it as a JPEG and open the editor on the file.
 */
package lk.bhasha.helakuru.photo_editor_module.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.photo_editor_module.R;
import lk.bhasha.helakuru.photo_editor_module.adapter.AspactRatioViewAdapter;
import lk.bhasha.helakuru.photo_editor_module.adapter.CollageGalleryImageAdapter;
import lk.bhasha.helakuru.photo_editor_module.adapter.LayoutDesignsAdapter;
import lk.bhasha.helakuru.photo_editor_module.config.PhotoEditConstants;
import lk.bhasha.helakuru.photo_editor_module.model.CollageImage;
import lk.bhasha.helakuru.photo_editor_module.model.CollageImageList;
import lk.bhasha.helakuru.photo_editor_module.model.GridImage;
import lk.bhasha.helakuru.util.Utils;

/**
 * Makes a collage: first the user ticks up to five gallery images, then picks a template for that
 * many images (assets/collage_layouts.json) and an aspect ratio; "Next" hands the collage, as a
 * picture, to the photo editor.
 */
public class CollageEditActivity extends ModuleBaseActivity {

    /**
     * The asset is read once in onCreate and parsed with Gson into CollageImageList.
     */
    private static final String LAYOUTS_ASSET = "collage_layouts.json";

    private CollageGalleryImageAdapter galleryAdapter;
    private CollageImageList collageImageList;
    private GridView gridGallery;
    private TextView tvGuidance;
    private FrameLayout viewCollageArea;
    private FrameLayout viewCollage;
    private RecyclerView rvLayoutDesigns;
    private RecyclerView rvAspectRatio;
    /**
     * The template last laid out. A new ratio reuses it, so changing the ratio keeps the user's
     * chosen design.
     */
    private CollageImage currentTemplate;
    /**
     * The size in pixels of the last layout, read by openEditor to size the bitmap it draws into.
     */
    private int collageWidth;
    private int collageHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_edit);
        setToolbar(findViewById(R.id.toolbar_collage), getString(R.string.title_collage));

        tvGuidance = findViewById(R.id.tv_image_select_guidance);
        gridGallery = findViewById(R.id.grid_collage_gallery);
        viewCollageArea = findViewById(R.id.view_collage_area);
        viewCollage = findViewById(R.id.view_collage);
        rvLayoutDesigns = findViewById(R.id.rv_layout_designs);
        rvAspectRatio = findViewById(R.id.rv_aspect_ratio);
        rvLayoutDesigns.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvAspectRatio.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Parsing happens before any view is used. If the asset is missing or cannot be parsed,
        // readLayouts throws and the screen does not start.
        collageImageList = readLayouts();
        galleryAdapter = new CollageGalleryImageAdapter(this);
        gridGallery.setAdapter(galleryAdapter);
        setTextForImageSelectGuidanceRaw();

        // Step one while the gallery grid is visible, and step two after showCollage has hidden
        // it.
        findViewById(R.id.btn_collage_next).setOnClickListener(v -> {
            if (gridGallery.getVisibility() == View.VISIBLE) {
                showCollage();
            } else {
                openEditor();
            }
        });
    }

    private CollageImageList readLayouts() {
        // try-with-resources closes the asset stream on both success and failure. The file is read
        // as UTF-8.
        try (Reader reader = new InputStreamReader(getAssets().open(LAYOUTS_ASSET), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, CollageImageList.class);
        } catch (Exception e) {
            throw new IllegalStateException("no collage layouts", e);
        }
    }

    /** Shows how many of the five images are ticked. */
    public void setTextForImageSelectGuidanceRaw() {
        // The count of ticked images fills the string's format argument, and it is read afresh on
        // every call.
        tvGuidance.setText(getString(R.string.text_collage_select_guidance, getSelectedImages().size()));
    }

    /** From the ticked images to the collage: the templates for that many images, the ratios, the first of each. */
    private void showCollage() {
        int count = getSelectedImages().size();
        // With nothing ticked the screen stays on the gallery and only a toast is shown.
        if (count == 0) {
            Utils.showToast(this, R.string.text_collage_select_image, null);
            return;
        }
        List<CollageImage> templates = new ArrayList<>();
        // Only templates whose section count equals the image count are kept. For example, with
        // three images ticked, only three-section templates are offered.
        for (CollageImage template : collageImageList.getCollages()) {
            if (template.getSections().size() == count) templates.add(template);
        }
        // The first matching template becomes the default layout.
        currentTemplate = templates.get(0);
        List<CollageImageList.Ratios> ratios = collageImageList.getRatios();
        // Clears any selected flag the parsed ratios carried, so that after the next line only the
        // first ratio shows as selected.
        for (CollageImageList.Ratios ratio : ratios) ratio.setSelected(false);
        ratios.get(0).setSelected(true);

        gridGallery.setVisibility(View.GONE);
        tvGuidance.setVisibility(View.GONE);
        viewCollageArea.setVisibility(View.VISIBLE);
        rvLayoutDesigns.setVisibility(View.VISIBLE);
        rvAspectRatio.setVisibility(View.VISIBLE);
        rvLayoutDesigns.setAdapter(new LayoutDesignsAdapter(this, templates));
        rvAspectRatio.setAdapter(new AspactRatioViewAdapter(this, ratios));
        double first = ratios.get(0).getWidthFraction();
        // The collage area has only just been made visible, so its width and height are still 0.
        // post runs the sizing after the next layout pass, when they are measured.
        viewCollageArea.post(() -> setRatioToCollage(first));
    }

    /** Sizes the collage to the ratio (width / height), as large as its area allows. */
    public void setRatioToCollage(double ratio) {
        // Fits width first, then falls back to fitting height. With an area of 1000×800 and a
        // ratio of 2, the height is 500 and the size is 1000×500. With a ratio of 0.5, the height
        // would be 2000, which is over 800, so the size becomes 400×800.
        int areaWidth = viewCollageArea.getWidth();
        int areaHeight = viewCollageArea.getHeight();
        int width = areaWidth;
        int height = (int) Math.round(areaWidth / ratio);
        if (height > areaHeight) {
            height = areaHeight;
            width = (int) Math.round(areaHeight * ratio);
        }
        // Always redraws with currentTemplate, so a ratio change keeps the last chosen design.
        setCollageWithJson(width, height, getSelectedImages(), currentTemplate);
    }

    /** Lays the images out in the template's sections on a collage of the given size. */
    public void setCollageWithJson(int width, int height, List<GridImage> images, CollageImage template) {
        // These are stored before drawing so that a later ratio change and openEditor both use
        // this layout.
        currentTemplate = template;
        collageWidth = width;
        collageHeight = height;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewCollage.getLayoutParams();
        params.width = width;
        params.height = height;
        viewCollage.setLayoutParams(params);
        // Drops the previous layout's image views; without this, each relayout would stack new
        // images over the old ones.
        viewCollage.removeAllViews();
        for (int i = 0; i < template.getSections().size(); i++) {
            CollageImage.Section section = template.getSections().get(i);
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A section's x, y, w and h are multiplied by the collage size, so they act as
            // fractions of it. In a 1000×800 collage, a section with x 0.5 and w 0.5 gives a 500
            // px wide view starting at x 500.
            viewCollage.addView(image, new FrameLayout.LayoutParams(Math.round(width * section.getW()), Math.round(height * section.getH())));
            image.setX(width * section.getX());
            image.setY(height * section.getY());
            // The modulo cycles through the images if a template has more sections than images.
            // For example, two images in three sections use images 0, 1 and 0. Glide loads each
            // one in the background.
            Glide.with(this).load(images.get(i % images.size()).getImagePath()).into(image);
        }
    }

    /** The collage as a picture, opened in the photo editor. */
    private void openEditor() {
        // The bitmap matches the size last given to setCollageWithJson, so viewCollage draws into
        // it at one-to-one scale.
        Bitmap bitmap = Bitmap.createBitmap(collageWidth, collageHeight, Bitmap.Config.ARGB_8888);
        viewCollage.draw(new Canvas(bitmap));
        File dir = new File(getCacheDir(), "collage");
        dir.mkdirs();
        // The timestamp in the name gives every "Next" its own file in the app's cache.
        File file = new File(dir, "collage_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            // If writing fails, the error is logged and the editor is not opened.
            Log.e("CollageEditActivity", "Could not keep the collage: " + e.getMessage());
            return;
        } finally {
            // The pixels are released whether or not writing worked; on success the file already
            // holds them.
            bitmap.recycle();
        }
        Intent intent = new Intent(this, PhotoEditActivity.class);
        // Passes a plain file path under this key, and PhotoEditActivity decodes it with
        // decodeFile. The flag tells the editor that the picture came from the collage screen.
        intent.putExtra(PhotoEditConstants.EXTRA_SELECT_IMAGE_URI, file.getAbsolutePath());
        intent.putExtra(PhotoEditConstants.EXTRA_IS_FROM_COLLAGE_EDIT, true);
        // Passes on the module this screen was started with.
        intent.putExtra("selected_module", module);
        startActivity(intent);
    }

    public int getCollageWidth() {
        return collageWidth;
    }

    public int getCollageHeight() {
        return collageHeight;
    }

    public ArrayList<GridImage> getSelectedImages() {
        // Delegates to the gallery adapter, so each call reflects the current ticks.
        return galleryAdapter.getSelectedImages();
    }
}
