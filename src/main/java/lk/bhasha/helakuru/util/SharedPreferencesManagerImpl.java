/*
 * Builds the app's named store and reads every entry once, discarding the result, so the store is
 * already loaded when it is next read.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;

/**
 * Opens the app's preference store at process start, so the first screen and the keyboard read
 * it already loaded.
 */
public class SharedPreferencesManagerImpl {

    public SharedPreferencesManagerImpl(Context context) {
        Utils.getSharedPreference(context, Utils.STORE).getAll();
    }
}
