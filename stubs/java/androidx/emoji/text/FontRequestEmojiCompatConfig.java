// Stand-in for androidx.emoji.text.FontRequestEmojiCompatConfig (androidx.emoji, not served here).
// The font request is not sent; see EmojiCompat.
package androidx.emoji.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {
    /**
     * Both the context and the request are dropped.
     */
    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
    }
}
