// Stand-in for com.ironz.binaryprefs.BinaryPreferencesBuilder (binaryprefs, not served here): builds
// the named store, kept in the app's SharedPreferences file of the same name.
package com.ironz.binaryprefs;

import android.content.Context;

public class BinaryPreferencesBuilder {
    private final Context context;
    private String name = "default";

    public BinaryPreferencesBuilder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public BinaryPreferencesBuilder name(String name) {
        this.name = name;
        return this;
    }

    public Preferences build() {
        return new BinaryPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
