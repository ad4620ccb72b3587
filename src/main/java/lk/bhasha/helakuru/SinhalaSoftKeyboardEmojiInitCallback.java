package lk.bhasha.helakuru;

import androidx.emoji.text.EmojiCompat;

/**
 * Loads the emoji pages only after EmojiCompat finishes initialising.
 */
final class SinhalaSoftKeyboardEmojiInitCallback extends EmojiCompat.InitCallback {
    final SinhalaSoftKeyboard keyboard;

    SinhalaSoftKeyboardEmojiInitCallback(SinhalaSoftKeyboard sinhalaSoftKeyboard) {
        this.keyboard = sinhalaSoftKeyboard;
    }

    public final void onInitialized() {
        super.onInitialized();
        this.keyboard.initEmojiGrids();
    }
}
