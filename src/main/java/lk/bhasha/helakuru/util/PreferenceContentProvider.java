/*
 * Acts as a one-way channel that turns insert calls into preference-change callbacks instead of
 * storing data. A single static listener receives the key and value from each insert whose value
 * has a supported type. Every other operation is a no-op that returns null or 0, so nothing can be
 * read back.
 */
package lk.bhasha.helakuru.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class PreferenceContentProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://lk.bhasha.helakuru.util.PreferenceContentProvider/preference");
    public static final String PREFERENCE_KEY = "key";
    public static final String PREFERENCE_VALUE = "value";

    /**
     * Static, so it is shared by every instance in the process; there is one listener at a time,
     * and setting a new one replaces the old one.
     */
    private static OnPreferenceChangeListener preferenceChangeListener;

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        // Reading is not supported: query and getType return null, and delete and update report 0
        // rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Without values or without a registered listener, the insert is dropped silently.
        if (values != null) {
            if (preferenceChangeListener != null) {
                // The value is dispatched on its runtime type, and each cast is reboxed by the
                // Object parameter, so the listener receives the value unchanged; values of any
                // other type, or null, are ignored, and the key is null if it is absent.
                Object object = values.get(PREFERENCE_VALUE);
                if (object instanceof String)
                    preferenceChangeListener.onPreferenceChange(values.getAsString(PREFERENCE_KEY), (String) object);
                else if (object instanceof Integer)
                    preferenceChangeListener.onPreferenceChange(values.getAsString(PREFERENCE_KEY), (int) object);
                else if (object instanceof Long)
                    preferenceChangeListener.onPreferenceChange(values.getAsString(PREFERENCE_KEY), (long) object);
                else if (object instanceof Float)
                    preferenceChangeListener.onPreferenceChange(values.getAsString(PREFERENCE_KEY), (float) object);
                else if (object instanceof Boolean)
                    preferenceChangeListener.onPreferenceChange(values.getAsString(PREFERENCE_KEY), (boolean) object);

            }
        }
        // Nothing is persisted, so no row URI is returned.
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String s, String[] strings) {
        return 0;
    }

    /**
     * Passing null stops further forwarding.
     */
    public static void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        preferenceChangeListener = listener;
    }

    public interface OnPreferenceChangeListener {
        void onPreferenceChange(String key, Object value);
    }
}
