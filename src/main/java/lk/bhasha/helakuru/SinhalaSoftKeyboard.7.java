package lk.bhasha.helakuru;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import lk.bhasha.helakuru.db.NextWordDAO;
import lk.bhasha.helakuru.listener.OnClipboardViewOpenListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.SuggestionsUtil;
import lk.bhasha.helakuru.util.UnicodeUtil;
import lk.bhasha.helakuru.view.KeyboardAnimationView;

/**
 * Input method service that reads up to 500 characters before the cursor, looks up completions or
 * next-word predictions on a worker pool, posts them back to the UI thread and records word usage.
 */
public class SinhalaSoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener, OnClipboardViewOpenListener, OnSuggestionDbExtractListener {

    private static final String logTag;

    /**
     * One entry of the suggestion bar; displayText stays null when candidate is null, otherwise it
     * is candidate itself or its unicode2tsc form when device rendering is not allowed.
     */
    public static class Suggestion {

        String word, candidate, displayText;

        int rank;

        boolean nextWord;

        public Suggestion(String word, String candidate) {
            this.word = word;
            this.candidate = candidate;
        }

        public Suggestion(String word, String candidate, int rank) {
            this(word, candidate);
            this.rank = rank;
            if (candidate != null) {
                if (!AndroidUtil.allowDeviceRendering()) {
                    this.displayText = UnicodeUtil.unicode2tsc(candidate);
                } else {
                    this.displayText = candidate;
                }
            }
        }

        public Suggestion(String word, String candidate, boolean nextWord) {
            this(word, candidate);
            this.nextWord = nextWord;
            if (candidate != null) {
                if (!AndroidUtil.allowDeviceRendering()) {
                    this.displayText = UnicodeUtil.unicode2tsc(candidate);
                } else {
                    this.displayText = candidate;
                }
            }
        }
    }

    static final class KeyboardHandler extends Handler {

        private final WeakReference<SinhalaSoftKeyboard> keyboardRef;

        public KeyboardHandler(final SinhalaSoftKeyboard service) {
            keyboardRef = new WeakReference<>(service);
        }

        @Override
        public final void handleMessage(final Message msg) {
            // The weak reference keeps a queued message from holding the service; once it is
            // collected, every message, including unknown ones, is dropped without reaching super.
            final SinhalaSoftKeyboard inputMethod = keyboardRef.get();
            if (inputMethod != null) {
                if (msg.what == 103) {
                    refreshKeyboardView(inputMethod);
                } else if (msg.what == 105) {
                    inputMethod.stopKeyboardUtilService();
                } else {
                    super.handleMessage(msg);
                }
            }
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

        private static final KeyboardState[] allStates = KeyboardState.values();
    }

    public static KeyboardState keyboardState;

    public static boolean nextWordPredictionEnabled;

    public static boolean suggestionsEnabled, selfLearnedWordsEnabled, hideSuggestions, phonetic;

    private SinhalaKeyboard currentKeyboard;

    private EditorInfo currentEditorInfo;

    int lastKeyCode;

    private SinhalaKeyboardView keyboardView;

    private View animationView;

    private RelativeLayout mainLayout;

    LinearLayout.LayoutParams candidateParams, keyLayoutParams;

    private long lastActionTime;

    private LinearLayout bottomBar;

    private SuggestionView[] suggestionViews;

    private String currentWord2;

    private boolean deleteModeActive = false, isSuggestionsReady = true, halantEnding = false, autoSpaceAfter = false, isAltPressed = false, isCtrlPressed = false;

    private final Executor executor = Executors.newFixedThreadPool(5);

    private final SuggestionTask suggestionTask = new SuggestionTask();

    private final UsageUpdateTask usageTask = new UsageUpdateTask();

    private SQLiteDatabase readDatabase = null;

    private SQLiteDatabase writeDatabase = null;

    private boolean hasPendingUsage = false;

    private String lastWord = null;

    /**
     * Runs in the background to update the usage
     * DB for a word.
     */
    final class UsageUpdateTask implements Runnable {

        String word;

        @Override
        public final void run() {
            SuggestionsUtil.updateUsageDb(appContext, writeDatabase, word);
        }
    }

    /**
     * Runs in the background to search for suggestions
     * or to load mapped next-words.
     */
    final class SuggestionTask implements Runnable {

        /**
         * @value 1 : for suggestioner
         * @value 2 : for next-word mapping
         */
        int mode = 0;

        String query = null;

        boolean exactMatch, fuzzyMatch;

        /**
         * Mode 1 sets isSuggestionsReady to true and mode 2 sets it to false; setSuggestions reads
         * that flag to choose the delete rule. Any other mode leaves suggestions as it was.
         */
        @Override
        public final void run() {

            if (mode == 1 /* loading suggestions */) {
                suggestions = querySuggestions(this.query, exactMatch, fuzzyMatch);
                isSuggestionsReady = true;
            } else if (mode == 2 /* loading next words */) {
                suggestions = loadNextWordSuggestions(SinhalaSoftKeyboard.this);
                isSuggestionsReady = false;
            }
            // Thread.interrupted also clears the flag; an interrupted run still stores its result
            // but posts nothing.
            if (Thread.interrupted()) {
                return;
            }

            if (suggestions != null) {
                uiHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Empty typed word leads to next-word loading or an empty query, and also records usage of the
     * previous word, first any pending lastWord, else the word just before the last character. A
     * non-empty word only starts a query.
     */
    private void updateSuggestions(final InputConnection inputConnection, final boolean loadNextWords) {
        if (inputConnection == null) {
            return;
        }
        try {
            final CharSequence beforeCursor = inputConnection.getTextBeforeCursor(500, 0);
            String before = beforeCursor != null ? beforeCursor.toString() : null;

            if (before != null) {

                // ------------------------------------------------------------ Check the database is downloaded
                final boolean isDownloaded = SuggestionsUtil.isDatabaseExist(this);
                Log.d(logTag, "helakuru - isDownloaded : " + isDownloaded);

                // Suggestions turned off, hidden, or the database not yet present all clear the
                // bar, which also returns a suggestion or clipboard state to NORMAL.
                if (!(suggestionsEnabled && !hideSuggestions && isDownloaded)) {
                    setSuggestions(null);
                    return;
                }

                String typedWord = null; // extracted word for searching (yet to be extracted)

                if (before == null || before.length() == 0) {
                    typedWord = "";
                } else {
                    // check and remove a trailing halant or zero width joiner
                    if (before.charAt(before.length() - 1) == '\u0dca' && phonetic) {
                        before = before.substring(0, before.length() - 1);
                        halantEnding = true;
                        autoSpaceAfter = false;
                        isAltPressed = false;
                    } else if (before.charAt(before.length() - 1) == '\u0dd9'
                            && before.charAt(before.length() - 2) == '\u200d' && !phonetic) {
                        // Two characters go here: the joiner and the letter after it.
                        before = before.substring(0, before.length() - 2);
                        autoSpaceAfter = true;
                        halantEnding = false;
                        isAltPressed = false;
                    } else if (before.charAt(before.length() - 1) == '\u200d') {
                        before = before.substring(0, before.length() - 1);
                        isAltPressed = true;
                        halantEnding = false;
                        autoSpaceAfter = false;
                    } else {
                        isAltPressed = false;
                        autoSpaceAfter = false;
                        halantEnding = false;
                    }

                    // Check for word separator and omit everything before it
                    for (int i = before.length() - 1; i >= 0; i--) {
                        if (isWordSeparator(before.charAt(i))) {
                            if (i == before.length() - 1) { // if the last character is a word separator
                                before = null;
                                break;
                            } else {
                                before = before.substring(i + 1);
                                break;
                            }
                        }
                    }
                    typedWord = before;
                }

                if (typedWord == null || typedWord.length() == 0) {
                    // The untrimmed text is passed; extractTrailingWord trims it, so the word
                    // before a trailing separator is found. It is null only for empty text, so
                    // next words load even when the result is "".
                    final String trailingWord = extractTrailingWord(beforeCursor.toString());
                    if (nextWordPredictionEnabled && loadNextWords && trailingWord != null) {
                        currentWord2 = trailingWord;
                        suggestionTask.mode = 2; // load next words
                        executor.execute(suggestionTask);

                        if (hasPendingUsage && lastWord != null) {
                            usageTask.word = lastWord;
                            executor.execute(usageTask);
                            hasPendingUsage = false;
                            lastWord = null;
                        } else {
                            // The last character is taken to be the separator just typed; if the
                            // text before it also ends in a separator, extractCurrentWord gives
                            // null and no usage is recorded.
                            if (beforeCursor != null && beforeCursor.length() > 1) {
                                final String beforeText = beforeCursor.toString().substring(0, beforeCursor.length() - 1);
                                String lastTypedWord = extractCurrentWord(beforeText);
                                if (lastTypedWord != null && lastTypedWord.length() > 0) {
                                    usageTask.word = lastTypedWord;
                                    executor.execute(usageTask);
                                }
                            }
                        }

                    } else {
                        currentWord2 = typedWord;
                        // -------------------------------------------- loading suggestions
                        suggestionTask.mode = 1;
                        suggestionTask.query = typedWord;
                        suggestionTask.exactMatch = false;
                        suggestionTask.fuzzyMatch = false;
                        executor.execute(suggestionTask);

                        if (hasPendingUsage && lastWord != null) {
                            usageTask.word = lastWord;
                            executor.execute(usageTask);
                            hasPendingUsage = false;
                            lastWord = null;
                        } else {
                            if (beforeCursor != null && beforeCursor.length() > 1) {
                                final String beforeText = beforeCursor.toString().substring(0, beforeCursor.length() - 1);
                                String lastTypedWord = extractCurrentWord(beforeText);
                                if (lastTypedWord != null && lastTypedWord.length() > 0) {
                                    usageTask.word = lastTypedWord;
                                    executor.execute(usageTask);
                                }
                            }
                        }
                    }
                } else {
                    // A non-empty word uses exact matching after a halant and fuzzy matching while
                    // Ctrl is held.
                    currentWord2 = typedWord;
                    // -------------------------------------------- loading suggestions
                    suggestionTask.mode = 1;
                    suggestionTask.query = typedWord;
                    suggestionTask.exactMatch = halantEnding;
                    suggestionTask.fuzzyMatch = isCtrlPressed;
                    executor.execute(suggestionTask);
                }
            }
        } catch (Exception e) {
            Log.e("SinhalaSoftKeyboard", "Error", e);
        }
    }

    /**
     * Null for null or empty input, "" when the trimmed text has no separator, otherwise the part
     * after the last separator.
     */
    private String extractTrailingWord(String text) {
        if (text == null || text.isEmpty()) return null;
        text = text.trim();
        for (int i = text.length() - 1; i >= 0; i--) {
            if (isWordSeparator(text.charAt(i))) {
                return text.substring(i + 1);
            }
        }
        return "";
    }

    /**
     * Text must not be null; a trailing separator gives null and no separator gives the whole
     * text.
     */
    private String extractCurrentWord(String text) {
        for (int i = text.length() - 1; i >= 0; i--) {
            if (isWordSeparator(text.charAt(i))) {
                if (i == text.length() - 1) return null;
                else {
                    return text.substring(i + 1);
                }
            }
        }
        return text;
    }

    /**
     * Index 0 is always the typed word itself with rank -1 and setSuggestions never shows it. Any
     * exception ends the query and returns the entries gathered so far.
     */
    private List<Suggestion> querySuggestions(String word, final boolean exact, final boolean fuzzy) {
        List<Suggestion> list = new ArrayList<>();

        list.add(new Suggestion(word, word, -1));

        if (word == null || word.length() == 0) {
            return list;
        }

        boolean capitalFirstAll = true;
        Cursor cursor = null;

        try {
            final char[] wordChars = word.toCharArray();

            int first = wordChars[0];

            // Only words starting with one of these Sinhala letters, a digit or an ASCII letter
            // reach the database; any other start returns only the index 0 entry.
            boolean isSinhala = (first >= '\u0d85' && first <= '\u0dc6') ||
                    (first >= '0' && first <= '9');

            boolean isEn = (first >= (int) 'A' && first <= (int) 'Z') || (first >= (int) 'a' && first <= (int) 'z');

            if (isSinhala || isEn) { // if the first character of the word is a Sinhala letter, a digit or an English letter

                final boolean[] capitalChecks = new boolean[wordChars.length];

                // capitalFirstAll stays true only when every character of the word is an uppercase
                // ASCII letter.
                for (int i = 0; i < capitalChecks.length; i++) {
                    final char s = wordChars[i];
                    if (s >= (int) 'A' && s <= (int) 'Z') {
                        capitalChecks[i] = true;
                    } else {
                        capitalFirstAll = false;
                    }
                }

                // Doubling quotes keeps the word inside the SQL string literal; wordChars was
                // taken before, so case checks and the last-letter logic use the unescaped
                // characters.
                word = word.replaceAll("'", "''");

                first = wordChars[0];

                // caution - this if will be false - when first char is a number
                if (first >= (int) 'A' && first <= (int) 'Z') {
                    first += (int) 'a' - (int) 'A';
                    first = (char) first;
                }

                // the table is chosen by the base form of the first letter
                if (isSinhala) {
                    // Several first letters fold onto one letter, so words starting with any of
                    // them read the same table.
                    if (first == '\u0d9b' || first == '\u0da0' || first == '\u0da1') {
                        first = '\u0d9a';
                    } else if (first == '\u0d9d') {
                        first = '\u0d9c';
                    } else if (first == '\u0db3') {
                        first = '\u0dac';
                    } else if (first == '\u0db5') {
                        first = '\u0db4';
                    } else if (first == '\u0db7') {
                        first = '\u0db6';
                    } else if (first == '\u0dc1') {
                        first = '\u0dc3';
                    } else if (first == '\u0dad' || first == '\u0dae') {
                        first = '\u0da7';
                    } else if (first == '\u0daf' || first == '\u0db0') {
                        first = '\u0da9';
                    }
                }
                // ------------------------------------------------------------- Build the raw SQL query
                final StringBuilder query = new StringBuilder();
                query.append("select word,replace,frequency from suggestionsTable_");
                query.append(first);
                query.append(" where (word like '").append(word).append("%' ");

                // Adds prefixes where the last typed letter is swapped for its related letters,
                // each built from the escaped text before that letter; with a one-letter word that
                // text is empty. Letters not listed add nothing.
                if (exact) {
                    final int lastIndex = wordChars.length - 1;
                    final char lastLetter = wordChars[lastIndex];
                    String lastLetterStart = "";
                    if (wordChars.length > 1) {
                        lastLetterStart = new String(wordChars, 0, lastIndex).replaceAll("'", "''");
                    }
                    String startLike = null;
                    String endLike = null;

                    // also match the related letters in place of the last letter
                    switch (lastLetter) {
                        case '\u0d9a':
                            // Fuzzy matching changes the alternatives for this letter only.
                            if (fuzzy) {
                                startLike = "\u0da0";
                                endLike = "\u0da1";
                            } else {
                                startLike = "\u0d9b";
                            }
                            break;
                        case '\u0d9c':
                            startLike = "\u0d9d";
                            break;
                        case '\u0da7':
                            startLike = "\u0dad";
                            endLike = "\u0dae";
                            break;
                        case '\u0da9':
                            startLike = "\u0daf";
                            endLike = "\u0db0";
                            break;
                        case '\u0dac':
                            startLike = "\u0db3";
                            break;
                        case '\u0db4':
                            startLike = "\u0db5";
                            break;
                        case '\u0db6':
                            startLike = "\u0db7";
                            break;
                        case '\u0dc3':
                            startLike = "\u0dc1";
                            break;
                        default:
                            break;
                    }
                    if (startLike != null) {
                        query.append(" or word like '").append(lastLetterStart).append(startLike).append("%'");
                    }

                    if (endLike != null) {
                        query.append(" or word like '").append(lastLetterStart).append(endLike).append("%' ");
                    }
                }

                query.append(" ) ");

                // Rows with frequency 0 are always left out unless self-learned words are on, and
                // then only those with usage 0 or 1 are left out.
                if (!selfLearnedWordsEnabled) {
                    query.append(" and frequency not in (0)");
                } else {
                    query.append(" and not (frequency in (0) and usage in (0,1))");
                }

                // Words shorter than 3 characters also get a fixed lookup, added before the
                // database rows.
                if (word.length() < 3) {
                    query.append(" and (word not like '% e' ) ");

                    Suggestion shortWordSuggestion = ShortWordSuggestions.lookup(word);
                    if (shortWordSuggestion != null) {
                        list.add(shortWordSuggestion);
                    }
                }

                // At most 3 rows, highest usage first, then highest frequency.
                query.append(" order by usage desc, frequency desc limit 0, 3 COLLATE NOCASE");

                // ------------------------------------------------------------- */ query built */

                if (readDatabase == null || !readDatabase.isOpen()) {
                    writeDatabase = null;
                    readDatabase = null;
                    initDatabases();
                }

                cursor = readDatabase.rawQuery(query.toString(), null);
                final HashSet<String> done = new HashSet<>(3 /* suggestion count */);
                String replace;

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    replace = cursor.getString(1);
                    // Duplicate replacements are skipped; English words are compared in lowercase,
                    // so the set holds at most one spelling per word.
                    if (isEn ? done.contains(replace.toLowerCase()) : done.contains(replace)) {
                        cursor.moveToNext();
                        continue;
                    } else
                        done.add(isEn ? replace.toLowerCase() : replace);

                    final char[] replaceChars = replace.toCharArray();
                    // The typed word's case is copied onto the same positions of a replacement at
                    // least as long as it; "He" with "hello" gives "Hello".
                    if (replaceChars.length >= wordChars.length) {
                        for (int i = 0; i < wordChars.length; i++) {
                            if (capitalChecks[i]) {
                                if (replaceChars[i] >= (int) 'a' && replaceChars[i] <= (int) 'z') {
                                    int wordChar = replaceChars[i];
                                    wordChar += (int) 'A' - (int) 'a';
                                    replaceChars[i] = (char) wordChar;
                                }
                            } else {
                                if (replaceChars[i] >= (int) 'A' && replaceChars[i] <= (int) 'Z') {
                                    int wordChar = replaceChars[i];
                                    wordChar += (int) 'a' - (int) 'A';
                                    replaceChars[i] = (char) wordChar;
                                }
                            }
                        }

                        // A fully uppercase word of 2 or more letters uppercases the rest as well:
                        // "HE" with "hello" gives "HELLO".
                        if (capitalFirstAll && wordChars.length > 1) {
                            for (int i = wordChars.length; i < replaceChars.length; i++) {
                                if (replaceChars[i] >= (int) 'a' && replaceChars[i] <= (int) 'z') {
                                    int wordChar = replaceChars[i];
                                    wordChar += (int) 'A' - (int) 'a';
                                    replaceChars[i] = (char) wordChar;
                                }
                            }
                        }
                    }

                    list.add(new Suggestion(cursor.getString(0), String.valueOf(replaceChars), cursor.getInt(2)));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // the suggestions collected so far are returned
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Index 0 is skipped, so size is one less than the list; a list of 4 shows 3 views. Null or a
     * list of one entry shows none and returns to NORMAL.
     */
    public void setSuggestions(List<Suggestion> suggestions) {

        if (bottomBar == null) {
            return;
        }

        int size = (suggestions == null) ? 0 : suggestions.size() - 1;

        if (keyboardState == KeyboardState.SUGGESTION || keyboardState == KeyboardState.NORMAL || keyboardState == KeyboardState.CLIPBOARD) {
            if (size > 0) {
                applyKeyboardState(KeyboardState.SUGGESTION, false);
            } else {
               applyKeyboardState(KeyboardState.NORMAL, false);
            }
        }

        for (int i = 0; i < suggestionViews.length; i++) {
            if (i < size) {
                final SuggestionView suggestionView = suggestionViews[i];
                final SuggestionButton button = suggestionView.getSuggestionButton();

                final Suggestion s = suggestions.get(i + 1);

                button.setFrequency(s.rank);
                button.setText(s.displayText);
                button.originalString = s.word;
                button.replaceString = s.candidate;
                button.nextWord = s.nextWord;

                if (deleteModeActive) {
                    final String ww = suggestionView.getSuggestionButton().originalString;
                    final boolean delete;
                    // After a query, a suggestion is deletable when it is a new word; after
                    // next-word loading, when its pair frequency with currentWord2 is at most 3.
                    if (isSuggestionsReady)
                        delete = isNewWord(ww);
                    else
                        delete = NextWordDAO.getNextWordFrequency(currentWord2, ww) <= 3;
                    suggestionView.enableDeleteMode(this, delete);
                }

                suggestionView.setVisibility(View.VISIBLE);
            } else {
                suggestionViews[i].setVisibility(View.GONE);
            }
        }
        // The weight sum never exceeds 3 even when more views are visible.
        bottomBar.setWeightSum(Math.min(size, 3));

        for (final SuggestionView suggestionView : suggestionViews) {
            suggestionView.setLayoutParams(false);
        }
    }

    boolean gifSupported = false;

    @Override
    public void onFinishInput() {
        super.onFinishInput();

        // The keyboard is reselected and the last editor's action icons applied before it is set
        // on the view, so the next field starts from a fresh keyboard.
        currentKeyboard = selectKeyboard();
        if (keyboardView != null) {
            if (currentEditorInfo != null) {
                currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
            }
            keyboardView.setKeyboard(currentKeyboard);
        }

        if (animationView != null && mainLayout != null) {
            // The animation is paused before its view is removed and the reference dropped.
            if (animationView instanceof KeyboardAnimationView) {
                ((KeyboardAnimationView) animationView).pause();
            }
            mainLayout.removeView(animationView);
            animationView = null;
        }
    }

}
