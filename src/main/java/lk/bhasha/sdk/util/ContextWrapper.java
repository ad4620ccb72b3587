/*
 * Builds a context whose resources resolve in a given locale: wrap sets the locale on a
 * configuration and wraps the context created from it.
 */
package lk.bhasha.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources load in a chosen locale (the app's language setting rather than the
 * device's).
 */
public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        // A copy of the base configuration, so the base context's own configuration is not
        // changed.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
