package lk.bhasha.helakuru.activity;

import android.content.SharedPreferences;

import lk.bhasha.sdk.BhashaActivity;

/**
 * Base of the app's screens. Through the Bhasha SDK's activity every screen reports a push that
 * opened it and shows a pending welcome notice meant for it.
 */
public class HelakuruBaseActivity extends BhashaActivity {

    /**
     * The application's preference file of that name, e.g. "my_preference", where the SDK keeps
     * the push token ("pref_instant_token") and its app-check key.
     */
    public SharedPreferences getDefaultSharedPreferences(String name, int mode) {
        return getApplicationContext().getSharedPreferences(name, mode);
    }
}
