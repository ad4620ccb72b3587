/*
 * Holds the keyboard's theme choices (theme type, key text and background colours, key border,
 * colour theme index, online theme URL, background path) and moves them between a
 * shared-preferences file and a Gson JSON string. The no-argument constructor fills built-in
 * defaults, while the Context constructor loads each field from preferences and records whether
 * the user's activation status is "ACTIVE". saveInPreference writes the current fields back.
 * setDefaultValues overwrites the stored values without touching the fields.
 * getConvertedJsonString serializes the object only after a sync time has been stored and the user
 * is active.
 */
package lk.bhasha.helakuru.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ironz.binaryprefs.Preferences;

import lk.bhasha.helakuru.SinhalaSoftKeyboard;
import lk.bhasha.helakuru.util.Utils;

public class ThemeSettings {

    /**
     * Gson uses these names as the JSON keys; the border flag is "has_key_border" in JSON but
     * "key_boarder" in preferences, so the two key sets differ.
     */
    @SerializedName("theme_type")
    private int themeType;
    @SerializedName("key_text_color")
    private int keyTextColor;
    @SerializedName("has_key_border")
    private boolean hasKeyBorder;

    @SerializedName("color_theme_index")
    private int colorThemeIndex;
    @SerializedName("online_theme_url")
    private String onlineThemeUrl;
    @SerializedName("background_path")
    private String backgroundPath;

    @SerializedName("key_background_color")
    private int keyBackgroundColor;

    /**
     * Gson skips transient fields, so neither of these ends up in the JSON; both are set only by
     * the Context constructor.
     */
    private transient SharedPreferences preferences;
    private transient boolean isUserActive;

    public ThemeSettings() {
        initDefaultValues();
    }

    public ThemeSettings(Context context) {
        // The same preference file is fetched twice: the field keeps it for
        // getConvertedJsonString, and the local copy feeds init.
        preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        Preferences prefs = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        isUserActive = Utils.getActivationStatusFromPreference(context).equals("ACTIVE");
            init(prefs);

    }

    private void init(SharedPreferences prefs) {
        // Each fallback equals the value set by initDefaultValues, so a missing key yields the
        // same result as the no-argument constructor.
        this.themeType = prefs.getInt("theme_type", 1);
        // Colours are Android ARGB ints: 0xffffffff is opaque white, and 0x66000000 below is black
        // at alpha 0x66 (102 of 255, about 40%).
        this.keyTextColor = prefs.getInt("key_text_color", 0xffffffff);
        this.hasKeyBorder = prefs.getBoolean("key_boarder", false);
        // The fallback is read from the static SinhalaSoftKeyboard.colorThemeIndex at the moment
        // init runs.
        this.colorThemeIndex = prefs.getInt("color_theme_index", SinhalaSoftKeyboard.colorThemeIndex);
        this.onlineThemeUrl = prefs.getString("online_theme_url", null);
        this.backgroundPath = prefs.getString("background_path", null);
        this.keyBackgroundColor = prefs.getInt("key_background_color", 0x66000000);
    }

    private void initDefaultValues() {
        this.themeType = 1;
        this.keyTextColor = 0xffffffff;
        this.hasKeyBorder = false;
        this.colorThemeIndex = SinhalaSoftKeyboard.colorThemeIndex;
        this.onlineThemeUrl = null;
        this.backgroundPath = null;
        this.keyBackgroundColor = 0x66000000;
    }

    public int getKeyTextColor() {
        return keyTextColor;
    }

    public void setKeyTextColor(int keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    public boolean isHasKeyBorder() {
        return hasKeyBorder;
    }

    public void setHasKeyBorder(boolean hasKeyBorder) {
        this.hasKeyBorder = hasKeyBorder;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public int getColorThemeIndex() {
        return colorThemeIndex;
    }

    public void setColorThemeIndex(int colorThemeIndex) {
        this.colorThemeIndex = colorThemeIndex;
    }

    public String getOnlineThemeUrl() {
        return onlineThemeUrl;
    }

    public void setOnlineThemeUrl(String onlineThemeUrl) {
        this.onlineThemeUrl = onlineThemeUrl;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public int getKeyBackgroundColor() {
        return keyBackgroundColor;
    }

    public void setKeyBackgroundColor(int keyBackgroundColor) {
        this.keyBackgroundColor = keyBackgroundColor;
    }

    /**
     * Returns "" when settings_last_synced_time is still 0 or the user is not active. It reads the
     * preferences field, which only the Context constructor assigns, so it needs an instance built
     * that way.
     */
    public String getConvertedJsonString() {
        long lastSyncedTime = preferences.getLong("settings_last_synced_time", 0);
        if (lastSyncedTime != 0 && isUserActive) {

            String data = new Gson().toJson(this);
            Log.d("helakuru", "helakuru - ThemeSettings: " + data);
            return data;
        }
        return "";
    }

    /**
     * apply() commits asynchronously. A null URL or path passed to putString removes that key, so
     * the next init reads the null fallback.
     */
    public void saveInPreference(Context context) {
        SharedPreferences prefs = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("theme_type", themeType);
        editor.putInt("key_text_color", keyTextColor);
        editor.putBoolean("key_boarder", hasKeyBorder);
        editor.putInt("color_theme_index", colorThemeIndex);
        editor.putString("online_theme_url", onlineThemeUrl);
        editor.putString("background_path", backgroundPath);
        editor.putInt("key_background_color", keyBackgroundColor);
        editor.apply();
    }

    /**
     * Resets stored values only; this object's fields keep whatever they held. It writes colour
     * theme index 1 rather than the static index used by initDefaultValues.
     */
    public void setDefaultValues(Context context) {
        SharedPreferences prefs = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("theme_type", 1);
        editor.putInt("key_text_color", 0xffffffff);
        editor.putBoolean("key_boarder", false);
        editor.putInt("color_theme_index", 1);
        editor.putString("online_theme_url", null);
        editor.putString("background_path", null);
        editor.putInt("key_background_color", 0x66000000);
        editor.apply();
    }
}
