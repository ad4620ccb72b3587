package lk.bhasha.helakuru;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import lk.bhasha.helakuru.adapter.GifAdapter;
import lk.bhasha.helakuru.db.NextWordDAO;
import lk.bhasha.helakuru.db.SuggestionsDBHelper;
import lk.bhasha.helakuru.listener.OnClipboardViewOpenListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.model.GifCategoryList;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.KeyboardUtilService;
import lk.bhasha.helakuru.util.SuggestionsUtil;
import lk.bhasha.helakuru.view.VoiceView;

/**
 * Input method service for the Sinhala keyboard. It also hears clipboard-view events and progress
 * from the suggestion database extraction.
 */
public class SinhalaSoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener, OnClipboardViewOpenListener, OnSuggestionDbExtractListener {

    private static final String logTag;
    private static final ExtractedTextRequest extractedTextRequest;
    Typeface emojiCompatFont;
    public static Theme mTheme;
    private static String activationStatus;
    Context appContext;
    LinearLayout.LayoutParams keyLayoutParams;
    LinearLayout.LayoutParams candidateParams;
    private boolean capsLockOn2;
    private Vibrator v;
    private AudioManager audioManager;
    private SinhalaKeyboardView mInputView;
    private GifAdapter gifAdapter;
    private RecyclerView gifRecycler;
    private LinearLayout emojiCategoryButtonsContainer; // container for the GIF category buttons
    private Button[] emojiCategoryButtons;
    private ArrayList<GifCategoryList.GifTags> categories;
    private long lastKeyPressTime, lastActionTime;
    private String lastCommittedText;
    int lastKeyCode;
    private boolean autoCorrectMapLoaded;
    private String currentWord, currentWord2;
    private boolean autoCorrectPending;
    private SuggestionView[] suggestions;
    private ViewGroup voiceViewContainer;
    private View mCandidateView;
    private RelativeLayout mainLayout;
    int candidateBackgroundColor;
    private final String[] charSetOne = {"\u0d9d", "\u0db0", "\u0db9", "\u0da1", "\u0da8", "\u0dc5\u0dd4", "\u0dab", "\u0d9b",
            "\u0dae", "\u0daa", "\u0db7", "\u0dc5", "\u0db3", "\u0d9f", "\u0da6", "\u0dac"};
    private final String[] consonants = {"ග", "ද", "බ", "ච", "ට", "ලු", "න", "ක", "ත", "ඩ", "බ", "ල", "ද", "ග", "ජ", "ඩ"};
    private boolean deleteModeActive = false;
    private boolean isSuggestionsReady = true;
    private SinhalaKeyboard[] keyboards;
    private GradientDrawable keyBackground, keyBarBackground;
    private WeakReference<Drawable> cachedBackground, cachedDrawableAlt;
    public static int keyTextColor, keyBackgroundColor;
    private final ArrayMap<String, WeakReference<SinhalaKeyboard>> keyboardCache = new ArrayMap<>();
    public static int themeType;
    private int bindRequestCode;
    private int currentCategory = 0;
    private WeakReference<VoiceView> voiceViewRef = new WeakReference<>(null);
    public static boolean optimize;
    private long lastServiceBindTime = 0;
    private long lastHashMapBindTime = 0;
    private int longPressDelay = 200;
    private SQLiteDatabase readDatabase = null;
    private SQLiteDatabase writeDatabase = null;
    private boolean databaseMissing = false;
    boolean gifSupported = false;

    /**
     * Falls back to the built-in category list when nothing is stored under "gif_tags". Each
     * fallback entry uses the category string as both name and tag.
     */
    private void loadGifTags() {
        Object object = AndroidUtil.readFromFile(appContext, "gif_tags");
        if (object == null) {
            categories = new ArrayList<>();
            for (String category : Constants.gifCategories)
                categories.add(new GifCategoryList().new GifTags(category, category));
        } else categories = (ArrayList<GifCategoryList.GifTags>) object;

    }

    /**
     * Rebuilds every tab from scratch, so calling it again replaces the old buttons instead of
     * adding more.
     */
    private void buildGifTabs() {
        emojiCategoryButtonsContainer.removeAllViews();
        emojiCategoryButtons = new Button[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            Button btn = new Button(appContext);
            emojiCategoryButtons[i] = btn;
            btn.setText(categories.get(i).getName());
            btn.setTextSize(12);
            btn.setTextColor(keyTextColor);
            // Themes 6 and 1 use the layered tab drawable with its base layer cleared to
            // transparent. Other themes use flat colours, with the selected tab transparent
            // against the candidate colour.
            if (themeType == 6 || themeType == 1) {
                LayerDrawable buttonDrawable = (LayerDrawable) ContextCompat.getDrawable(this, R.drawable.kb_tab_bg);
                buttonDrawable.getDrawable(0).setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
                btn.setBackground(buttonDrawable);
                if (i == currentCategory) {
                    highlightCategory(emojiCategoryButtons[i], i, currentCategory);
                }
            } else {
                btn.setBackground(null);
                if (i == currentCategory) {
                    btn.setBackgroundColor(Color.TRANSPARENT);
                } else btn.setBackgroundColor(candidateBackgroundColor);
            }
            final int index = i;
            // Tapping the tab that is already selected does nothing. Any other tab is highlighted
            // and gets a fresh adapter built for its tag.
            emojiCategoryButtons[i].setOnClickListener(v -> {
                if (currentCategory != index) {
                    currentCategory = index;
                    for (int j = 0; j < categories.size(); j++) {
                        if (emojiCategoryButtons != null) {
                            highlightCategory(emojiCategoryButtons[j], j, index);
                        }
                    }
                    // Update GIF grid based on the selected category
                    gifAdapter = new GifAdapter(appContext, categories.get(index).getTag());
                    gifRecycler.setAdapter(gifAdapter);
                    gifAdapter.notifyDataSetChanged();
                }
            });
            emojiCategoryButtonsContainer.addView(btn);
        }
    }

    private void initDatabases() {
        try {
            Log.d(logTag, "helakuru - initializing DB");
            if (readDatabase == null)
                readDatabase = SuggestionsDBHelper.getInstance(getApplicationContext()).getReadableDatabase();
            if (writeDatabase == null)
                writeDatabase = SuggestionsDBHelper.getInstance(getApplicationContext()).getWritableDatabase();
            // A handle that failed to open, or a database reporting version 0, counts as missing.
            // An exception only logs and leaves databaseMissing unchanged.
            if (readDatabase == null || writeDatabase == null || readDatabase.getVersion() == 0 || writeDatabase.getVersion() == 0)
                databaseMissing = true;
        } catch (Exception e) {
            Log.e(logTag, "helakuru - Error Accessing Database", e);
        }
    }

    @Override
    public void onDbExtracted() {
        Log.d(logTag, "helakuru - onDbExtracted called");
        databaseMissing = false;
        // Handles are cleared first because initDatabases only opens a handle that is null.
        // Without this the pre-extraction handles would be kept.
        readDatabase = null;
        writeDatabase = null;
        initDatabases();
        initAutoCorrectMap();
    }

    @Override
    public void onDbExtractFailed() {
        Log.d(logTag, "helakuru - onDbExtractFailed called");
        this.databaseMissing = true;
    }

    @Override
    public void onDbExtractUpdate(int pr) {
        Log.d(logTag, "helakuru - onDbExtractUpdate called");
    }

    @Override
    public void onAutoCorrectMapGenerated() {
        Log.d(logTag, "helakuru - onAutoCorrectMapGenerated called");
        // Cleared before initAutoCorrectMap so the newly generated map is treated as not yet
        // loaded.
        autoCorrectMapLoaded = false;
        initAutoCorrectMap();
    }

    /**
     * The weak reference can be cleared while the view still sits in the container. Reusing child
     * 0 keeps a second VoiceView from being added, and it assumes child 0 is a VoiceView.
     */
    private VoiceView getVoiceView() {
        VoiceView v = voiceViewRef.get();
        if (v == null) {
            if (voiceViewContainer.getChildCount() > 0) {
                // Reuse the existing view in the container if it exists
                v = (VoiceView) voiceViewContainer.getChildAt(0);
            } else {
                // Create a new VoiceView and add it to the container
                v = createVoiceView();
            }
            voiceViewRef = new WeakReference<>(v);
        }
        return v;
    }

    private VoiceView createVoiceView() {
        VoiceView v = new VoiceView(appContext);
        v.setCurrentRadius(0.0f);  // Set initial state for the view

        // Add the VoiceView to the voiceViewContainer
        voiceViewContainer.addView(v, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        return v;
    }

    /**
     * Weakly cached: after the drawable is collected, it is rebuilt with the current candidate
     * background colour.
     */
    private Drawable getTabBarDrawable() {
        Drawable backgroundDrawable;

        if (cachedBackground == null || cachedBackground.get() == null) {
            backgroundDrawable = createTintedDrawable(R.drawable.bar_icon_empty, candidateBackgroundColor, true);

            // Cache the loaded drawable with WeakReference
            cachedBackground = new WeakReference<>(backgroundDrawable);
        } else {
            backgroundDrawable = cachedBackground.get();
        }

        return backgroundDrawable;
    }

    private Drawable getKeyBarDrawable() {
        Drawable backgroundDrawable;

        // For special themes, theme 6 tints the base layer with keyboardEnd and the others with
        // keyboardBackgroundColor. Non-special themes tint the plain bar drawable with
        // keyBackgroundColor.
        if (cachedDrawableAlt == null || cachedDrawableAlt.get() == null) {
            if (isSpecialThemeType()) {
                LayerDrawable ld = (LayerDrawable) ContextCompat.getDrawable(this, R.drawable.kb_tab_bg);
                int color;
                if (themeType == 6) {
                    color = mTheme.keyboardEnd;
                } else color = mTheme.keyboardBackgroundColor;
                ld.getDrawable(0).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                cachedDrawableAlt = new WeakReference<>(ld);
                backgroundDrawable = ld;
            } else {
                backgroundDrawable = createTintedDrawable(R.drawable.bar_icon_empty, keyBackgroundColor, false);
                cachedDrawableAlt = new WeakReference<>(backgroundDrawable);
            }
        } else {
            backgroundDrawable = cachedDrawableAlt.get();
        }

        return backgroundDrawable;
    }

    /**
     * Keyboards are held weakly, so a layout that is not in use can be collected and is rebuilt on
     * the next request.
     */
    private SinhalaKeyboard getKeyboard(String keyboard) {
        // Use the optimized Wijesekara layouts when optimization is on
        if (optimize) {
            switch (keyboard) {
                case "mWijesekaraKeyboard":
                    keyboard = "mWijesekaraKeyboardOptimized";
                    break;
                case "mWijesekaraShiftedKeyboard":
                    keyboard = "mWijesekaraShiftedKeyboardOptimized";
                    break;
                case "mWijesekaraKeyboardWithNumbers":
                    keyboard = "mWijesekaraKeyboardWithNumbersOptimized";
                    break;
                case "mWijesekaraShiftedKeyboardWithNumbers":
                    keyboard = "mWijesekaraShiftedKeyboardWithNumbersOptimized";
                    break;
            }
        }

        // Check if the keyboard is already in the cache
        WeakReference<SinhalaKeyboard> keyboardReference = keyboardCache.get(keyboard);
        SinhalaKeyboard sinhalaKeyboard = (keyboardReference != null) ? keyboardReference.get() : null;

        // If keyboard is not cached, create it
        if (sinhalaKeyboard == null) {
            switch (keyboard) {
                case "mWijesekaraKeyboard":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_wijesekara, false, false, 5, Constants.KEYCODES_WIJESEKARA);
                    break;
                case "mQwertyKeyboard":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_qwerty, false, false, 1, Constants.KEYCODES_QWERTY);
                    break;
                case "mSymbolsKeyboard":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_symbols, false, false, 7, Constants.KEYCODES_SYMBOLS);
                    break;
                case "mSymbolsShiftedKeyboard":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_symbols, false, false, 8, Constants.KEYCODES_SYMBOLS_SHIFTED);
                    break;
                case "mTamilKeyboard":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_qwerty, false, false, 24, Constants.KEYCODES_TAMIL);
                    break;
                case "mNumpad":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_numpad, true, false, 9, Constants.KEYCODES_NUMPAD);
                    break;
                case "mSmallKeyboard":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_small, true, false, 10, Constants.KEYCODES_SMALL);
                    break;
                case "mSmallSinhalaKeyboard":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_small, true, false, 12, Constants.KEYCODES_SMALL);
                    break;
                case "mSinhalaKeyboard":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_qwerty, false, false, 3, Constants.KEYCODES_SINHALA);
                    break;
                case "mEmojiKeyboard":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_emoji, false, true, 20, Constants.KEYCODES_EMOJI);
                    break;
                case "mGifKeyboard":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_gif, false, true, 21, Constants.KEYCODES_GIF);
                    break;
                case "mBlankKeyboard":
                    // This layout alone uses the constructor with an extra boolean argument.
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_blank, false, false, true, 26, Constants.KEYCODES_BLANK);
                    break;
                case "mSinhalaKeyboardWithNumbers":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_qwerty_with_numbers, false, false, 4, Constants.KEYCODES_SINHALA_WITH_NUMBERS);
                    break;
                case "mQwertyKeyboardWithNumbers":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_qwerty_with_numbers, false, false, 2, Constants.KEYCODES_QWERTY_WITH_NUMBERS);
                    break;
                case "mTamilKeyboardWithNumbers":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_qwerty_with_numbers, false, false, 25, Constants.KEYCODES_TAMIL_WITH_NUMBERS);
                    break;
                case "mWijesekaraKeyboardWithNumbers":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_wijesekara_with_numbers, false, false, 22, Constants.KEYCODES_WIJESEKARA_WITH_NUMBERS);
                    break;
                case "mWijesekaraShiftedKeyboard":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_wijesekara_shifted, false, false, 6, Constants.KEYCODES_WIJESEKARA_SHIFTED);
                    break;
                case "mWijesekaraShiftedKeyboardWithNumbers":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_wijesekara_shifted_with_numbers, false, false, 23, Constants.KEYCODES_WIJESEKARA_SHIFTED_WITH_NUMBERS);
                    break;
                case "mSmallSinhalaShiftedKeyboard":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_small, true, false, 13, Constants.KEYCODES_SMALL);
                    break;
                case "mSmallShiftedKeyboard":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_small, true, false, 11, Constants.KEYCODES_SMALL);
                    break;
                case "mSmallNumbers":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_numpad, true, false, 14, Constants.KEYCODES_SMALL_NUMBERS);
                    break;
                case "mSmallSymbols1":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_small, true, false, 15, Constants.KEYCODES_SMALL_SYMBOLS_1);
                    break;
                case "mSmallSymbols2":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_small, true, false, 16, Constants.KEYCODES_SMALL_SYMBOLS_2);
                    break;
                case "mSmallSymbols3":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_small, true, false, 17, Constants.KEYCODES_SMALL_SYMBOLS_3);
                    break;
                case "mSmallSymbols4":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_small, true, false, 18, Constants.KEYCODES_SMALL_SYMBOLS_4);
                    break;
                case "mSmallSymbols5":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_small, true, false, 19, Constants.KEYCODES_SMALL_SYMBOLS_5);
                    break;
                // The optimized variants reuse the integer and keycode table of their plain
                // counterparts; only the layout XML differs.
                case "mWijesekaraKeyboardOptimized":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_wijesekara_optimized, false, false, 5, Constants.KEYCODES_WIJESEKARA);
                    break;
                case "mWijesekaraShiftedKeyboardOptimized":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_wijesekara_shifted_optimized, false, false, 6, Constants.KEYCODES_WIJESEKARA_SHIFTED);
                    break;
                case "mWijesekaraKeyboardWithNumbersOptimized":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_wijesekara_with_numbers_optimized, false, false, 22, Constants.KEYCODES_WIJESEKARA_WITH_NUMBERS);
                    break;
                case "mWijesekaraShiftedKeyboardWithNumbersOptimized":
                    sinhalaKeyboard = new SinhalaKeyboard(this, R.xml.keyboard_wijesekara_shifted_with_numbers_optimized, false, false, 23, Constants.KEYCODES_WIJESEKARA_SHIFTED_WITH_NUMBERS);
                    break;
            }

            // Add the keyboard to the cache
            keyboardCache.put(keyboard, new WeakReference<>(sinhalaKeyboard));
        }

        return sinhalaKeyboard;
    }

    public Typeface getEmojiCompatFont() {
        return this.emojiCompatFont;
    }

    /**
     * All suggestions leave delete mode first, so only the one at index is ever in delete mode.
     */
    public void turnSuggestionsDeleteModeOn(int index) {
        for (SuggestionView suggestion : this.suggestions) suggestion.disableDeleteMode();
        SuggestionView suggestionView = this.suggestions[index];
        String word = suggestionView.getSuggestionButton().replaceString;
        // && binds tighter than ||. When isSuggestionsReady is true the word counts as new only if
        // its dictionary frequency is 0. Otherwise the next-word frequency after currentWord2
        // decides.
        boolean isNewWord = isSuggestionsReady && isNewWord(word) || (!isSuggestionsReady && (NextWordDAO.getNextWordFrequency(this.currentWord2, word) <= 3)); // Removing words with frequency less than or equal to 3
        suggestionView.enableDeleteMode(this, isNewWord);
        deleteModeActive = true;
    }

    public void turnSuggestionsDeleteModeOff() {
        for (SuggestionView suggestion : this.suggestions) suggestion.disableDeleteMode();
        deleteModeActive = false;
    }

    /**
     * Word must be non-empty, since its first character picks the table.
     */
    private boolean isNewWord(String word) {
        if (word == null) return false;
        String tableName;
        // The table suffix is the first character's code, with A-Z folded to lower case. For
        // "Hello", 'H' is 72, plus 32 gives 104, so the table is "suggestionsTable_104".
        int firstLetter = word.toCharArray()[0];
        //if its uppercase character we are making it lowercase
        if (firstLetter >= 'A' && firstLetter <= 'Z') firstLetter += ('a' - 'A');
        if (word.contains("'")) {
            word.split("'");
        }
        // Tables are named after the numeric code of the first letter
        tableName = "suggestionsTable_" + String.valueOf(firstLetter);
        final String[] PROJECTION = new String[]{"frequency"};
        final String SELECTION = "word = ?";
        String[] selectionArgs = {word};
        // A word whose table does not exist is reported as not new.
        if (tableExists(this.readDatabase, tableName)) {
            Cursor cursor = this.readDatabase.query(tableName, PROJECTION, SELECTION, selectionArgs, null, null, null);
            String item = null;
            int frequency = 0;
            boolean isNewWord = false;
            // No matching row leaves frequency at 0, so an absent word and a word stored with
            // frequency 0 both count as new.
            if (cursor.moveToNext()) {
                item = cursor.getString(0);
                frequency = Integer.parseInt(item);
            }
            cursor.close();
            if (frequency == 0) isNewWord = true;
            return isNewWord;
        } else return false;
    }

    private static boolean tableExists(SQLiteDatabase db, String tableName) {
        // Looks the name up in sqlite_master, so a missing table is detected without querying it
        // and failing.
        String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{tableName});
        boolean exists = false;
        if (cursor != null && (cursor.moveToNext())) {
            exists = true;
        }
        cursor.close();
        return exists;
    }

    /**
     * isSuggestionsReady is true when the shown list came from a word query (mode 1) and false for
     * next-word results (mode 2). Next-word entries go through NextWordDAO instead.
     */
    public void deleteSuggestion(String suggestion) {
        if (isSuggestionsReady) {
            String tableName;
            int firstLetter = suggestion.toCharArray()[0];
            //if its uppercase character we are making it lowercase
            if (firstLetter >= 'A' && firstLetter <= 'Z') firstLetter += ('a' - 'A');
            // Same table naming as isNewWord, so the word must be non-empty here as well.
            tableName = "suggestionsTable_" + String.valueOf(firstLetter);
            final String WHERE_CLAUSE = "word=?";
            ContentValues values = new ContentValues();
            // The row is kept and its usage is set to 0 rather than deleted.
            values.put("usage", 0);
            int rowsUpdated = this.writeDatabase.update(tableName, values, WHERE_CLAUSE, new String[]{suggestion});
            // Success requires exactly one updated row. Zero rows, or several, shows the failure
            // toast.
            if (rowsUpdated == 1) {
                // Every suggestion is hidden before the list is requested again, so stale entries
                // do not stay on screen while the query runs.
                for (SuggestionView suggestion1 : this.suggestions)
                    suggestion1.setVisibility(View.GONE);
                updateSuggestions(getCurrentInputConnection(), false);
            } else Toast.makeText(this, "Could not delete the word", Toast.LENGTH_SHORT).show();
        } else deleteNextWordSuggestion(this.currentWord2, suggestion);
    }

    private void deleteNextWordSuggestion(String currentWord, String wordToDelete) {
        boolean suggestionDeleted = NextWordDAO.deleteNextWord(currentWord, wordToDelete);
        if (suggestionDeleted) {
            for (SuggestionView suggestion : this.suggestions)
                suggestion.setVisibility(View.GONE);
            updateSuggestions(getCurrentInputConnection(), true);
        } else {
            Toast.makeText(this, "Could not delete the word", Toast.LENGTH_SHORT).show();
        }
    }

    // Binds the utility service at most once every ten minutes
    private void bindKeyboardUtilService() {
        long currentTime = System.currentTimeMillis();
        // 600000 ms is 10 minutes, counted from the last bind made here.
        if (currentTime - this.lastServiceBindTime > 600000L) {
            this.lastServiceBindTime = currentTime;
            Intent intent = new Intent(this, KeyboardUtilService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            // Both bind paths share serviceConnection. This one records 100 and
            // createAutoCreateHashMap records 104, so the code left is from the latest bind.
            this.bindRequestCode = 100;
        }
    }

    public void createAutoCreateHashMap() {
        // The flag is set even when the bind below is skipped, so a caller sees the map as loaded
        // during the wait.
        this.autoCorrectMapLoaded = true;
        long currentTime = System.currentTimeMillis();
        // 900000 ms is 15 minutes. This timer is separate from the one in bindKeyboardUtilService,
        // so the two binds are throttled on their own.
        if (currentTime - this.lastHashMapBindTime > 900000L) {
            this.lastHashMapBindTime = currentTime;
            Intent intent = new Intent(this, KeyboardUtilService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            this.bindRequestCode = 104;
        } else
            Log.d(logTag, "helakuru - creating auto correct hash map waiting for 15mins");
    }

    /**
     * Static, holding the service only weakly, so queued messages do not keep a destroyed service
     * alive. Messages that arrive after collection are dropped.
     */
    static final class KeyboardHandler extends Handler {

        private final WeakReference<SinhalaSoftKeyboard> keyboardRef;

        public KeyboardHandler(SinhalaSoftKeyboard keyboard) {
            this.keyboardRef = new WeakReference<>(keyboard);
        }

        @Override
        public final void handleMessage(Message msg) {
            SinhalaSoftKeyboard keyboard = this.keyboardRef.get();
            if (keyboard == null) {
                return;
            }
            // 103 binds the utility service and 105 stops it; any other code goes to the default
            // handler.
            if (msg.what == 103) {
                keyboard.bindKeyboardUtilService();
            } else if (msg.what == 105) {
                keyboard.stopKeyboardUtilService();
            } else super.handleMessage(msg);
        }
    }

    /**
     * Mode 1 runs a word query and mode 2 a next-word query. Any other mode leaves suggestionList
     * and isSuggestionsReady unchanged.
     */
    final class SuggestionTask implements Runnable {
        String query = null;
        int mode = 0;
        boolean exactMatch;
        boolean fuzzyMatch;

        private SuggestionTask() {
        }

        @Override
        public final void run() {
            if (this.mode == 1) {
                suggestionList = querySuggestions(this.query, this.exactMatch, this.fuzzyMatch);
                // isSuggestionsReady is set after suggestionList, so it marks which source
                // produced the list now stored.
                isSuggestionsReady = true;
            } else if (this.mode == 2) {
                suggestionList = querySuggestionsNextWord();
                isSuggestionsReady = false;
            }
            // A task interrupted while querying posts nothing. Thread.interrupted also clears the
            // flag.
            if (Thread.interrupted()) return;
            // Message 0 is posted only for a non-null list, so a failed query leaves the shown
            // suggestions as they were.
            if (suggestionList != null)
                uiHandler.sendEmptyMessage(0);
        }
    }

    final class UsageUpdateTask implements Runnable {
        String word;

        private UsageUpdateTask() {
        }

        @Override
        public final void run() {
            // Writes through the shared writeDatabase handle, off the caller's thread when run as
            // a task.
            SuggestionsUtil.updateUsageDb(appContext, writeDatabase, word);
        }
    }

    enum KeyboardState {
        NORMAL,
        SUGGESTION,
        CHARACTERS,
        EMOJI,
        GIF,
        NUMBER,
        BLANK,
        NO_STATE,
        CLIPBOARD;
        /**
         * values() copies its array on each call, so the array is held once here.
         */
        private final static KeyboardState[] allStates = KeyboardState.values();
    }
}
