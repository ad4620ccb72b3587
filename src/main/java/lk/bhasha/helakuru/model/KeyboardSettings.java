/*
 * Holds every keyboard preference as one object that moves between the device's preference store
 * and a JSON form. The Context constructor loads each field from preference keys, with a default
 * for each key, through init. The no-argument constructor fills hard-coded defaults through
 * initDefaultValues, so Gson can overwrite them with whatever the JSON carries.
 * getConvertedJsonString produces that JSON only for an active user whose settings have synced
 * before, and saveInPreference writes the fields back through two editors. setDefaultValues writes
 * fixed values to the store but leaves the in-memory fields as they are, apart from recentEmojis.
 */
package lk.bhasha.helakuru.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ironz.binaryprefs.Preferences;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.Utils;

public class KeyboardSettings {

    @SerializedName("suggestions_enabled")
    private boolean suggestionsEnabled;

    @SerializedName("keyboard_height")
    private int keyboardHeight;

    @SerializedName("emoji_font")
    private String emojiFont;

    @SerializedName("optimize_enabled")
    private boolean isOptimizeEnabled;

    @SerializedName("phonetic_enabled")
    private boolean isPhoneticEnabled;

    @SerializedName("phone_keypad_enabled")
    private boolean isPhoneKeypadEnabled;

    @SerializedName("additional_row")
    private int additionalRow;

    @SerializedName("next_word_predictions_enabled")
    private boolean isNextWorkPredictionEnabled;

    @SerializedName("sinhala_keyboard_enabled")
    private boolean isSinhalaEnabled;

    @SerializedName("tamil_keyboard_enabled")
    private boolean isTamilEnabled;

    @SerializedName("emoji_size")
    private int emojiSize;

    @SerializedName("font_size")
    private int fontSize;

    /**
     * While loaded from the store this holds the UTF-8 URL-encoded form of the stored text, so the
     * JSON carries only ASCII; saveInPreference decodes it back before writing.
     */
    @SerializedName("recent_emojis")
    private String recentEmojis;

    /**
     * Read and written with getLong and putLong under vibration_level, so it must stay a long to
     * match the type the store holds under that key; default 30.
     */
    @SerializedName("vibration_level")
    private long vibrationLevel;

    @SerializedName("settings_btn_enabled")
    private boolean isSettingBtnEnabled;

    @SerializedName("emoji_btn_enabled")
    private boolean isEmojiBtnEnabled;

    @SerializedName("voice_btn_enabled")
    private boolean isVoiceBtnEnabled;

    @SerializedName("auto_correction_word")
    private boolean autoCorrection;

    @SerializedName("clip_board_predictions")
    private boolean clipboardPredictions;

    @SerializedName("suggestions_backup_enabled")
    private boolean isSuggestionsBackupEnabled;

    @SerializedName("suggestions_backup_with_wifi_enabled")
    private boolean isSuggestionsBackupOnlyWithWifi;

    @SerializedName("voice_enabled")
    private boolean isVoiceEnabled;

    @SerializedName("vibration_enabled")
    private boolean isVibrationEnabled;

    @SerializedName("sound_enabled")
    private boolean isSoundEnabled;

    @SerializedName("popup_enabled")
    private boolean isPopupEnabled;

    @SerializedName("long_press_enabled")
    private boolean isLongPressEnabled;

    @SerializedName("num_row_enabled")
    private boolean isNumRowEnabled;

    @SerializedName("emoji_row_enabled")
    private boolean isEmojiRowEnabled;

    @SerializedName("dark_mode_status")
    private int darkModeStatus;

    @SerializedName("setting_backup")
    private boolean isSettingsBackupEnabled;

    /**
     * Transient, so Gson leaves it out of the JSON; getConvertedJsonString reads the last sync
     * time from it, so it must be set by the Context constructor or setPreferences before that
     * call.
     */
    private transient SharedPreferences preferences;

    /**
     * Worked out once in the Context constructor and also kept out of the JSON; later changes to
     * the stored activation status are not picked up by this instance.
     */
    private transient boolean isUserActive;


    /**
     * Gson builds instances through this constructor, so any setting missing from incoming JSON
     * keeps the default from initDefaultValues instead of a zero value; preferences stays null
     * here.
     */
    public KeyboardSettings() {
        initDefaultValues();
    }

    /**
     * Loads every field from the store; the same store name is used for the general, backup and
     * auto-backup handles, so all reads in init go to stores opened under one name.
     */
    public KeyboardSettings(Context context) {
        preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        Preferences backupPref = Utils.getSharedPreference(context,"72d016bc-e62a-11eb-ba80-0242ac130004");
        Preferences autoBackupSettingPref = Utils.getSharedPreference(context,"72d016bc-e62a-11eb-ba80-0242ac130004");
        // The status must be non-null since equals is called on it; any value other than ACTIVE
        // marks the user inactive.
        isUserActive = Utils.getActivationStatusFromPreference(context).equals("ACTIVE");
        init(context,backupPref,autoBackupSettingPref);
    }

    /**
     * Copies each stored value into its field, falling back to a default for each key never
     * written; the first handle feeds the layout values and the second the backup, feedback and
     * row switches and dark mode.
     */
    private void init(Context context, SharedPreferences pref, SharedPreferences autoBackup) {
        suggestionsEnabled = pref.getBoolean("suggestions_enabled", true);
        keyboardHeight = pref.getInt("keyboard_height", 2);
        emojiFont = pref.getString("emoji_font", null);
        isOptimizeEnabled = pref.getBoolean("optimize", false);
        isPhoneticEnabled = pref.getBoolean("phonetic", true);
        isPhoneKeypadEnabled = pref.getBoolean("phone_keypad", false);
        additionalRow = pref.getInt("additional_row", 0);
        isNextWorkPredictionEnabled = pref.getBoolean(context.getString(R.string.next_word_prediction), true);
        isSinhalaEnabled = pref.getBoolean("is_sinhala_enabled", true);
        isTamilEnabled = pref.getBoolean("is_tamil_enabled", false);
        emojiSize = pref.getInt("emoji_size", 25);
        fontSize = pref.getInt("font_size", 22);
        clipboardPredictions = pref.getBoolean("clipboard_suggestion", false);
        autoCorrection = pref.getBoolean("auto_correct", false);
        String recent = pref.getString("recent_emoji",null);
        // The stored emoji list is encoded only when present, so a missing key leaves the field
        // null; for example stored text a b becomes a+b, and a comma becomes %2C.
        if(recent!=null){
            try {
                this.recentEmojis = URLEncoder.encode(recent,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported, so this path is not expected; if it ran, the field
                // would stay null.
                e.printStackTrace();
            }
        }
        vibrationLevel = pref.getLong("vibration_level", 30);
        isSettingBtnEnabled = pref.getBoolean("kb_setting_btn", true);
        isEmojiBtnEnabled = pref.getBoolean("kb_emoji_btn", true);
        isVoiceBtnEnabled = pref.getBoolean("voice", true);
        // The default is the negation of contains, so when the key has never been written backup
        // counts as enabled, and once written the stored value wins; a fresh install reads true.
        isSuggestionsBackupEnabled = autoBackup.getBoolean(context.getString(R.string.preference_suggestion_backup), !autoBackup.contains(context.getString(R.string.preference_suggestion_backup)));
        isSuggestionsBackupOnlyWithWifi = autoBackup.getBoolean("wifi_backup_only", false);
        isVoiceEnabled = autoBackup.getBoolean("voice", true);
        isVibrationEnabled = autoBackup.getBoolean("vibrate", false);
        isSoundEnabled = autoBackup.getBoolean("sound", false);
        isPopupEnabled = autoBackup.getBoolean("popupKey", false);
        isLongPressEnabled = autoBackup.getBoolean(context.getString(R.string.long_press_keys), false);
        isNumRowEnabled = autoBackup.getBoolean(context.getString(R.string.num_row), false);
        isEmojiRowEnabled = autoBackup.getBoolean(context.getString(R.string.emoji_row), false);
        darkModeStatus = autoBackup.getInt("dark_mode_type", 1);
        isSettingsBackupEnabled = autoBackup.getBoolean(context.getString(R.string.preference_settings_backup), false);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isSuggestionsEnabled() {
        return suggestionsEnabled;
    }

    public void setSuggestionsEnabled(boolean suggestionsEnabled) {
        this.suggestionsEnabled = suggestionsEnabled;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    public String getEmojiFont() {
        return emojiFont;
    }

    public void setEmojiFont(String emojiFont) {
        this.emojiFont = emojiFont;
    }

    public boolean isOptimizeEnabled() {
        return isOptimizeEnabled;
    }

    public void setOptimizeEnabled(boolean optimizeEnabled) {
        isOptimizeEnabled = optimizeEnabled;
    }

    public boolean isPhoneticEnabled() {
        return isPhoneticEnabled;
    }

    public void setPhoneticEnabled(boolean phoneticEnabled) {
        isPhoneticEnabled = phoneticEnabled;
    }

    public boolean isPhoneKeypadEnabled() {
        return isPhoneKeypadEnabled;
    }

    public void setPhoneKeypadEnabled(boolean phoneKeypadEnabled) {
        isPhoneKeypadEnabled = phoneKeypadEnabled;
    }

    public int getAdditionalRow() {
        return additionalRow;
    }

    public void setAdditionalRow(int additionalRow) {
        this.additionalRow = additionalRow;
    }

    public boolean isNextWorkPredictionEnabled() {
        return isNextWorkPredictionEnabled;
    }

    public void setNextWorkPredictionEnabled(boolean nextWorkPredictionEnabled) {
        isNextWorkPredictionEnabled = nextWorkPredictionEnabled;
    }

    public boolean isSinhalaEnabled() {
        return isSinhalaEnabled;
    }

    public void setSinhalaEnabled(boolean sinhalaEnabled) {
        isSinhalaEnabled = sinhalaEnabled;
    }

    public boolean isTamilEnabled() {
        return isTamilEnabled;
    }

    public void setTamilEnabled(boolean tamilEnabled) {
        isTamilEnabled = tamilEnabled;
    }

    public int getEmojiSize() {
        return emojiSize;
    }

    public void setEmojiSize(int emojiSize) {
        this.emojiSize = emojiSize;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getRecentEmojis() {
        return recentEmojis;
    }

    public void setRecentEmojis(String recentEmojis) {
        this.recentEmojis = recentEmojis;
    }

    public long getVibrationLevel() {
        return vibrationLevel;
    }

    public void setVibrationLevel(long vibrationLevel) {
        this.vibrationLevel = vibrationLevel;
    }

    public boolean isSettingBtnEnabled() {
        return isSettingBtnEnabled;
    }

    public void setSettingBtnEnabled(boolean settingBtnEnabled) {
        isSettingBtnEnabled = settingBtnEnabled;
    }

    public boolean isEmojiBtnEnabled() {
        return isEmojiBtnEnabled;
    }

    public void setEmojiBtnEnabled(boolean emojiBtnEnabled) {
        isEmojiBtnEnabled = emojiBtnEnabled;
    }

    public boolean isVoiceBtnEnabled() {
        return isVoiceBtnEnabled;
    }

    public void setVoiceBtnEnabled(boolean voiceBtnEnabled) {
        isVoiceBtnEnabled = voiceBtnEnabled;
    }

    public boolean isSuggestionsBackupEnabled() {
        return isSuggestionsBackupEnabled;
    }

    public void setSuggestionsBackupEnabled(boolean suggestionsBackupEnabled) {
        isSuggestionsBackupEnabled = suggestionsBackupEnabled;
    }

    public boolean isSuggestionsBackupOnlyWithWifi() {
        return isSuggestionsBackupOnlyWithWifi;
    }

    public void setSuggestionsBackupOnlyWithWifi(boolean suggestionsBackupOnlyWithWifi) {
        isSuggestionsBackupOnlyWithWifi = suggestionsBackupOnlyWithWifi;
    }

    public boolean isVoiceEnabled() {
        return isVoiceEnabled;
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        isVoiceEnabled = voiceEnabled;
    }

    public boolean isVibrationEnabled() {
        return isVibrationEnabled;
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        isVibrationEnabled = vibrationEnabled;
    }

    public boolean isSoundEnabled() {
        return isSoundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        isSoundEnabled = soundEnabled;
    }

    public boolean isPopupEnabled() {
        return isPopupEnabled;
    }

    public void setPopupEnabled(boolean popupEnabled) {
        isPopupEnabled = popupEnabled;
    }

    public boolean isLongPressEnabled() {
        return isLongPressEnabled;
    }

    public void setLongPressEnabled(boolean longPressEnabled) {
        isLongPressEnabled = longPressEnabled;
    }

    public int getDarkModeStatus() {
        return darkModeStatus;
    }

    public void setDarkModeStatus(int darkModeStatus){this.darkModeStatus = darkModeStatus;}

    public String getConvertedJsonString() {
        long lastSynced = preferences.getLong("settings_last_synced_time", 0);
        if (lastSynced == 0 || !isUserActive) return "";
        return new Gson().toJson(this);
    }

    /**
     * Writes the fields back under the same keys init reads, through one editor for layout values
     * and one for the backup and feedback switches, both opened under the same store name.
     */
    public void saveInPreference(Context context){
        SharedPreferences prefs = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences autoBackupSettingPref = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences.Editor prefEditor = prefs.edit();
        SharedPreferences.Editor autoBackupSettingPrefEditor = autoBackupSettingPref.edit();
        prefEditor.putBoolean("suggestions_enabled",suggestionsEnabled);
        prefEditor.putInt("keyboard_height",keyboardHeight);
        prefEditor.putString("emoji_font",emojiFont);
        prefEditor.putBoolean("optimize", isOptimizeEnabled);
        prefEditor.putBoolean("phonetic",isPhoneticEnabled);
        prefEditor.putBoolean("phone_keypad",isPhoneKeypadEnabled);
        prefEditor.putInt("additional_row",additionalRow);
        prefEditor.putBoolean(context.getString(R.string.next_word_prediction),isNextWorkPredictionEnabled);
        prefEditor.putBoolean("is_sinhala_enabled",isSinhalaEnabled);
        prefEditor.putBoolean("is_tamil_enabled",isTamilEnabled);
        prefEditor.putInt("emoji_size",emojiSize);
        prefEditor.putInt("font_size",fontSize);
        try {
            // Turns the encoded emoji list back into plain text, so a value that came through init
            // is stored as it was read; the field itself is replaced and holds the decoded text
            // afterwards, e.g. a+b becomes a b.
            if(recentEmojis!=null) this.recentEmojis = URLDecoder.decode(recentEmojis,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        prefEditor.putString("recent_emoji",recentEmojis);
        prefEditor.putLong("vibration_level",vibrationLevel);
        prefEditor.putBoolean("kb_setting_btn",isSettingBtnEnabled);
        prefEditor.putBoolean("kb_emoji_btn",isEmojiBtnEnabled);
        prefEditor.putBoolean("voice",isVoiceBtnEnabled);
        prefEditor.putBoolean("auto_correct",autoCorrection);
        prefEditor.putBoolean("clipboard_suggestion",clipboardPredictions);
        String status = Utils.getActivationStatusFromPreference(context);

        // Suggestion backup is stored as on only when the current activation status is ACTIVE: a
        // field of true with any other status writes false, and the status must be non-null for
        // equals.
        autoBackupSettingPrefEditor.putBoolean(context.getString(R.string.preference_suggestion_backup),isSuggestionsBackupEnabled && status.equals("ACTIVE"));
        autoBackupSettingPrefEditor.putBoolean("wifi_backup_only",isSuggestionsBackupOnlyWithWifi);
        autoBackupSettingPrefEditor.putBoolean("voice",isVoiceEnabled );
        autoBackupSettingPrefEditor.putBoolean("vibrate",isVibrationEnabled);
        autoBackupSettingPrefEditor.putBoolean("sound",isSoundEnabled);
        autoBackupSettingPrefEditor.putBoolean("popupKey",isPopupEnabled);
        autoBackupSettingPrefEditor.putBoolean(context.getString(R.string.long_press_keys),isLongPressEnabled);
        autoBackupSettingPrefEditor.putBoolean(context.getString(R.string.num_row),isNumRowEnabled);
        autoBackupSettingPrefEditor.putBoolean(context.getString(R.string.emoji_row),isEmojiRowEnabled);
        autoBackupSettingPrefEditor.putInt("dark_mode_type",darkModeStatus);
        autoBackupSettingPrefEditor.putBoolean(context.getString(R.string.preference_settings_backup),isSettingsBackupEnabled);

        // Nothing reaches the store until apply, which updates the in-memory values at once and
        // writes to disk in the background; the layout editor is applied before the auto-backup
        // one.
        prefEditor.apply();
        autoBackupSettingPrefEditor.apply();
    }

    /**
     * Writes fixed default values to the store; auto_correct, clipboard_suggestion, dark_mode_type
     * and the settings-backup key are not written here, so they keep their stored values.
     */
    public void setDefaultValues(Context context) {
        SharedPreferences prefs = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences autoBackupSettingPref = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences.Editor prefEditor = prefs.edit();
        SharedPreferences.Editor autoBackupSettingPrefEditor = autoBackupSettingPref.edit();
        prefEditor.putBoolean("suggestions_enabled",true);
        prefEditor.putInt("keyboard_height",2);
        // Putting null for a string removes the key, so a later init read falls back to its null
        // default.
        prefEditor.putString("emoji_font",null);
        prefEditor.putBoolean("optimize", false);
        prefEditor.putBoolean("phonetic",true);
        prefEditor.putBoolean("phone_keypad",false);
        prefEditor.putInt("additional_row",0);
        prefEditor.putBoolean(context.getString(R.string.next_word_prediction),false);
        prefEditor.putBoolean("is_sinhala_enabled",true);
        prefEditor.putBoolean("is_tamil_enabled",false);
        prefEditor.putInt("emoji_size",25);
        prefEditor.putInt("font_size",22);
        try {
            if(recentEmojis!=null) this.recentEmojis = URLDecoder.decode(recentEmojis,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Removes the stored emoji list the same way; the decode just above changes only the
        // field, not what is written here.
        prefEditor.putString("recent_emoji",null);
        prefEditor.putLong("vibration_level",30);
        prefEditor.putBoolean("kb_setting_btn",true);
        prefEditor.putBoolean("kb_emoji_btn",true);
        prefEditor.putBoolean("voice",true);
        String status = Utils.getActivationStatusFromPreference(context);
        // The one stored value here that still depends on the object: it keeps the current backup
        // flag when the user is ACTIVE and writes false otherwise.
        autoBackupSettingPrefEditor.putBoolean(context.getString(R.string.preference_suggestion_backup),isSuggestionsBackupEnabled && status.equals("ACTIVE"));
        autoBackupSettingPrefEditor.putBoolean("wifi_backup_only",false);
        autoBackupSettingPrefEditor.putBoolean("voice",true );
        autoBackupSettingPrefEditor.putBoolean("vibrate",false);
        autoBackupSettingPrefEditor.putBoolean("sound",false);
        autoBackupSettingPrefEditor.putBoolean("popupKey",false);
        autoBackupSettingPrefEditor.putBoolean(context.getString(R.string.long_press_keys),false);
        autoBackupSettingPrefEditor.putBoolean(context.getString(R.string.num_row),false);
        autoBackupSettingPrefEditor.putBoolean(context.getString(R.string.emoji_row),false);

        prefEditor.apply();
        autoBackupSettingPrefEditor.apply();
    }

    /**
     * Sets the hard-coded defaults used by the no-argument constructor; isNumRowEnabled,
     * isEmojiRowEnabled, autoCorrection and clipboardPredictions are not set here, so they start
     * false.
     */
    private void initDefaultValues(){
        suggestionsEnabled = true;
        keyboardHeight = 2;
        emojiFont = null;
        isOptimizeEnabled = false;
        isPhoneticEnabled = true;
        isPhoneKeypadEnabled = false;
        additionalRow = 0;
        isNextWorkPredictionEnabled = true;
        isSinhalaEnabled = true;
        isTamilEnabled = false;
        emojiSize = 25;
        fontSize = 22;
        recentEmojis = null;
        vibrationLevel = 30;
        isSettingBtnEnabled = true;
        isEmojiBtnEnabled = true;
        isVoiceBtnEnabled = true;
        isSuggestionsBackupEnabled = false;
        isSuggestionsBackupOnlyWithWifi = false;
        isSettingsBackupEnabled = false;
        isVoiceEnabled = true;
        isVibrationEnabled = false;
        isSoundEnabled = false;
        isPopupEnabled = false;
        isLongPressEnabled = false;
        darkModeStatus = 2;
    }
}
