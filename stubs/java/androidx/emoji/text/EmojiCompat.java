// Stand-in for androidx.emoji.text.EmojiCompat (androidx.emoji, not served here). No emoji font is
// downloaded: init() reports success to the registered callbacks on the main thread, and process()
// returns the text as it is, so the system font draws the emoji.
package androidx.emoji.text;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EmojiCompat {
    private static volatile EmojiCompat instance;

    private EmojiCompat() {
    }

    public static EmojiCompat init(Config config) {
        // Each call makes a new instance, unlike androidx, where init() keeps the first instance
        // and returns it on later calls.
        instance = new EmojiCompat();
        List<InitCallback> callbacks = new ArrayList<>(config.initCallbacks);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (InitCallback callback : callbacks) callback.onInitialized();
        });
        return instance;
    }

    public static EmojiCompat get() {
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized. Please call EmojiCompat.init() first");
        }
        return instance;
    }

    public CharSequence process(CharSequence charSequence) {
        return charSequence;
    }

    public abstract static class Config {
        final List<InitCallback> initCallbacks = new ArrayList<>();

        public Config registerInitCallback(InitCallback initCallback) {
            initCallbacks.add(initCallback);
            return this;
        }
    }

    public abstract static class InitCallback {
        public void onInitialized() {
        }
    }
}
