// Stand-in for lk.payhere.androidsdk.util.Utils (PayHere Android SDK, not served here).
package lk.payhere.androidsdk.util;

import android.content.Context;

public class Utils {
    /** The screen height in pixels. */
    public static int screenHight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
