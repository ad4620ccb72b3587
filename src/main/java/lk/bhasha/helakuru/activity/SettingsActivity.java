/*
 * Builds the keyboard settings screen from a preference XML and binds each switch and list to a
 * listener that writes the choice into a named preference store and sets a "settings_changes"
 * flag. Every change to that store is copied to the keyboard by a content provider insert in
 * onSharedPreferenceChanged. Next-word prediction and quotes are tied to activation status: when
 * not active, a change posts a message to the static SettingsHandler, which opens a pro-activation
 * screen whose result returns through onActivityResult. Turning suggestions on may first extract a
 * database through HelakuruDbExtractor, and choosing an emoji font may download a file through
 * EmojiDownloader; both report back through listener callbacks that drive the shared
 * progressDialog. When not activated, an interstitial ad is loaded in onCreate and shown on back,
 * and the activity finishes once the ad closes.
 */
package lk.bhasha.helakuru.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironz.binaryprefs.Preferences;

import java.io.File;
import java.lang.ref.WeakReference;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.SinhalaSoftKeyboard;
import lk.bhasha.helakuru.api.CustomInterceptor;
import lk.bhasha.helakuru.listener.OnFileDownloadListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.model.ActionButtonPref;
import lk.bhasha.helakuru.model.FontSizePreference;
import lk.bhasha.helakuru.model.HeightPreference;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.VibrateStrengthPreference;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.ContextWrapper;
import lk.bhasha.helakuru.util.EmojiDownloader;
import lk.bhasha.helakuru.util.HelakuruAppData;
import lk.bhasha.helakuru.util.HelakuruDbExtractor;
import lk.bhasha.helakuru.util.PreferenceContentProvider;
import lk.bhasha.helakuru.util.SettingsSyncer;
import lk.bhasha.helakuru.util.SuggestionsUtil;
import lk.bhasha.helakuru.util.Utils;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, OnFileDownloadListener, OnSuggestionDbExtractListener {

	/**
	 * Switches looked up by key in onCreate; SettingsHandler and the listeners of other switches
	 * also set some of them directly, for example turning off suggestions unchecks
	 * selfLearnedWordsSwitch.
	 */
	SwitchPreference suggestionsSwitch, optimizeSwitch, vibrateSwitch, soundSwitch, popupKeySwitch, voiceSwitch, nextWordPredictionSwitch, numRowSwitch, emojiRowSwitch, longPressSwitch, keyboardAnimationSwitch, autoCorrectSwitch, clipboardSwitch, clipboardSuggestionSwitch,quotesVisibilitySwitch,selfLearnedWordsSwitch;
	/**
	 * Public and static, so it can be reached without a reference to the activity; each onCreate
	 * replaces it with a handler bound to the new instance.
	 */
	public static SettingsHandler settingsHandler = null;
	/**
	 * Message codes read by SettingsHandler.handleMessage: 1, 5 and 6 open an activation screen, 2
	 * refreshes the voice and clipboard switches, and 3 and 4 end a database extraction with
	 * success or failure.
	 */
	public static final int WHAT_SHOW_ACTIVATION_DIALOG_FOR_CUSTOMIZE_SHORT_CUT_BTNS = 1;
	public static final int WHAT_REFRESH_SETTINGS = 2;
	public static final int WHAT_FINISH_DOWNLOAD = 3;
	public static final int WHAT_FAILED_DOWNLOAD = 4;
	public static final int WHAT_SHOW_ACTIVATION_DIALOG_FOR_NEXT_WORD_PREDICTION = 5;
	public static final int WHAT_SHOW_ACTIVATION_DIALOG_FOR_QUOTES = 6;
	ListPreference sinhalaInputList, portraitLayoutList, additionalRowList, emojiFontList,darkModeList;
	HeightPreference keyboardHeightPreference;
	private VibrateStrengthPreference vibrateStrengthPreference;
	private FontSizePreference fontSizePreference;
	Preferences preferences;
	/**
	 * Shared by the extraction and download flows; showProgressDialog replaces it, and the
	 * callbacks below update and dismiss whichever instance it holds at the time.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Taken from the switches' getEditor in onCreate, so they write to the preference screen's own
	 * store rather than to the named store held in preferences.
	 */
	public static SharedPreferences.Editor suggestionsEditor,selfLearnedWordEditor,nextWordPredictionEditor;
	/**
	 * Index into the listKeys3 font names: 0 is the system default and any i above 0 maps to
	 * emojiFontFileNames[i - 1]; applyEmojiFont reads it, so it must be set before that call.
	 */
	int selectedEmojiIndex = 0;
	/**
	 * emojiFontSizes, emojiFontUrls and emojiFontFileNames are parallel arrays; entry i belongs to
	 * emoji list index i + 1, because list index 0 is the system default.
	 */
	private int[] emojiFontSizes;
	private String[] emojiFontUrls;
	String emojiDirectory;
	private String[] emojiFontFileNames;
	/**
	 * Filled from the obj of message 1; onActivityResult for request 105 reads it as [0] emoji
	 * button, [1] voice, [2] settings button, [3] clipboard.
	 */
	private boolean[] shortcutButtonStates;
	/**
	 * True only when the stored activation status equals "ACTIVE"; it is refreshed in onCreate,
	 * onResume and after each activation result, and it gates the next-word, quotes and back-key
	 * paths.
	 */
	private boolean activated;
	private Preference suggestionBackupPreference;
	private HelakuruDbExtractor dbExtractor;
	private int dialogStyle;
	/**
	 * Type last passed to getProParamsBundle when opening REQUEST_CODE_ACTIVATE_PRO; reused if
	 * that screen returns with "show_payment_options".
	 */
	private int proParamType;
	Context context;
	InterstitialAd interstitialAd;
	/**
	 * pendingEmojiIndex and pendingEmojiPath hold the chosen font while storage permission request
	 * 102 is outstanding, for onRequestPermissionsResult to resume the download.
	 */
	private int pendingEmojiIndex;
	private String pendingEmojiPath;
	public static final int REQUEST_CODE_ACTIVATE_PRO = 214; // to get pro activation

    @Override
    /**
     * Load the preference xml from resources.
     */
    public void onCreate(Bundle bundle) {
        // The theme is picked from the device night bits and must be set before super.onCreate and
        // the XML inflation so it applies to this window; only dark mode status 2 selects a dark
        // variant, and every other status uses AppSettingTheme.
        int ui = getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (ui) {
            case Configuration.UI_MODE_NIGHT_NO:
                if (Utils.getDarkModeStatus(getApplicationContext()) == 2 ) {
                    setTheme(R.style.MyPreferencesTheme_dark_Device_Light);
                } else {
                    setTheme(R.style.AppSettingTheme);
                }
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                if (Utils.getDarkModeStatus(getApplicationContext()) == 2 ) {
                    setTheme(R.style.MyPreferencesTheme_dark_Device_Dark);
                } else {
                    setTheme(R.style.AppSettingTheme);
                }
                break;
            // An undefined night mode is treated like a dark device and uses the dark-device
            // variant.
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            default:
                if (Utils.getDarkModeStatus(getApplicationContext()) == 2 ) {
                    setTheme(R.style.MyPreferencesTheme_dark_Device_Dark);
                } else {
                    setTheme(R.style.AppSettingTheme);
                }
                break;
        }
		super.onCreate(bundle);
		addPreferencesFromResource(R.xml.ime_preferences);
		Utils.sendViewToAnalytics(this, "SettingsActivity");
		context = this;
        // Computed before the handler and listeners exist because the switch listeners and quotes
        // initial state read it.
        activated = Utils.getActivationStatusFromPreference(this).equals("ACTIVE");
		WizardActivity.updateVariables(context);
		settingsHandler = new SettingsHandler(this);
        // Emoji fonts live in the app-specific external folder on API 30 and above, in a shared
        // external folder on older versions, and in an internal app data folder when external
        // storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                emojiDirectory = getExternalFilesDir(null) + "/Emoji/";
            } else {
                emojiDirectory = Environment.getExternalStorageDirectory() + "/Helakuru/Emoji/";
            }
        } else {
            emojiDirectory = "/data/data/" + getPackageName() + "/emoji_fonts/";
        }
		// These keys must exist in the XML, since click listeners are attached without null
		// checks; each listener returns false after starting its screen.
		Preference themeActivationPref = findPreference(getString(R.string.preference_theme_activation));
		Preference helpPref = findPreference("help");
		Preference aboutPref = findPreference("about");
		Preference dictionaryPref = findPreference(getString(R.string.preference_dictionary));
		suggestionBackupPreference = findPreference(getString(R.string.preference_suggestion_backup));
        setupUpgradePreference();
        helpPref.setOnPreferenceClickListener(preference -> {
            Utils.sendViewToAnalytics(this, "settings_help");
            startActivity(new Intent(context, HelpActivity.class));
            return false;
        });
        aboutPref.setOnPreferenceClickListener(preference -> {
            Utils.sendViewToAnalytics(this, "settings_about");
            startActivity(new Intent(context, AboutUsActivity.class));
            return false;
        });
        // Opening themes also finishes settings, so returning from the themes screen does not land
        // back here.
        themeActivationPref.setOnPreferenceClickListener(preference -> {

            Intent i = new Intent(this, ThemesActivity.class);
            i.putExtra("show_popup_first_time", false);
            startActivity(i);
            finish();
            return false;
        });
        dictionaryPref.setOnPreferenceClickListener(preference -> {
            startActivity(new Intent(this, PredictionListActivity.class));
            return false;
        });
        suggestionBackupPreference.setOnPreferenceClickListener(preference -> {
            Utils.sendViewToAnalytics(this,"settings_backup_clicked");
            startActivity(new Intent(this,BackupDetailsActivity.class));
            return false;
        });

		// The casts need each key to be declared as a SwitchPreference in the XML; a key of
		// another type throws ClassCastException here.
		suggestionsSwitch = (SwitchPreference) getPreferenceManager().findPreference("suggestions");
		selfLearnedWordsSwitch = (SwitchPreference) getPreferenceManager().findPreference("self_learned_words");
		nextWordPredictionSwitch = (SwitchPreference) getPreferenceManager().findPreference(getString(R.string.next_word_prediction));
		autoCorrectSwitch = (SwitchPreference) getPreferenceManager().findPreference(getString(R.string.auto_correct));
		optimizeSwitch = (SwitchPreference) getPreferenceManager().findPreference("optimize");
		vibrateSwitch = (SwitchPreference) getPreferenceManager().findPreference("vibrate");
		soundSwitch = (SwitchPreference) getPreferenceManager().findPreference("sound");
		popupKeySwitch = (SwitchPreference) getPreferenceManager().findPreference("popupKey");
		voiceSwitch = (SwitchPreference) getPreferenceManager().findPreference("voice");
		clipboardSwitch = (SwitchPreference) getPreferenceManager().findPreference("clipboard");
        clipboardSuggestionSwitch = (SwitchPreference) getPreferenceManager().findPreference("clipboard_suggestion");
        numRowSwitch = (SwitchPreference) getPreferenceManager().findPreference(getString(R.string.num_row));
		quotesVisibilitySwitch = (SwitchPreference) getPreferenceManager().findPreference("quotes_visibility");
        emojiRowSwitch = (SwitchPreference) getPreferenceManager().findPreference(getString(R.string.emoji_row));
		longPressSwitch = (SwitchPreference) getPreferenceManager().findPreference(getString(R.string.long_press_keys));
        keyboardAnimationSwitch = (SwitchPreference) getPreferenceManager().findPreference(getString(R.string.preference_keyboard_animation));

		HelakuruAppData helakuruAppData = HelakuruAppData.getInstance(getApplicationContext());
		FirebaseRemoteConfig mFirebaseRemoteConfig = helakuruAppData.getmFirebaseRemoteConfig(getApplicationContext());
		// A remote config value of 0 greys out the animation switch; its stored value is left
		// unchanged and still drives the checked state set in initAnimationCheckbox.
		long seasonalLong = mFirebaseRemoteConfig.getLong("helakuru_Seasonal_animation");
        if(seasonalLong == 0){
            keyboardAnimationSwitch.setEnabled(false);
        }

		sinhalaInputList = (ListPreference) getPreferenceManager().findPreference("sinhala_input");
		portraitLayoutList = (ListPreference) getPreferenceManager().findPreference("portrait_layout");
        additionalRowList = (ListPreference) getPreferenceManager().findPreference("additional_row");
        emojiFontList = (ListPreference) getPreferenceManager().findPreference("emoji_font");
        keyboardHeightPreference = (HeightPreference) getPreferenceManager().findPreference("keyboard_height");
		vibrateStrengthPreference = (VibrateStrengthPreference) getPreferenceManager().findPreference(getString(R.string.vibrate_strength));
		fontSizePreference = (FontSizePreference) getPreferenceManager().findPreference(getString(R.string.font_size));
		darkModeList = (ListPreference)  getPreferenceManager().findPreference("dark_mode_type");

		suggestionsEditor = suggestionsSwitch.getEditor();
		selfLearnedWordEditor = selfLearnedWordsSwitch.getEditor();
		nextWordPredictionEditor = nextWordPredictionSwitch.getEditor();
		// The named store holds the keyboard's real settings; registering here sends every later
		// change to onSharedPreferenceChanged until onDestroy unregisters it.
		String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
		preferences = Utils.getSharedPreference(this, storeName);
		preferences.registerOnSharedPreferenceChangeListener(this);

		// Switch states are copied from the named store because the switches persist to a
		// different store; defaults are false except voice and clipboard, which default to true.
		numRowSwitch.setChecked(preferences.getBoolean(getString(R.string.num_row), false));
		emojiRowSwitch.setChecked(preferences.getBoolean(getString(R.string.emoji_row), false));
		soundSwitch.setChecked(preferences.getBoolean("sound", false));
		optimizeSwitch.setChecked(preferences.getBoolean("optimize", false));
		vibrateSwitch.setChecked(preferences.getBoolean("vibrate", false));
		popupKeySwitch.setChecked(preferences.getBoolean("popupKey", false));
		voiceSwitch.setChecked(preferences.getBoolean("voice", true));
		clipboardSwitch.setChecked(preferences.getBoolean("clipboard", true));
        clipboardSuggestionSwitch.setChecked(preferences.getBoolean("clipboard_suggestion",false));
		longPressSwitch.setChecked(preferences.getBoolean(getString(R.string.long_press_keys), false));
		autoCorrectSwitch.setChecked(preferences.getBoolean(getString(R.string.auto_correct), false));

		// The quotes switch is shown on only when the stored flag, default true, is set and the
		// activation status is "ACTIVE"; otherwise it shows off without changing the stored flag.
		boolean quotesVisibility = preferences.getBoolean("shared_preference_quotes_visibility", true);
		if (quotesVisibility && Utils.getActivationStatusFromPreference(this).equals("ACTIVE")) {
			quotesVisibilitySwitch.setChecked(true);
		} else {
			quotesVisibilitySwitch.setChecked(false);
		}
		// The ad is requested only when not active; on a failed load interstitialAd stays null and
		// the back key just finishes, while a failed show or a dismissal finishes the activity
		// from the ad callback.
		try {
			activated = Utils.getActivationStatusFromPreference(this).equals("ACTIVE");
			if (!activated) {
				String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
				AdRequest adRequest = new AdRequest.Builder().build();
				InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd1) {
						super.onAdLoaded(interstitialAd1);
						interstitialAd = interstitialAd1;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                interstitialAd = null;
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                finish();
                            }
                        });
                    }

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						super.onAdFailedToLoad(loadAdError);

					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
        // Dark mode labels differ below API 29 (listKeys5) and from API 29 (listKeys6), while both
        // share the same value array.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            darkModeList.setEntries(getResources().getStringArray(R.array.listKeys5));
            darkModeList.setEntryValues(getResources().getStringArray(R.array.listValuesDarkTheme));
        } else {
            darkModeList.setEntries(getResources().getStringArray(R.array.listKeys6));
            darkModeList.setEntryValues(getResources().getStringArray(R.array.listValuesDarkTheme));
        }
        emojiFontList.setEntryValues(R.array.listValues);
        emojiFontList.setEntries(R.array.listKeys3);
        // Values passed to EmojiDownloader, one per downloadable font, in the same order as the
        // URL and file name arrays.
        emojiFontSizes = new int[]{60974720, 30458300, 43083400, 31713752};
        emojiFontUrls = new String[]{"https://fonts.example/assets/fonts/emoji/v15/AppleColorEmoji.ttf",
                "https://fonts.example/assets/fonts/emoji/v15/FacebookColorEmoji.ttf",
                "https://fonts.example/assets/fonts/emoji/v15/GoogleColorEmoji.ttf",
                "https://fonts.example/assets/fonts/emoji/v15/SamsungColorEmoji.ttf"
        };
        emojiFontFileNames =new String[]{"AppleColorEmoji.ttf", "FacebookColorEmoji.ttf", "GoogleColorEmoji.ttf", "SamsungColorEmoji.ttf"};

        // When no emoji font is loaded in the keyboard, the list falls back to the system default
        // entry; the lines just after then set the summary and index again from emoji_font_value,
        // which wins.
        if (SinhalaSoftKeyboard.emojiFont == null && !emojiFontList.getValue().equals("System Default")) {
            emojiFontList.setValueIndex(0);
            emojiFontList.setSummary("System Default");
        }
        // emoji_font_value holds a 0-based index straight into listKeys3; for example, a stored 2
        // shows the third label and selects list index 2.
        String selectedEmojiFontName = getResources().getStringArray(R.array.listKeys3)[preferences.getInt("emoji_font_value", 0)];
        emojiFontList.setSummary(selectedEmojiFontName);
        emojiFontList.setValueIndex(preferences.getInt("emoji_font_value", 0));

		// dark_mode_type is stored 0-based while the list values are 1-based; the change listener
		// below subtracts 1, so choosing value "2" stores 1 and shows label [1].
		int darkModeTypeValue = preferences.getInt("dark_mode_type",0);
        String darkModeTypeName;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			darkModeTypeName = getResources().getStringArray(R.array.listKeys5)[darkModeTypeValue];
		} else {
			darkModeTypeName = getResources().getStringArray(R.array.listKeys6)[darkModeTypeValue];
		}
		darkModeList.setSummary(darkModeTypeName);
		darkModeList.setValueIndex(darkModeTypeValue);

		// Initial states are set from the stores first, and listeners are attached afterwards by
		// the config methods.
		initNextWordPredictionCheckbox();
		initOptimizeCheckbox();
		initSinhalaInput();
		initPortraitLayout();
		initKeyboardHeight();
		initAnimationCheckbox();
		configAutoCorrectSwitch();
		configSuggestionsSwitch();
		configSelfLearnedWordSwitch();
		// Always returns false so the framework never toggles the switch itself; when active,
		// setNextWordPrediction stores and checks it, and when not active the switch stays as it
		// was while message 5 opens the activation screen.
		nextWordPredictionSwitch.setOnPreferenceChangeListener((arg0, arg1) -> {
			if (!activated) {
				settingsHandler.sendEmptyMessage(WHAT_SHOW_ACTIVATION_DIALOG_FOR_NEXT_WORD_PREDICTION);
			} else {
				setNextWordPrediction((boolean) arg1);
			}
			return false;
		});
		configOptimizeSwitch();
		configVibrateSwitch();
		configSoundSwitch();
		configPopupSwitch();
		configSinhalaInput();
		configPortraitLayout();
		configAdditionalNumRow();
		configAdditionalEmojiRow();
		// Like the other listeners, this marks "settings_changes" in the store opened by the same
		// name as preferences, then stores the new value under the long-press key.
		longPressSwitch.setOnPreferenceChangeListener((preference, newValue) -> {

			String storeName1 = "72d016bc-e62a-11eb-ba80-0242ac130004";
			SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName1);
			sharedPreferences.edit().putBoolean("settings_changes", true).apply();

			Utils.sendViewToAnalytics(this, "settings_long_press_keys");

			preferences.edit().putBoolean(getString(R.string.long_press_keys), (boolean) newValue).apply();
			return true;

		});
		configEmojiFont();
        configKeyboardAnimationSwitch();

		// The new value is a 1-based string; for example "1" gives label [0] and stores
		// dark_mode_type 0, and "dark_mode_changed" plus DashboardActivity.IS_MODE_CHANGE flag
		// that the mode was switched.
		darkModeList.setOnPreferenceChangeListener((preference, newValue) -> {
			Utils.sendViewToAnalytics(this, "dark_mode_change");
			String storeName1 = "72d016bc-e62a-11eb-ba80-0242ac130004";
            SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName1);
            sharedPreferences.edit().putBoolean("settings_changes", true).apply();

			int selectedValue = Integer.parseInt((String) newValue);
			String darkModeTypeName1;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				darkModeTypeName1 = getResources().getStringArray(R.array.listKeys5)[selectedValue - 1];
			} else {
				darkModeTypeName1 = getResources().getStringArray(R.array.listKeys6)[selectedValue - 1];
			}
			darkModeList.setSummary(darkModeTypeName1);
			preferences.edit().putInt("dark_mode_type", selectedValue - 1).putBoolean("dark_mode_changed", true).apply();
			DashboardActivity.IS_MODE_CHANGE = true;
			return true;
		});

        // After storing the value, message 1 is posted to ActionButtonPref's static handler; that
        // handler has to be set by then or this listener throws.
        clipboardSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            String storeName1 = "72d016bc-e62a-11eb-ba80-0242ac130004";
            SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName1);
            sharedPreferences.edit().putBoolean("settings_changes", true).apply();
            Utils.sendViewToAnalytics(this, "settings_clipboard");
            preferences.edit().putBoolean("clipboard", newValue.toString().equals("true")).apply();
            ActionButtonPref.handler.sendEmptyMessage(1);
            return true;
        });
		clipboardSuggestionSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
			String storeName1 = "72d016bc-e62a-11eb-ba80-0242ac130004";
			SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName1);
			sharedPreferences.edit().putBoolean("settings_changes", true).apply();
			Utils.sendViewToAnalytics(this, "settings_clipboard_suggestion");
			preferences.edit().putBoolean("clipboard_suggestion", newValue.toString().equals("true")).apply();
			return true;
		});
		// Same gating as next-word prediction: returning false leaves the switch to
		// setQuotesVisibility, or unchanged while activation is offered through message 6.
		quotesVisibilitySwitch.setOnPreferenceChangeListener((preference, newValue) -> {

			if (!activated) {
				settingsHandler.sendEmptyMessage(WHAT_SHOW_ACTIVATION_DIALOG_FOR_QUOTES);
			} else {
				setQuotesVisibility((boolean) newValue);
			}
			return false;
		});

	}

	/**
	 * Created on the UI thread in onCreate, so its messages run there; the weak reference lets a
	 * finished activity be collected, and any message that arrives after that is dropped by the
	 * null check.
	 */
	public static class SettingsHandler extends Handler {
		private final WeakReference<SettingsActivity> activity;

		SettingsHandler(SettingsActivity settingsActivity) {
			activity = new WeakReference<>(settingsActivity);
		}

        @Override
        /**
         * This will handle the resulting messages from other threads back to the UI thread.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SettingsActivity settingsActivity = activity.get();

            if (settingsActivity != null) {
                switch (msg.what) {
                    case WHAT_SHOW_ACTIVATION_DIALOG_FOR_CUSTOMIZE_SHORT_CUT_BTNS:

						// Message 1 needs a boolean[] obj; it is kept for onActivityResult, which
						// reads it when request 105 comes back.
						if (msg.obj != null) {
							settingsActivity.shortcutButtonStates = (boolean[]) msg.obj;
							AppUtil.showProActivationScreen(settingsActivity, 105,
									AppUtil.getProParamsBundle(1, 2,
											-1, settingsActivity.getString(R.string.first_words_for_shortcut_btns)));
						}
                        break;
                    // Messages 5 and 6 both use request code 106, so their results are handled by
                    // the same branch of onActivityResult.
                    case WHAT_SHOW_ACTIVATION_DIALOG_FOR_NEXT_WORD_PREDICTION: {
                        AppUtil.showProActivationScreen(settingsActivity, 106,
                                AppUtil.getProParamsBundle(1, 11, -1,
										settingsActivity.getString(R.string.first_words_for_next_word_predictions)));
                        break;
                    }
                    case WHAT_SHOW_ACTIVATION_DIALOG_FOR_QUOTES: {
                        AppUtil.showProActivationScreen(settingsActivity, 106,
                                AppUtil.getProParamsBundle(1, 12, -1,
										settingsActivity.getString(R.string.first_words_for_quotes_visibility)));
                        break;
                    }
                    case WHAT_REFRESH_SETTINGS:
                        // Message 2 expects a Boolean[] with at least two entries: [0] for voice
                        // and [1] for clipboard.
                        Boolean[] objects = (Boolean[]) msg.obj;
						settingsActivity.voiceSwitch.setChecked(objects[0]);
						settingsActivity.clipboardSwitch.setChecked(objects[1]);
                        break;
                    case WHAT_FINISH_DOWNLOAD:
                        // While the activity is alive, the dialog is dismissed and both switches
                        // are checked, which persists them through the switches' own store; if it
                        // was already destroyed, the four enable flags go straight into the named
                        // store so the choice is not lost.
                        if (!activity.get().isDestroyed()) {
							if (activity.get().progressDialog != null && activity.get().progressDialog.isShowing()) {
								activity.get().progressDialog.dismiss();
							}
							activity.get().suggestionsSwitch.setChecked(true);
							activity.get().selfLearnedWordsSwitch.setChecked(true);
						} else {
							activity.get().preferences.edit().putBoolean("suggestions_enabled", true)
									.putBoolean("pref_user_suggestions_enabled", true)
									.putBoolean("pref_user_self_learned_words_enabled", true)
									.putBoolean("self_learned_words", true).apply();
						}
                        break;
                    case WHAT_FAILED_DOWNLOAD:
                        AlertDialog.Builder b = new AlertDialog.Builder(activity.get().context);
                        b.setTitle("Error");
						if (activity.get().progressDialog != null && activity.get().progressDialog.isShowing()) {
							activity.get().progressDialog.dismiss();
						}
                        b.setMessage("Please try again later.");
                        b.setCancelable(false);
                        b.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                        AlertDialog dialog = b.create();
                        // The error dialog is shown only when the window is still alive, since
                        // showing a dialog on a destroyed activity throws.
                        if (!activity.get().isFinishing() && !activity.get().isDestroyed()) {
                            dialog.show();
                        }
                        break;
                    default:
                        break;

                }
            }

        }
    }

	/**
	 * Required by OnSuggestionDbExtractListener; this screen has no work to do when the map is
	 * ready.
	 */
	@Override
	public void onAutoCorrectMapGenerated() {
	}

	@Override
	public void onDbExtracted() {
		// Called when database has been extracted successfully.
		Log.d("SettingsActivity","helakuru - Settings DB extracted");
		// Goes through settingsHandler instead of touching views here, so dismissal and switch
		// updates happen on the handler's thread.
		settingsHandler.sendEmptyMessage(WHAT_FINISH_DOWNLOAD);
	}

	@Override
	public void onDbExtractFailed() {
		// Called when database extraction has failed.
		settingsHandler.sendEmptyMessage(WHAT_FAILED_DOWNLOAD);
	}

	@Override
	public void onDbExtractUpdate(int value) {
		// Progress is applied only when a dialog exists; it stays on the horizontal bar with max
		// 100 set in showProgressDialog.
		if (progressDialog != null) {
			progressDialog.setProgress(value);
		}
	}

	@Override
	public void onFileDownloaded() {
		Log.d("EmojiDownloader", "Emoji file downloaded");
		// The dialog is dismissed before applying, and applyEmojiFont uses the selectedEmojiIndex
		// that downloadEmojiFont set before starting.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		applyEmojiFont();
	}

	@Override
	public void onFileDownloadFailed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Toast.makeText(context, "Failed to download the emoji font.", Toast.LENGTH_LONG).show();
	}

	@Override
	/**
	 * Called when a shared preference is changed, added, or removed. This
	 * may be called even if a preference is set to its existing value.
	 *
	 * <p>This callback will be run on your main thread.
	 *
	 * @param sharedPreferences The {@link SharedPreferences} that received
	 *                          the change.
	 * @param key               The key of the preference that was changed, added, or
	 *                          removed.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The running keyboard reads its settings once, so each change is handed to it through
		// PreferenceContentProvider.
		Object value = key == null ? null : sharedPreferences.getAll().get(key);
		// A null key, or a value that is not a boolean, int, long, float or string (for example a
		// string set), returns before the insert; for example "optimize" set to true inserts key
		// "optimize" with value true.
		ContentValues values = new ContentValues();
		values.put(PreferenceContentProvider.PREFERENCE_KEY, key);
		if (value instanceof Boolean) values.put(PreferenceContentProvider.PREFERENCE_VALUE, (Boolean) value);
		else if (value instanceof Integer) values.put(PreferenceContentProvider.PREFERENCE_VALUE, (Integer) value);
		else if (value instanceof Long) values.put(PreferenceContentProvider.PREFERENCE_VALUE, (Long) value);
		else if (value instanceof Float) values.put(PreferenceContentProvider.PREFERENCE_VALUE, (Float) value);
		else if (value instanceof String) values.put(PreferenceContentProvider.PREFERENCE_VALUE, (String) value);
		else return;
		getContentResolver().insert(PreferenceContentProvider.CONTENT_URI, values);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate so the store stops calling back into a
		// destroyed activity.
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Activation can change on other screens, so it is re-read on each resume; once active the
        // loaded ad is dropped so back simply finishes, and suggestion states are re-derived
        // because the database may have appeared since.
        activated = Utils.getActivationStatusFromPreference(this).equals("ACTIVE");
        if (activated) {
			interstitialAd = null;
        }
        initSuggestionsCheckbox();
	}

	@Override
	public void onFileDownloadUpdate(int value) {
		// A positive value switches the dialog off the indeterminate mode set in
		// downloadEmojiFont; 0 keeps it indeterminate.
		if (progressDialog != null && value > 0) {
			progressDialog.setIndeterminate(false);
            progressDialog.setProgress(value);
        }
    }

	/**
	 * This method will show the progress dialog with the title and message provided. Max progress will be set to 100.
	 * @param title Progress dialog title
	 * @param message Progress dialog message
	 */
	private void showProgressDialog(String title, String message) {
        // Each call creates a fresh non-cancelable horizontal dialog and stores it in
        // progressDialog, where the extraction and download callbacks update and dismiss it.
        if (Utils.getDarkModeStatus(getApplicationContext()) == 2) {
            dialogStyle = R.style.DialogStyleDark;
        } else {
            dialogStyle = R.style.DialogStyleLight;
        }
		progressDialog = new ProgressDialog(context,dialogStyle);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
		progressDialog.show();
	}

	/**
	 * This method will initialize next word prediction switch
	 */
	public void initNextWordPredictionCheckbox() {
		// Defaults to true but is forced off when not activated, and the result is committed
		// synchronously to the switch's store; for example a stored true with no activation shows
		// off and saves false.
		boolean nextWordPrediction = preferences.getBoolean(context.getString(R.string.next_word_prediction), true);
        nextWordPrediction = nextWordPrediction && activated;
        nextWordPredictionSwitch.setChecked(nextWordPrediction);
		nextWordPredictionEditor.putBoolean(getString(R.string.next_word_prediction), nextWordPrediction);
		nextWordPredictionEditor.commit();
	}

	/**
	 * This method will initialize word predictions suggestions switch
	 */
	public void initSuggestionsCheckbox() {
		// Suggestions show on only if the database exists and either pref_user_suggestions_enabled
		// (default true) or the legacy suggestions_enabled is true; for example, with the database
		// present, both false gives off, and with no database the answer is off whatever the flags
		// say.
		boolean databaseExist = SuggestionsUtil.isDatabaseExist(this);
		boolean suggestions = databaseExist;
		boolean suggestions_enabled_legacy = preferences.getBoolean("suggestions_enabled", false);

		// First check legacy preference value
		if (!(preferences.getBoolean("pref_user_suggestions_enabled", true) || suggestions_enabled_legacy)) {
			suggestions = false;
		}
		suggestionsSwitch.setChecked(suggestions);
		suggestionsEditor.putBoolean("suggestions", suggestions);
		suggestionsEditor.commit();

		// Self-learned words follow the same rule with pref_user_self_learned_words_enabled and
		// the legacy self_learned_words flag.
		boolean selfLearnedWordsLegacy = preferences.getBoolean("self_learned_words", false);
		boolean selfLearnedWords = databaseExist;

		// First check legacy preference value
		if (!(preferences.getBoolean("pref_user_self_learned_words_enabled", true) || selfLearnedWordsLegacy)) {
			selfLearnedWords = false;
		}
		selfLearnedWordsSwitch.setChecked(selfLearnedWords);
		selfLearnedWordEditor.putBoolean("self_learned_words", selfLearnedWords);
		selfLearnedWordEditor.commit();
	}

	/**
	 * This method will initialize optimize font switch
	 */
	public void initOptimizeCheckbox() {
		// Reads optimize with default false and writes it back with a synchronous commit, so the
		// key exists in the store after first opening.
		boolean optimizeByDefault = preferences.getBoolean("optimize", false);
		optimizeSwitch.setChecked(optimizeByDefault);
		preferences.edit().putBoolean("optimize", optimizeByDefault).commit();
	}

	/**
	 * This method will initialize Sinhala input method
	 */
	public void initSinhalaInput() {
		// phonetic defaults to true, which selects list index 0 and the first listKeys1 label;
		// false selects index 1.
		final boolean phoneticInput = preferences.getBoolean("phonetic", true);
		String sinhalaInputMethod = getResources().getStringArray(R.array.listKeys1)[1];
		if (phoneticInput) {
			sinhalaInputMethod = getResources().getStringArray(R.array.listKeys1)[0];
		}
		sinhalaInputList.setValueIndex(phoneticInput ? 0 : 1);
		sinhalaInputList.setSummary(sinhalaInputMethod);
	}

	/**
	 * This method will initialize keyboard layout
	 */
	public void initPortraitLayout() {
		// phone_keypad false maps to listKeys2[0] and true to [1]; only the summary is set here,
		// not the list value.
		boolean isPhoneKeypad = preferences.getBoolean("phone_keypad", false);
		int index = isPhoneKeypad ? 1 : 0;
		String selectedLayoutLanguage = getResources().getStringArray(R.array.listKeys2)[index];
		portraitLayoutList.setSummary(selectedLayoutLanguage);
	}

    public void initKeyboardHeight() {
        // The stored height, default 2, is used directly as an index into HeightPreference.labels,
        // so it must lie inside that array.
        int defaultHeight = 2;
        int preference = preferences.getInt("keyboard_height", defaultHeight);
        keyboardHeightPreference.setSummary(HeightPreference.labels[preference]);
    }

    /**
     * This method will initialize keyboard animation switch
     */
    public void initAnimationCheckbox() {
        boolean isAnimationActivated = preferences.getBoolean(getString(R.string.preference_keyboard_animation), true);
        keyboardAnimationSwitch.setChecked(isAnimationActivated);
    }

	/**
	 * This method will configure on/off switch behaviour for suggestions
	 */
	public void configSuggestionsSwitch() {
		// Turning on without a database starts extraction and returns false, leaving the switch
		// off until message 3 checks it; with the database present, the flags are stored and true
		// is returned. Turning off also clears both self-learned flags and unchecks that switch.
		suggestionsSwitch.setOnPreferenceChangeListener((arg0, arg1) -> {

			Utils.sendViewToAnalytics(this, "settings_wordprediction");

			String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
			SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName);
			sharedPreferences.edit().putBoolean("settings_changes", true).apply();

			if (arg1.toString().equals("true")) {

				//check if database exist
				if (!Utils.isDatabaseExist(this)) {
					showProgressDialog("Helakuru", "Activating predictions. Please wait...");
					// The extractor is fetched once and reused; its listener is set on every start
					// so callbacks reach this instance.
					if (dbExtractor == null) {
						dbExtractor = HelakuruDbExtractor.getInstance(this);
					}
					dbExtractor.setListener(this);
					dbExtractor.extractDbFile();

					//update preferences after database is ready.
				} else {
					preferences.edit().putBoolean("suggestions_enabled", true)
							.putBoolean("pref_user_suggestions_enabled", true).apply();
					return true;

				}

				// return false to avoid preference from updating
				return false;
			} else {
				preferences.edit().putBoolean("suggestions_enabled", false)
						.putBoolean("pref_user_suggestions_enabled", false)
						.putBoolean("self_learned_words", false)
						.putBoolean("pref_user_self_learned_words_enabled", false).apply();
				selfLearnedWordsSwitch.setChecked(false);
				return true;
			}
		});
	}

	/**
	 * This method will configure on/off switch behaviour for self learned suggestions
	 */
	public void configSelfLearnedWordSwitch() {
		// Turning self-learned words on also turns suggestions on, both in the stored flags and on
		// the switch; turning it off leaves suggestions as they are.
		selfLearnedWordsSwitch.setOnPreferenceChangeListener((arg0, arg1) -> {

			Utils.sendViewToAnalytics(this, "settings_self_learned_words");

			String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
			SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName);
			sharedPreferences.edit().putBoolean("settings_changes", true).apply();

			if (arg1.toString().equals("true")) {

				//check if database exist
				if (!Utils.isDatabaseExist(this)) {
					showProgressDialog("Helakuru", "Activating predictions. Please wait...");
					if (dbExtractor == null) {
						dbExtractor = HelakuruDbExtractor.getInstance(this);
					}
					dbExtractor.setListener(this);
					dbExtractor.extractDbFile();

					//update preferences after database is ready.
				} else {
					preferences.edit().putBoolean("suggestions_enabled", true)
							.putBoolean("pref_user_suggestions_enabled", true)
							.putBoolean("self_learned_words", true)
							.putBoolean("pref_user_self_learned_words_enabled", true).apply();
					suggestionsSwitch.setChecked(true);
					return true;

				}

				// return false to avoid preference from updating
				return false;
			} else {
				preferences.edit().putBoolean("self_learned_words", false)
						.putBoolean("pref_user_self_learned_words_enabled", false).apply();
				return true;
			}
		});
	}

	/**
	 * Needed because the gated listeners return false: this stores the value, marks
	 * settings_changes and checks the switch itself.
	 */
	private void setNextWordPrediction(boolean arg1) {

		String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
		SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName);
		sharedPreferences.edit().putBoolean("settings_changes", true).apply();
		Utils.sendViewToAnalytics(this, "settings_next_word_predictions");
		preferences.edit().putBoolean(getString(R.string.next_word_prediction), arg1).apply();
		nextWordPredictionSwitch.setChecked(arg1);
	}

	private void setQuotesVisibility(boolean arg1) {

		String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
		SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName);
		sharedPreferences.edit().putBoolean("settings_changes", true).apply();
		Utils.sendViewToAnalytics(this, "settings_quotes_visibility");
		preferences.edit().putBoolean("shared_preference_quotes_visibility", arg1).apply();
		quotesVisibilitySwitch.setChecked(arg1);
	}

	/**
	 * This method will add action listener to optimize checkbox to enable/disable fontSizePreference
	 */
	public void configOptimizeSwitch() {
		// With optimize on the font size slider is disabled; turning it off also clears
		// SinhalaSoftKeyboard.optimize at once, while turning it on only stores the flag.
		optimizeSwitch.setOnPreferenceChangeListener((arg0, arg1) -> {

			Utils.sendViewToAnalytics(this, "settings_optimize");

			String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
			SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName);
			sharedPreferences.edit().putBoolean("settings_changes", true).apply();

			if (arg1.toString().equals("true")) {
				preferences.edit().putBoolean("optimize", true).apply();
				fontSizePreference.setEnabled(false);

			} else {
				SinhalaSoftKeyboard.optimize = false;
				preferences.edit().putBoolean("optimize", false).apply();
				fontSizePreference.setEnabled(true);
			}
			return true;
		});
	}

	/**
	 * This method will add action listener to vibrate checkbox to enable/disable vibrateStrengthPreference
	 */
	public void configVibrateSwitch() {
		// Vibration strength is editable only while vibration is on.
		vibrateSwitch.setOnPreferenceChangeListener((arg0, arg1) -> {

			Utils.sendViewToAnalytics(this, "settings_vibrate");

			String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
			SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName);
			sharedPreferences.edit().putBoolean("settings_changes", true).apply();

			if (arg1.toString().equals("true")) {
				preferences.edit().putBoolean("vibrate", true).apply();
				vibrateStrengthPreference.setEnabled(true);

			} else {
				preferences.edit().putBoolean("vibrate", false).apply();
				vibrateStrengthPreference.setEnabled(false);
			}
			return true;
		});
	}

	/**
	 * This method will add action listener to sound checkbox to store the key sound setting
	 */
	public void configSoundSwitch() {
		soundSwitch.setOnPreferenceChangeListener((arg0, arg1) -> {

			String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
			SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName);
			sharedPreferences.edit().putBoolean("settings_changes", true).apply();

			if (arg1.toString().equals("true")) {
				preferences.edit().putBoolean("sound", true).apply();

			} else {
				preferences.edit().putBoolean("sound", false).apply();
			}
			return true;
		});
	}

    public void configKeyboardAnimationSwitch() {
        keyboardAnimationSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
            SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName);
            sharedPreferences.edit().putBoolean("settings_changes", true).apply();

            preferences.edit().putBoolean(getString(R.string.preference_keyboard_animation),
                    newValue.toString().equals("true")).apply();
            return true;
        });
    }

	/**
	 * This method will add action listener to popup key switch to store the popup key setting
	 */
	public void configPopupSwitch() {
		popupKeySwitch.setOnPreferenceChangeListener((arg0, arg1) -> {
			String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
			SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName);
			sharedPreferences.edit().putBoolean("settings_changes", true).apply();

			Utils.sendViewToAnalytics(this, "settings_popup");

			preferences.edit().putBoolean("popupKey", arg1.toString().equals("true")).apply();
			return true;
		});
	}

	/**
	 * This method will add action listener to Sinhala input preference to switch between phonetic and other input
	 */
	public void configSinhalaInput() {
		// List value "1" means phonetic and shows listKeys1[0]; any other value means non-phonetic
		// and shows listKeys1[1], matching the indices used by initSinhalaInput.
		sinhalaInputList.setOnPreferenceChangeListener((arg0, arg1) -> {

			Utils.sendViewToAnalytics(this, "settings_inputmethod");

			String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
			SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName);
			sharedPreferences.edit().putBoolean("settings_changes", true).apply();

			if (arg1.toString().equals("1")) {
				String selectedLayout = getResources().getStringArray(R.array.listKeys1)[0];

				sinhalaInputList.setSummary(selectedLayout);
				preferences.edit().putBoolean("phonetic", true).apply();
			} else {
				String selectedLayout = getResources().getStringArray(R.array.listKeys1)[1];
				sinhalaInputList.setSummary(selectedLayout);
				preferences.edit().putBoolean("phonetic", false).apply();

			}
			return true;
		});
	}

	/**
	 * This method will update the portrait layout (phone keypad or not) by updating the Boolean value in preference
	 */
	public void configPortraitLayout() {
		// Value "1" means the standard layout (listKeys2[0], phone_keypad false) and anything else
		// the phone keypad; SinhalaSoftKeyboard.phoneKeypad is also set directly alongside the
		// stored flag.
		portraitLayoutList.setOnPreferenceChangeListener((arg0, arg1) -> {
			String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
			SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName);
			sharedPreferences.edit().putBoolean("settings_changes", true).apply();

			Utils.sendViewToAnalytics(this, "settings_portraitmode");

			if (arg1.toString().equals("1")) {
				String selectedLayoutLanguage = getResources().getStringArray(R.array.listKeys2)[0];
				portraitLayoutList.setSummary(selectedLayoutLanguage);
				SinhalaSoftKeyboard.phoneKeypad = false;
				preferences.edit().putBoolean("phone_keypad", false).apply();
			} else {
				String selectedLayoutLanguage = getResources().getStringArray(R.array.listKeys2)[1];
				portraitLayoutList.setSummary(selectedLayoutLanguage);
				SinhalaSoftKeyboard.phoneKeypad = true;
				preferences.edit().putBoolean("phone_keypad", true).apply();
			}
			return true;
		});

	}

	/**
	 * This method will enable/disable additional numeric row based on updated value through settings
	 */
	public void configAdditionalNumRow() {
		// The number and emoji rows exclude each other, and additional_row records which is shown:
		// 0 none, 1 number row, 2 emoji row; for example, enabling the number row while the emoji
		// row is on unchecks it and stores 1.
		numRowSwitch.setOnPreferenceChangeListener((arg0, arg1) -> {
			Utils.sendViewToAnalytics(this, "settings_additional_num_row");

			String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
			SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName);
			sharedPreferences.edit().putBoolean("settings_changes", true).apply();

			if ((boolean) arg1) {
				preferences.edit().putBoolean(getString(R.string.emoji_row), false)
						.putBoolean(getString(R.string.num_row), (boolean) arg1).putInt("additional_row", 1).apply();
				emojiRowSwitch.setChecked(false);
			} else {
				preferences.edit().putBoolean(getString(R.string.num_row), (boolean) arg1).putInt("additional_row", 0).apply();
			}
			return true;
		});
	}

	/**
	 * This method will enable/disable additional emoji row based on updated value through settings
	 */
	public void configAdditionalEmojiRow() {
		// Mirror of the number-row rule: enabling the emoji row clears the number row and stores
		// additional_row 2, and disabling it stores 0.
		emojiRowSwitch.setOnPreferenceChangeListener((arg0, arg1) -> {
			String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
			SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName);
			sharedPreferences.edit().putBoolean("settings_changes", true).apply();

			Utils.sendViewToAnalytics(this, "settings_additional_emoji_row");

			if ((boolean) arg1) {
				preferences.edit().putBoolean(getString(R.string.emoji_row), (boolean) arg1)
						.putBoolean(getString(R.string.num_row), false).putInt("additional_row", 2).apply();
				numRowSwitch.setChecked(false);

			} else {
				preferences.edit().putBoolean(getString(R.string.emoji_row), (boolean) arg1).putInt("additional_row", 0).apply();
			}
			return true;
		});

	}

	/**
	 * This method will configure the setting to change emoji font
	 */
	public void configEmojiFont() {
		// List values are 1-based strings: "1" gives index 0, the system default, which clears
		// emoji_font. For example "3" gives index 2, file emojiFontFileNames[1] and URL
		// emojiFontUrls[1]. An existing file is applied, or storage permission 105 is asked, and
		// true is returned; a missing file opens a download prompt and returns false, so the list
		// keeps its old value until applyEmojiFont sets it after the download.
		emojiFontList.setOnPreferenceChangeListener((arg0, arg1) -> {
			Utils.sendViewToAnalytics(this, "settings_emojifont");

			String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
			SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName);
			sharedPreferences.edit().putBoolean("settings_changes", true).apply();

			int value = Integer.parseInt((String) arg1);
			int emojiFontIndex = value - 1;
			if (emojiFontIndex == 0) {
                String selectedFontName;
				// Below KitKat the system default label comes from the KeysOneColor array instead
				// of listKeys3.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					selectedFontName = getResources().getStringArray(R.array.listKeys3)[emojiFontIndex];
				} else {
					selectedFontName = getResources().getStringArray(R.array.KeysOneColor)[emojiFontIndex];
				}
                emojiFontList.setSummary(selectedFontName);
				preferences.edit().putString("emoji_font", null).apply();
				preferences.edit().putInt("emoji_font_value", emojiFontIndex).apply();

			} else {

                String selectedFontPath = emojiDirectory + emojiFontFileNames[emojiFontIndex - 1];
                if (new File(selectedFontPath).exists()) {
                    selectedEmojiIndex = emojiFontIndex;
                    // From API 30 the folder is app-specific, so no storage permission is checked;
                    // below that the font is applied only after WRITE_EXTERNAL_STORAGE is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        applyEmojiFont();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 105);
                    }
                    return true;
                } else {
                    if (Utils.getDarkModeStatus(getApplicationContext()) == 2) {
                        dialogStyle = R.style.DialogStyleDark;
                    } else {
                        dialogStyle = R.style.DialogStyleLight;
                    }
                    AlertDialog alertDialog = new AlertDialog.Builder(this, dialogStyle).create();
                    alertDialog.setTitle("Download Emoji Font");
                    alertDialog.setMessage("Do you want to download this font to your external storage?");
                    final int finalEmojiFontIndex = emojiFontIndex;

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", (dialog, which) -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            downloadEmojiFont(finalEmojiFontIndex, selectedFontPath);
                        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            downloadEmojiFont(finalEmojiFontIndex, selectedFontPath);
                        } else {
                            // The choice is parked in the pending fields because the download must
                            // wait for the result of permission request 102.
                            this.pendingEmojiIndex = finalEmojiFontIndex;
                            this.pendingEmojiPath = selectedFontPath;
                            ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 102);
                        }
                    });

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", (dialog, which) -> dialog.dismiss());

                    alertDialog.show();
                }
                return false;
            }
            return true;
        });
    }

	/**
	 * This method will add action listener to auto correct checkbox to store the auto correct setting
	 */
	public void configAutoCorrectSwitch() {
		autoCorrectSwitch.setOnPreferenceChangeListener((arg0, arg1) -> {
			String storeName = "72d016bc-e62a-11eb-ba80-0242ac130004";
			SharedPreferences sharedPreferences = Utils.getSharedPreference(this, storeName);
			sharedPreferences.edit().putBoolean("settings_changes", true).apply();

			Utils.sendViewToAnalytics(this, "settings_auto_correct");

			if (arg1.toString().equals("true")) {
				preferences.edit().putBoolean(getString(R.string.auto_correct), true).apply();

			} else {
				preferences.edit().putBoolean(getString(R.string.auto_correct), false).apply();
			}
			return true;
		});
	}

    @Override
    /**
     * Handles the storage permission result for downloading (102) or applying (105) an emoji font.
     */ public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request 102 resumes the pending download and 105 applies the already selected font; when
        // the permission is denied neither happens. These codes are separate from the activity
        // result codes of the same numbers.
        switch (requestCode) {
            case 102:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadEmojiFont(pendingEmojiIndex, pendingEmojiPath);
                }
                break;
            case 105:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyEmojiFont();
                }

        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When active, back finishes with the back animation. Otherwise a loaded ad is shown and
        // its callback finishes the activity when it is dismissed or fails to show, or the
        // activity finishes at once with no ad; both branches return true to consume the key.
        if (activated && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                    if (interstitialAd != null) {
                        interstitialAd.show(this);
                    } else {
                        finish();
                        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void downloadEmojiFont(int emojiFontIndex, String selectedFontPath) {
		// Only an exception from the directory calls stops the download; the result of mkdirs is
		// not checked.
		try {
            if (!new File(emojiDirectory).isDirectory()) {
                new File(emojiDirectory).mkdirs();
            }
        } catch (Exception e) {
            Toast.makeText(context, "Unable to access memory.", Toast.LENGTH_LONG).show();
            return;
        }
        // Set before the download so onFileDownloaded applies this font; for example, index 3 uses
        // emojiFontSizes[2], emojiFontUrls[2] and the file path built by the caller.
        this.selectedEmojiIndex = emojiFontIndex;
        showProgressDialog("", "Downloading emoji font...");
        progressDialog.setIndeterminate(true);
        progressDialog.setMax(100);
        EmojiDownloader emojiDownloader = new EmojiDownloader(emojiFontSizes[emojiFontIndex - 1], this, this);
        emojiDownloader.execute(emojiFontUrls[emojiFontIndex - 1], selectedFontPath);
        progressDialog.setOnCancelListener(dialog -> emojiDownloader.cancel(true));
    }

	@Override
	protected void attachBaseContext(Context base) {
		// Wrapping the base context with the chosen language makes getString and the label arrays
		// used on this screen follow that language.
		String language = Utils.setLanguage(base);
		super.attachBaseContext(ContextWrapper.wrap(base, language));
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 105 comes from the shortcut-button activation flow started by message 1 and
		// relies on shortcutButtonStates set there. When active, the profile opens and the four
		// button flags are stored; with a signed-in user who is not active, the pro screen opens
		// with type 2; a cancelled result posts 0 to ActionButtonPref.handler.
		if (requestCode == 105) {
			if (resultCode == RESULT_OK) {
				activated = Utils.getActivationStatusFromPreference(SettingsActivity.this).equals("ACTIVE");
				HelakuruUser user = Utils.getHelakuruUser(SettingsActivity.this);
				if (activated) {
					openProfile();
					setupUpgradePreference();
					preferences.edit().putBoolean("kb_setting_btn", shortcutButtonStates[2])
							.putBoolean("kb_emoji_btn", shortcutButtonStates[0])
							.putBoolean("clipboard", shortcutButtonStates[3])
							.putBoolean("voice", shortcutButtonStates[1]).apply();
					voiceSwitch.setChecked(shortcutButtonStates[1]);
					clipboardSwitch.setChecked(shortcutButtonStates[3]);
				} else if (user != null) {
					proParamType = 2;
					AppUtil.showProActivationScreen(SettingsActivity.this, REQUEST_CODE_ACTIVATE_PRO, AppUtil.getProParamsBundle(3, 2, -1, null));
				}

			} else {
				ActionButtonPref.handler.sendEmptyMessage(0);
			}
		} else if (requestCode == REQUEST_CODE_ACTIVATE_PRO) {
			// A successful activation restores the backup and synced settings, refreshes the
			// upgrade row, turns both gated features on and opens the profile.
			if (resultCode == RESULT_OK) {
				activated = Utils.getActivationStatusFromPreference(this).equals("ACTIVE");
				if (activated) {
					HelakuruDbExtractor.getInstance(this).restoreBackup();
					SettingsSyncer.getInstance(this).restoreSettings(this);
					setupUpgradePreference();
					setNextWordPrediction(true);
					setQuotesVisibility(true);
					openProfile();

				} else if (data != null && data.hasExtra("show_payment_options")) {
					// Reopens the same pro screen with the last proParamType when it asks to show
					// payment options.
					AppUtil.showProActivationScreen(this, REQUEST_CODE_ACTIVATE_PRO, AppUtil.getProParamsBundle(3, proParamType, -1, null));
				}
			}
		} else if (requestCode == 106) {
			// Request 106 serves both the next-word and quotes gates; when still not active, the
			// screen reopens with mode 0 for no signed-in user and mode 3 otherwise.
			if (resultCode == RESULT_OK) {
				activated = Utils.getActivationStatusFromPreference(this).equals("ACTIVE");
				if (activated) {
					HelakuruDbExtractor.getInstance(this).restoreBackup();
					SettingsSyncer.getInstance(this).restoreSettings(this);
					setupUpgradePreference();
					setNextWordPrediction(true);
					setQuotesVisibility(true);


				} else {
					HelakuruUser helakuruUser = Utils.getHelakuruUser(this);
					if (helakuruUser == null) {
						AppUtil.showProActivationScreen(this, 106, AppUtil.getProParamsBundle(0, 11, -1, null));
					} else {
						AppUtil.showProActivationScreen(this, 106, AppUtil.getProParamsBundle(3, 11, -1, null));
					}

				}

			}


		} else if (requestCode == 107) {
			// Like 106, but a successful activation turns on only quotes visibility.
			if (resultCode == RESULT_OK) {
				activated = Utils.getActivationStatusFromPreference(this).equals("ACTIVE");
				if (activated) {
					HelakuruDbExtractor.getInstance(this).restoreBackup();
					SettingsSyncer.getInstance(this).restoreSettings(this);
					setupUpgradePreference();
					setQuotesVisibility(true);

				} else {
					HelakuruUser helakuruUser = Utils.getHelakuruUser(this);
					if (helakuruUser == null) {
						AppUtil.showProActivationScreen(this, 107, AppUtil.getProParamsBundle(0, 12, -1, null));
					} else {
						AppUtil.showProActivationScreen(this, 107, AppUtil.getProParamsBundle(3, 11, -1, null));
					}
				}
			}
		} else if (requestCode == 333) {
			// Returning from subscription details re-reads the activation status into the upgrade
			// row, since it may have changed there.
			setupUpgradePreference();
		}

	}

	private void applyEmojiFont() {
		// Index 0 stores a null font path and the system default label; for example index 2 stores
		// emojiDirectory plus emojiFontFileNames[1] and emoji_font_value 2.
		String selectedFontName = getResources().getStringArray(R.array.listKeys3)[selectedEmojiIndex];
		emojiFontList.setValueIndex(selectedEmojiIndex);
        String selectedFontPath = selectedEmojiIndex == 0 ? null : emojiDirectory + emojiFontFileNames[selectedEmojiIndex - 1];
		emojiFontList.setSummary(selectedFontName);
		preferences.edit().putString("emoji_font", selectedFontPath).apply();
		preferences.edit().putInt("emoji_font_value", selectedEmojiIndex).apply();
	}

	private void setupUpgradePreference() {
		// The upgrade key must exist in the XML. In review mode only the version is shown and no
		// click listener is set here; otherwise title and summary follow the activation status
		// read at this moment, so this method is called again after any activation change.
		Preference upgradePreference = findPreference("upgrade");
		boolean isInReview = AppUtil.isInReview(this);
		boolean paidVersion = AppUtil.getActivationStatusFromPreference(this).equals("ACTIVE");
		if (isInReview) {
			upgradePreference.setTitle("Helakuru App Version");
			upgradePreference.setSummary("Current version: Helakuru  " + CustomInterceptor.VER_NAME);
		} else {
			String version = paidVersion ? "Pro" : "Basic";
			String buttonText = paidVersion ? "Downgrade to BASIC" : "Upgrade to PRO";
			upgradePreference.setTitle(buttonText);
			upgradePreference.setSummary("Current version: Helakuru  " + version + " " + CustomInterceptor.VER_NAME);
			upgradePreference.setOnPreferenceClickListener(preference -> {
				// Basic users open the pro screen with type 18 (mode 0 without a signed-in user, 1
				// with one); Pro users open subscription details with request 333, whose result
				// refreshes this row.
				if (!paidVersion) {
					HelakuruUser helakuruUser = Utils.getHelakuruUser(SettingsActivity.this);
					proParamType = 18;
					if (helakuruUser == null) {
						AppUtil.showProActivationScreen(SettingsActivity.this, REQUEST_CODE_ACTIVATE_PRO, AppUtil.getProParamsBundle(0, 18, -1, null));
					} else {
						AppUtil.showProActivationScreen(SettingsActivity.this, REQUEST_CODE_ACTIVATE_PRO, AppUtil.getProParamsBundle(1, 18, -1, null));
					}
				} else {
					startActivityForResult(new Intent(SettingsActivity.this, SubscriptionDetailActivity.class), 333);
					overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				}

				return false;
			});
		}
	}

	private void openProfile() {
		// The profile screen is opened with "call_get_status" set to true after a successful
		// activation.
		Intent i = new Intent(SettingsActivity.this, ProfileActivity.class);
		i.putExtra("call_get_status", true);
		startActivity(i);
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}


}
