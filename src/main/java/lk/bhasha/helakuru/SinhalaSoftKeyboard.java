package lk.bhasha.helakuru;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Vibrator;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import lk.bhasha.helakuru.adapter.GifAdapter;
import lk.bhasha.helakuru.adapter.KeyboardClipboardAdapter;
import lk.bhasha.helakuru.db.DatabaseManager;
import lk.bhasha.helakuru.listener.OnClipboardViewOpenListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.model.ClipBoard;
import lk.bhasha.helakuru.model.EmojiGrid;
import lk.bhasha.helakuru.model.GifCategoryList;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.SuggestionsUtil;
import lk.bhasha.helakuru.util.UnicodeUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.VoiceView;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Input method service that is also the key-action listener, the clipboard-open listener and the
 * suggestion-database callback; much of its state is static so other classes can read it directly.
 */
public class SinhalaSoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener, OnClipboardViewOpenListener, OnSuggestionDbExtractListener{
    static enum KeyboardState {
        NORMAL, SUGGESTION, CHARACTERS, EMOJI, GIF, NUMBER, BLANK, NO_STATE,CLIPBOARD;
        /**
         * Cached copy of values(), so lookups by ordinal do not clone the array on every call.
         */
        private static final KeyboardState allStates[] = values();

    }
    public static final int COLOR_THEME = 1;
    public static final int FREE_IMAGE_THEME = 2;
    public static final int CUSTOM_IMAGE_THEME = 3;
    public static final int ANIMATED_THEME = 5;
    public static final int GRADIENT_THEME = 6;

    /**
     * Language codes kept in the static language field.
     */
    public static final int ENG = 1, SIN = 2, TA = 3;

    /**
     * Values for additionalRow: which extra row, if any, sits above the main keys.
     */
    public static final int NO_ADDITIONAL_ROW = 0, ADDITIONAL_NUMBER_ROW = 1, ADDITIONAL_EMOJI_ROW = 2;

    public static final int NUM_OF_SUGGESTIONS = 3;
    public static int keyboardHeight ;
    public static HashMap<String, String> autoCorrectWords;

    public static String backgroundPath, onlineThemeUrl;
    public static int colorThemeIndex, keyTextColor, keyBackgroundColor;
    public static boolean keyBoarder;
    public static String emojiFont;
    public static Theme [] colorThemes;
    public static Theme [] gradientThemes;
    public static int themeType;
    public static Theme mTheme;
    public static KeyboardState keyboardState;

    /**
     * Keyboard layout ids. WIJESEKARA and WIJESEKARA_SHIFTED, declared further down, take 5 and 6
     * between SINHALA_WITH_NUMBERS and SYMBOLS.
     */
    public static final int QWERTY = 1, QWERTY_WITH_NUMBERS = 2 , SINHALA = 3 , SINHALA_WITH_NUMBERS = 4 ;
    public static final int SYMBOLS = 7 , SYMBOLS_SHIFTED = 8 , NUMPAD = 9 ;
    public static final int SMALL_ENGLISH = 10 , SMALL_ENGLISH_SHIFTED = 11 , SMALL_SINHALA = 12 , SMALL_SINHALA_SHIFTED = 13 , SMALL_NUMBERS = 14 , SMALL_SYMBOLS1 = 15 , SMALL_SYMBOLS2 = 16 , SMALL_SYMBOLS3 = 17 , SMALL_SYMBOLS4 = 18  , SMALL_SYMBOLS5 = 19 ;

    public static final int SMILEYS = 18 , EMOJI = 20 , GIF = 21 , WIJESEKARA_WITH_NUMBERS = 22 , WIJESEKARA_SHIFTED_WITH_NUMBERS = 23 , TAMIL = 24 , TAMIL_WITH_NUMBERS = 25 , BLANK = 26 , WIJESEKARA = 5 , WIJESEKARA_SHIFTED = 6;

    public static final int EMOJI_SUGGESTION_LIMIT = 3;

    public static boolean textMode, numberMode, nextWordPredictionEnabled, suggestionsEnabled, selfLearnedWordsEnabled, autoCorrectEnabled ;
    public static int additionalRow ;
    public static boolean hideSuggestions;
    public static ArrayList<String> mostUsedEmojis;

    public static int language;
    private int keyboardVariant ;

    private boolean isNumPadVisible , databaseMissing ;
    private long lastKeyPressTime ;

    public static boolean isClipBoardEnabled;
    public static boolean isSinhalaEnabled;
    public static boolean isTamilEnabled;
    public static boolean isEmojiEnabled;

    private RelativeLayout mainLayout;
    private View keyboardContainerView ;
    /**
     * Static handle to the running service instance.
     */
    public static SinhalaSoftKeyboard thisService;

    private Button[] categoryButtons;
    private int currentEmojiPage = 1, currentCategory = 0;
    EmojiGrid[] emojiGrids;

    private boolean isCharacterMode ;
    private SinhalaKeyboard currentKeyboard;
    private SinhalaKeyboard[] keyboards;
    private SinhalaKeyboardView keyboardView;
    private GifAdapter gifAdapter;
    private Vibrator vibrator;
    private AudioManager audioManager;

    int lastKeyCode,  brandTapCount;

    private EditorInfo currentEditorInfo;
    private boolean correctionEndsWithSpace, autoCorrectMapLoaded;
    private long lastActionTime;
    private String lastCommittedText, currentWord;
    private boolean shiftOn, capsLockOn, autoCorrectPending;

    private ArrayList<GifCategoryList.GifTags> gifTags;

    private int bottomMargin, bottomOffset;

    private static final String logTag;

    private SpeechRecognizer speechRecognizer;
    private ImageView englishBgImage , backspaceIcon ,brandIcon , englishIcon , settingsIcon , emojiIcon , gifIcon ;
    private ImageView micIcon;
    private ImageView clipboardIcon , clipboardIcon2 ;
    private TextView candidateTextView ;
    /**
     * Starts with a null referent, so get() returns null until a VoiceView is stored.
     */
    private WeakReference<VoiceView> voiceViewRef = new WeakReference<>(null);
    private boolean isListening ;
    private boolean voiceInputPending;
    private LinearLayout candidateRow, candidateBackground , bottomBar, candidateContainer, suggestionContainer;
    private ViewGroup speechLayout;
    private String previousVoiceText;
    private SuggestionView[] suggestionViews;

    private List<Suggestion> suggestions ;
    private WeakReference<Drawable> cachedBackground ,cachedDrawableAlt;
    private GradientDrawable gradientPrimary, gradientSecondary;
    private String composingWord, previousWord;
    /**
     * Fixed pool of five threads shared by the suggestion and usage tasks below.
     */
    private final Executor executor = Executors.newFixedThreadPool(5);
    /**
     * Single reused task instances: their fields are set before each submit, and a later submit
     * overwrites them.
     */
    private final SuggestionTask suggestionTask = new SuggestionTask();
    private final UsageUpdateTask usageTask = new UsageUpdateTask();
    private SQLiteDatabase readDatabase = null,writeDatabase = null ;
    private boolean hasPendingUsage = false;
    private String lastWord=null;
    private boolean voiceResultPending = false;

    boolean gifSupported = false;
    private boolean emojiViewVisible = false;

    private long lastServiceBindTime = 0L, lastHashMapBindTime = 0L;
    private boolean composingDisabled = false;
    /**
     * Holds -1 until a width is assigned.
     */
    private int iconWidth = -1;
    private int gifPage = 1;
    private Messenger serviceMessenger;
    private boolean isServiceBound;

    private int gifLayoutHeight;

    private KeyboardClipboardAdapter clipboardAdapter;
    private List<ClipBoard> clipboardItems = new ArrayList<>();
    private Thread clipboardThread;
    private Handler clipboardHandler;
    private long lastClipboardCheck;
    private int clipboardCount = 0;
    private boolean clipboardVisible = false, gifVisible = false;
    private int firstRowMode = 1, secondRowMode = 2;

    private int longPressDelay = 200;
    private StringBuilder composingText = new StringBuilder();

    private int keyWidth, keyHeight, screenWidth, screenHeight;

    private RecyclerView gifRecyclerView, categoryRecyclerView;
    private ProgressBar gifProgressBar;
    private FrameLayout gifContainer;
    FrameLayout keyboardFrame, emojiFrame;
    int extraHeight;

    /**
     * Keeps the messenger and the bound flag in step with the service's connection state.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            isServiceBound = true;
            // Runs only after serviceMessenger and isServiceBound are set, so the sync sees a live
            // connection.
            syncServiceState(SinhalaSoftKeyboard.this);
            Log.d(logTag, "helakuru - service connected");

        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Runs while the old messenger is still set; it is cleared just after.
            stopKeyboardUtilService();
            serviceMessenger = null;
            isServiceBound = false;
            Log.d(logTag, "helakuru - service connection failed");
        }
    };

    private DatabaseManager databaseManager;

    private TextViewPlus modeLabel;
    private View animationView;
    private View clipboardView;
    private TextView[] extraEmojiViews;
    public static boolean isUpdateVariableInvoked;

    private LinearLayout clipboardLayout, extraContainer;
    private HorizontalScrollView clipboardScroll, emojiScroll;
    public static boolean showAsSuggestion ;
    public static boolean optimize, lowEndDevice , vibrateKey, soundKey , popupKey;
    public static boolean phonetic ;
    public static boolean phoneKeypad;

    /**
     * Parallel to consonants: both hold 16 entries and are paired by index, so add or remove
     * entries in both together.
     */
    private final String [] charSetOne ={"\u0d9d", "\u0db0", "\u0db9", "\u0da1", "\u0da8", "\u0dc5\u0dd4", "\u0dab", "\u0d9b",
            "\u0dae", "\u0daa", "\u0db7", "\u0dc5", "\u0db3", "\u0d9f", "\u0da6", "\u0dac"};
    /**
     * Some entries repeat at different indexes, so a lookup from this array back to charSetOne can
     * match more than one pair.
     */
    private final String [] consonants ={"\u0d9c", "\u0daf", "\u0db6", "\u0da0", "\u0da7", "\u0dbd\u0dd4", "\u0db1", "\u0d9a",
            "\u0dad", "\u0da9", "\u0db6", "\u0dbd", "\u0daf", "\u0d9c", "\u0da2", "\u0da9"};
    private static final String [] stringTable;
    private boolean deleteModeActive = false;
    private boolean isSuggestionsReady =true;
    /**
     * Fixed 21 slots for recent emojis.
     */
    private String[] recentEmojis = new String[21];

    /**
     * Values are weak, so a cached keyboard can be collected and get() can return null.
     */
    private final ArrayMap<String, WeakReference<SinhalaKeyboard>> keyboardCache = new ArrayMap<>();
    private ImageView[] barIcons;

    /**
     * Records use of the word in the word field through the write database; runs on the executor,
     * off the main thread.
     */
    private final class UsageUpdateTask implements Runnable {
        String word;
        @Override
        public final void run() {
            SuggestionsUtil.updateUsageDb(appContext, writeDatabase, word);
        }
    }

    private boolean halantEnding = false, autoSpaceAfter = false, isAltPressed = false, isCtrlPressed = false;

    private boolean composingCluster = false;
    /**
     * Each message re-reads the popupKey preference and applies it to the key preview, so a
     * changed setting takes effect without restarting the keyboard.
     */
    private final Handler popupHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            popupKey = Utils.getSharedPreference(appContext, "72d016bc-e62a-11eb-ba80-0242ac130004").getBoolean("popupKey", false);
            keyboardView.setPreviewEnabled(popupKey);
        }
    };

    /**
     * One-shot receiver: it unregisters itself on the first broadcast. Codes 1, 2 and 3 open the
     * dashboard, start voice input and open settings; any other value, including 0 when the extra
     * is missing, shows the error toast.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(SinhalaSoftKeyboard.this).unregisterReceiver(SinhalaSoftKeyboard.this.messageReceiver);
            int message = intent.getIntExtra("message", 0);
            if (message == 1) {
                openDashboard();
            } else if (message == 2) {
                startVoiceInput();
            } else if (message == 3) {
                openSettings();
            } else {
                Utils.showToast(SinhalaSoftKeyboard.this, R.string.xiaomi_error_msg, null);
            }
        }
    };
    private final int[] segmentIconIds = {R.drawable.emoji_tab_back,R.drawable.emoji_tab1_black,R.drawable.emoji_tab2_black,R.drawable.emoji_tab3_black,R.drawable.emoji_tab4_black,R.drawable.emoji_tab5_black , R.drawable.emoji_tab6_black , R.drawable.emoji_tab7_black , R.drawable.emoji_tab8_black , R.drawable.emoji_tab9_black};

    Typeface emojiCompatFont;
    boolean emojiCompatEnabled = false;

    private static final ExtractedTextRequest extractedTextRequest;

    private static String fontPath;
    private SharedPreferences preferences;
    int candidateBackgroundColor;
    LinearLayout.LayoutParams keyLayoutParams, candidateParams, additionalRowParams;
    boolean fontSizeChanged, emojiSizeChanged, emojiFontChanged;

    Context appContext;

    private Messenger replyMessenger;

    private int bindRequestCode;

    /**
     * Background suggestion lookup. Mode 1 queries for the query string and marks suggestions
     * ready; mode 2 loads the whole list and marks them not ready. Any other mode leaves
     * suggestions unchanged, but a non-null list is still posted.
     */
    private final class SuggestionTask implements Runnable {
        int mode = 0;
        String query = null;
        boolean exactMatch,fuzzyMatch;

        @Override
        public final void run() {

            if (mode == 1) {
                suggestions = querySuggestions(query, exactMatch, fuzzyMatch);
                isSuggestionsReady = true;
            } else if (mode == 2){
                suggestions = fetchSuggestionList(SinhalaSoftKeyboard.this);
                isSuggestionsReady = false;
            }

            // Returns before posting if this thread was interrupted; the call also clears the
            // interrupt flag.
            if(Thread.interrupted()) return;

            if (suggestions != null)
                suggestionHandler.sendEmptyMessage(0);

        }
    }

    /**
     * Runs on the thread that created the handler. Message 0 shows the latest suggestions; 1 and 2
     * refresh the input connection with false and true.
     */
    private final Handler suggestionHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            if (message.what == 0) {
                if (suggestions == null) {
                    return;
                }
                try {
                    // With no current word, a list is shown only when its first entry has a null
                    // word; any other list is dropped.
                    if (currentWord == null && suggestions.size() > 0) {
                        Suggestion suggestion = suggestions.get(0);
                        if (suggestion != null && suggestion.word == null) {
                            setSuggestions(suggestions);
                        }
                        return;
                    }
                    // Shows the list only if its first entry belongs to the word now being typed,
                    // so results that arrive after the word has changed are ignored.
                    if (suggestions.size() > 0) {
                        Suggestion suggestion = suggestions.get(0);
                        if (suggestion != null && suggestion.word != null && currentWord.equals(suggestion.word)) {
                            setSuggestions(suggestions);
                        }
                    }
                    return;
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                    return;
                }
            }
            if (message.what == 1) {
                refreshInputConnection(getCurrentInputConnection(), false);
                return;
            }
            if (message.what == 2) {
                refreshInputConnection(getCurrentInputConnection(), true);
            }
        }
    };

    /**
     * One suggestion: word is the text it answers, candidate the text offered. displayText is set
     * only by the three-argument constructors and only when candidate is non-null; it stays null
     * otherwise.
     */
    public static class Suggestion {
        String word;
        String candidate;
        String displayText;
        int rank;
        boolean nextWord;


        public Suggestion(String word, String candidate) {
            this.word = word;
            this.candidate = candidate;
        }

        public Suggestion(String word, String candidate, int rank) {
            this(word, candidate);
            this.rank = rank;
            if (Suggestion.this.candidate != null) {
                // Without device rendering, the candidate is shown converted by unicode2tsc;
                // otherwise it is shown as it is.
                displayText = !AndroidUtil.allowDeviceRendering() ? UnicodeUtil.unicode2tsc(Suggestion.this.candidate) : Suggestion.this.candidate;
            }
        }

        public  Suggestion(String word, String candidate, boolean nextWord){
            this(word, candidate);
            this.nextWord = nextWord;
            if (Suggestion.this.candidate !=null) {
                displayText = !AndroidUtil.allowDeviceRendering() ? UnicodeUtil.unicode2tsc(Suggestion.this.candidate) : Suggestion.this.candidate;
            }
        }
    }

    private LinearLayout emojiTabLayout;
    private LinearLayout emojiContainer;

    private boolean capsLocked = false;
}
