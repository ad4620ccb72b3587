// Stand-in for com.ironz.binaryprefs.Preferences (binaryprefs, not served here): a preference store
// that is also a SharedPreferences, as the app reads and edits it both ways.
package com.ironz.binaryprefs;

import android.content.SharedPreferences;

public interface Preferences extends SharedPreferences {
}
