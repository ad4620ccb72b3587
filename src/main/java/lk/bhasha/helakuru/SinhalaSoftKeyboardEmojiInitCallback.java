package lk.bhasha.helakuru;

import androidx.emoji.text.EmojiCompat;

/**
 * Loads the emoji pages only after EmojiCompat finishes initialising, and from then on the emoji
 * row's texts go through EmojiCompat.
 */
final class SinhalaSoftKeyboardEmojiInitCallback extends EmojiCompat.InitCallback {
    final SinhalaSoftKeyboard keyboard;

    SinhalaSoftKeyboardEmojiInitCallback(SinhalaSoftKeyboard sinhalaSoftKeyboard) {
        this.keyboard = sinhalaSoftKeyboard;
    }

    public final void onInitialized() {
        super.onInitialized();
        this.keyboard.emojiCompatEnabled = true;
        this.keyboard.initEmojiGrids();
    }
}
