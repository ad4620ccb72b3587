/*
 * Keeps a content view clear of the on-screen keyboard by padding its bottom. A global layout
 * listener on the activity's decor view compares the screen height with the bottom of the visible
 * window frame and pads the content view by that gap, or clears the padding when the gap closes.
 * The constructor and enable add the listener and disable removes it, each only on KitKat and
 * later. hideKeyboard is a separate static helper.
 */
package lk.bhasha.helakuru.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    private View rootView;
    private View contentView;
    private int resizeMode;

    public KeyboardUtils(Activity activity, View contentView, int resizeMode) {
        rootView = activity.getWindow().getDecorView();
        this.contentView = contentView;
        this.resizeMode = resizeMode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void enable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void disable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public final void onGlobalLayout() {
            Rect rect = new Rect();
            KeyboardUtils.this.rootView.getWindowVisibleDisplayFrame(rect);

            int screenHeight = rootView.getContext().getResources().getDisplayMetrics().heightPixels;
            // Example: a screen height of 1920 and a visible bottom of 1120 give a difference of
            // 800, which becomes a bottom padding of (int)(800 × 1.15) = 920.
            int heightDifference = screenHeight - rect.bottom;

            if (heightDifference != 0) {
                // Padding is only written when it differs from the current value, so an unchanged
                // layout leaves it alone.
                if (contentView.getPaddingBottom() != heightDifference) {
                    // In resizeMode 3 a negative difference clears the padding; other modes apply
                    // the scaled difference whatever its sign.
                    if (KeyboardUtils.this.resizeMode == 3) {
                            if (heightDifference<0) {
                                contentView.setPadding(0, 0, 0, 0);
                            }
                            else {
                                contentView.setPadding(0, 0, 0, (int) ((double) heightDifference * 1.15D));
                            }
                    } else {
                        contentView.setPadding(0, 0, 0, (int) ((double) heightDifference * 1.15D));
                    }
                }
            } else if (contentView.getPaddingBottom() != 0) {
                contentView.setPadding(0, 0, 0, 0);
            }
        }
    };

    public static void hideKeyboard(Activity activity) {
        // Nothing happens without a focused view, because its window token is what the input
        // method manager uses to hide the keyboard.
        if(activity!=null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
