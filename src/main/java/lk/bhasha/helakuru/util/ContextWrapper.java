/*
 * wrap copies the context's configuration with the chosen locale and returns a context built from
 * that copy. String lookups through the wrapper then follow that language.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps an activity's base context so its resources load in the app's chosen language, whatever
 * the device language is.
 */
public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    /** language is a code such as "si", "ta" or "en" (Utils.setLanguage). */
    public static ContextWrapper wrap(Context context, String language) {
        Locale locale = new Locale(language);
        // This also sets the process-wide default locale, so Locale-based formatting elsewhere
        // follows the same language.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
