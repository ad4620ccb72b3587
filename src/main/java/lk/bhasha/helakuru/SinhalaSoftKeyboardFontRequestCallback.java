/*
 * Receives the result of an asynchronous font request and hands the typeface to the keyboard and
 * to any emoji grids already built.
 */
package lk.bhasha.helakuru;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;

import lk.bhasha.helakuru.model.EmojiGrid;

final class SinhalaSoftKeyboardFontRequestCallback extends FontsContractCompat.FontRequestCallback {
    final SinhalaSoftKeyboard keyboard;

    SinhalaSoftKeyboardFontRequestCallback(SinhalaSoftKeyboard sinhalaSoftKeyboard) {
        this.keyboard = sinhalaSoftKeyboard;
    }

    public final void onTypefaceRetrieved(Typeface typeface) {
        super.onTypefaceRetrieved(typeface);
        this.keyboard.emojiCompatFont = typeface;
        // A null list means no grids exist yet, so only the field is set.
        if (this.keyboard.emojiGrids != null) {
            for (EmojiGrid emojiGrid : this.keyboard.emojiGrids) {
                emojiGrid.updateEmojiCompatFont(this.keyboard.emojiCompatFont);
            }
        }
    }

    /**
     * On failure emojiCompatFont keeps whatever value it had.
     */
    public final void onTypefaceRequestFailed(int reason) {
        super.onTypefaceRequestFailed(reason);
    }
}
