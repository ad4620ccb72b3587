/*
 * Static conversion helpers; pxFromDp scales by the display density and returns a float, leaving
 * any rounding to the caller.
 */
package lk.bhasha.helakuru.photo_editor_module.util;

import android.content.Context;

/**
 * Helpers of the photo editor's screens.
 */
public class PhotoEditorUtils {

    /** Pixels for dp on this screen, e.g. 40 dp at density 2.0 gives 80 px. */
    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
