/*
 * Copies the dictionary database out of the assets on first start, opens it, and hosts
 * DictionaryFragment, which reaches the database through getmDatabase. Typing in the search box or
 * pressing the language button passes the whole text and the chosen language to the listener
 * registered through setSearchListener. selectedLang and hasDictionary are static, so they keep
 * the last value set by any instance. Word of the day choices are saved in a private preferences
 * file and start or cancel DictionaryUtils' alarm.
 */
package lk.bhasha.helakuru.dictionary_module.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.dictionary_module.R;
import lk.bhasha.helakuru.dictionary_module.db.DictionaryDbHelper;
import lk.bhasha.helakuru.dictionary_module.fragment.DictionaryFragment;
import lk.bhasha.helakuru.dictionary_module.model.Word;
import lk.bhasha.helakuru.dictionary_module.util.DictionaryConstant;
import lk.bhasha.helakuru.dictionary_module.util.DictionaryUtils;
import lk.bhasha.helakuru.util.Utils;

/**
 * The dictionary module's screen (tile 9): a search box over the English-Sinhala and
 * Sinhala-English word lists of DictionaryFragment, a panel that shows one word with its meaning
 * (a word of the day opened from its notification), and the word of the day switch.
 */
public class DictionaryActivity extends MainModuleBaseActivity {
    private static final String TAG = DictionaryActivity.class.getSimpleName();
    private static final String DATABASE_NAME = "DroidDictionary_V2";
    private static final String PREFERENCES = "72d016bc-e62a-11eb-ba80-0242ac130004";
    /**
     * Set only after a complete copy, so a copy that failed partway is retried on the next start.
     */
    private static final String PREFERENCE_HAS_DICTIONARY = "has_dictionary_two";

    /** True once the database is on the device. */
    public static boolean hasDictionary;
    /** "Sin" while the Sinhala word list shows, "En" while the English one does. */
    public static String selectedLang = "Sin";

    public EditText etSearch;
    public NestedScrollView scrollView;

    /**
     * Null when the database could not be copied; getmDatabase then returns null.
     */
    private SQLiteDatabase mDatabase;
    private onSearchTextEntered searchListener;
    private Button btnLanguage;
    private View bottomSheet;
    private TextView tvSheetWord;
    private TextView tvSheetMeaning;
    private TextToSpeech textToSpeech;
    /**
     * Starts true to match selectedLang "Sin", and is kept in step with it by both the button and
     * the text watcher.
     */
    private boolean isSinhala = true;

    /**
     * onTextEntered receives the whole text of the box each time, not only the change; onCleared
     * is called when the box becomes empty.
     */
    public interface onSearchTextEntered {
        void onTextEntered(CharSequence text, boolean isSinhala);

        void onCleared();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        setToolbar((Toolbar) findViewById(R.id.toolbar_activity_dictionary),
                ContextCompat.getColor(this, R.color.dictionary_color_primary));
        etSearch = findViewById(R.id.et_search_activity_dictionary);
        scrollView = findViewById(R.id.scroll_view_activity_dictionary);
        btnLanguage = findViewById(R.id.btn_language_activity_dictionary);
        bottomSheet = findViewById(R.id.bottom_sheet_activity_dictionary);
        tvSheetWord = findViewById(R.id.tv_word_bottom_sheet_dictionary);
        tvSheetMeaning = findViewById(R.id.tv_meaning_bottom_sheet_dictionary);
        SwitchCompat switchWordOfTheDay = findViewById(R.id.switch_word_of_the_day);

        // Reset here because the static field can still hold "En" from an earlier instance.
        selectedLang = "Sin";
        // The language button stays disabled until languageButtonEnableAndDisable(true) is called.
        languageButtonEnableAndDisable(false);
        btnLanguage.setOnClickListener(v -> {
            // Flips the language and re-runs the search with the current text, so the results
            // switch without any retyping.
            isSinhala = !isSinhala;
            selectedLang = isSinhala ? "Sin" : "En";
            btnLanguage.setText(isSinhala ? R.string.dictionary_language_sinhala : R.string.dictionary_language_english);
            if (searchListener != null) {
                searchListener.onTextEntered(etSearch.getText().toString(), isSinhala);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text changes made before a listener registers are dropped, not queued.
                if (searchListener == null) {
                    return;
                }
                if (s.length() == 0) {
                    searchListener.onCleared();
                } else {
                    // The first character picks the language: "ක" (U+0D9A) lies inside U+0D80 to
                    // U+0DFF, so Sinhala, while "tree" starts with 't', so English. This overrides
                    // a choice made earlier with the button.
                    isSinhala = isValidSinhalaUnicode(s.charAt(0));
                    selectedLang = isSinhala ? "Sin" : "En";
                    btnLanguage.setText(isSinhala ? R.string.dictionary_language_sinhala : R.string.dictionary_language_english);
                    searchListener.onTextEntered(s.toString(), isSinhala);
                }
            }
        });

        // the word of the day is on until the user turns it off
        SharedPreferences preferences = Utils.getSharedPreference(this, PREFERENCES);
        // This default is skipped once the switch has been touched, because the listener below
        // sets the manual flag.
        if (!preferences.getBoolean(DictionaryConstant.PREFERENCE_IS_SET_WORD_OF_THE_DAY_MANUAL_ACTION, false)
                && !DictionaryUtils.isEnableWordOfTheDay(this)) {
            preferences.edit().putBoolean(DictionaryConstant.PREFERENCE_IS_ENABLE_WORD_OF_THE_DAY, true).apply();
        }
        // The checked state is set before the listener is attached, so this call neither marks a
        // manual action nor touches the alarm.
        switchWordOfTheDay.setChecked(DictionaryUtils.isEnableWordOfTheDay(this));
        // Schedules the alarm again when the feature is on but no alarm is pending.
        if (DictionaryUtils.isEnableWordOfTheDay(this) && !DictionaryUtils.hasExistingAlarm(this)) {
            DictionaryUtils.startAlarm(this);
        }
        switchWordOfTheDay.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            // Records both the choice and the fact that the user made it, so the default in
            // onCreate no longer applies.
            preferences.edit().putBoolean(DictionaryConstant.PREFERENCE_IS_ENABLE_WORD_OF_THE_DAY, checked)
                    .putBoolean(DictionaryConstant.PREFERENCE_IS_SET_WORD_OF_THE_DAY_MANUAL_ACTION, true).apply();
            if (checked) {
                DictionaryUtils.startAlarm(this);
            } else {
                DictionaryUtils.cancelAlarm(this);
            }
        });

        findViewById(R.id.iv_close_bottom_sheet_dictionary).setOnClickListener(v -> hideBottomSheet());
        initDb();
        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout_activity_dictionary, DictionaryFragment.getInstance(1))
                    .commit();
        }
    }

    @Override
    protected String getInterstitialAdId() {
        return null;
    }

    /**
     * Puts the dictionary database shipped in the assets in the app's databases (once), marks it
     * present and opens it.
     */
    public void initDb() {
        File dbFile = getDatabasePath(DATABASE_NAME);
        SharedPreferences preferences = Utils.getSharedPreference(this, PREFERENCES);
        // Copies when the file is missing or the flag is unset; a file left half-written by a
        // failed copy still has the flag unset and is truncated and rewritten.
        if (!dbFile.exists() || !preferences.getBoolean(PREFERENCE_HAS_DICTIONARY, false)) {
            // Creates the databases folder, which may not exist before any database has been made.
            dbFile.getParentFile().mkdirs();
            try (InputStream in = getAssets().open(DATABASE_NAME); OutputStream out = new FileOutputStream(dbFile)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream, and the loop stops on any value that
                // is not above 0.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                // Reached only when every byte was written; an IOException skips it.
                preferences.edit().putBoolean(PREFERENCE_HAS_DICTIONARY, true).apply();
            } catch (IOException e) {
                Log.e(TAG, "dictionary database not copied", e);
            }
        }
        // Read back from preferences rather than assumed, so a failed copy leaves hasDictionary
        // false and mDatabase null.
        hasDictionary = preferences.getBoolean(PREFERENCE_HAS_DICTIONARY, false);
        if (hasDictionary) {
            mDatabase = DictionaryDbHelper.getInstance(this).getReadableDatabase();
        }
    }

    public SQLiteDatabase getmDatabase() {
        return mDatabase;
    }

    public void setSearchListener(onSearchTextEntered listener) {
        searchListener = listener;
    }

    public boolean isValidSinhalaUnicode(char c) {
        // Tests the Sinhala block U+0D80 to U+0DFF, with both bounds included.
        return c >= '\u0D80' && c <= '\u0DFF';
    }

    public void languageButtonEnableAndDisable(boolean enable) {
        btnLanguage.setEnabled(enable);
    }

    /** The word the user tapped in the word of the day notification, else null. */
    public Word getWordFromNotification() {
        // The word is read only when the intent carries the notification flag, so an intent that
        // has a word extra but no flag returns null.
        if (getIntent().getBooleanExtra(DictionaryConstant.EXTRA_NOTIFICATION, false)) {
            return (Word) getIntent().getSerializableExtra(DictionaryConstant.EXTRA_WORD);
        }
        return null;
    }

    public void openBottomSheet(Word word, int position) {
        tvSheetWord.setText(Utils.getString(this, word.getWord()));
        String meaning = word.getDefinition();
        // Appends other_definition on a new line only when it has non-blank text: "a" with "b"
        // becomes "a\nb", while "a" with " " stays "a".
        if (word.getOther_definition() != null && !word.getOther_definition().trim().isEmpty()) {
            meaning = meaning + "\n" + word.getOther_definition();
        }
        tvSheetMeaning.setText(Utils.getString(this, meaning));
        bottomSheet.setVisibility(View.VISIBLE);
    }

    public void hideBottomSheet() {
        // Does nothing when the panel is already hidden.
        if (bottomSheet.getVisibility() == View.VISIBLE) {
            bottomSheet.setVisibility(View.GONE);
        }
    }

    public void speakText(String text) {
        // The engine is created on first use and speaks from its init callback once it is ready;
        // later calls speak at once, and QUEUE_FLUSH drops any speech still playing.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(this, status -> {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.US);
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "dictionary");
                }
            });
        } else {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "dictionary");
        }
    }

    public void copyWord(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "word" and holds the argument exactly as given.
        clipboard.setPrimaryClip(ClipData.newPlainText("word", text));
        Toast.makeText(this, R.string.dictionary_copied, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine; this is skipped when speech was never used.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }
}
