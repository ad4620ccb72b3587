/*
 * Settles a run of brand taps: two or more open the scanner, exactly one shows a hint toast, and
 * the count then resets to 0. A count of zero only resets.
 */
package lk.bhasha.helakuru;

import android.widget.Toast;

final class SinhalaSoftKeyboardScanRunnable implements Runnable {
    final SinhalaSoftKeyboard keyboard;

    SinhalaSoftKeyboardScanRunnable(SinhalaSoftKeyboard sinhalaSoftKeyboard) {
        this.keyboard = sinhalaSoftKeyboard;
    }

    public final void run() {
        if (this.keyboard.brandTapCount >= 2) {
            SinhalaSoftKeyboard.openHelaPayScanner(this.keyboard);
        }
        if (this.keyboard.brandTapCount == 1) {
            Toast.makeText(this.keyboard.appContext, "Tap again to scan QR", Toast.LENGTH_SHORT).show();
        }
        this.keyboard.brandTapCount = 0;
    }
}
