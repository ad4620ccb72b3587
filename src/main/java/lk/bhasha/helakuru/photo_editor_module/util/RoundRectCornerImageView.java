/*
 * Clips the canvas to a rounded rectangle the size of the view before the image view draws its
 * picture. Only the picture gets the rounded corners, not the background, which View.draw paints
 * before onDraw.
 */
package lk.bhasha.helakuru.photo_editor_module.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture is clipped to a rectangle with rounded corners (the gallery grid's
 * thumbnails).
 */
public class RoundRectCornerImageView extends AppCompatImageView {

    private static final float RADIUS_DP = 8f;
    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on each draw from the density; for example, 8 dp at density 3.0 gives 24 px
        // corners.
        float radius = PhotoEditorUtils.pxFromDp(getContext(), RADIUS_DP);
        // Taken on each draw, so a resized view is clipped to its new size.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
