package lk.bhasha.helakuru;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.LinearLayout;
import androidx.collection.ArrayMap;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import lk.bhasha.helakuru.db.DatabaseHelper;
import lk.bhasha.helakuru.db.DatabaseManager;
import lk.bhasha.helakuru.db.EmojiUsageDAO;
import lk.bhasha.helakuru.listener.OnClipboardViewOpenListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;

public class SinhalaSoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener,
        OnClipboardViewOpenListener, OnSuggestionDbExtractListener {

    private static final String logTag = SinhalaSoftKeyboard.class.getSimpleName();
    private static final ExtractedTextRequest extractedTextRequest = new ExtractedTextRequest();
    /**
     * These static fields are shared by every instance and outlive any single service instance.
     */
    public static KeyboardState keyboardState = KeyboardState.NO_STATE;
    public static int themeType = 1;
    public static String backgroundPath = null;
    public static int colorThemeIndex = 1;
    public static String onlineThemeUrl = null;
    private static String activationStatus;
    /**
     * As an ARGB int, -1 is 0xFFFFFFFF.
     */
    public static int keyTextColor = -1;
    public static boolean keyBoarder = false;
    /**
     * ARGB with alpha 0x66, which is 102 of 255, about 40% opacity, over black.
     */
    public static int keyBackgroundColor = 0x66000000;
    public static String emojiFont = null;

    public static boolean isSinhalaEnabled;
    public static boolean isTamilEnabled;
    public static boolean isEmojiEnabled;
    public static boolean isClipBoardEnabled;
    public static boolean showAsSuggestion;

    public static HashMap<String, String> autoCorrectWords = new HashMap<>();

    public static Theme[] colorThemes = {
            new Theme("\u0d91\u0dc5\u0dd2\u0dba", -16777216, -4538682, 452984831, -2762787, null, true),
            new Theme("\u0d9a\u0dbd\u0dd4\u0dc0\u0dbb", -1, -14604501, 452984831, -14273992, null, false),
            new Theme("Lover", -1, -14015709, 452984831, -1834493, null, false),
            new Theme("Nature", -1, -7624567, 452984831, -11967154, null, true),
            new Theme("SL Cricket", -1, -2445046, 452984831, -14729849, null, true),
            new Theme("Beach", -1, -1971220, 452984831, -5123101, null, true),
            new Theme("Cupcake", -1, -16752767, 452984831, -36951, null, false),
            new Theme("Choco", -1, -13757951, 452984831, -5938884, null, true),
            new Theme("Gray shades", -1, -10128514, 452984831, -5788230, null, true),
            new Theme("Darker shades", -1, -14211289, 452984831, -15329770, null, false),
            new Theme("\u0d9a\u0db4\u0dd4\u0da7\u0dcf", -1, -14935269, 452984831, -15724785, null, false),
            new Theme("\u0db4\u0ddc\u0dbd\u0dca \u0dc3\u0db8\u0dca\u0db6\u0ddd\u0dbd", -1, -1292014, 452984831,
                    -30208, null, true),
            new Theme("Pretty", -1, -9262, 452984831, -31841, null, true),
            new Theme("Pinky", -1, -34861, 452984831, -2273132, null, true),
            new Theme("\u0dbb\u0da7 \u0d9a\u0da2\u0dd4", -1, -1852511, 452984831, -1670039, null, false),
            new Theme("\u0d9a\u0dd2\u0dbb\u0dd2 \u0da7\u0ddc\u0db4\u0dd2", -1, -1916243, 452984831, -2052718, null,
                    true),
            new Theme("\u0d9a\u0ddc\u0dc5 \u0d9a\u0dd0\u0db3", -1, -16743306, 452984831, -16692673, null, false),
            new Theme("\u0dc0\u0db8\u0dca\u0db6\u0da7\u0dd4", -1, -6326572, 452984831, -10930552, null, false),
            new Theme("\u0db1\u0dd2\u0dbd\u0dca \u0d85\u0dc4\u0dc3", -1, -16679169, 452984831, -16750341, null,
                    true),
            new Theme("\u0db4\u0dd2\u0da7\u0dc3\u0d9a\u0dca\u0dc0\u0dbd", -1, -33636, 452984831, -8566935, null,
                    false),
            new Theme("\u0db4\u0dd2\u0dc3\u0dca\u0dc3\u0dd4 \u0db4\u0dd6\u0dc3\u0dcf", -1, -34965, 452984831,
                    -2206888, null, true),
            new Theme("Pebbles", -1, -25011, 452984831, -10930552, null, false),
            new Theme("Pink Panther", -1, -362241, 452984831, -2535489, null, false),
            new Theme("\u0d9a\u0ddd\u0dbd\u0dd2\u0d9a\u0dd4\u0da7\u0dca\u0da7\u0dd4", -1, -2763566, 452984831,
                    -1327571, null, true),
            new Theme("Cute", -1, -2777161, 452984831, -1199945, null, true),
            new Theme("Good vibes", -1, -5208151, 452984831, -3761996, null, true),
            new Theme("Posh", -1, -1250068, 452984831, -12895429, null, true),
            new Theme("\u0d9a\u0dd4\u0db1\u0dca\u0daf\u0dd2\u0dbb\u0dcf", -1, -2595227, 452984831, -15651284, null,
                    false),
            new Theme("Lollipop", -1, -7337411, 452984831, -16769218, null, false),
            new Theme("Broken angel", -1, -7864296, 452984831, -15523799, null, false)
    };
    public static Theme[] gradientThemes = {
            new Theme("\u0d9a\u0ddc\u0db8\u0da9\u0dd4", -1, 452984831, -16357271, -3591565, -6537615, -6275727, true),
            new Theme("\u0da2\u0db8\u0dca\u0db6\u0dd4", -1, 452984831, -96082, -1025397, -430437, -496487, true),
            new Theme("Lemon", -1, 452984831, -13519508, -789688, -4070575, -3611312, true),
            new Theme("\u0daf\u0db8\u0dca\u0db4\u0dcf\u0da7 \u0dc4\u0dd0\u0db1\u0dca\u0daf\u0dd1\u0dc0", -1,
                    452984831, -3396770, -9094520, -6605962, -7326341, true),
            new Theme("Dracula", -1, 452984831, -8970958, -1681576, -3191984, -4045748, true),
            new Theme("Army", -1, 452984831, -14330819, -13229023, -13618134, -13488088, false),
            new Theme("Khaki", -1, 452984831, -6193831, -4742810, -5204638, -5336479, true),
            new Theme("Superman", -1, 452984831, -16037465, -3930586, -12437887, -13550451, true),
            new Theme("Batman", -1, 452984831, -16777216, -15456188, -4283382, -5401841, false),
            new Theme("Joker", -1, 452984831, -15597546, -12437667, -11558617, -11691494, false),
            new Theme("Wonder Woman", -1, 452984831, -15526096, -2676940, -15525, -1663460, true),
            new Theme("\u0d9a\u0ddd\u0db4\u0dd2", -1, 452984831, -14148066, -12374741, -11456210, -11258831, false),
            new Theme("Ocean Girl", -1, 452984831, -12333406, -15181155, -14452578, -14254177, true),
            new Theme("\u0dad\u0dda", -1, 452984831, -1282202, -810621, -945795, -1013387, true),
            new Theme("Mango", -1, 452984831, -31741, -211904, -9395170, -10963908, true),
            new Theme("Romeo", -1, 452984831, -11531480, -1566411, -5497030, -6417873, true),
            new Theme("\u0dc0\u0dd2\u0dbb\u0dc4\u200b\u0dc0", -1, 452984831, -15786722, -10090210, -11465186,
                    -12316386, false),
            new Theme("Galaxy", -1, 452984831, -8310599, -8705150, -8374905, -7916412, true),
            new Theme("\u0db8\u0dd6\u0daf\u0dd4 \u0db4\u0dad\u0dd4\u0dbd", -1, 452984831, -15888653, -13679985,
                    -14199898, -13086822, true),
            new Theme("\u0dbb\u0ddd\u0dc3 \u0d9a\u0dd0\u0dbd\u0dda", -1, 452984831, -4640662, -8246448, -7916198,
                    -7916457, true),
            new Theme("\u0db1\u0dd9\u0dbd\u0dca\u0dbd\u0dd2", -1, 452984831, -9857731, -12815847, -11764186,
                    -11829975, false),
            new Theme("\u0dbb\u0d82 \u0d91\u0dad\u0db1\u0dcf", -1, 452984831, -4625104, -8243413, -6730707,
                    -7454420, true),
            new Theme("Shadow", -1, 452984831, -13083280, -14996426, -14534587, -14667461, true),
            new Theme("Sweet Morning", -1, 452984831, -41107, -15503, -78195, -80004, true),
            new Theme("Royal", -1, 452984831, -14402731, -15458768, -14930621, -15062979, false),
            new Theme("Iron Man", -1, 452984831, -11859704, -5634811, -275965, -1861356, true),
            new Theme("Hulk", -1, 452984831, -16370664, -16156102, -13169072, -14021068, true),
            new Theme("Harley Quinn", -1, 452984831, -6147518, -16576943, -16251100, -15263973, true),
            new Theme("Thor", -1, 452984831, -14211783, -10855852, -10015958, -4379601, true),
            new Theme("Spider Man", -1, 452984831, -15393186, -13813625, -2744537, -5696759, true),
            new Theme("Wolverine", -1, 452984831, -15063476, -407040, -16108440, -16576196, true),
            new Theme("\u0d9c\u0dbb\u0dcf \u0dba\u0d9a\u0dcf", -1, 452984831, -16708599, -221661, -14327242,
                    -8119770, true),
            new Theme("\u0db8\u0dba\u0dd4\u0dbb \u0dbb\u0dcf\u0d9a\u0dca\u0dc1", -1, 452984831, -15909003, -833756,
                    -13279694, -14009765, false),
            new Theme("\u0db1\u0dcf\u0d9c \u0dbb\u0dcf\u0d9a\u0dca\u0dc1", -1, 452984831, -11268855, -16766936,
                    -6527725, -8749265, false),
            new Theme("\u0d9c\u0dd4\u0dbb\u0dd4\u0dc5\u0dd4 \u0dbb\u0dcf\u0d9a\u0dca\u0dc1", -1, 452984831,
                    -2582001, -6810616, -11642069, -8749265, true),
            new Theme("\u0db1\u0dcf\u0d9c \u0dc3\u0db1\u0dca\u0db1\u0dd2\u0dba", -1, 452984831, -6479321, -16498382,
                    -12629183, -3698108, false),
            new Theme("\u0db7\u0dd6\u0dad \u0dc3\u0db1\u0dca\u0db1\u0dd2\u0dba", -1, 452984831, -16316413,
                    -16498382, -14081247, -6811635, false),
            new Theme("\u0daf\u0dda\u0dc0 \u0dc3\u0db1\u0dca\u0db1\u0dd2\u0dba", -1, 452984831, -16316413, -1130688,
                    -6540268, -10877178, true),
            new Theme("\u0d86\u0dbb\u0da0\u0dca\u0da0\u0dd2", -1, 452984831, -1205696, -15461613, -8366551,
                    -12242659, true),
            new Theme("\u0dbd\u0dd9\u0db1\u0dca\u0da0\u0dd2\u0db1\u0dcf", -1, 452984831, -4702635, -15461613,
                    -4103832, -1466225, true),
            new Theme("\u0db1\u0ddc\u0d82\u0da0\u0dd2 \u0d85\u0d9a\u0dca\u0d9a\u0dcf", -1, 452984831, -8898499,
                    -1660547, -4103832, -9416374, true)
    };
    /**
     * These are defaults until updateVariables has run. Several of them are overwritten there from
     * preferences.
     */
    public static boolean textMode = true;
    public static boolean numberMode = false;
    public static boolean nextWordPredictionEnabled = false;
    public static boolean suggestionsEnabled = true;
    public static boolean selfLearnedWordsEnabled = true;
    public static boolean autoCorrectEnabled = false;
    public static int additionalRow = 0;
    public static boolean hideSuggestions = false;
    public static int keyboardHeight = 2;
    public static boolean optimize = false;
    public static boolean lowEndDevice = false;
    public static boolean vibrateKey = false;
    public static boolean soundKey = false;
    public static boolean popupKey = true;
    public static boolean phonetic = true;
    public static boolean phoneKeypad = false;
    /**
     * Shared across instances and refilled with 7 entries on every interface initialization.
     */
    public static ArrayList<String> mostUsedEmojis = new ArrayList<>();
    public static boolean isUpdateVariableInvoked = false;
    public static int language = 1;
    private static final String[] smileys = new String[]{":-)", ";-)", ":-(", ":-o",
            ":-D", ":-P", ":@", ":-S", ":$", "B-)", ":'(", ":-*", ">:)", "0:)", ":-/", ":|", ":-B", "<3", "@-}--", "o_O", ":-#", ":*)", "-:)", ":O", ":-!"};
    /**
     * Weak references let cached keyboards be collected, so get() may return null.
     */
    private final ArrayMap<String, WeakReference<SinhalaKeyboard>> keyboardCache = new ArrayMap<>();
    int brandTapCount;
    int lastKeyCode;
    boolean completeEnable = false;
    boolean gifSupported = false;
    Context appContext;
    LinearLayout.LayoutParams keyLayoutParams;
    private SinhalaKeyboardView kv;
    private SinhalaKeyboard[] mKeyboards;
    private int bottomMargin;
    private DatabaseManager databaseManager;
    private int currentCategory = 0;

    // Builds the suggestion list off the UI thread and notifies the handler when done.
    final class SuggestionTask implements Runnable {
        boolean strictMatch;
        boolean includeLearned;
        int mode = 0;
        String word = null;

        /**
         * Private, so tasks are only created from within the enclosing service.
         */
        private SuggestionTask() {
        }

        @Override
        public final void run() {
            // The mode is read once into a local so both branches test the same value. Any mode
            // other than 1 or 2 leaves the current suggestions in place, and a non-null list is
            // still announced.
            int currentMode = mode;
            if (currentMode == 1) {
                SinhalaSoftKeyboard keyboard = SinhalaSoftKeyboard.this;
                keyboard.suggestions = keyboard.getSuggestions(word, strictMatch, includeLearned);
                // Marks the list as built from the typed word, as opposed to next-word prediction
                // in mode 2.
                SinhalaSoftKeyboard.this.suggestionsFromInput = true;
            } else if (currentMode == 2) {
                SinhalaSoftKeyboard keyboard = SinhalaSoftKeyboard.this;
                keyboard.suggestions = keyboard.getNextWordSuggestions();
                SinhalaSoftKeyboard.this.suggestionsFromInput = false;
            }
            // If the task was interrupted during the lookup, no message is posted. This check also
            // clears the thread's interrupt flag.
            if (Thread.interrupted()) {
                return;
            }
            // Only a non-null list posts message 0, so a lookup that returns null leaves the
            // handler unnotified.
            if (SinhalaSoftKeyboard.this.suggestions != null) {
                SinhalaSoftKeyboard.this.suggestionHandler.sendEmptyMessage(0);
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
        CLIPBOARD
    }

    /**
     * Being static, the handler holds no implicit reference to the enclosing service.
     */
    static final class KeyboardHandler extends Handler {
        /**
         * The service is held weakly so queued messages do not keep it alive. Messages that arrive
         * after it has been collected are dropped.
         */
        private final WeakReference<SinhalaSoftKeyboard> keyboardRef;

        public KeyboardHandler(SinhalaSoftKeyboard keyboard) {
            keyboardRef = new WeakReference<>(keyboard);
        }

        @Override
        public final void handleMessage(Message message) {
            SinhalaSoftKeyboard keyboard = keyboardRef.get();
            if (keyboard != null) {
                // Only codes 103 and 105 are handled here; every other code goes to the default
                // Handler.
                if (message.what == 103) {
                    keyboard.handleUpdateMessage();
                    return;
                }
                if (message.what == 105) {
                    keyboard.handleRefreshMessage();
                    return;
                }
                super.handleMessage(message);
            }
        }
    }

    public static void updateVariables(Context context) {
        SharedPreferences preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // The flag is set before reading, so preferences are loaded at most once per process and
        // later changes are not re-read by this method. If the preference file is null, the flag
        // stays false so a later call can try again.
        if (preferences != null && !isUpdateVariableInvoked) {
            isUpdateVariableInvoked = true;
            suggestionsEnabled = preferences.getBoolean("suggestions_enabled", true);
            selfLearnedWordsEnabled = preferences.getBoolean("self_learned_words", true);
            autoCorrectEnabled = preferences.getBoolean(context.getString(R.string.auto_correct), false);
            keyboardHeight = preferences.getInt("keyboard_height", 2);
            emojiFont = preferences.getString("emoji_font", null);
            optimize = preferences.getBoolean("optimize", false);
            phonetic = preferences.getBoolean("phonetic", true);
            phoneKeypad = preferences.getBoolean("phone_keypad", false);
            additionalRow = preferences.getInt("additional_row", 0);
            keyTextColor = preferences.getInt("key_text_color", -1);
            keyBoarder = preferences.getBoolean("key_boarder", false);
            themeType = preferences.getInt("theme_type", 1);
            colorThemeIndex = preferences.getInt("color_theme_index", 1);
            onlineThemeUrl = preferences.getString("online_theme_url", null);
            backgroundPath = preferences.getString("background_path", null);
            keyBackgroundColor = preferences.getInt("key_background_color", 0x66000000);
            activationStatus = AppUtil.getActivationStatusFromPreference(context);
            // The field default is false, but this read defaults to true when the key is missing.
            nextWordPredictionEnabled = preferences.getBoolean(context.getString(R.string.next_word_prediction), true);
            isSinhalaEnabled = preferences.getBoolean("is_sinhala_enabled", true);//sinhala is default
            isTamilEnabled = preferences.getBoolean("is_tamil_enabled", false);
            isEmojiEnabled = preferences.getBoolean("kb_emoji_btn", true);
            isClipBoardEnabled = preferences.getBoolean("clipboard", true);
            showAsSuggestion = preferences.getBoolean("clipboard_suggestion", false);
            loadTheme(preferences);
        }
    }

    @Override
    public void onInitializeInterface() {

        // On the first run neither keyboard exists, so setup always continues. After that, a
        // rebuild happens only when getMaxWidth() differs from the value stored in bottomMargin.
        if (getKeyboard("mQwertyKeyboard") != null || getKeyboard("mQwertyKeyboardWithNumbers") != null) {
            int height = getMaxWidth();
            if (height == bottomMargin) {
                return;
            } else {
                bottomMargin = height;
            }
        }

        // The state is reset before rebuilding so no state from the previous layout carries over.
        keyboardState = KeyboardState.NO_STATE;
        // The database must be open before EmojiUsageDAO is queried below.
        databaseManager = DatabaseManager.initializeInstance(DatabaseHelper.getInstance(appContext));
        databaseManager.openDatabase();

        mostUsedEmojis.clear();
        String[] emoji = EmojiUsageDAO.getMostUsedEmoji();
        int loop, i;
        // Takes at most 7 entries and stops at the first null, so any entries after a null are
        // ignored.
        for (loop = 0; loop < 7; loop++) {
            if (emoji[loop] == null) {
                break;
            }
            mostUsedEmojis.add(emoji[loop]);
        }
        // Fill the remaining slots with default emojis that are not already among the used ones
        int usedCount = loop;
        // Defaults are tried in order until the list holds 7 entries. For example, with 4 used
        // emojis, defaults are scanned until 3 not matching those 4 have been added. Duplicates
        // are checked only against the used emojis, not against defaults added earlier.
        for (i = 0; loop < 7; i++) {
            String extra = Constants.extra_emoji_default[i];
            boolean available = true;
            for (int j = 0; j < usedCount; j++) {
                if (extra.equals(mostUsedEmojis.get(j))) {
                    available = false;
                    break;
                }
            }
            if (available) {
                mostUsedEmojis.add(extra);
                loop++;
            }
        }

        // Each cached key is given the keyboard that getKeyboard returns for that key at this
        // point.
        if (!keyboardCache.isEmpty()) {
            for (Map.Entry<String, WeakReference<SinhalaKeyboard>> entry : keyboardCache.entrySet()) {
                final String key = entry.getKey();
                keyboardCache.remove(key);
                keyboardCache.put(key, new WeakReference<>(getKeyboard(key)));
            }
        }

        // The index order is qwerty 0, Sinhala 1, Tamil 2. Code that indexes mKeyboards depends on
        // it.
        mKeyboards = new SinhalaKeyboard[]{
                getKeyboard("mQwertyKeyboard"),
                getKeyboard("mSinhalaKeyboard"),
                getKeyboard("mTamilKeyboard")
        };
        initEmojiGrids();
        loadRecentEmojis();
    }
}
