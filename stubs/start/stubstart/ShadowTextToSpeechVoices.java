package stubstart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The device's text-to-speech engine with its installed voices, Sinhala and English: it reports
 * itself ready once bound, as a device's does, and lists its voices (Robolectric's own engine does
 * neither, and the app reads a result aloud only where a Sinhala voice is installed). Robolectric, the host here, applies it to every run (src/test/resources/robolectric.properties).
 */
@Implements(TextToSpeech.class)
public class ShadowTextToSpeechVoices extends ShadowTextToSpeech {

    @Implementation
    protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine,
                                   String packageName, boolean useFallback) {
        super.__constructor__(context, listener, engine, packageName, useFallback);
        // Always SUCCESS, posted to the main looper, even for an engine that a device would fail
        // to bind.
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onInit(TextToSpeech.SUCCESS));
    }

    @Implementation
    protected Set<Locale> getAvailableLanguages() {
        Set<Locale> voices = new HashSet<>();
        voices.add(new Locale("si", "LK"));
        voices.add(Locale.US);
        return voices;
    }
}
