package lk.bhasha.helakuru;
import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.core.widget.TextViewCompat;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.text.FontRequestEmojiCompatConfig;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import lk.bhasha.helakuru.activity.DashboardActivity;
import lk.bhasha.helakuru.activity.DummyDialog;
import lk.bhasha.helakuru.activity.SettingsActivity;
import lk.bhasha.helakuru.adapter.GifAdapter;
import lk.bhasha.helakuru.adapter.KeyboardClipboardAdapter;
import lk.bhasha.helakuru.api.CustomInterceptor;
import lk.bhasha.helakuru.api.HelakuruClient;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.db.DatabaseHelper;
import lk.bhasha.helakuru.db.DatabaseManager;
import lk.bhasha.helakuru.db.EmojiUsageDAO;
import lk.bhasha.helakuru.db.NextWordDAO;
import lk.bhasha.helakuru.db.SuggestionsDBHelper;
import lk.bhasha.helakuru.listener.OnClipboardViewOpenListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.model.ClipBoard;
import lk.bhasha.helakuru.model.EmojiGrid;
import lk.bhasha.helakuru.model.GifCategoryList;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.AutoCorrectUtil;
import lk.bhasha.helakuru.util.CharacterCache;
import lk.bhasha.helakuru.util.CustomTypefaceSpan;
import lk.bhasha.helakuru.util.FirebaseAnalyticsUtil;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.KeyboardAnimationBuilder;
import lk.bhasha.helakuru.util.KeyboardUtilService;
import lk.bhasha.helakuru.util.PreferenceContentProvider;
import lk.bhasha.helakuru.util.SuggestionsUtil;
import lk.bhasha.helakuru.util.UnicodeUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.KeyboardAnimationView;
import lk.bhasha.helakuru.view.VoiceView;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SettUtil;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.BhashaAlertDialog;
import lk.bhasha.sdk.views.TextViewPlus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
    boolean completeEnable = false;

    public static Theme mTheme;

    /**
     * Keyboard layout ids. WIJESEKARA and WIJESEKARA_SHIFTED, declared further down, take 5 and 6
     * between SINHALA_WITH_NUMBERS and SYMBOLS.
     */
    public static final int QWERTY = 1, QWERTY_WITH_NUMBERS = 2 , SINHALA = 3 , SINHALA_WITH_NUMBERS = 4 ;
    public static final int SYMBOLS = 7 , SYMBOLS_SHIFTED = 8 , NUMPAD = 9 ;
    public static final int SMALL_ENGLISH = 10 , SMALL_ENGLISH_SHIFTED = 11 , SMALL_SINHALA = 12 , SMALL_SINHALA_SHIFTED = 13 , SMALL_NUMBERS = 14 , SMALL_SYMBOLS1 = 15 , SMALL_SYMBOLS2 = 16 , SMALL_SYMBOLS3 = 17 , SMALL_SYMBOLS4 = 18  , SMALL_SYMBOLS5 = 19 ;

    public static final int SMILEYS = 18 , EMOJI = 20 , GIF = 21 , WIJESEKARA_WITH_NUMBERS = 22 , WIJESEKARA_SHIFTED_WITH_NUMBERS = 23 , TAMIL = 24 , TAMIL_WITH_NUMBERS = 25 , BLANK = 26 , WIJESEKARA = 5 , WIJESEKARA_SHIFTED = 6;

    public static final int EMOJI_SUGGESTION_LIMIT = 3;

    private int keyboardVariant ;

    private boolean isNumPadVisible , databaseMissing ;
    private long lastKeyPressTime ;

    private RelativeLayout mainLayout;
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

    private int bottomMargin, bottomOffset;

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
    private LinearLayout candidateBackground , bottomBar, candidateContainer, suggestionContainer;
    private ViewGroup speechLayout;
    private String previousVoiceText;
    private SuggestionView[] suggestionViews;

    private List<Suggestion> suggestions ;
    private WeakReference<Drawable> cachedBackground ,cachedDrawableAlt;
    private GradientDrawable gradientPrimary, gradientSecondary;
    private String composingWord, previousWord;
    /**
     * One thread shared by the suggestion and usage tasks below and the recent emoji updates, so
     * they run in the order they are submitted and the latest lookup is the one left shown.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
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
    private LinearLayout gifContainer;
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
            registerClient(SinhalaSoftKeyboard.this);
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

    private View animationView;
    private View clipboardView;
    private TextView[] extraEmojiViews;

    private LinearLayout clipboardLayout, extraContainer;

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
                suggestions = loadNextWordSuggestions(SinhalaSoftKeyboard.this);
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
                    if (suggestionWord == null && suggestions.size() > 0) {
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
                        if (suggestion != null && suggestion.word != null && suggestionWord.equals(suggestion.word)) {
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
                updateSuggestions(getCurrentInputConnection(), false);
                return;
            }
            if (message.what == 2) {
                updateSuggestions(getCurrentInputConnection(), true);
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

    FrameLayout inputFrame;
    private boolean clipboardChanged;
    private int keyboardRowIndex = 1;
    private int maxCandidateLength = 2;
    private GradientDrawable keyBackground;
    private GradientDrawable keyBarBackground;
    private ViewGroup voiceViewContainer;
    private HorizontalScrollView suggestionScroll;
    private FrameLayout gifContainer2;
    private ArrayList<GifCategoryList.GifTags> gifCategories;
    private int candidateIndex;
    private ImageView capsIconView;
    FrameLayout bottomFrame;
    int inputType;
    private boolean shiftToggleOn;
    private View spacerView;
    private LinearLayout gifTagBar;
    private HorizontalScrollView gifTagScroll;
    private boolean isVoiceEnabled;
    private ImageView sinhalaIcon;
    private ImageView tamilIcon;
    private TextViewPlus voiceText;
    int currentKey;
    private int keyboardPixelHeight;
    private int lastChar;
    private int lastSelectionEnd;
    private int tapDelay = 200;
    private boolean shiftState = false;
    private boolean candidatesViewReady = false;
    private int actionButtonCount = 1;
    private boolean isBrandTapLocked = false;
    private int keyRepeatInterval = 200;
    private boolean emojiSizeApplied;
    private String suggestionWord;
    int keyboardMode;
    private String wordSeparators;
    int currentMode;
    int unselectedTabColor;
    LinearLayout.LayoutParams layoutParams;
    boolean completionOn;
    private int lastPosition;
    private boolean pendingSpace = false;
    private boolean pendingTwoChars = false;
    private boolean pendingOneChar = false;
    private boolean specialConsonantTyped = false;
    private boolean halantAdded = false;
    private boolean vowelSignMerged = false;
    private boolean suggestionPicked = false;
    private String pickedOriginalWord = null;
    private boolean lastShifted = false;
    private ImageView logoIcon;
    private String lastText;
    boolean mueet = false;
    private ImageView enterIcon;
    private Handler handler = new Handler();

    /**
     * The weak reference stops queued messages from keeping the service alive. Messages that
     * arrive after it has been collected are dropped.
     */
    static final class KeyboardHandler extends Handler {

        private final WeakReference<SinhalaSoftKeyboard> keyboardRef;

        public KeyboardHandler(SinhalaSoftKeyboard keyboard) {
            keyboardRef = new WeakReference<>(keyboard);
        }

        @Override
        public final void handleMessage(Message message) {

            SinhalaSoftKeyboard keyboard = keyboardRef.get();
            if (keyboard != null) {
                // 103 (suggestion database extracted) reloads the databases and 105 stops the util
                // service. Other codes go to the default Handler handling.
                if (message.what == 103) {
                    SinhalaSoftKeyboard.reloadSuggestionDatabases(keyboard);
                } else if (message.what == 105) {
                    keyboard.stopKeyboardUtilService();
                } else {
                    super.handleMessage(message);
                }
            }
        }
    }

    static final class EmojiShortcuts {
        private static final Map<String, Suggestion> shortcuts = new HashMap<>();

        static {
            shortcuts.put("තේ", new Suggestion("තේ e", "\u2615", 1));
            shortcuts.put("එක", new Suggestion("එක e", "\u261D", 1));
            shortcuts.put("අත", new Suggestion("අත e", "\u270B", 1));
            shortcuts.put("ජය", new Suggestion("ජය e", "\u270C", 1));
            shortcuts.put("ළය", new Suggestion("ළය e", "\u2764", 1));
            shortcuts.put("හඳ", new Suggestion("හඳ e", "\uD83C\uDF19", 1));
            shortcuts.put("හද", new Suggestion("හද e", "\uD83C\uDF19", 1));
            shortcuts.put("සඳ", new Suggestion("සඳ e", "\uD83C\uDF19", 1));
            shortcuts.put("ඉර", new Suggestion("ඉර e", "\uD83C\uDF1E", 1));
            shortcuts.put("ගස", new Suggestion("ගස e", "\uD83C\uDF33", 1));
            shortcuts.put("කට", new Suggestion("කට e", "\uD83D\uDC44", 1));
            shortcuts.put("ok", new Suggestion("ok e", "\uD83D\uDC4C", 1));
            shortcuts.put("ok", new Suggestion("ok  e", "\uD83D\uDC4D", 1));
            shortcuts.put("එළ", new Suggestion("එළ e", "\uD83D\uDC4D", 1));
            shortcuts.put("එල", new Suggestion("එල e", "\uD83D\uDC4D", 1));
            shortcuts.put("no", new Suggestion("no e", "\uD83D\uDC4E", 1));
            shortcuts.put("ගට", new Suggestion("ගට e", "\uD83D\uDCAA", 1));
            shortcuts.put("tv", new Suggestion("tv e", "\uD83D\uDCFA", 1));
            shortcuts.put("සඟ", new Suggestion("සඟ e", "\uD83D\uDE0E", 1));
            shortcuts.put("බය", new Suggestion("බය e", "\uD83D\uDE31", 1));
            shortcuts.put("ගූ", new Suggestion("ගූ e", "\uD83D\uDCA9", 1));
        }

        /**
         * Keys must match exactly, and a word with no shortcut returns null.
         */
        public static Suggestion lookup(String query) {
            return shortcuts.get(query);
        }
    }

    protected class SpeechRecognitionListener implements RecognitionListener {

        @Override
        public void onBeginningOfSpeech() {
            Log.d(logTag, "onBeginingOfSpeech");
            voiceText.setText("");
            keyboardView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            Log.d(logTag, "onBufferReceived");
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(logTag, "onEndOfSpeech");
        }

        @Override
        public void onError(int error_code) {
            Log.d(logTag, "error = " + String.valueOf(error_code));
            // Code 4 is SpeechRecognizer.ERROR_SERVER, and only it shows the no-internet alert.
            // Every error ends voice input.
            if (error_code == 4) {
                showAlert(getString(R.string.msg_no_internet_for_voice_typing), getString(R.string.title_no_internet_for_voice_typing));
            }
            stopVoiceInput();
        }

        @Override
        public void onEvent(int type, Bundle params) {

        }

        @Override
        public void onPartialResults(Bundle partResults) {
            handleResults(partResults, true);
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
            Log.d(logTag, "OnReadyForSpeech");
        }

        @Override
        public void onResults(Bundle results) {
            Log.d(logTag, "onResults");

            handleResults(results, false);
            stopVoiceInput();

        }

        private void handleResults(Bundle results, boolean isPartial) {
            ArrayList<String> candidates = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (candidates != null && !candidates.isEmpty()) {
                String watha = null;

                String correctedVoiceText = pickBestVoiceResult(candidates);

                String oldVoiceText = "";
                if (previousVoiceText != null) {
                    oldVoiceText = previousVoiceText;
                }

                if (correctedVoiceText.isEmpty()) {
                    return;
                }
                if (oldVoiceText.length() == 0) {
                    watha = correctedVoiceText;
                }
                // The new text is compared with the text already committed from the previous
                // partial result. Earlier "abc", now "abxy": the first difference is at index 2,
                // so one character is deleted and "xy" is committed. Earlier "ab", now "abcd":
                // nothing differs, so only "cd" is appended. If nothing differs and the new text
                // is not longer, nothing is deleted or committed.
                int stepback = 0;
                for (int i = 0; i < oldVoiceText.length(); i++) {
                    if (i < correctedVoiceText.length() && oldVoiceText.charAt(i) != correctedVoiceText.charAt(i)) {
                        // Delete the part of the earlier text that no longer matches
                        stepback = oldVoiceText.length() - i;
                        watha = correctedVoiceText.substring(i);
                        break;
                    }
                    if (i == oldVoiceText.length() - 1 && oldVoiceText.length() < correctedVoiceText.length()) {
                        watha = correctedVoiceText.substring(i + 1);
                    }
                }

                InputConnection ic = getCurrentInputConnection();
                // Without an input connection the result is dropped and previousVoiceText keeps
                // its old value.
                if (ic == null) {
                    return;
                }
                // Deleting first makes the new text land where the outdated tail was.
                if (stepback > 0) {
                    ic.deleteSurroundingText(stepback, 0);
                }
                if (watha != null && !watha.isEmpty()) {
                    ic.commitText(watha.replace("helakuru", "හෙළකුරු").replace("හෙලකුරු", "හෙළකුරු"), 1);
                }
                // A partial result is remembered so the next one can be compared with it. A final
                // result clears it, so the next utterance is committed whole.
                if (isPartial) {
                    previousVoiceText = correctedVoiceText;
                } else {
                    previousVoiceText = "";
                    // A spoken "stop" ends the sentence with a full stop
                    if (correctedVoiceText.endsWith("stop")) {
                        // Five characters before the cursor are removed, which is "stop" plus the
                        // space before it, so "go home stop" becomes "go home. ".
                        ic.deleteSurroundingText(5, 0);
                        ic.commitText(". ", 1);
                    } else {
                        ic.commitText(" ", 1);
                    }

                }
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            // Negative levels are clamped to 0, and a level of 10 gives a radius of half the view
            // width. With a 200 px wide view, 5 dB gives 0.5 × 100 = 50. Levels above 10 go past
            // half the width.
            float progressScale = Math.max(0, rmsdB) / 10.0f;
            float progress = progressScale * (getVoiceView().getWidth() / 2);
            getVoiceView().animateRadius(progress);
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

        // The index order is qwerty 0, Sinhala 1, Tamil 2. Code that indexes keyboards depends on
        // it.
        keyboards = new SinhalaKeyboard[]{
                getKeyboard("mQwertyKeyboard"),
                getKeyboard("mSinhalaKeyboard"),
                getKeyboard("mTamilKeyboard")
        };
        initEmojiGrids();
        loadRecentEmojis();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        thisService = this;
        wordSeparators = getResources().getString(R.string.word_separators);
        appContext = this.getApplicationContext();
        lastKeyCode = 0;
        keyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        candidateParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        additionalRowParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Devices below API 19 are treated as low-end and get the same plain colors as optimize
        // mode.
        lowEndDevice = (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        updateVariables(appContext);

        // EmojiCompat loads the emoji font from the Google Play services font provider
        // asynchronously. Until it loads, emoji are drawn with the system font. Both callbacks are
        // the SinhalaSoftKeyboard*Callback helpers.
        final FontRequest fontRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs);
        EmojiCompat.Config config = new FontRequestEmojiCompatConfig(this, fontRequest);
        config.registerInitCallback(new SinhalaSoftKeyboardEmojiInitCallback(this));
        EmojiCompat.init(config);

        // new Handler() binds to the looper of the calling thread, which is the main thread in
        // onCreate.
        FontsContractCompat.requestFont(this, fontRequest,
                new SinhalaSoftKeyboardFontRequestCallback(this), new Handler());

        preferences = Utils.getSharedPreference(appContext, "72d016bc-e62a-11eb-ba80-0242ac130004");

        databaseMissing = false;
        // The listener may be called off the main thread, so every field update and view rebuild
        // is posted to the main looper before any view is touched.
        PreferenceContentProvider.setOnPreferenceChangeListener((key, newValue) -> {
            Log.d("Utils", "helakuru -  OnPreferenceChangeListener invoked");
            new Handler(appContext.getMainLooper()).post(() -> {
                Log.d("Utils", "helakuru -  preference keyboard updating the key " + key + " = "
                        + String.valueOf(newValue));

                // Each newValue is cast to the type its key implies (Boolean, Integer or String);
                // a value of another type throws ClassCastException on the main thread.
                switch (key) {
                    case "suggestions_enabled":
                        suggestionsEnabled = (boolean) newValue;
                        break;
                    case "self_learned_words":
                        selfLearnedWordsEnabled = (boolean) newValue;
                        break;
                    case "auto_correct":
                        autoCorrectEnabled = (boolean) newValue;
                        initAutoCorrectMap();
                        ClipboardManager clipboardManager = (ClipboardManager)
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        if (isClipBoardEnabled) {
                            clipboardManager.addPrimaryClipChangedListener(() -> {
                                clipboardChanged = true;
                                if (!showAsSuggestion) return;
                                loadClipboardItems(clipboardManager, false);
                            });
                        }
                        break;
                    case "keyboard_height":
                        keyboardHeight = (int) newValue;
                        break;
                    case "emoji_font":
                        emojiFont = (String) newValue;
                        emojiFontChanged = true;
                        break;
                    case "optimize":
                        optimize = (boolean) newValue;
                        break;
                    case "phonetic":
                        phonetic = (boolean) newValue;
                        break;
                    case "phone_keypad":
                        phoneKeypad = (boolean) newValue;
                        break;
                    case "additional_row":
                        additionalRow = (int) newValue;
                        break;
                    case "key_text_color":
                        keyTextColor = (int) newValue;
                        break;
                    case "key_boarder":
                        keyBoarder = (boolean) newValue;
                        break;
                    case "theme_type":
                        themeType = (int) newValue;
                        break;
                    case "color_theme_index":
                        colorThemeIndex = (int) newValue;
                        break;
                    case "online_theme_url":
                        onlineThemeUrl = (String) newValue;
                        break;
                    case "background_path":
                        backgroundPath = (String) newValue;
                        break;
                    case "key_background_color":
                        keyBackgroundColor = (int) newValue;
                        break;
                    case "is_activated_encrypted":
                        // The status is re-read from preferences instead of taken from newValue.
                        activationStatus = AppUtil.getActivationStatusFromPreference(appContext);
                        break;
                    case "next_word_prediction":
                        nextWordPredictionEnabled = (boolean) newValue;
                        break;
                    case "is_sinhala_enabled":
                        isSinhalaEnabled = (boolean) newValue;
                        break;
                    case "is_tamil_enabled":
                        isTamilEnabled = (boolean) newValue;
                        break;
                    case "clipboard":
                        isClipBoardEnabled = (boolean) newValue;
                        break;
                    case "clipboard_suggestion":
                        showAsSuggestion = (boolean) newValue;
                        break;
                    case "font_size":
                        // Only a flag is set and newValue is ignored; the size is re-read wherever
                        // the flag is consumed.
                        fontSizeChanged = true;
                        break;
                    case "emoji_size":
                        emojiSizeChanged = true;
                        break;
                    case "kb_emoji_btn":
                        isEmojiEnabled = (boolean) newValue;
                        break;
                    case "long_press_keys":
                        break;
                }

                // These four steps run after every change, including keys the switch does not
                // handle, so any preference write rebuilds the input view.
                loadRecentEmojis();
                refreshInputView();
                adjustKeyboardHeight();
                setupAnimation();
            });
        });

        // Without the suggestion database, the helper service is bound to supply it and
        // initDatabases is not called here. With it, databases open at once and auto-correct
        // checks for updates.
        if (!SuggestionsUtil.isDatabaseExist(getApplicationContext())) {
            databaseMissing = true;
            bindKeyboardUtilService();
        } else {
            initDatabases();
            AutoCorrectUtil.getInstance(this, this).checkUpdates(SinhalaSoftKeyboard.this);
        }
        // The root map is built on a background thread so onCreate is not blocked; it stays null
        // until the thread finishes.
        if (UnicodeUtil.rootMap == null) {
            new Thread() {
                @Override
                public final void run() {
                    UnicodeUtil.generateRoot();
                }
            }.start();
        }

        // Clipboard Handler
        clipboardHandler = new Handler(this.getMainLooper()) {
            @Override
            public final void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // The clipboard view is shown before pasting, so the paste happens with that
                    // view visible. Message 2 only shows the view.
                    ClipBoard clipBoard = (ClipBoard) msg.obj;
                    //Display clipboard view
                    setKeyboardState(KeyboardState.CLIPBOARD);
                    //Paste selected content
                    showClipboardPreview(SinhalaSoftKeyboard.this, clipBoard);
                } else if (msg.what == 2) {
                    showClipboardView();
                }
            }
        };

        //add clipboard tips when there are no saved clipboard items
        new Thread(() -> {

            ArrayList<ClipBoard> finalClipBoardList;
            // The early return needs both conditions: the clipboard file exists and it holds at
            // least one item. A missing file, a null read or an empty list replaces the items with
            // the three tips plus one fact entry, then writes them back.
            boolean addTips = isFilePresent("file_clipboard");
            if (clipboardItems == null || clipboardItems.isEmpty()) {
                clipboardItems = (List<ClipBoard>) Utils.readFromFile(
                        appContext, "file_clipboard");
            }
            Log.d(logTag, "helakuru_clipboard - addTips: " + addTips);
            if (addTips && clipboardItems != null && clipboardItems.size() != 0) {
                return;
            }
            Log.d(logTag, "helakuru_clipboard - adding clipboard tips: " +
                    "clipboardItems is null : " + (clipboardItems == null) +
                    " clipboardItems size == 0 " +
                    (clipboardItems != null && clipboardItems.size() == 0));
            finalClipBoardList = new ArrayList<>();
            String[] clipboardTipsArray = {
                    "\u0d94\u0db6 copy \u0d9a\u0dbb\u0db1 \u0dc3\u0dd1\u0db8 \u0dc0\u0dcf\u0d9a\u0dca\u200d\u0dba\u0dba\u0d9a\u0dca\u0db8 clip \u0d91\u0d9a\u0d9a\u0dca \u0dbd\u0dd9\u0dc3\u0dd2\u0db1\u0dca \u0db8\u0dd9\u0dc4\u0dd2 \u0daf\u0dd2\u0dc3\u0dca\u0dc0\u0dd9\u0dba\u0dd2. \u0d91\u0db8 clips \u0d91\u0db6\u0dd3\u0db8\u0dd9\u0db1\u0dca \u0dc0\u0dcf\u0d9a\u0dca\u200d\u0dba\u0dba\u0db8 \u0d91\u0d9a\u0dc0\u0dbb \u0dbd\u0dd2\u0dc0\u0dd2\u0dba \u0dc4\u0dd0\u0d9a.",
                    "\u0daf\u0dd2\u0d9c\u0da7\u0db8 \u0dad\u0db6\u0dcf \u0d9c\u0dd0\u0db1\u0dd3\u0db8\u0da7 \u0d85\u0dc0\u0dc1\u0dca\u200d\u0dba clips \u0d87\u0dad\u0dca\u0db1\u0db8\u0dca pin \u0d9a\u0dbb\u0d9c\u0db1\u0dca\u0db1.",
                    "Pin \u0d9a\u0dbb \u0db1\u0ddc\u0d9c\u0db1\u0dca\u0db1\u0dcf clips \u0db4\u0dd0\u0dba\u0d9a\u0da7 \u0db4\u0dc3\u0dd4 \u0d89\u0db6\u0dda\u0db8 \u0db1\u0dd0\u0dad\u0dd2 \u0dc0\u0dd3 \u0dba\u0dba\u0dd2."
            };

            for (String clipString : clipboardTipsArray) {
                ClipBoard clipboardItem = new ClipBoard();
                clipboardItem.setContent(clipString);
                clipboardItem.setPinned(false);
                clipboardItem.setTip(true);
                finalClipBoardList.add(clipboardItem);
            }

            preferences.edit().putBoolean("add_clipboard_tips", false).apply();

            ClipBoard clipBoard = new ClipBoard();
            clipBoard.setFact(true);
            clipBoard.setPinned(false);
            finalClipBoardList.add(clipBoard);

            clipboardItems = finalClipBoardList;

            // A new list is written so the file gets a snapshot, not the list this field points
            // to.
            Utils.writeOnFile(appContext, "file_clipboard",
                    new ArrayList<>(clipboardItems));

        }).start();

        // Load clipboard items
        final ClipboardManager clipboardManager = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        // The listener is registered only if the clipboard is enabled when the service is created.
        // clipboardChanged is set even when clips are not shown as suggestions.
        if (isClipBoardEnabled)
            clipboardManager.addPrimaryClipChangedListener(() -> {
                clipboardChanged = true;
                if (!showAsSuggestion) {
                    return;
                }
                loadClipboardItems(clipboardManager, false);
            });

        // Reply messenger
        replyMessenger = new Messenger(new KeyboardHandler(this));

        extraHeight = 20;

        bottomOffset = 20;
    }

    @Override
    public View onCreateInputView() {
        thisService = this;

        // Low-end or optimized mode forces plain colors: key text becomes white unless it is
        // already black. The key background is 40% translucent (alpha 0x66 = 102/255): black
        // behind light text, white when the text is black or themeType is 1.
        if (lowEndDevice || optimize) {

            if (keyTextColor != Color.BLACK) {
                keyTextColor = Color.WHITE;
            }

            if (keyTextColor != Color.BLACK && themeType != 1) {
                keyBackgroundColor = 0x66000000;
            } else {
                keyBackgroundColor = 0x66FFFFFF;
            }
        }

        setupKeyboardView();
        setupBackground();
        keyboardView.setOnKeyboardActionListener(this);
        currentKeyboard = selectKeyboard();
        if (currentEditorInfo != null) {
            currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
        }
        // Returning null leaves the service without an input view for this editor.
        if (currentKeyboard == null) {
            Log.d("SinhalaSoftKeyboard", "mCurKeyboard is null");
            return null;
        }
        keyboardView.setKeyboard(currentKeyboard);

        setupAnimation();
        updateEmojiRowHeight();
        return inputFrame;
    }

    /**
     * Build a gradient background for the keyboard or the prediction bar
     *
     * @param type        row type; the keyboard row uses the keyboard colors, others the prediction bar colors
     * @param orientation gradient orientation, or null to keep the default
     */
    private GradientDrawable createKeyBackground(int type,
                                                 @Nullable GradientDrawable.Orientation orientation) {

        // Returns null while no theme is loaded; callers must handle a missing drawable.
        if (mTheme == null) return null;

        GradientDrawable gradientDrawable = new GradientDrawable();
        int startColor;
        int endColor;

        // Only themeType 6 uses a real two-color gradient. Other themes pass the same color twice,
        // which gives a flat fill.
        if (themeType == 6) {
            // A type equal to keyboardRowIndex (1) selects the keyboard colors; any other value
            // selects the prediction bar colors.
            if (type == keyboardRowIndex) {
                startColor = mTheme.getKeyboardStart();
                endColor = mTheme.getKeyboardEnd();
            } else {
                startColor = mTheme.getPredictionStart();
                endColor = mTheme.getPredictionEnd();
            }
        } else {
            if (type == keyboardRowIndex) {
                startColor = mTheme.keyboardBackgroundColor;
                endColor = mTheme.keyboardBackgroundColor;
            } else {
                startColor = mTheme.predictionBarBackgroundColor;
                endColor = mTheme.predictionBarBackgroundColor;
            }
        }
        gradientDrawable.setColors(new int[]{startColor, endColor});

        // Set gradient orientation
        if (orientation != null) {
            gradientDrawable.setOrientation(orientation);
        }
        return gradientDrawable;

    }

    /**
     * Grid 0 is built from recentEmojis, so it reflects whatever loadRecentEmojis last put there.
     */
    void initEmojiGrids() {
        emojiGrids = new EmojiGrid[]{
                new EmojiGrid(this, 0, recentEmojis),
                new EmojiGrid(this, 1, Constants.emoji_people),
                new EmojiGrid(this, 2, Constants.emoji_objects),
                new EmojiGrid(this, 3, Constants.emoji_nature),
                new EmojiGrid(this, 4, Constants.emoji_travel),
                new EmojiGrid(this, 5, Constants.emoji_symbols),
                new EmojiGrid(this, 6, Constants.emoji_food),
                new EmojiGrid(this, 7, Constants.emoji_activity),
                new EmojiGrid(this, 8, Constants.emoji_smileys)
        };
        // grids made again after the input view exists (EmojiCompat ready) take the old ones' place
        if (clipboardLayout != null) {
            clipboardLayout.removeAllViews();
            for (EmojiGrid grid : emojiGrids) clipboardLayout.addView(grid);
        }
    }

    /**
     * Load recent emojis list from preferences
     */
    private void loadRecentEmojis() {
        try {
            String emojiString = preferences.getString("recent_emoji", null);
            Log.d("Utils", "helakuru -  (getRecentEmojis) recent emoji string - "
                    + String.valueOf(emojiString));
            // With no stored string the array keeps its previous contents. Entries past index 20
            // are dropped and missing ones become null, so "a,b" fills slots 0 and 1 and nulls 2
            // to 20.
            if (emojiString != null) {
                String[] split = emojiString.split(",");
                for (int i = 0; i < recentEmojis.length; i++) {
                    if (i < split.length) {
                        recentEmojis[i] = split[i];
                    } else {
                        recentEmojis[i] = null;
                    }
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void setupBackground() {
        // Themes 1 and 6 draw their own background; the image view below is used only by the other
        // types.
        if (themeType == 1 || themeType == 6) {
            applyThemeBackground();
            return;
        }
        ImageView imageView = new ImageView(appContext);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(keyLayoutParams));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Index 0 puts the image first in the FrameLayout, so it is drawn beneath the keyboard.
        inputFrame.addView(imageView, 0);
        imageView.setVisibility(View.VISIBLE);

        // themeType 5 loads backgroundPath as an animated GIF through Glide; other types decode a
        // static file.
        if (themeType == 5) {
            GlideApp.with(this)
                    .asGif()
                    .load(backgroundPath)
                    .into(imageView);

        } else {
            // A null or missing file falls back to a solid dark color, so the keyboard never sits
            // on an empty background.
            if (backgroundPath != null &&
                    new File(backgroundPath).exists()) {
                imageView.setImageDrawable(Drawable.createFromPath(backgroundPath));
            } else {
                imageView.setImageResource(R.color.material_dark);
            }
        }
    }

    private void setupKeyboardView() {
        // One-time migration for version codes 709 to 711
        boolean ver_709_applied = preferences.getBoolean("ver_709", false);
        // The flag is written even when no theme is reapplied, so this block runs at most once
        // across these three builds.
        if ((CustomInterceptor.VER_CODE == 709 || CustomInterceptor.VER_CODE == 710 || CustomInterceptor.VER_CODE == 711) && !ver_709_applied) {
            // The copy key wins. "app_version" is read only when the copy is missing or 0, and if
            // both are missing, 0 counts as below 694.
            int appVersion = preferences.getInt("app_version_copy", 0);
            if (appVersion == 0) {
                appVersion = preferences.getInt("app_version", 0);
            }
            boolean appVersionBelow = appVersion < 694;
            if (themeType == 1 && appVersionBelow) {
                applyTheme(1, preferences);
            }
            preferences.edit().putBoolean("ver_709", true).apply();
        }

        // This runs after the migration, so a theme reapplied there is in place before any view
        // below is styled.
        loadTheme(preferences);

        inputFrame = (FrameLayout) getLayoutInflater().inflate(keyboardLayoutResId(), null);
        bottomFrame = inputFrame.findViewById(R.id.layout_keyboard_parent);
        candidateContainer = inputFrame.findViewById(R.id.candidate_view);
        keyboardView = inputFrame.findViewById(R.id.keyboard_view);
        keyboardView.setBackgroundColor(Color.TRANSPARENT);
        voiceViewContainer = inputFrame.findViewById(R.id.voice_view_container);
        mainLayout = inputFrame.findViewById(R.id.layout_animation);

        candidateBackground = inputFrame.findViewById(R.id.layout_candidate_background);
        keyBarBackground = createKeyBackground(keyboardRowIndex, GradientDrawable.Orientation.BOTTOM_TOP);


        englishBgImage = inputFrame.findViewById(R.id.iv_bg_en);
        capsIconView = inputFrame.findViewById(R.id.iv_bg_logo);

        // One icon each for Sinhala, Tamil and clipboard. The emoji icon counts only when
        // clipboard is also enabled. All four flags on gives 4; emoji alone gives 0.
        int barViewCount = 0;
        if (SinhalaSoftKeyboard.isSinhalaEnabled) {
            barViewCount += 1;
        }
        if (SinhalaSoftKeyboard.isTamilEnabled) {
            barViewCount += 1;
        }
        if (SinhalaSoftKeyboard.isClipBoardEnabled) {
            barViewCount += 1;

            if (SinhalaSoftKeyboard.isEmojiEnabled)
                barViewCount += 1;
        }

        barIcons = new ImageView[barViewCount];

        for (int i = 0; i < barViewCount; i++) {
            ImageView iv = new ImageView(appContext);
            iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
            iv.setAdjustViewBounds(true);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setBackgroundColor(Color.TRANSPARENT);
            iv.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.bar_icon_empty));
            // Icons are inserted from child index 2 onward, so the first two children of
            // candidateBackground stay ahead of them. The layout must already hold at least two
            // children, or addView throws IndexOutOfBoundsException.
            candidateBackground.addView(iv, i + 2);
            barIcons[i] = iv;
        }
        candidateTextView = inputFrame.findViewById(R.id.tv_bg_right);
        candidateTextView.setBackgroundColor(candidateBackgroundColor);

        // Themes 1 and 6 paint a gradient behind the candidate bar and keep candidate text
        // unshaded. Other themes drop the bar background and shade the text instead.
        if (themeType == 1 || themeType == 6) {
            candidateBackgroundColor = Color.TRANSPARENT;
            keyBackground = createKeyBackground(maxCandidateLength, GradientDrawable.Orientation.BOTTOM_TOP);
            candidateBackground.setBackground(keyBackground);
        } else {
            candidateBackground.setBackgroundColor(Color.TRANSPARENT);
            candidateBackground.setBackground(null);
            candidateBackgroundColor = 0x66000000; // 40% opaque black
            keyBackground = null;
        }
        suggestionScroll = inputFrame.findViewById(R.id.emoji_scroll_view);
        clipboardLayout = inputFrame.findViewById(R.id.emoji_layout);
        suggestionScroll.setVisibility(View.GONE);

        gifContainer2 = inputFrame.findViewById(R.id.gif_container);
        gifContainer2.setBackgroundColor(Color.TRANSPARENT);

        if (emojiGrids == null) {
            initEmojiGrids();
        }
        // Grids are created once and reused across rebuilds of the input view. Each grid is
        // detached from its old parent first, because addView throws IllegalStateException for a
        // child that still has a parent.
        for (EmojiGrid emojiGrid : emojiGrids) {
            ViewParent parent = emojiGrid.getParent();
            if (parent != null) {
                if (parent instanceof ViewManager) {
                    ViewManager viewManager = (ViewManager) parent;
                    viewManager.removeView(emojiGrid);
                }
            }
            clipboardLayout.addView(emojiGrid);
        }

        if (keyBoarder) {
            GradientDrawable keyBorderView = new GradientDrawable();
            keyBorderView.setCornerRadius(10f);
            keyBorderView.setColor(keyBackgroundColor);
            int stroke = (int) (appContext.getResources().getDisplayMetrics().density * 3.0f);
            keyBorderView.setStroke(stroke, Color.TRANSPARENT);
        }

        int fontSize = AndroidUtil.getFontSize(appContext);

        emojiContainer = inputFrame.findViewById(R.id.extra_emoji_row);
        if (isSpecialThemeType()) {
            // Theme type 1 uses the plain keyboard colour. Other special types use the gradient
            // end colour.
            int bgColor = themeType == 1 ? mTheme.keyboardBackgroundColor : mTheme.keyboardEnd;
            emojiContainer.setBackgroundColor(bgColor);
        } else {
            emojiContainer.setBackgroundColor(Color.TRANSPARENT);
        }

        LinearLayout.LayoutParams emojiRowParams = new LinearLayout.LayoutParams(additionalRowParams);
        // 0.143 is about 1/7, one equal share for each of the seven emoji cells.
        emojiRowParams.weight = 0.143f;

        Typeface emojiTypeface = getEmojiTypeface();

        setupGifView();

        // The size cap applies only to this emoji font; every other font keeps the configured
        // size.
        if (emojiFont != null && emojiFont.contains("FacebookColorEmoji.ttf")) {
            fontSize = fontSize > 18 ? 18 : fontSize;
        }

        // Emoji cells are three quarters of a normal key. Example: a 48 dp key at density 2 is 96
        // px, which gives a 72 px cell. keyboardHeight must be a valid index into
        // normalKeyHeights.
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SinhalaKeyboard.normalKeyHeights[keyboardHeight], getResources().getDisplayMetrics());
        rowHeight = (int) (rowHeight * (3.0 / 4));

        int margin = getResources().getDimensionPixelSize(R.dimen.vertical_gap);

        updateAdditionalRowHeight();

        extraEmojiViews = new TextView[7];
        for (int i = 0; i < extraEmojiViews.length; i++) {
            final TextView emojiView = new TextView(appContext);
            extraEmojiViews[i] = emojiView;

            // Basic Setup
            emojiView.setLayoutParams(emojiRowParams);
            emojiView.setSoundEffectsEnabled(false);
            emojiView.setGravity(Gravity.CENTER);
            AndroidUtil.setViewBackground(emojiView, null);

            emojiView.setTypeface(emojiTypeface);
            emojiView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            emojiView.setTextColor(keyTextColor);

            // The text is read at click time, so a cell that is relabelled later types its new
            // emoji.
            emojiView.setOnClickListener((view) -> {
                playFeedback();
                typeEmoji(emojiView.getText().toString());
            });

            emojiContainer.addView(emojiView);

            ViewGroup.LayoutParams cp = emojiView.getLayoutParams();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cp;
            lp.height = rowHeight;
            // All seven cells share the one emojiRowParams object through setLayoutParams and
            // addView, so these height and margin writes apply to every cell at once. The top
            // margin is half of vertical_gap.
            lp.setMargins(0, margin / 2, 0, 0);
        }

        // The adapter may not exist yet. When it does, it gets the freshly loaded theme values so
        // clipboard items match the keys.
        if (clipboardAdapter != null) {
            clipboardAdapter.updateVariables(mTheme, themeType, keyBackgroundColor, colorThemeIndex, keyTextColor);
        }
    }

    /**
     * Removing the old view first keeps repeated calls from stacking animation layers.
     */
    private void setupAnimation() {
        if (animationView != null && mainLayout != null) {
            mainLayout.removeView(animationView);
        }
        // The animation area covers the keyboard plus the height of this bar drawable.
        int barHeight = getResources().getDrawable(R.drawable.theme_gray).getIntrinsicHeight();

        SharedPreferences sp = Utils.getSharedPreference(appContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        boolean hasAnimation = sp.getBoolean(getString(R.string.preference_keyboard_animation), true);

        int type = sp.getInt("helakuru_Seasonal_animation", 0);

        // check animation will support or not in android version
        boolean hasSupportedVersion = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            hasSupportedVersion = false;
        }


        // Type 0 means no seasonal animation. Any other type needs the animation preference on and
        // API 21 or newer.
        if (type != 0 && hasAnimation && hasSupportedVersion) {

            // Sizes come from the keyboard height, so without a keyboard nothing is built. The
            // early return also skips the preference reset below.
            if (currentKeyboard == null) {
                return;
            }
            switch (type) {
                case 6:
                    animationView =
                            new KeyboardAnimationBuilder(appContext, currentKeyboard.getHeight() + barHeight)
                                    .setDirection(KeyboardAnimationView.Direction.bounce)
                                    .setDrawable(new int[]{
                                            R.drawable.awurudu_1_icon,
                                            R.drawable.awurudu_2_icon,
                                            R.drawable.awurudu_3_icon,
                                            R.drawable.awurudu_4_icon

                                    })
                                    .setItemMinSize(0.8f)
                                    .setItemCount(4)
                                    .setSpeed(50)
                                    .setItemMinSize(0.2f)
                                    .setRandomColor(false)
                                    .build();

                    break;

                case 4:
                    animationView =
                            new KeyboardAnimationBuilder(appContext, currentKeyboard.getHeight() + barHeight)
                                    .setDirection(KeyboardAnimationView.Direction.top_to_bottom)
                                    .setDrawable(new int[]{R.drawable.valentine_heart})
                                    .setItemMinSize(2.0f)
                                    .setItemCount(15)
                                    .setSpeed(10)
                                    .build();

                    break;

                case 1:
                    animationView =
                            new KeyboardAnimationBuilder(appContext, currentKeyboard.getHeight() + barHeight)
                                    .setDirection(KeyboardAnimationView.Direction.top_to_bottom)
                                    .setDrawable(new int[]{R.drawable.snowflake})
                                    .setItemMinSize(0.45f)
                                    .setItemCount(20)
                                    .setSpeed(100)
                                    .build();
                    break;

                case 3:
                    startAnimatedDrawable(R.drawable.animated_lion);

                    break;
                case 2:
                    animationView =
                            new KeyboardAnimationBuilder(appContext, currentKeyboard.getHeight() + barHeight)
                                    .setDirection(KeyboardAnimationView.Direction.top_to_bottom)
                                    .setDrawable(new int[]{
                                            R.drawable.box,
                                            R.drawable.spiral,
                                            R.drawable.triangle,
                                            R.drawable.circle
                                    })
                                    .setItemMinSize(0.25f)
                                    .setItemCount(20)
                                    .setSpeed(400)
                                    .setRandomColor(true)
                                    .build();

                    break;
                // Unknown types clear animationView, so nothing is added to the layout.
                default:
                    animationView = null;
            }
            if (mainLayout != null && animationView != null) {
                mainLayout.addView(animationView);
                if (null != currentKeyboard) {
                    mainLayout.getLayoutParams().height = currentKeyboard.getHeight();
                }
            }
        }
        // With animations off and no seasonal type set, the preference is switched back on. A
        // later seasonal type will then show by default.
        if (!hasAnimation && type == 0) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(getString(R.string.preference_keyboard_animation), true);
            editor.apply();
        }
    }

    private void setupGifView() {
        loadGifTags();
        gifLayoutHeight = preferences.getInt("gif_layout_height", 0);

        if (gifRecyclerView == null) {
            gifRecyclerView = new RecyclerView(appContext);
            gifRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            final LinearLayoutManager llm = new LinearLayoutManager(appContext);
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            gifRecyclerView.setLayoutManager(llm);

            // gifCategories must be filled and non-empty here, or get(0) throws. The adapter
            // starts on the first tag, and the recycler view is built only once per service
            // instance.
            gifAdapter = new GifAdapter(appContext, gifCategories.get(0).getTag());
            gifRecyclerView.setAdapter(gifAdapter);
        }

        if (gifLayoutHeight == 0) {
            Handler handler = new Handler(getMainLooper());
            // The measurement is posted to the main looper, so it runs only after this setup call
            // returns and the emoji row has its height. It runs only while no height is stored,
            // and the result is saved once.
            handler.postDelayed(this::saveGifLayoutHeight, 1_000);
        }
    }

    /**
     * Here candidateIndex holds one key height in pixels, not an index. Each branch adds three key
     * rows. Example: a 96 px key, a 12 px gap and additionalRow 1 give 72 + 288 + 48 = 408 px.
     */
    private void saveGifLayoutHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);
        boolean isPortrait = appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        candidateIndex = getKeyboardPixelHeight();

        // The 6 dp gap applies only in portrait; landscape adds no gaps.
        gap = isPortrait ? gap : 0;

        int oneKeyHeight = candidateIndex * 3 / 4;

        if (additionalRow == 2) {
            gifLayoutHeight = (candidateIndex * 3) + (gap * 3) + emojiContainer.getLayoutParams().height;
        } else if (additionalRow == 1) {
            gifLayoutHeight = oneKeyHeight + (candidateIndex * 3) + (gap * 4);
        } else {
            gifLayoutHeight = (candidateIndex * 3) + (gap * 3);
        }

        preferences.edit().putInt("gif_layout_height", gifLayoutHeight).apply();
    }

    private int getKeyboardPixelHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        boolean isPortrait = appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        float keyHeightDp = SinhalaKeyboard.normalKeyHeights[keyboardHeight];

        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, keyHeightDp, displayMetrics);

        // Landscape subtracts raw pixels, not dp, so the reduction looks smaller on denser
        // screens.
        if (!isPortrait) {
            if (additionalRow == 0) {
                keyHeight -= 20;
            } else {
                keyHeight -= 30;
            }

        }

        return keyHeight;
    }

    /**
     * If create returns null, no view is made and animationView keeps its prior value. The view
     * spans the screen width and the keyboard height.
     */
    private void startAnimatedDrawable(int drawableRes) {
        AnimatedVectorDrawableCompat animatedDrawable = AnimatedVectorDrawableCompat.create(this, drawableRes);
        if (animatedDrawable != null) {
            AppCompatImageView animView = new AppCompatImageView(this);
            int width = AndroidUtil.getScreenWidth(this);
            int height = currentKeyboard.getHeight();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            animView.setLayoutParams(params);
            animView.setImageDrawable(animatedDrawable);
            animView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            animationView = animView;
            animatedDrawable.start();

            // This repeats endlessly: 10 s after the animation ends the view hides, and 7 s later
            // it shows again and restarts.
            animatedDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    new android.os.Handler().postDelayed(() -> {
                        animView.setVisibility(View.GONE);
                        new android.os.Handler().postDelayed(() -> {
                            animView.setVisibility(View.VISIBLE);
                            animatedDrawable.start();
                        }, 7000);
                    }, 10000);

                }
            });
        }
    }

    /**
     * Tabs are built only while gifContainer is empty, so later calls keep the first set of icons
     * and listeners.
     */
    private void setupTabs() {
        final LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        tabParams.weight = 0.143f;

        if (gifContainer.getChildCount() == 0) {
            final ImageView[] views = new ImageView[segmentIconIds.length];

            for (int i = 0; i < segmentIconIds.length; i++) {
                int index = i;
                ImageView imageView = new ImageView(appContext);
                imageView.setBackgroundColor(Color.TRANSPARENT);
                views[index] = imageView;

                if (themeType == 6 || themeType == 1) {
                    // The cast needs kb_tab_bg to be a layer-list. Its bottom layer is made
                    // transparent so only the upper layers show on these themes.
                    LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(this, R.drawable.kb_tab_bg);
                    Drawable fill = layerDrawable.getDrawable(0);
                    fill.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
                    imageView.setBackground(layerDrawable);
                }

                // Every icon except the one at currentEmojiPage is drawn in the inactive tint.
                views[index].setImageDrawable(
                        createTintedDrawable(segmentIconIds[index], keyTextColor, i != currentEmojiPage)
                );

                views[index].setScaleType(ImageView.ScaleType.CENTER_CROP);
                views[index].setLayoutParams(tabParams);

                // Tab i selects page i - 1.
                views[index].setOnClickListener(view -> showEmojiTab(index - 1));

                gifContainer.addView(views[index]);
            }
        }


    }

    @Override
    public View onCreateCandidatesView() {
        // The candidate view can be requested before the input view exists. Everything below uses
        // candidateTextView, candidateContainer, keyboardView and the shared layout params, which are
        // all set up together with the input view.
        if (inputFrame == null) {
            this.setInputView(onCreateInputView()); // create input view and set it, if null
        }
        candidatesViewReady = true;
        // Themes 1 and 6 get a transparent bar. All other themes get black at alpha 0x66 (102 of
        // 255, about 40%).
        candidateBackgroundColor = (themeType != 1 && themeType != 6) ? 0x66000000 : Color.TRANSPARENT;
        candidateTextView.setBackgroundColor(candidateBackgroundColor);
        updateSecondaryIcons(true);

        extraContainer = new LinearLayout(this);
        extraContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        params.gravity = Gravity.RIGHT;
        extraContainer.setLayoutParams(params);
        extraContainer.setPadding(0, 0, 0, 0);
        extraContainer.setBackgroundColor(Color.TRANSPARENT);

        // suggestion bar
        bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setPadding(0, 0, 0, 0);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(Color.TRANSPARENT);
        // The weight sum of 3 matches the three suggestion views, and each has weight 1.0.
        bottomBar.setWeightSum(3.0f);
        bottomBar.setLayoutParams(params);
        GradientDrawable divider = new GradientDrawable();
        divider.setShape(GradientDrawable.RECTANGLE);
        divider.setColor(keyTextColor);
        // An alpha of 128 out of 255 draws the divider at about half opacity.
        divider.setAlpha(128);
        divider.setSize(2, 2);
        bottomBar.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        bottomBar.setDividerPadding(30);
        bottomBar.setDividerDrawable(divider);
        suggestionViews = new SuggestionView[3];
        // setHyphenationFrequency exists only from API 23 (M), so it is guarded by this check.
        boolean isHyphenation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        for (int i = 0; i < 3; i++) {
            // all suggestion views
            SuggestionButton button = new SuggestionButton(appContext);
            suggestionViews[i] = new SuggestionView(this, button, i);
            button.setGravity(Gravity.CENTER);
            suggestionViews[i].setVisibility(View.INVISIBLE);
            button.setBackgroundColor(Color.TRANSPARENT);
            suggestionViews[i].setLayoutParams(params);
            button.setTextColor(keyTextColor);
            if (isHyphenation) {
                button.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL);
            }
            // The text shrinks from 16sp down to 10sp in 1sp steps so a suggestion fits on its
            // single line.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    button, 10, 16, 1, TypedValue.COMPLEX_UNIT_SP);
            button.setMaxLines(1);
            bottomBar.addView(suggestionViews[i]);
        }
        LinearLayout.LayoutParams params1;
        if (Build.VERSION_CODES.KITKAT < Build.VERSION.SDK_INT) {
            params1 = new LinearLayout.LayoutParams(additionalRowParams);
        } else {
            params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        }
        params1.weight = 0.13f;
        boolean isSettings = preferences.getBoolean("kb_setting_btn", true);
        boolean isInReview = AppUtil.isInReview(this);

        int iconHeight = getResources().getDrawable(R.drawable.theme_gray).getIntrinsicHeight();
        // params is one LayoutParams object shared by extraContainer, bottomBar and all three
        // suggestion views, so setting the height here changes the height of every one of them.
        extraContainer.getLayoutParams().height = iconHeight;
        // Brand and English are always added, so the count starts at 2. Every optional button
        // below adds one, and setActionButtonIcons divides the keyboard width by this count.
        actionButtonCount = 2;

        settingsIcon = null;
        // This condition must match the one where settingsIcon is added to extraContainer.
        // Otherwise actionButtonCount no longer equals the number of buttons shown.
        if (isSettings && !isInReview) {
            actionButtonCount++;
            settingsIcon = new ImageView(appContext);
            settingsIcon.setOnClickListener(v -> Utils.showToast(SinhalaSoftKeyboard.this, R.string.long_tap_msg_settings, null));
            settingsIcon.setOnLongClickListener(v -> {
                if (isMiuiDevice()) {
                    requestPermissionCheck(3);
                    return true;
                }
                openSettings();
                return true;
            });
        }

        /*language button*/
        englishIcon = new ImageView(appContext);
        brandIcon = new ImageView(appContext);

        // Disabled buttons stay null, which lets setActionButtonIcons and updateSuggestionWidth
        // skip them.
        sinhalaIcon = tamilIcon = null;

        englishIcon.setImageDrawable(createTintedDrawable(R.drawable.button_english, keyTextColor, false));
        brandIcon.setImageDrawable(createTintedDrawable(R.drawable.brand, keyTextColor, true));

        brandIcon.setOnLongClickListener(v -> {
            if (isMiuiDevice()) {
                requestPermissionCheck(1);
                return true;
            }
            openDashboard();
            return true;
        });
        brandIcon.setOnClickListener(v -> {
            if (isBrandTapLocked) return;
            isBrandTapLocked = true;

            brandTapCount++;
            if (brandTapCount == 1) {
                handler.postDelayed(new SinhalaSoftKeyboardScanRunnable(this), ViewConfiguration.getDoubleTapTimeout());
            }
            handler.postDelayed(() -> {
                isBrandTapLocked = false;
            }, tapDelay);
            isBrandTapLocked = false;
        });
        englishIcon.setOnClickListener(v -> {
            switchLanguage(1, "keyboard_english_tab");
        });

        if (isSinhalaEnabled) {
            actionButtonCount++;
            sinhalaIcon = new ImageView(appContext);
            sinhalaIcon.setImageDrawable(createTintedDrawable(R.drawable.button_sinhala, keyTextColor, false));
            sinhalaIcon.setOnClickListener(v -> {
                switchLanguage(2, "keyboard_sinhala_tab");
            });
        }

        if (isTamilEnabled) {
            actionButtonCount++;
            tamilIcon = new ImageView(appContext);
            tamilIcon.setOnClickListener(v -> {
                switchLanguage(3, "keyboard_tamil_tab");
            });
        }

        emojiIcon = null;
        if (isEmojiEnabled) {
            // emoji icon
            actionButtonCount++;
            emojiIcon = new ImageView(appContext);
            emojiIcon.setOnClickListener(v -> showEmojiKeyboard());
        }

        spacerView = new TextView(appContext);
        extraContainer.setWeightSum(1.0f);
        clipboardView = LayoutInflater.from(this).inflate(R.layout.layout_latest_clipboard, null, false);
        extraContainer.addView(brandIcon);
        extraContainer.addView(englishIcon);

        if (isSinhalaEnabled) {
            extraContainer.addView(sinhalaIcon);
        }

        if (isTamilEnabled) {
            extraContainer.addView(tamilIcon);
        }

        if (isEmojiEnabled) {
            extraContainer.addView(emojiIcon);
        }

        SharedPreferences sp = Utils.getSharedPreference(SinhalaSoftKeyboard.this, "72d016bc-e62a-11eb-ba80-0242ac130004");
        isVoiceEnabled = sp.getBoolean("voice", true);

        micIcon = null;
        clipboardIcon = null;
        if (isClipBoardEnabled) {
            // clipboard icon
            actionButtonCount++;
            clipboardIcon = new ImageView(appContext);
            clipboardIcon.setOnClickListener(v -> {
                // When suggestions are not shown as a bar and the clipboard has changed, the new
                // items are loaded first instead of opening the clipboard view.
                if (!showAsSuggestion && clipboardChanged) {
                    loadClipboardItems((ClipboardManager) getSystemService(CLIPBOARD_SERVICE), true);
                    return;
                }
                // show clipboard keyboard
                showClipboardView();
            });
            extraContainer.addView(clipboardIcon);
        }
        if (isVoiceEnabled) {
            // voice button
            actionButtonCount++;

            micIcon = new ImageView(appContext);
            micIcon.setOnClickListener(v -> {
                // On MIUI each action goes through requestPermissionCheck instead. Code 1 is used
                // where the dashboard would open, 2 for voice and 3 for settings.
                if (isMiuiDevice()) {
                    requestPermissionCheck(2);
                    return;
                }
                startVoiceInput();
            });
            voiceText = new TextViewPlus(appContext);
            voiceText.setTextSize(16);
            // The voice text can shrink to 5sp, smaller than the suggestions, because it shares
            // the row with the buttons.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    voiceText,
                    5,               // min size
                    16,              // max size (sp)
                    1,               // step (sp)
                    TypedValue.COMPLEX_UNIT_SP
            );

            voiceText.setMaxLines(1);
            voiceText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            voiceText.setTextColor(ContextCompat.getColor(appContext, android.R.color.white));
            voiceText.setBackgroundColor(Color.TRANSPARENT);

            int paddingRight = getResources().getDimensionPixelSize(R.dimen.tv_voice_msg_padding_right);

            voiceText.setPadding(0, 0, paddingRight, 0);

            LinearLayout.LayoutParams voiceParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A weight of 1 lets the voice text take up whatever width the row has left.
            voiceParams.weight = 1.0f;
            voiceText.setLayoutParams(voiceParams);
            extraContainer.addView(micIcon);
        }

        // The spacer goes after the buttons and before the voice text and settings.
        // updateSuggestionWidth sets its width.
        extraContainer.addView(spacerView);
        if (isVoiceEnabled) {
            extraContainer.addView(voiceText);
        }

        if (isSettings && !isInReview) {
            extraContainer.addView(settingsIcon);
        }

        // The button row is what shows at first. The suggestion bar and the clipboard strip stay
        // hidden until they are needed.
        bottomBar.setVisibility(View.GONE);
        clipboardView.setVisibility(View.GONE);

        setActionButtonIcons();

        gifContainer = new LinearLayout(this);
        gifContainer.setOrientation(LinearLayout.HORIZONTAL);
        gifContainer.setLayoutParams(keyLayoutParams);
        gifContainer.setPadding(0, 0, 0, 0);
        gifContainer.setBackgroundColor(Color.TRANSPARENT);
        currentEmojiPage = 1;
        gifContainer.setVisibility(View.INVISIBLE);

        // gif tags
        gifTagScroll = new HorizontalScrollView(appContext);
        gifTagScroll.setLayoutParams(keyLayoutParams);
        gifTagScroll.setBackgroundColor(Color.TRANSPARENT);

        emojiTabLayout = new LinearLayout(this);
        emojiTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        emojiTabLayout.setLayoutParams(candidateParams);
        emojiTabLayout.setPadding(0, 0, 0, 0);
        emojiTabLayout.setBackgroundColor(Color.TRANSPARENT);

        buildGifTabs();
        gifTagScroll.addView(emojiTabLayout);
        gifTagScroll.setHorizontalScrollBarEnabled(false);
        gifTagScroll.setVisibility(View.GONE);

        gifTagBar = new LinearLayout(appContext);
        gifTagBar.setOrientation(LinearLayout.HORIZONTAL);
        gifTagBar.setLayoutParams(candidateParams);

        gifTagBar.setBackground(keyBackground);
        gifContainer.setBackground(keyBackground);

        // back button to the emoji keyboard
        ImageView previous = new ImageView(appContext);
        previous.setBackgroundColor(Color.TRANSPARENT);
        previous.setImageDrawable(createTintedDrawable(R.drawable.emoji_tab_back, keyTextColor, true));
        previous.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previous.setOnClickListener(v -> {
            if (currentEditorInfo != null) {
                getKeyboard("mGifKeyboard").applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
            }
            keyboardView.setKeyboard(getKeyboard("mEmojiKeyboard"));
            applyKeyboardState(KeyboardState.EMOJI, false);
            syncGifTags();
        });
        gifTagBar.addView(previous);
        gifTagBar.addView(gifTagScroll);
        // The row is cleared first, so a repeated call replaces the old children instead of piling
        // up new ones.
        candidateContainer.removeAllViews();
        candidateContainer.addView(bottomBar);
        candidateContainer.addView(extraContainer);
        candidateContainer.addView(clipboardView);
        candidateContainer.addView(gifContainer);
        candidateContainer.addView(gifTagBar);

        ImageView closeClipboard = clipboardView.findViewById(R.id.iv_close_layout_clipboard);
        ImageView clipboardImage = clipboardView.findViewById(R.id.iv_clipboard_icon_layout_clipboard);
        ImageView emptyLogo = clipboardView.findViewById(R.id.iv_logo_layout_clipboard);
        LinearLayout contentWrapper = clipboardView.findViewById(R.id.content_wrapper_layout_clipboard);

        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentWrapper.getLayoutParams();
        // Each side gets a sixth of the screen width as margin. For example, on 1080 px each
        // margin is 180 px, which leaves 720 px for the content.
        int sideMargin = Utils.getScreenWidth(SinhalaSoftKeyboard.this) / 6;
        contentParams.setMarginStart(sideMargin);
        contentParams.setMarginEnd(sideMargin);

        // setActionButtonIcons has already run, so iconWidth holds the intrinsic width of the
        // Sinhala button and is not -1.
        int imageSize = iconWidth;
        clipboardView.getLayoutParams().height = imageSize;
        clipboardView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (isSpecialColorTheme()) {
            closeClipboard.setColorFilter(Color.BLACK);
            clipboardImage.setColorFilter(Color.BLACK);
        }
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) closeClipboard.getLayoutParams();
        param.width = imageSize;
        param.height = imageSize;

        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) clipboardImage.getLayoutParams();
        // The clipboard icon is 27% of the strip height. For example, a 120 px strip gives a 32 px
        // icon after truncation.
        param2.width = (int) (imageSize * 0.27);
        param2.height = (int) (imageSize * 0.27);

        RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) emptyLogo.getLayoutParams();
        param3.width = imageSize;
        param3.height = imageSize;

        emptyLogo.setOnLongClickListener(v -> {
            if (isMiuiDevice()) {
                requestPermissionCheck(1);
                return true;
            }
            openDashboard();
            return true;
        });
        emptyLogo.setOnClickListener(v -> Toast.makeText(appContext, "Long tap for Value Added Services", Toast.LENGTH_SHORT).show());
        closeClipboard.setOnClickListener(v -> resetKeyboard(true));

        contentWrapper.setOnClickListener(v -> {
            InputConnection ic = getCurrentInputConnection();

            if (ic != null) {
                TextView text = v.findViewById(R.id.tv_layout_clipboard);
                // The composing buffer is cleared before committing, so old composing text is not
                // applied again on top of the pasted text.
                composingText.setLength(0);
                // A cursor position of 1 puts the cursor right after the inserted text.
                ic.commitText(text.getText(), 1);
            }
            resetKeyboard(true);
        });

        ArrayList<View> suggestionList = new ArrayList<>();
        suggestionList.add(candidateContainer);
        keyboardView.addChildrenForAccessibility(suggestionList); // for accessibility
        return null; // input view already holds the suggestion bar
    }

    public void setActionButtonIcons() {
        int keyboardWidth = AppHandler.getWidth(appContext);
        // -1 means the width is not measured yet. It is measured once from the Sinhala button and
        // then reused.
        if (iconWidth < 0) {
            iconWidth = createTintedDrawable(R.drawable.button_sinhala, keyTextColor, false).getIntrinsicWidth();
        }
        // For example, 7 buttons at 120 px need 840 px. On a 720 px keyboard that does not fit, so
        // each button gets 720 / 7 = 102 px.
        int maxWidth = iconWidth * actionButtonCount; // calculated button width

        ImageView[] views = {brandIcon, englishIcon, sinhalaIcon, tamilIcon, emojiIcon, clipboardIcon, micIcon, settingsIcon};
        int[] images = {R.drawable.brand, R.drawable.button_english, R.drawable.button_sinhala, R.drawable.button_tamil, R.drawable.emoji, R.drawable.clipboard_latest, R.drawable.voice, R.drawable.settings_gray};

        // shrink the buttons when they do not fit the keyboard width
        if (keyboardWidth < maxWidth) {
            // The integer division drops the remainder, so a few pixels at the end of the row can
            // stay unused.
            int buttonSize = keyboardWidth / actionButtonCount;
            // j always moves with i, so images[j] is the drawable at the same index as views[i].
            // The views and images arrays must keep the same order and length. Index 0 is the
            // brand icon, which stays untinted.
            for (int i = 0, j = 0; i < views.length; i++, j++) {
                if (views[i] == null) {
                    continue;
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) views[i].getLayoutParams();
                params.width = buttonSize;
                views[i].requestLayout();
                if (j == 0) {
                    views[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.brand));
                } else {
                    views[i].setImageDrawable(createTintedDrawable(images[j], keyTextColor, false));
                }
            }
            // The toolbar icons and every entry of barIcons get the same width, so barIcons must
            // already be filled when this runs.
            capsIconView.getLayoutParams().width = buttonSize;
            englishBgImage.getLayoutParams().width = buttonSize;
            for (ImageView imageView : barIcons) {
                imageView.getLayoutParams().width = buttonSize;
            }
        } else {
            for (int i = 0, j = 0; i < views.length; i++, j++) {
                if (views[i] == null) {
                    continue;
                }
                if (j == 0) {
                    views[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.brand));
                } else {
                    views[i].setImageDrawable(createTintedDrawable(images[j], keyTextColor, false));
                }
            }
        }
    }

    private void updateSuggestionWidth() {
        // This list and its order must match the one in setActionButtonIcons.
        ImageView[] views = {brandIcon, englishIcon, sinhalaIcon, tamilIcon, emojiIcon, clipboardIcon, micIcon, settingsIcon};
        int visibleCount = 0;
        for (ImageView view : views) {
            if (view != null && view.getVisibility() == View.VISIBLE)
                visibleCount++;
        }

        // If the spacer is missing, a new one replaces the child right after the view with id
        // suggestion_right.
        if (spacerView == null && extraContainer != null) {
            spacerView = new TextView(appContext);
            for (int i = 0; i < extraContainer.getChildCount(); i++) {
                if (extraContainer.getChildAt(i).getId() == R.id.suggestion_right) {
                    extraContainer.removeViewAt(i + 1);
                    extraContainer.addView(spacerView, i + 1);
                    break;
                }
            }
        }
        // the spacer takes the width left over by the visible buttons
        if (spacerView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (spacerView.getLayoutParams());
            params.gravity = Gravity.END;
            int keyboardWidth = AppHandler.getWidth(appContext);
            if (iconWidth < 0) {
                iconWidth = createTintedDrawable(R.drawable.button_sinhala, keyTextColor, false).getIntrinsicWidth();
            }
            int maxWidth = iconWidth * visibleCount; // calculated button width
            // The spacer gets the width left after the visible buttons. For example, 1080 - 6 ×
            // 120 = 360 px.
            params.width = keyboardWidth - maxWidth;
        }
    }

    private void showEmojiKeyboard() {
        // Voice input is stopped before the emoji keyboard takes over the view.
        stopVoiceInput();
        SinhalaKeyboard emojiKeyboard = getKeyboard("mEmojiKeyboard");
        if (currentEditorInfo != null) {
            emojiKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
        }
        keyboardView.setKeyboard(emojiKeyboard);
        applyKeyboardState(KeyboardState.EMOJI, false);
        // Page 0 is opened only when there is at least one recent emoji. Otherwise page 1 opens.
        String item = recentEmojis[0];
        if (item != null && item.length() > 0) {
            showEmojiTab(0);
        } else {
            showEmojiTab(1);
        }
        textMode = false;
    }

    private void startVoiceInput() {

        int isPermitted = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RECORD_AUDIO is a runtime permission from API 23 on. Without it, a dialog activity
            // opens and listening does not start.
            if (checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {

                Intent dummy = new Intent(appContext, DummyDialog.class);
                // A service has no activity task, so starting an activity from here needs
                // FLAG_ACTIVITY_NEW_TASK.
                dummy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dummy);
                isPermitted = 0;
            }
        }

        if (isPermitted == 1) {
            // The mic button toggles: a tap while listening stops the recognizer.
            if (!isListening) {

                try {
                    // A new recognizer is created on each start, because stopVoiceInput destroys
                    // the old one.
                    speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
                    speechRecognizer.setRecognitionListener(new SpeechRecognitionListener());

                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "si-LK");
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "si-LK");
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "si-LK");
                    intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, "si-LK");
                    // Silence timeouts are 5000 ms and the minimum input length is 10000 ms. The
                    // recognizer may treat these extras only as hints.
                    intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 5000);
                    intent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 5000);
                    intent.putExtra("android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS", 10000);
                    intent.putExtra("calling_package", this.getPackageName());
                    intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

                    speechRecognizer.startListening(intent);
                    isListening = true;
                    setVoiceInputVisible(true);
                } catch (SecurityException se) {
                    Log.e(logTag, "Unable to bind for speech recognizer service", se);
                    showAlert(getString(R.string.msg_no_voice_support), getString(R.string.title_no_voice_support));
                }
            } else {
                stopVoiceInput();
            }
        }
    }

    private void stopVoiceInput() {

        if (isListening) {
            Log.d(logTag, "stopVoice");
            // The flag is cleared before stopping, so repeated calls do nothing even if
            // stopListening or destroy throws.
            isListening = false;
            try {
                speechRecognizer.stopListening();
                speechRecognizer.destroy();
            } catch (Exception ex) {
                Log.e(logTag, "Unable to stop recognizer", ex);
            }
            System.gc();
            previousVoiceText = "";
            setVoiceInputVisible(false);
        }
    }

    public void adjustKeyboardHeight() {
        if (currentKeyboard == null) return;
        // The keyboards are held by weak references, so any that were collected are skipped.
        if (!keyboardCache.isEmpty()) {
            for (Map.Entry<String, WeakReference<SinhalaKeyboard>> entry : keyboardCache.entrySet()) {
                final SinhalaKeyboard lastKeyboard = entry.getValue().get();
                if (lastKeyboard != null) lastKeyboard.adjustHeight();
            }
        }

        int top = 0;
        // Only when additionalRow is 2 does the extra row's height count toward the GIF area.
        if (additionalRow == 2) {
            updateAdditionalRowHeight();
            top = emojiContainer.getLayoutParams().height;
        }
        // For example, an extra row of 100 px with an 800 px keyboard and a 600 px emoji keyboard
        // gives 100 + 800 - 600 = 300 px.
        gifLayoutHeight = top + currentKeyboard.getHeight() - getKeyboard("mEmojiKeyboard").getHeight();
        keyboardPixelHeight = getKeyboardPixelHeight();

        SharedPreferences.Editor ed = preferences.edit();
        // The height is stored in preferences under gif_layout_height, so it can be read back
        // later.
        ed.putInt("gif_layout_height", gifLayoutHeight);
        ed.apply();

        if (emojiGrids != null) {
            for (EmojiGrid grid : emojiGrids) {
                grid.updateHeight(gifLayoutHeight);
            }
        }

        // With no GIF list yet, the frame is rebuilt at the new height. Otherwise only the
        // existing list is resized.
        if (gifRecyclerView == null) {
            gifContainer2.removeAllViews();
            setupGifView();
        } else {
            if (gifRecyclerView.getLayoutParams() != null) {
                gifRecyclerView.getLayoutParams().height = gifLayoutHeight;
            }
        }
    }

    /**
     * Emoji grids fill whatever the current layout is taller than the emoji keyboard, plus the
     * emoji row when additionalRow is 2. With a 120 px row, an 800 px layout and a 700 px emoji
     * keyboard, the target is 120 + 100 = 220.
     */
    private void updateEmojiRowHeight() {
        int targetHeight = additionalRow == 2 ? emojiContainer.getLayoutParams().height : 0;
        targetHeight += currentKeyboard.getHeight() - getKeyboard("mEmojiKeyboard").getHeight();
        for (EmojiGrid grid : emojiGrids) {
            grid.updateHeight(targetHeight);
        }
        // onStartInputView checks this flag, so the height is applied only once per service
        // instance.
        emojiSizeApplied = true;
    }

    public void adjustKeyIcons() {
        if (keyboards != null) {
            for (SinhalaKeyboard keyboard : keyboards) {
                keyboard.adjustIcons();
            }
            getKeyboard("mEmojiKeyboard").adjustIcons();
        }
    }

    public void adjustEmojiFont() {
        if (emojiGrids != null) {
            for (EmojiGrid grid : emojiGrids) {
                grid.updateFont();
            }
        }
        // Runs even when no emoji grids exist, so the extra emoji row still picks up the new font.
        refreshEmojiLabels();
    }

    public void updateEmojiSize() {
        if (emojiGrids != null) {
            for (EmojiGrid grid : emojiGrids) {
                grid.updateEmojiSize();
            }
        }
    }

    public void updateFontSize() {
        if (keyboardView != null) {
            keyboardView.initializePaint();
            keyboardView.invalidateAllKeys();
            refreshEmojiLabels();
        }
    }

    /**
     * Fills the seven extra emoji slots, first with database results in order up to the first
     * null, then with defaults. With three database results, slots 0–2 hold them and slots 3–6
     * hold defaults. getMostUsedEmoji must return at least seven entries, or a null before its
     * end.
     */
    private void loadMostUsedEmoji() {
        if (extraEmojiViews == null) {
            return;
        }
        if (databaseManager == null) {
            databaseManager = DatabaseManager.initializeInstance(DatabaseHelper.getInstance(appContext));
        }
        // The DAO reads through the shared database, so it is reopened here if another user closed
        // it.
        if (DatabaseManager.isDatabaseClosed()) {
            databaseManager.openDatabase();
        }

        String[] usedEmojis = EmojiUsageDAO.getMostUsedEmoji();
        int index = 0;
        for (; index < 7 && usedEmojis[index] != null; index++) {
            setEmojiText(extraEmojiViews[index], usedEmojis[index]);
        }

        // A default is skipped when it equals recentEmojis at an index below the current slot. The
        // default list needs enough distinct entries to reach seven, or the index runs past its
        // end.
        int defaultIndex = 0;
        while (index < 7) {
            String defaultEmoji = Constants.extra_emoji_default[defaultIndex++];
            boolean isUnique = true;
            for (int i = 0; i < index; i++) {
                if (defaultEmoji.equals(recentEmojis[i])) {
                    isUnique = false;
                    break;
                }
            }
            if (isUnique) {
                // Only defaults are added to mostUsedEmojis here; database results are only
                // displayed.
                mostUsedEmojis.add(defaultEmoji);
                setEmojiText(extraEmojiViews[index], defaultEmoji);
                index++;
            }
        }
    }

    private void refreshEmojiLabels() {
        if (extraEmojiViews == null) return;
        int emojiSize = AndroidUtil.getFontSize(appContext);
        Typeface emojiTypeface = getEmojiTypeface();
        // That one emoji font file is capped at 18 so its glyphs stay inside the row.
        if (emojiFont != null && emojiFont.contains("FacebookColorEmoji.ttf") && emojiSize > 18) {
            emojiSize = 18;
        }
        for (TextView view : extraEmojiViews) {
            view.setTypeface(emojiTypeface);
            view.setTextSize(emojiSize);
        }
    }

    /**
     * Content top is set to the visible top so the app window is resized to clear the candidate
     * area too. In fullscreen mode the extract view covers the app anyway.
     */
    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    /**
     * Paints the icon's shape in a single color. A full tint layer is drawn, then the decoded
     * resource is drawn with DST_IN, so the tint stays only where the icon has alpha. drawableId
     * must be a bitmap resource, because BitmapFactory cannot decode XML drawables.
     */
    private Drawable createTintedDrawable(int drawableId, int tintColor, boolean addBackground) {
        Drawable originalDrawable = getResources().getDrawable(drawableId);
        Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), drawableId);

        Bitmap tintedBitmap = Bitmap.createBitmap(originalDrawable.getIntrinsicWidth(), originalDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        tintedBitmap.eraseColor(tintColor);

        Bitmap resultBitmap = Bitmap.createBitmap(originalDrawable.getIntrinsicWidth(), originalDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(resultBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(tintedBitmap, 0, 0, null);
        canvas.drawBitmap(maskBitmap, 0, 0, paint);

        BitmapDrawable finalDrawable = new BitmapDrawable(getResources(), resultBitmap);
        // The candidate background color is layered under the icon so its transparent areas match
        // the strip.
        if (addBackground) {
            ColorDrawable backgroundDrawable = new ColorDrawable(candidateBackgroundColor);
            return new LayerDrawable(new Drawable[]{backgroundDrawable, finalDrawable});
        }
        return finalDrawable;
    }

    /**
     * Composing text and cursor tracking start fresh for every field. lastActionTime survives only
     * a restart of the same field.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        currentEditorInfo = attribute;
        composingText.setLength(0);

        if (!restarting) {
            lastActionTime = 0;
        }

        lastChar = 0;
        lastSelectionEnd = 0;
        keyboardVariant = 0;
    }

    @Override
    public void onUpdateExtractedText(int token, ExtractedText text) {
        if (isExtractViewShown()) {
            // While the extract view is shown, the token passed on never decreases. If lastKeyCode
            // is 5 and token 3 arrives, 5 is used.
            lastKeyCode = token > lastKeyCode ? token : lastKeyCode;
            super.onUpdateExtractedText(lastKeyCode, text);
        } else {
            super.onUpdateExtractedText(token, text);
        }
    }

    private void setEmojiText(TextView view, String emoji) {
        if (!emojiCompatEnabled) {
            view.setText(emoji);
            return;
        }

        CharSequence processedEmoji = EmojiCompat.get().process(emoji);
        if (!emoji.equals(processedEmoji) && emojiCompatFont != null) {
            view.setTypeface(emojiCompatFont);
            view.setText(processedEmoji);
        } else {
            view.setText(emoji);
        }
    }

    public void refreshInputView() {
        if (currentKeyboard != null) {
            setupKeyboardView();
            // Cached drawables are cleared before setupBackground so the new theme's background is
            // built, not the old one reused.
            cachedBackground = null;
            cachedDrawableAlt = null;
            setupBackground();
            setupAnimation();
            keyboardView.setOnKeyboardActionListener(this);

            SinhalaKeyboard selectedKeyboard = selectKeyboard();
            currentKeyboard = selectedKeyboard;
            if (currentEditorInfo != null) {
                currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
            }
            keyboardView.setKeyboard(currentKeyboard);

            // Only these layout types keep their shift state across a refresh; all others are
            // unshifted.
            int keyboardType = currentKeyboard.getKeyboardType();
            if (keyboardType != 1 && keyboardType != 3 && keyboardType != 24 && keyboardType != 25
                    && keyboardType != 2 && keyboardType != 4) {
                keyboardView.setShifted(false);
            }

            setInputView(inputFrame);
            keyboardView.adjustColors();
            onCreateCandidatesView();
            applyKeyboardState(KeyboardState.NORMAL, true);
            adjustKeyIcons();
            updateUiAdditionalRow();
        }
    }

    /**
     * Bordered layouts are used when keyBoarder is set. Black key text picks a light layout;
     * themes 1 and 6 with other text colors use light keys with white text.
     */
    private static int keyboardLayoutResId() {
        if (keyBoarder) {
            if (keyTextColor == Color.BLACK) {
                return R.layout.keyboard_layout_holo_light;
            }
            if (themeType == 1 || themeType == 6) {
                return R.layout.keyboard_layout_holo_light_white_text;
            }
            return R.layout.keyboard_layout_holo_dark;
        } else {
            if (keyTextColor == Color.BLACK) {
                return R.layout.keyboard_layout_material_light;
            }
            return R.layout.keyboard_layout_material_dark;
        }
    }

    /**
     * additionalRow 1 selects the variant with a number row. Language 2 without phonetic input
     * always uses the Wijesekara layout, whatever phoneKeypad says.
     */
    private SinhalaKeyboard selectKeyboard() {
        boolean numberRowEnabled = additionalRow == 1;
        if (language == 2 && !phonetic) {
            return numberRowEnabled ? getKeyboard("mWijesekaraKeyboardWithNumbers")
                    : getKeyboard("mWijesekaraKeyboard");
        }
        if (phoneKeypad) {
            int displayRotation = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getOrientation();
            // getOrientation returns the display rotation, so only ROTATION_270 falls through to
            // the full layouts here.
            if (displayRotation == Surface.ROTATION_0 || displayRotation == Surface.ROTATION_180
                    || displayRotation == Surface.ROTATION_90) {
                if (language == 2) {
                    return getKeyboard("mSmallSinhalaKeyboard");
                } else {
                    return getKeyboard("mSmallKeyboard");
                }
            } else if (language == 2) {
                return numberRowEnabled ? getKeyboard("mSinhalaKeyboardWithNumbers")
                        : getKeyboard("mSinhalaKeyboard");
            } else if (language == 1) {
                return numberRowEnabled ? getKeyboard("mQwertyKeyboardWithNumbers")
                        : getKeyboard("mQwertyKeyboard");
            } else {
                return numberRowEnabled ? getKeyboard("mTamilKeyboardWithNumbers")
                        : getKeyboard("mTamilKeyboard");
            }
        } else if (language == 2) {
            return numberRowEnabled ? getKeyboard("mSinhalaKeyboardWithNumbers")
                    : getKeyboard("mSinhalaKeyboard");
        } else if (language == 1) {
            return numberRowEnabled ? getKeyboard("mQwertyKeyboardWithNumbers")
                    : getKeyboard("mQwertyKeyboard");
        } else {
            return numberRowEnabled ? getKeyboard("mTamilKeyboardWithNumbers")
                    : getKeyboard("mTamilKeyboard");
        }
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        FirebaseAnalyticsUtil.getInstance(this).logEventToAnalytics("keyboard_popup");

        try {
            // The last-access time is written at most once an hour. An access 30 minutes after the
            // stored time leaves it unchanged. Failures are only logged, so a preference error
            // never stops the keyboard from opening.
            long lastAccess = preferences.getLong("kb_last_accssed_time", 0);
            if (System.currentTimeMillis() - lastAccess > 1000 * 60 * 60) {
                preferences.edit().putLong("kb_last_accssed_time", System.currentTimeMillis()).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateVariables(appContext);

        // Themes other than 1 and 6 need an activation status. An empty or "DEACTIVATED" status
        // switches to theme 1, and only the deactivated case shows a toast. activationStatus must
        // be non-null here.
        if (themeType != 1 && themeType != 6 &&
                (activationStatus.equals("DEACTIVATED") || activationStatus.equals(""))) {
            if (activationStatus.equals("DEACTIVATED")) {
                Toast.makeText(appContext,
                        "Helakuru Pro Themes deactivated. Falling back to default theme.",
                        Toast.LENGTH_LONG).show();
            }
            applyTheme(1, preferences);
        }

        if (emojiSizeChanged) updateEmojiSize();
        if (fontSizeChanged) updateFontSize();
        if (emojiFontChanged) adjustEmojiFont();

        Log.d(logTag, "helakuru - onStartInputView suggestions missing : " + databaseMissing);
        // Without a suggestion database file the util service is bound; once the file exists, the
        // databases and the auto-correct map are loaded on the next start.
        if (databaseMissing) {
            boolean dbExists = SuggestionsUtil.isDatabaseExist(this);
            Log.d(logTag, "helakuru - onStartInputView isDBExist : " + dbExists);
            if (!dbExists) {
                bindKeyboardUtilService();
            } else {
                initDatabases();
                initAutoCorrectMap();
            }
        } else if (autoCorrectEnabled &&
                (autoCorrectWords == null || autoCorrectWords.size() == 0)) {
            initAutoCorrectMap();
        }

        // Reset for every field; it is set only when one of the editor's accepted content types
        // matches image/gif.
        gifSupported = false;
        for (String mimeType : EditorInfoCompat.getContentMimeTypes(currentEditorInfo)) {
            if (ClipDescription.compareMimeTypes(mimeType, "image/gif")) {
                gifSupported = true;
            }
        }

        // Per-field flags are reset before the class switch so a password field's settings never
        // carry over to the next field.
        hideSuggestions = false;
        composingDisabled = false;
        capsLocked = false;
        composingCluster = false;
        hasPendingUsage = false;
        lastWord = null;
        numberMode = false;
        textMode = true;

        switch (info.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_TEXT:
                currentKeyboard = selectKeyboard();
                inputType = info.inputType & InputType.TYPE_MASK_VARIATION;
                // Password fields get no suggestions and no composing text.
                if (inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                        inputType == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                    hideSuggestions = true;
                    composingDisabled = true;
                }

                // Web edit text disables composing but still shows suggestions.
                if (inputType == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
                    composingDisabled = true;
                }

                InputConnection inputConnection = getCurrentInputConnection();
                updateShiftStateFromEditor(inputConnection, info);
                break;
            // Number, date/time and phone fields all share the numpad and set numberMode.
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_PHONE:
                currentKeyboard = getKeyboard("mNumpad");
                numberMode = true;
                break;
            default:
                currentKeyboard = selectKeyboard();
                inputConnection = getCurrentInputConnection();
                updateShiftStateFromEditor(inputConnection, info);
                break;
        }

        if (gifContainer != null) {
            gifContainer.setVisibility(View.GONE);
        }
        if (suggestionScroll != null) {
            suggestionScroll.setVisibility(View.GONE);
        }
        if (gifTagScroll != null) {
            gifTagScroll.setVisibility(View.GONE);
        }
        if (gifContainer2 != null) {
            gifContainer2.setVisibility(View.GONE);
        }
        if (gifTagBar != null) {
            gifTagBar.setVisibility(View.GONE);
        }
        if (extraContainer != null) {
            extraContainer.setVisibility(View.VISIBLE);
        }

        setSuggestions(null);
        if (candidateContainer != null) {
            candidateContainer.invalidate();
        }
        currentEmojiPage = 1;

        // keyboardView is null until the input view exists; the UI steps below are skipped then.
        if (keyboardView != null) {
            applyKeyboard(currentKeyboard);
            keyboardView.closing();
            popupHandler.sendEmptyMessage(0);

            // Layout type 9 opens in the NUMBER state; keyboardState is first set to NO_STATE so
            // the previous field's state is not the starting point.
            if (currentKeyboard.getKeyboardType() == 9) {
                keyboardState = KeyboardState.NO_STATE;
                applyKeyboardState(KeyboardState.NUMBER, false);
            } else {
                applyKeyboardState(KeyboardState.NORMAL, false);
            }
        }

        if (!emojiSizeApplied) {
            updateEmojiRowHeight();
        }
        if (currentKeyboard != null) {
            setupAnimation();
        }

        // The clipboard check can read the clipboard file, so it runs off the main thread.
        Thread clipboardCheckThread = new Thread(this::checkClipboardItem);
        clipboardCheckThread.start();
    }

    /**
     * Moves the current primary clip to the top of the unpinned part of the history and saves the
     * list. Unless showView is set, calls within 100 ms of the last check are ignored, and a new
     * worker starts only when none is running.
     */
    private void loadClipboardItems(ClipboardManager clipboardManager, boolean showView) {
        if (System.currentTimeMillis() - lastClipboardCheck < 100 && !showView) {
            return;
        }
        if (clipboardThread == null || clipboardThread.isInterrupted()) {
            clipboardChanged = false;
            clipboardThread = new Thread(() -> {
                if (clipboardItems == null || clipboardItems.isEmpty()) {
                    clipboardItems = (List<ClipBoard>) Utils.readFromFile(appContext, "file_clipboard");
                }

                if (clipboardManager.hasPrimaryClip()) {
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    ClipData.Item clipItem;

                    // Without a clip description nothing is written; the worker reference is
                    // cleared so the next call can start again.
                    if (clipboardManager.getPrimaryClipDescription() == null) {
                        clipboardThread.interrupt();
                        clipboardThread = null;
                        return;
                    }

                    // Only plain-text or HTML clips are recorded.
                    if (clipData != null && (clipboardManager.getPrimaryClipDescription()
                            .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                            || clipboardManager.getPrimaryClipDescription()
                            .hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
                        lastClipboardCheck = System.currentTimeMillis();

                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            clipItem = clipData.getItemAt(i);
                            CharSequence text = clipItem.getText();
                            if (text != null) {
                                String copiedText = text.toString();
                                int existingIndex = -1;
                                // Pinned entries are counted, so the insert position is just after
                                // them. With [P1, P2, A, B], copying B's text gives [P1, P2, B,
                                // A].
                                int lastPinnedIndex = 0;
                                int index = 0;

                                // A copy is iterated so the list can change while it is scanned;
                                // fact entries never match copied text.
                                for (ClipBoard item : new ArrayList<>(clipboardItems)) {
                                    if (item != null) {
                                        if (item.isPinned()) {
                                            lastPinnedIndex++;
                                        }
                                        if (!item.isFact() && copiedText.equals(item.getContent())) {
                                            existingIndex = index;
                                        }
                                        index++;
                                    }
                                }

                                // A match is moved rather than duplicated, keeping its entry with
                                // a new created time.
                                ClipBoard existingItem = null;
                                if (existingIndex != -1 && clipboardItems.size() > 1) {
                                    existingItem = clipboardItems.get(existingIndex);
                                    existingItem.setCreatedTime(lastClipboardCheck);
                                    clipboardItems.remove(existingIndex);
                                }

                                // With one pinned entry and the match at index 0, the match goes
                                // back to index 0.
                                if (lastPinnedIndex <= 0 || lastPinnedIndex == 1 && existingIndex == 0) {
                                    lastPinnedIndex = 0;
                                }

                                if (existingItem == null) {
                                    existingItem = new ClipBoard(copiedText, lastClipboardCheck);
                                }

                                if (lastPinnedIndex < clipboardItems.size()) {
                                    clipboardItems.add(lastPinnedIndex, existingItem);
                                } else {
                                    // When every remaining entry is pinned, the new item goes
                                    // before the last entry. With [P1, P2] it becomes [P1, new,
                                    // P2] and the stored index is 1.
                                    clipboardItems.add(clipboardItems.size() - 1, existingItem);
                                    lastPinnedIndex = clipboardItems.size() - 2;
                                }

                                // This index is what checkClipboardItem reads to offer the clip as
                                // a suggestion; -1 means none.
                                if (showAsSuggestion) {
                                    preferences.edit().putInt("has_clipboard_item", lastPinnedIndex).apply();
                                }
                            }
                        }
                    }
                }

                // The whole list is saved after every pass, even when no clip was added.
                Utils.writeOnFile(appContext, "file_clipboard", new ArrayList<>(clipboardItems));
                if (showView) {
                    openClipboardView();
                }

                // Clearing the reference lets the next loadClipboardItems call start a new worker.
                clipboardThread.interrupt();
                clipboardThread = null;
            });
            clipboardThread.start();
        }
    }

    /**
     * Posts the saved clipboard entry to clipboardHandler as message 1 so it can be shown as a
     * suggestion.
     */
    private void checkClipboardItem() {
        if (isClipBoardEnabled && showAsSuggestion) {
            int clipboardIndex = preferences.getInt("has_clipboard_item", -1);
            if (clipboardIndex != -1) {
                if (clipboardItems == null || clipboardItems.isEmpty()) {
                    clipboardItems = (List<ClipBoard>) Utils.readFromFile(appContext, "file_clipboard");
                }
                if (clipboardItems != null && !clipboardItems.isEmpty() && clipboardIndex < clipboardItems.size()
                        && !clipboardItems.get(clipboardIndex).isFact()) {
                    ClipBoard item = clipboardItems.get(clipboardIndex);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = item;
                    clipboardHandler.sendMessage(message);
                } else {
                    // An index past the end of the list, or one pointing at a fact entry, is
                    // cleared so it is not offered again.
                    preferences.edit().putInt("has_clipboard_item", -1).apply();
                }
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
                        suggestionWord = trailingWord;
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
                        suggestionWord = typedWord;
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
                    suggestionWord = typedWord;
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

                    Suggestion shortWordSuggestion = EmojiShortcuts.lookup(word);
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
                    // next-word loading, when its pair frequency with suggestionWord is at most 3.
                    if (isSuggestionsReady)
                        delete = isNewWord(ww);
                    else
                        delete = NextWordDAO.getNextWordFrequency(suggestionWord, ww) <= 3;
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

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);

        InputConnection inputConnection = getCurrentInputConnection();

        // Any cursor or selection change leaves suggestion delete mode.
        if (deleteModeActive) {
            turnSuggestionsDeleteModeOff();
        }

        boolean formattingNeeded = false;

        if (SinhalaSoftKeyboard.language == 2 && autoCorrectEnabled) {
            // A correction already pending is kept once the composing buffer has been flushed;
            // otherwise the lookup runs again for the current buffer.
            if (!autoCorrectPending || composingText.length() != 0) {
                String currentComposingText = composingText.toString();
                String correctedComposingText = currentComposingText;
                HashMap<String, String> autoCorrectionWords = autoCorrectWords;

                // Lookup uses a normalized key, while the match is compared against the
                // unnormalized text, so a word that only differs by these letters still counts as
                // a correction.
                for (int i = 0; i < charSetOne.length; i++) {
                    String charFr = charSetOne[i];
                    if (currentComposingText.contains(charFr)) correctedComposingText =
                            correctedComposingText.replace(charFr, consonants[i]);
                }

                String correctedSlctedWord = autoCorrectionWords.get(correctedComposingText);
                // A correction is pending only when the map gives a word different from what was
                // typed.
                if (correctedSlctedWord != null && !currentComposingText.equals(correctedSlctedWord)) {
                    lastCommittedText = currentComposingText;
                    currentWord = correctedSlctedWord;
                    autoCorrectPending = true;
                } else {
                    lastCommittedText = null;
                    currentWord = null;
                    autoCorrectPending = false;

                }
            }
        } else {
            autoCorrectPending = false;
        }

        if (composingText.length() > 0 && inputConnection != null) {
            // Reads exactly as many characters as the buffer holds; if they differ, the cursor has
            // moved away from the composing region.
            CharSequence textBeforeCursor = inputConnection.getTextBeforeCursor(composingText.length(), 0);
            ExtractedText extractedText = inputConnection.getExtractedText(extractedTextRequest, 0);

            String currentComposingText = composingText.toString();

            if (autoCorrectPending) {
                correctionEndsWithSpace = currentComposingText.lastIndexOf(" ") == composingText.length() - 1;
            } else correctionEndsWithSpace = false;

            // password fields never keep composing text
            if (this.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD || this.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) formattingNeeded = true;

            // word ended, separator typed, or editor text no longer matches the composing text
            if (currentComposingText.lastIndexOf(" ") == composingText.length() - 1
                    || Pattern.compile("[\\u0020.,;:!?\\n()\\[\\]*&@{}/<>_+=|\"\\d]")
                    .matcher(currentComposingText).find()
                    || extractedText == null || extractedText.text.toString().isEmpty()
                    || (textBeforeCursor != null && !textBeforeCursor.toString().equals(currentComposingText)))
                formattingNeeded = true;

            if (formattingNeeded) {
                if (autoCorrectPending && correctionEndsWithSpace) {
                    composingText.setLength(0);
                    composingText.append(currentWord);
                }
                // Ends the composing region with the editor's text as it stands, then empties the
                // buffer to stay in step.
                inputConnection.finishComposingText();
                composingText.setLength(0);
            }
        }
    }

    /**
     * Always clears the map, but reloads only while auto-correct is enabled; a null map is never
     * filled here.
     */
    public void initAutoCorrectMap() {
        if (autoCorrectWords != null) autoCorrectWords.clear();
        if (!autoCorrectEnabled) return;
        if (autoCorrectWords != null) {
            autoCorrectWords.size();

            Object suggestionsMap = Utils.readFromFile(this, "auto_correct_words");

            if (suggestionsMap != null) {
                autoCorrectWords.putAll((HashMap) suggestionsMap);
                if (!autoCorrectMapLoaded) createAutoCreateHashMap();
            } else if (Utils.isDatabaseExist(this)) {
                if (!autoCorrectMapLoaded) createAutoCreateHashMap();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // Returning false leaves a hardware Enter to the editor.
                return false;
            case KeyEvent.KEYCODE_BACK:
                // Only the first Back press, not auto-repeats, may be consumed by the keyboard
                // view.
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DEL:
                // With composing text present, Delete goes through the soft-key path so the buffer
                // and editor stay in step.
                if (composingText.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    private void commitComposing(InputConnection inputConnection) {
        if (composingText.length() > 0 && inputConnection != null) {
            inputConnection.commitText(composingText, 1);
            this.composingText.setLength(0);
        }
    }

    private void updateShiftStateFromEditor(final InputConnection inputConnection, final EditorInfo editorInfo) {
        int keyboardType = 0;

        if (keyboardView != null && keyboardView.getKeyboard() instanceof SinhalaKeyboard)
            keyboardType = ((SinhalaKeyboard) keyboardView.getKeyboard()).getKeyboardType();

        /* -----------------------------------------------------------------
         * Update shift state from the caps lock flags and the editor's caps mode
         * ----------------------------------------------------------------- */
        if (editorInfo != null && keyboardView != null) {
            // Other keyboard types, or none (type 0), keep their shift state.
            if (1 == keyboardType || 10 == keyboardType || 2 == keyboardType) {

                EditorInfo ei = getCurrentInputEditorInfo();
                int caps = 0;
                if (ei != null && inputConnection != null && ei.inputType != InputType.TYPE_NULL) {
                    caps = inputConnection.getCursorCapsMode(editorInfo.inputType);
                }

                // Shifted when either caps lock flag is on or the editor asks for caps at the
                // cursor.
                final boolean shiftState = shiftToggleOn || 0 != caps || capsLockOn;
                if (shiftState != keyboardView.isShifted()) {
                    keyboardView.setShifted(shiftState);
                }
            }
        }
    }

    private void handleKeyCode(InputConnection inputConnection, int keyCode) {
        if (currentEditorInfo == null) return;

        // Keeps the no-enter-action flag with the action bits. E.g. IME_ACTION_SEARCH (3) with
        // that flag gives 0x40000003, which matches no action, so Enter falls through to the
        // newline path.
        final int action = currentEditorInfo.imeOptions & (EditorInfo.IME_MASK_ACTION | 0x400000FF);

        if (keyCode == KeyEvent.KEYCODE_ENTER && action == EditorInfo.IME_ACTION_SEARCH) {
            inputConnection.performEditorAction(EditorInfo.IME_ACTION_SEARCH);

        } else if (keyCode == KeyEvent.KEYCODE_ENTER && action == EditorInfo.IME_ACTION_SEND) {
            inputConnection.performEditorAction(EditorInfo.IME_ACTION_SEND);

        } else if (keyCode == KeyEvent.KEYCODE_ENTER && action == EditorInfo.IME_ACTION_NEXT) {
            inputConnection.performEditorAction(EditorInfo.IME_ACTION_NEXT);

        } else if (keyCode == KeyEvent.KEYCODE_ENTER && action == EditorInfo.IME_ACTION_GO) {
            inputConnection.performEditorAction(EditorInfo.IME_ACTION_GO);

        } else if (keyCode == KeyEvent.KEYCODE_ENTER && action == EditorInfo.IME_ACTION_DONE) {
            inputConnection.performEditorAction(EditorInfo.IME_ACTION_DONE);

        } else if (keyCode == KeyEvent.KEYCODE_ENTER && currentEditorInfo.actionId == EditorInfo.IME_NULL) {
            if (composingText.length() > 0) {
                if (composingDisabled)
                    composingText.append("\n");
                else {
                    composingText.append("\n");
                    inputConnection.setComposingText(composingText, 1);
                }

                commitComposing(inputConnection);
            } else {
                inputConnection.commitText("\n", 1);
            }
        } else {
            // Any other key is sent to the editor as a down/up pair.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);

            inputConnection.sendKeyEvent(event);
            inputConnection.sendKeyEvent(upEvent);
        }
    }

    /**
     * maxLength is the number of characters to delete; the branch order matters, as later branches
     * assume the earlier cases are ruled out.
     */
    private void handleBackspace(InputConnection inputConnection, int maxLength) {
        int currentComposingLength = composingText.length();
        CharSequence selectedText = inputConnection.getSelectedText(0);
        CharSequence charBeforeCursor = inputConnection.getTextBeforeCursor(1, 0);

        // the character before the cursor is part of a surrogate pair, let the editor delete it
        if (charBeforeCursor != null && charBeforeCursor.length() > 0 && Character.isSurrogate(charBeforeCursor.charAt(0))) {
            handleKeyCode(inputConnection, KeyEvent.KEYCODE_DEL);
        } else if (!TextUtils.isEmpty(selectedText) && !selectedText.toString().isEmpty()) {
            inputConnection.commitText("", 1);
            composingText.setLength(0);
        } else if (maxLength > currentComposingLength) {
            composingText.setLength(0);
            if (autoCorrectPending) {
                composingText.append(lastCommittedText);
                maxLength += currentWord.length();
            }
            inputConnection.deleteSurroundingText(maxLength - currentComposingLength, 0);
            if (autoCorrectPending) {
                commitComposing(inputConnection);
                autoCorrectPending = false;
                composingText.setLength(0);
                currentWord = null;
                lastCommittedText = null;
            }
        } else if (currentComposingLength > 1) {
            composingText.delete(currentComposingLength - maxLength, currentComposingLength);
            inputConnection.setComposingText(composingText, 1);

        } else if (currentComposingLength > 0) {
            // Committing an empty string replaces the one-character composing region with nothing.
            composingText.setLength(0);
            inputConnection.commitText("", 0);
        } else if (TextUtils.isEmpty(selectedText)) {
            getCurrentInputConnection().deleteSurroundingText(1, 0);
        } else {
            inputConnection.commitText("", 1);
        }

    }

    /**
     * Handles one key from the keyboard view. Positive codes are characters and negative codes are
     * actions. Branches that end in return skip the shift and candidate refresh at the bottom.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Voice input is stopped before any key takes effect, even one that is then dropped below.
        stopVoiceInput();
        InputConnection ic = getCurrentInputConnection();
        // Keys that arrive with no input connection, or before the candidates view is ready, are
        // discarded, not queued.
        if (ic == null || !candidatesViewReady) {
            return;
        }
        if (keyboardView != null) {
            // Key previews show only for character keys. Action keys (negative codes), 10 and 32
            // never show a preview.
            keyboardView.setPreviewEnabled(popupKey && primaryCode > 0 && primaryCode != 10 && primaryCode != 32);
        }
        shiftToggleOn = false;
        if (keyboardState == KeyboardState.CLIPBOARD) {
            // Any key pressed while the clipboard view is open resets the stored clipboard flag to
            // -1.
            preferences.edit().putInt("has_clipboard_item", -1).apply();
        }

        // Separator path: every pending cluster and modifier flag is cleared, so the next letter
        // starts a new cluster.
        if (isWordSeparator(primaryCode)) {
            capsLocked = false;
            composingCluster = false;
            isCtrlPressed = false;

            // 10 is sent as key code 66, not as text.
            if (primaryCode == 10) {
                handleKeyCode(ic, KeyEvent.KEYCODE_ENTER);
            } else if (primaryCode >= 48 && primaryCode <= 57) {
                // Digits 48..57 are shifted into key codes 7..16. For example, 53 becomes 53 - 48
                // + 7 = 12.
                handleKeyCode(ic, primaryCode - 48 + 7);
            } else if (composingText.length() > 0) {
                // A pending auto-correction replaces the whole composing text with currentWord
                // before the separator is appended.
                if (autoCorrectPending) {
                    composingText.setLength(0);
                    composingText.append(currentWord);
                }
                // When composing is disabled, the separator is only buffered. commitComposing then
                // sends the whole buffer at once.
                if (composingDisabled) {
                    composingText.append(CharacterCache.toString(primaryCode));
                } else {
                    composingText.append(CharacterCache.toString(primaryCode));
                    ic.setComposingText(composingText, 1);
                }
                commitComposing(ic);
            } else {
                ic.commitText(CharacterCache.toString(primaryCode), 1);
            }
            // Runs after the commit, so it sees the word just finished.
            learnNextWord(ic);
            lastChar = primaryCode;

        } else if (primaryCode == -5) {
            isCtrlPressed = false;
            // A 3545 or 3547 sign with 8205 recorded just before it was entered as two codes, so
            // both are removed together.
            if ((lastChar == 3545 || lastChar == 3547) && lastSelectionEnd == 8205) {
                handleBackspace(ic, 2);
                lastChar = 0;
                lastSelectionEnd = 0;
                keyboardVariant = 0;
            } else if (capsLocked || composingCluster) {
                // A cluster deletes two codes and rolls the history back one step: keyboardVariant
                // becomes lastChar again.
                if (composingCluster) {
                    handleBackspace(ic, 2);
                    lastChar = keyboardVariant;
                    lastSelectionEnd = 0;
                    keyboardVariant = 0;
                } else {
                    // Codes in SINGLE_DELETE_CHARS lose one code before 3530 is appended. Other
                    // codes stay, and the history shifts so lastChar is still found after 3530.
                    if (Constants.SINGLE_DELETE_CHARS.contains(lastChar)) {
                        handleBackspace(ic, 1);
                    } else {
                        int temp = lastSelectionEnd;
                        lastSelectionEnd = lastChar;
                        keyboardVariant = temp;
                    }
                    composingText.append(CharacterCache.toString(3530));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3530;
                }
                composingCluster = false;
                capsLocked = false;
            } else {
                handleBackspace(ic, 1);
                lastChar = 0;
                lastSelectionEnd = 0;
                keyboardVariant = 0;
            }

            // Backspace returns here, so it skips the shared refresh at the end of the method.
            updateShiftStateFromEditor(ic, getCurrentInputEditorInfo());
            suggestionHandler.sendEmptyMessage(1);
            return;

        } else if (primaryCode == -1) {
            // Shift. shiftToggleOn is the plain toggle; capsLockOn is the caps lock set by a double
            // tap.
            if (keyboardView != null) {
                shiftToggleOn = !keyboardView.isShifted();
                currentKeyboard = (SinhalaKeyboard) keyboardView.getKeyboard();
                int keyboardType = currentKeyboard.getKeyboardType();

                if (keyboardType == 1 || keyboardType == 2) {
                    if (keyboardView != null) {
                        long now = System.currentTimeMillis();
                        // A second tap within 800 ms, while the keyboard is still shifted, locks
                        // caps. Resetting lastKeyPressTime to 0 stops a third tap from counting as
                        // another double tap.
                        if (lastKeyPressTime + 800 > now && keyboardView.isShifted()) {
                            capsLockOn = true;
                            lastKeyPressTime = 0;
                        } else {
                            capsLockOn = false;
                            lastKeyPressTime = now;
                        }
                    }
                    // Types 1 and 2 stay shifted if either the lock or the toggle is on.
                    keyboardView.setShifted(capsLockOn || shiftToggleOn);
                } else if (keyboardType == 3 || keyboardType == 4 || keyboardType == 24 || keyboardType == 25) {
                    keyboardView.setShifted(shiftToggleOn);
                } else if (keyboardType == 5) {
                    // Wijesekara and symbol layouts have no shifted state of their own. Shift
                    // swaps in a paired keyboard, and each swap reapplies the editor's action
                    // icons.
                    currentKeyboard = getKeyboard("mWijesekaraShiftedKeyboard");
                    if (currentEditorInfo != null) {
                        currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
                    }
                    keyboardView.setKeyboard(currentKeyboard);
                } else if (keyboardType == 22) {
                    currentKeyboard = getKeyboard("mWijesekaraShiftedKeyboardWithNumbers");
                    if (currentEditorInfo != null) {
                        currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
                    }
                    keyboardView.setKeyboard(currentKeyboard);
                } else if (keyboardType == 6) {
                    currentKeyboard = getKeyboard("mWijesekaraKeyboard");
                    if (currentEditorInfo != null) {
                        currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
                    }
                    keyboardView.setKeyboard(currentKeyboard);
                } else if (keyboardType == 23) {
                    currentKeyboard = getKeyboard("mWijesekaraKeyboardWithNumbers");
                    if (currentEditorInfo != null) {
                        currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
                    }
                    keyboardView.setKeyboard(currentKeyboard);
                } else if (keyboardType == 7) {
                    currentKeyboard = getKeyboard("mSymbolsShiftedKeyboard");
                    if (currentEditorInfo != null) {
                        currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
                    }
                    keyboardView.setKeyboard(currentKeyboard);
                } else if (keyboardType == 8) {
                    currentKeyboard = getKeyboard("mSymbolsKeyboard");
                    if (currentEditorInfo != null) {
                        currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
                    }
                    keyboardView.setKeyboard(currentKeyboard);
                } else if (keyboardType == 10) {
                    currentKeyboard = getKeyboard("mSmallShiftedKeyboard");
                    if (currentEditorInfo != null) {
                        currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
                    }
                    keyboardView.setKeyboard(currentKeyboard);
                } else if (keyboardType == 11) {
                    currentKeyboard = getKeyboard("mSmallKeyboard");
                    if (currentEditorInfo != null) {
                        currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
                    }
                    keyboardView.setKeyboard(currentKeyboard);
                } else if (keyboardType == 12) {
                    currentKeyboard = getKeyboard("mSmallSinhalaShiftedKeyboard");
                    if (currentEditorInfo != null) {
                        currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
                    }
                    keyboardView.setKeyboard(currentKeyboard);
                } else if (keyboardType == 13) {
                    currentKeyboard = getKeyboard("mSmallSinhalaKeyboard");
                    if (currentEditorInfo != null) {
                        currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
                    }
                    keyboardView.setKeyboard(currentKeyboard);
                }
            }
            return;

        } else if (primaryCode <= -11 && primaryCode >= -35) {
            // Codes -11..-35 map to smiley indexes 0..24. For example, -13 becomes -11 - (-13) =
            // 2.
            capsLocked = false;
            composingCluster = false;
            handleSmiley(ic, -11 - primaryCode);

        } else if (primaryCode == -10) {
            Intent intent = new Intent(appContext, SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;

        } else if (primaryCode == -3) {
            showEmojiKeyboard();
            return;
        } else if (primaryCode == -4 || primaryCode == -9) {
            refreshKeyboard();

        } else if (primaryCode == -37) {
            // Moves back one page through the small symbol layouts, types 15..19. From type 14
            // there is no earlier page, so the key acts like the mode switch -2. Any other type is
            // reapplied unchanged.
            currentKeyboard = (SinhalaKeyboard) keyboardView.getKeyboard();
            int keyboardType = currentKeyboard.getKeyboardType();
            if (keyboardType == 14) {
                onKey(-2, keyCodes);
                return;
            }
            if (keyboardType == 15) {
                currentKeyboard = getKeyboard("mSmallNumbers");
            } else if (keyboardType == 16) {
                currentKeyboard = getKeyboard("mSmallSymbols1");
            } else if (keyboardType == 17) {
                currentKeyboard = getKeyboard("mSmallSymbols2");
            } else if (keyboardType == 18) {
                currentKeyboard = getKeyboard("mSmallSymbols3");
            } else if (keyboardType == 19) {
                currentKeyboard = getKeyboard("mSmallSymbols4");
            }
            applyKeyboard(currentKeyboard);
            return;

        } else if (primaryCode == -38) {
            // Moves forward one page through types 14..18. Type 19 is the last page and returns to
            // the text keyboard chosen by selectKeyboard.
            currentKeyboard = (SinhalaKeyboard) keyboardView.getKeyboard();
            int keyboardType = currentKeyboard.getKeyboardType();
            if (keyboardType == 19) {
                currentKeyboard = selectKeyboard();
            } else if (keyboardType == 18) {
                currentKeyboard = getKeyboard("mSmallSymbols5");
            } else if (keyboardType == 17) {
                currentKeyboard = getKeyboard("mSmallSymbols4");
            } else if (keyboardType == 16) {
                currentKeyboard = getKeyboard("mSmallSymbols3");
            } else if (keyboardType == 15) {
                currentKeyboard = getKeyboard("mSmallSymbols2");
            } else if (keyboardType == 14) {
                currentKeyboard = getKeyboard("mSmallSymbols1");
            }
            applyKeyboard(currentKeyboard);
            return;

        } else if (primaryCode == -39) {
            // In GIF mode this scrolls back two items, clamped at 0. For example, first visible
            // item 5 targets 3, and item 1 targets 0. -1 means nothing is laid out yet, so the key
            // is ignored.
            if (keyboardState == KeyboardState.GIF) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) gifRecyclerView.getLayoutManager();
                int currentPosition = layoutManager.findFirstVisibleItemPosition();
                if (currentPosition == -1) {
                    return;
                }
                int targetPosition = currentPosition - 2;
                layoutManager.smoothScrollToPosition(gifRecyclerView, null, targetPosition > 0 ? targetPosition : 0);

            } else {
                // Outside GIF mode, the emoji strip scrolls left by one view width. Only when it
                // is already within 10 px of the start does the key move to the previous page.
                if (suggestionScroll.getScrollX() > 10) {
                    int scrollToPosition = -suggestionScroll.getRight();
                    suggestionScroll.scrollBy(scrollToPosition, 0);
                } else if (currentEmojiPage >= -1) {
                    showEmojiTab(currentEmojiPage - 1);
                }
            }
            return;

        } else if (primaryCode == -40) {
            if (keyboardState == KeyboardState.GIF) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) gifRecyclerView.getLayoutManager();
                int currentPosition = layoutManager.findLastVisibleItemPosition();
                if (currentPosition == -1) {
                    return;
                }

                int targetPosition = currentPosition + 2;
                // Forward scroll aims two items past the last visible one. Near the end it jumps
                // to the item count so the list reaches its tail.
                if (targetPosition >= gifAdapter.getGifImages().size() - 1) {
                    targetPosition = gifAdapter.getItemCount();
                }
                layoutManager.smoothScrollToPosition(gifRecyclerView, null, targetPosition);
                return;
            }
            // The emoji strip scrolls right by one view width until its right edge is within 10 px
            // of the page grid's width. After that the key moves to the next page, if there is
            // one.
            if (suggestionScroll.getScrollX() + suggestionScroll.getRight() < emojiGrids[currentEmojiPage].getWidth() - 10) {
                suggestionScroll.scrollBy(suggestionScroll.getRight(), 0);
            } else if (currentEmojiPage < emojiGrids.length - 1) {
                showEmojiTab(currentEmojiPage + 1);
            }
            return;

        } else if (primaryCode == -41 || primaryCode == -43) {
            // These keys act only in GIF mode. From any other state they are ignored.
            if (keyboardState == KeyboardState.GIF) {
                applyKeyboard(getKeyboard("mEmojiKeyboard"));
                applyKeyboardState(KeyboardState.EMOJI, false);
                syncGifTags();
            }
            return;

        } else if (primaryCode == -42 || primaryCode == -44) {
            // Switching to GIF mode builds a new adapter for the selected category each time.
            // gifCategories must hold an entry at currentCategory.
            if (keyboardState == KeyboardState.EMOJI) {
                applyKeyboard(getKeyboard("mGifKeyboard"));
                applyKeyboardState(KeyboardState.GIF, false);

                gifAdapter = new GifAdapter(appContext, gifCategories.get(currentCategory).getTag());
                gifRecyclerView.setAdapter(gifAdapter);

                gifContainer2.removeAllViews();
                FrameLayout.LayoutParams keyboardLayoutParams = (FrameLayout.LayoutParams) keyboardView.getLayoutParams();
                keyboardLayoutParams.gravity = Gravity.BOTTOM;

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gifContainer2.getLayoutParams();
                // The extra height is added unless additionalRow is 2.
                int gifHeight = additionalRow == 2 ? gifLayoutHeight : gifLayoutHeight + extraHeight;
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(-1, gifHeight);
                    layoutParams.gravity = Gravity.TOP;
                    gifContainer2.setLayoutParams(layoutParams);

                } else {
                    layoutParams.height = gifHeight;
                    layoutParams.width = -1;
                    layoutParams.gravity = Gravity.TOP;
                }
                // The bottom margin keeps the GIF grid above the emoji keyboard's keys.
                layoutParams.bottomMargin = getKeyboard("mEmojiKeyboard").getHeight() + bottomOffset;
                ViewParent parent = gifRecyclerView.getParent();
                // The RecyclerView is reused between openings. A view that still has a parent
                // cannot be added to another, so it is detached first.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(gifRecyclerView);
                }
                gifContainer2.addView(gifRecyclerView);

                // The progress bar is built only once and then reused for every category.
                if (gifProgressBar == null) {
                    gifProgressBar = new ProgressBar(appContext, null, android.R.attr.progressBarStyleSmall);
                    gifProgressBar.setVisibility(View.GONE);
                    gifProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(appContext, R.color.gif_progress_bar_color), PorterDuff.Mode.SRC_IN);
                    gifContainer2.addView(gifProgressBar);
                    FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(-2, -2);
                    progressParams.gravity = Gravity.CENTER;
                    gifProgressBar.setLayoutParams(progressParams);
                }
                gifAdapter.initProgressBar();
            }
            return;

        } else if (primaryCode == -8 && keyboardView != null) {
            // Language key cycle: 2 goes to 3 if Tamil is on, otherwise 1. 1 goes to 2 if Sinhala
            // is on, otherwise 3 if Tamil is on, otherwise nothing happens. 3 and any other value
            // go to 1.
            if (language == 2) {
                language = isTamilEnabled ? 3 : 1;
                if (language == 3) {
                    currentKeyboard = getKeyboard(additionalRow == 1 ? "mTamilKeyboardWithNumbers" : "mTamilKeyboard");
                } else {
                    currentKeyboard = getKeyboard(phoneKeypad ? "mSmallKeyboard"
                            : additionalRow == 1
                            ? "mQwertyKeyboardWithNumbers" : "mQwertyKeyboard");
                }
                applyKeyboard(currentKeyboard);
                if (phoneKeypad) {
                    keyboardView.setShifted(false);
                } else {
                    updateShiftStateFromEditor(ic, getCurrentInputEditorInfo());
                }
                updateSecondaryIcons(true);

            } else if (language == 1) {
                // With both Sinhala and Tamil disabled, the key returns without changing the
                // keyboard.
                language = isSinhalaEnabled ? 2 : (isTamilEnabled ? 3 : 1);
                if (language == 1) {
                    return;
                }
                if (language == 2) {
                    if (phonetic) {
                        if (phoneKeypad) {
                            currentKeyboard = getKeyboard("mSmallSinhalaKeyboard");
                        } else {
                            currentKeyboard = getKeyboard(additionalRow ==
                                    1 ? "mSinhalaKeyboardWithNumbers" : "mSinhalaKeyboard");
                        }
                    } else {
                        currentKeyboard = getKeyboard(additionalRow ==
                                1 ? "mWijesekaraKeyboardWithNumbers" : "mWijesekaraKeyboard");
                    }
                } else {
                    currentKeyboard = getKeyboard(additionalRow == 1 ? "mTamilKeyboardWithNumbers" : "mTamilKeyboard");
                }
                applyKeyboard(currentKeyboard);
                keyboardView.setShifted(false);

            } else {
                // Unlike the other branches, this sets the keyboard directly and reapplies the
                // editor's action icons itself.
                currentKeyboard = getKeyboard(phoneKeypad ? "mSmallKeyboard" : (additionalRow == 1 ? "mQwertyKeyboardWithNumbers" : "mQwertyKeyboard"));
                if (currentEditorInfo != null) {
                    currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
                }
                keyboardView.setKeyboard(currentKeyboard);
                language = 1;
                if (phoneKeypad) {
                    keyboardView.setShifted(false);
                } else {
                    updateShiftStateFromEditor(ic, getCurrentInputEditorInfo());
                }
                updateSecondaryIcons(true);
            }
            // Old suggestions are cleared because they belong to the previous language.
            if (suggestionViews.length > 0) {
                setSuggestions(null);
            }
            updateSecondaryIcons(true);
            return;

        } else if (primaryCode == -3) {
            commitComposing(ic);
            requestHideSelf(0);
            if (keyboardView != null) {
                keyboardView.closing();
            }
            return;

        } else if (primaryCode == -100) {
            // Nothing to type; only the shift state and candidates below are refreshed.

        } else if (primaryCode == -2 && keyboardView != null) {
            // Mode switch: symbol and small-symbol types (7, 8, 14..19) return to text, small text
            // types (10..13) go to numbers, and everything else goes to symbols.
            currentKeyboard = (SinhalaKeyboard) keyboardView.getKeyboard();
            int keyboardType = currentKeyboard.getKeyboardType();
            if (keyboardType == 7 || keyboardType == 8 || keyboardType == 14 ||
                    keyboardType == 15 || keyboardType == 16 || keyboardType == 17 ||
                    keyboardType == 18 || keyboardType == 19) {
                currentKeyboard = selectKeyboard();
                textMode = true;
                applyKeyboardState(KeyboardState.NORMAL, false);
            } else if (keyboardType == 10 || keyboardType == 11 || keyboardType == 12 || keyboardType == 13) {
                currentKeyboard = getKeyboard("mSmallNumbers");
                textMode = false;
                applyKeyboardState(KeyboardState.NUMBER, false);
            } else {
                currentKeyboard = getKeyboard("mSymbolsKeyboard");
                textMode = false;
                applyKeyboardState(KeyboardState.CHARACTERS, false);
            }
            applyKeyboard(currentKeyboard);
            // Only types 1 and 2 follow the editor's auto-capitalisation. Every other layout
            // starts unshifted.
            int newKeyboardType = currentKeyboard.getKeyboardType();
            if (newKeyboardType == 1 || newKeyboardType == 2) {
                updateShiftStateFromEditor(ic, getCurrentInputEditorInfo());
            } else {
                keyboardView.setShifted(false);
            }
            return;

        } else {
            isCtrlPressed = false;
            // lastChar, lastSelectionEnd and keyboardVariant hold the last three codes typed,
            // newest first. Every combining branch below reads them and rewrites them.
            currentKeyboard = (SinhalaKeyboard) keyboardView.getKeyboard();
            int keyboardType = currentKeyboard.getKeyboardType();
            // Types 5 and 22 are the plain Wijesekara layouts, and 6 and 23 are their shifted
            // forms.
            if (keyboardType == 5 || keyboardType == 6 || keyboardType == 22 || keyboardType == 23) {
                // Wijesekara layout: combine the typed sign with the previous characters
                currentKeyboard = (SinhalaKeyboard) keyboardView.getKeyboard();
                int shiftedKeyboardType = currentKeyboard.getKeyboardType();
                // Shift on the Wijesekara layouts lasts for one key only. The plain layout comes
                // back before the key is handled.
                if (shiftedKeyboardType == 6) {
                    applyKeyboard(getKeyboard("mWijesekaraKeyboard"));
                } else if (shiftedKeyboardType == 23) {
                    applyKeyboard(getKeyboard("mWijesekaraKeyboardWithNumbers"));
                }
                // Each rule replaces the previous composing code with one combined code when the
                // pair matches. The history is updated to show only the combined code.
                if (primaryCode == 3535 && lastChar == 3461) {
                    removeComposingChars(ic, 1);
                    composingText.append(CharacterCache.toString(3462));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3462;

                } else if (primaryCode == 3536 && lastChar == 3461) {
                    removeComposingChars(ic, 1);
                    composingText.append(CharacterCache.toString(3463));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3463;

                } else if (primaryCode == 3537 && lastChar == 3461) {
                    removeComposingChars(ic, 1);
                    composingText.append(CharacterCache.toString(3464));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3464;

                } else if (primaryCode == 3551 && lastChar == 3467) {
                    removeComposingChars(ic, 1);
                    composingText.append(CharacterCache.toString(3468));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3468;

                } else if (primaryCode == 3544 && lastChar == 3469) {
                    removeComposingChars(ic, 1);
                    composingText.append(CharacterCache.toString(3470));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3470;

                } else if (primaryCode == 3551 && lastChar == 3471) {
                    removeComposingChars(ic, 1);
                    composingText.append(CharacterCache.toString(3472));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3472;

                } else if (primaryCode == 3530 && lastChar == 3473) {
                    removeComposingChars(ic, 1);
                    composingText.append(CharacterCache.toString(3474));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3474;

                } else if (primaryCode == 3473 && lastChar == 3545 && lastSelectionEnd == 8291) {
                    // Removes the 8291 marker and the 3545 together, because the pair becomes a
                    // single 3475.
                    removeComposingChars(ic, 2);
                    composingText.append(CharacterCache.toString(3475));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3475;
                    lastSelectionEnd = keyboardVariant;
                    keyboardVariant = 0;

                } else if (primaryCode == 3530 && lastChar == 3476) {
                    removeComposingChars(ic, 1);
                    composingText.append(CharacterCache.toString(3477));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3477;

                } else if (primaryCode == 3551 && lastChar == 3476) {
                    removeComposingChars(ic, 1);
                    composingText.append(CharacterCache.toString(3478));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3478;

                } else if (primaryCode == 3545) {
                    // A 3545 typed before its consonant is stored behind an 8291 marker. A second
                    // 3545 on that marker turns into 3547.
                    if (lastChar == 3545 && lastSelectionEnd == 8291) {
                        removeComposingChars(ic, 1);
                        composingText.append(CharacterCache.toString(3547));
                        ic.setComposingText(composingText, 1);
                        lastChar = 3547;
                    } else {
                        composingText.append(CharacterCache.toString(8291));
                        ic.setComposingText(composingText, 1);
                        composingText.append(CharacterCache.toString(3545));
                        ic.setComposingText(composingText, 1);
                        lastSelectionEnd = 8291;
                        keyboardVariant = lastChar;
                        lastChar = 3545;
                    }
                } else if (lastChar == 3545 && lastSelectionEnd == 8291 && Constants.SINHALA_CONSONANTS.contains(primaryCode)) {
                    // The consonant typed next takes the marker's place, and the sign goes back
                    // after it. For example, 8291 3545 plus consonant C becomes C 3545.
                    removeComposingChars(ic, 2);
                    composingText.append(CharacterCache.toString(primaryCode));
                    ic.setComposingText(composingText, 1);
                    composingText.append(CharacterCache.toString(3545));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3545;
                    lastSelectionEnd = primaryCode;

                } else if (lastChar == 3547 && lastSelectionEnd == 8291 && Constants.SINHALA_CONSONANTS.contains(primaryCode)) {
                    removeComposingChars(ic, 2);
                    composingText.append(CharacterCache.toString(primaryCode));
                    ic.setComposingText(composingText, 1);
                    composingText.append(CharacterCache.toString(3547));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3547;
                    lastSelectionEnd = primaryCode;

                } else if (primaryCode == 3530 && lastChar == 3545) {
                    removeComposingChars(ic, 1);
                    composingText.append(CharacterCache.toString(3546));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3546;

                } else if (primaryCode == 3535 && lastChar == 3545) {
                    removeComposingChars(ic, 1);
                    composingText.append(CharacterCache.toString(3548));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3548;

                } else if (primaryCode == 3530 && lastChar == 3548) {
                    removeComposingChars(ic, 1);
                    composingText.append(CharacterCache.toString(3549));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3549;

                } else if (primaryCode == 3551 && lastChar == 3545) {
                    removeComposingChars(ic, 1);
                    composingText.append(CharacterCache.toString(3550));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3550;

                } else if (primaryCode == 3544 && lastChar == 3544) {
                    removeComposingChars(ic, 1);
                    composingText.append(CharacterCache.toString(3570));
                    ic.setComposingText(composingText, 1);
                    lastChar = 3570;

                } else if (primaryCode == 3694) {
                    // When the last code was 3545 or 3547, that sign is taken off and appended
                    // again after 3530 8205 3514, so it stays last. A trailing 3530 is not
                    // doubled.
                    int temp = lastChar;
                    if (temp != 3530) {
                        if (temp == 3545 || temp == 3547) {
                            removeComposingChars(ic, 1);
                        } else {
                            temp = 0;
                        }
                        composingText.append(CharacterCache.toString(3530));
                        ic.setComposingText(composingText, 1);
                    } else {
                        temp = 0;
                    }
                    composingText.append(CharacterCache.toString(8205));
                    ic.setComposingText(composingText, 1);
                    composingText.append(CharacterCache.toString(3514));
                    ic.setComposingText(composingText, 1);
                    if (temp > 0) {
                        composingText.append(CharacterCache.toString(temp));
                        ic.setComposingText(composingText, 1);
                        keyboardVariant = 8205;
                        lastSelectionEnd = 3514;
                        lastChar = temp;
                    } else {
                        keyboardVariant = 3530;
                        lastSelectionEnd = 8205;
                        lastChar = 3514;
                    }

                } else if (primaryCode == 3696) {
                    int temp = lastChar;
                    if (temp != 3530) {
                        if (temp == 3545 || temp == 3547) {
                            removeComposingChars(ic, 1);
                        } else {
                            temp = 0;
                        }
                        composingText.append(CharacterCache.toString(3530));
                        ic.setComposingText(composingText, 1);
                    } else {
                        temp = 0;
                    }
                    composingText.append(CharacterCache.toString(8205));
                    ic.setComposingText(composingText, 1);
                    composingText.append(CharacterCache.toString(3515));
                    ic.setComposingText(composingText, 1);
                    if (temp > 0) {
                        composingText.append(CharacterCache.toString(temp));
                        ic.setComposingText(composingText, 1);
                        keyboardVariant = 8205;
                        lastSelectionEnd = 3515;
                        lastChar = temp;
                    } else {
                        keyboardVariant = 3530;
                        lastSelectionEnd = 8205;
                        lastChar = 3515;
                    }

                } else if (primaryCode == 3697) {
                    int temp = lastChar;
                    // If the previous consonant is followed by a 3545 or 3547 sign, the sign is
                    // taken off first and the history steps back to the consonant.
                    if ((temp == 3545 || temp == 3547) && Constants.SINHALA_CONSONANTS.contains(lastSelectionEnd)) {
                        temp = lastChar;
                        removeComposingChars(ic, 1);
                        lastChar = lastSelectionEnd;
                        lastSelectionEnd = keyboardVariant;
                    } else {
                        temp = 0;
                    }
                    // Nothing is written unless the code before is a consonant. That consonant is
                    // moved behind 3515 3530 8205.
                    if (Constants.SINHALA_CONSONANTS.contains(lastChar)) {
                        removeComposingChars(ic, 1);
                        composingText.append(CharacterCache.toString(3515));
                        ic.setComposingText(composingText, 1);
                        composingText.append(CharacterCache.toString(3530));
                        ic.setComposingText(composingText, 1);
                        composingText.append(CharacterCache.toString(8205));
                        ic.setComposingText(composingText, 1);
                        composingText.append(CharacterCache.toString(lastChar));
                        ic.setComposingText(composingText, 1);
                        if (temp > 0) {
                            composingText.append(CharacterCache.toString(temp));
                            ic.setComposingText(composingText, 1);
                            keyboardVariant = 8205;
                            lastSelectionEnd = lastChar;
                            lastChar = temp;
                        } else {
                            keyboardVariant = 3530;
                            lastSelectionEnd = 8205;
                        }
                    }

                } else if (primaryCode == 3695) {
                    // Always appends the two codes 3525 and 3540, whatever came before.
                    composingText.append(CharacterCache.toString(3525));
                    ic.setComposingText(composingText, 1);
                    composingText.append(CharacterCache.toString(3540));
                    ic.setComposingText(composingText, 1);
                    keyboardVariant = lastChar;
                    lastSelectionEnd = 3525;
                    lastChar = 3540;

                } else if (primaryCode == 8205) {
                    // Same handling of 3545 and 3547 as above. 3530 is added before 8205 unless it
                    // is already the last code.
                    int temp = lastChar;
                    if (temp != 3530) {
                        if (temp == 3545 || temp == 3547) {
                            removeComposingChars(ic, 1);
                        } else {
                            temp = 0;
                        }
                        composingText.append(CharacterCache.toString(3530));
                        ic.setComposingText(composingText, 1);
                    } else {
                        temp = 0;
                    }
                    composingText.append(CharacterCache.toString(8205));
                    ic.setComposingText(composingText, 1);
                    if (temp > 0) {
                        composingText.append(CharacterCache.toString(temp));
                        ic.setComposingText(composingText, 1);
                        keyboardVariant = 3530;
                        lastSelectionEnd = 8205;
                        lastChar = temp;
                    } else {
                        keyboardVariant = lastSelectionEnd;
                        lastSelectionEnd = 3530;
                        lastChar = 8205;
                    }
                } else {
                    composingText.append(CharacterCache.toString(primaryCode));
                    ic.setComposingText(composingText, 1);
                    // Default: append the code and push it onto the three-code history.
                    keyboardVariant = lastSelectionEnd;
                    lastSelectionEnd = lastChar;
                    lastChar = primaryCode;
                }
            } else if (keyboardType == 24 || keyboardType == 25) {
                // Tamil layout: map shifted keys and combine vowels with the previous consonant
                if (keyboardView != null && isInputViewShown()) {
                    SinhalaKeyboard keyboard = (SinhalaKeyboard) keyboardView.getKeyboard();
                    currentKeyboard = keyboard;
                    if (keyboard != null) {
                        int tamilKeyboardType = keyboard.getKeyboardType();
                        // Tamil shift lasts for one key. The code is upper-cased and then remapped
                        // through TAMIL_SHIFTED_CHARS.
                        if (keyboardView.isShifted()) {
                            primaryCode = Character.toUpperCase(primaryCode);
                            if (Constants.TAMIL_SHIFTED_CHARS.containsKey(primaryCode)) {
                                primaryCode = Constants.TAMIL_SHIFTED_CHARS.get(primaryCode).intValue();
                            }
                            if (tamilKeyboardType == 24 || tamilKeyboardType == 25) {
                                keyboardView.setShifted(false);
                            }
                        }
                    }
                }
                // After a consonant with 3021, this key only removes the 3021 and types nothing. A
                // second 2949 merges into 2950, and after a bare consonant it becomes 3006.
                if (primaryCode == 2949) {
                    int previous = lastChar;
                    if (previous == 3021) {
                        lastChar = lastSelectionEnd;
                        lastSelectionEnd = 0;
                        removeComposingChars(ic, 1);
                        suggestionHandler.sendEmptyMessage(1);
                    } else {
                        if (previous == 2949) {
                            removeComposingChars(ic, 1);
                            primaryCode = 2950;
                        } else if (Constants.TAMIL_CONSONANTS.contains(lastChar)) {
                            primaryCode = 3006;
                        }
                        composingText.append(CharacterCache.toString(primaryCode));
                        ic.setComposingText(composingText, 1);
                        lastChar = primaryCode;
                        suggestionHandler.sendEmptyMessage(1);
                    }
                } else if (Constants.TAMIL_VOWELS.contains(primaryCode)) {
                    // Every code in TAMIL_VOWELS needs an entry in TAMIL_VOWEL_SIGNS, and repeated
                    // vowels need one in TAMIL_LONG_VOWELS. These lookups unbox the result, so a
                    // missing entry throws.
                    if (lastChar == 2949 && primaryCode == 2953) {
                        removeComposingChars(ic, 1);
                        primaryCode = 2964;
                    } else if (primaryCode == 2953 && Constants.TAMIL_CONSONANTS.contains(lastChar)) {
                        primaryCode = 3020;
                    } else if (lastChar == 3021) {
                        // A vowel after consonant plus 3021 replaces the 3021 with the vowel's
                        // sign.
                        removeComposingChars(ic, 1);
                        primaryCode = Constants.TAMIL_VOWEL_SIGNS.get(primaryCode).intValue();
                    } else if (Constants.TAMIL_VOWEL_SIGN_SET.contains(lastChar)
                            && lastChar == Constants.TAMIL_VOWEL_SIGNS.get(Integer.valueOf(primaryCode)).intValue()) {
                        removeComposingChars(ic, 1);
                        primaryCode = Constants.TAMIL_LONG_VOWEL_SIGNS.get(primaryCode).intValue();
                    } else if (primaryCode == 2951 && lastChar == 2949) {
                        removeComposingChars(ic, 1);
                        primaryCode = 2960;
                    } else if (primaryCode == 2951 && Constants.TAMIL_CONSONANTS.contains(lastChar)) {
                        primaryCode = 3016;
                    } else if (primaryCode == lastChar) {
                        removeComposingChars(ic, 1);
                        primaryCode = Constants.TAMIL_LONG_VOWELS.get(primaryCode).intValue();
                    }
                    composingText.append(CharacterCache.toString(primaryCode));
                    ic.setComposingText(composingText, 1);
                    lastChar = primaryCode;
                    suggestionHandler.sendEmptyMessage(1);
                } else if (Constants.TAMIL_CONSONANTS.contains(primaryCode)) {
                    // Some consonant pairs merge. For example, 2972 typed right after 2985 plus
                    // 3021 removes both codes and leaves one 2974 plus 3021.
                    if (primaryCode == 2972 && lastSelectionEnd == 2985 && lastChar == 3021) {
                        removeComposingChars(ic, 2);
                        primaryCode = 2974;
                    }
                    if (primaryCode == 2965 && lastSelectionEnd == 2985 && lastChar == 3021) {
                        removeComposingChars(ic, 2);
                        primaryCode = 2969;
                    }
                    if (primaryCode == 3001 && lastSelectionEnd == 2975 && lastChar == 3021) {
                        removeComposingChars(ic, 2);
                        primaryCode = 2980;
                    }
                    if (primaryCode == 3001 && lastSelectionEnd == 2970 && lastChar == 3021) {
                        removeComposingChars(ic, 2);
                        primaryCode = 2999;
                    }
                    // Each consonant is written with 3021 after it. lastSelectionEnd keeps the
                    // consonant so that a following vowel can replace the 3021.
                    composingText.append(CharacterCache.toString(primaryCode));
                    ic.setComposingText(composingText, 1);
                    lastChar = primaryCode;
                    composingText.append(CharacterCache.toString(3021));
                    ic.setComposingText(composingText, 1);
                    lastSelectionEnd = primaryCode;
                    lastChar = 3021;
                    suggestionHandler.sendEmptyMessage(1);
                } else {
                    composingText.append(CharacterCache.toString(primaryCode));
                    ic.setComposingText(composingText, 1);
                    lastChar = primaryCode;
                    suggestionHandler.sendEmptyMessage(1);
                }
            } else {
                handleCharacter(ic, primaryCode, keyCodes);
                // what the key composed decides how the next delete rolls back (see -5 above)
                composingCluster = halantAdded;
                capsLocked = vowelSignMerged;
            }
        }

        // Runs for separators, smileys, -4/-9, -100 and character keys.
        updateShiftStateFromEditor(ic, getCurrentInputEditorInfo());
        suggestionHandler.sendEmptyMessage(1);
    }

    @Override
    public void onText(CharSequence text) {
        InputConnection baseInputConnection = getCurrentInputConnection();
        if (baseInputConnection == null) {
            return;
        }
        baseInputConnection.beginBatchEdit();
        baseInputConnection.commitText(text, 0);
        baseInputConnection.endBatchEdit();
        updateShiftStateFromEditor(baseInputConnection,
                getCurrentInputEditorInfo());
    }

    public void handleSmiley(InputConnection inputConnection, int primaryCode) {
        String input = smileys[primaryCode];
        this.composingText.append(input);
        inputConnection.setComposingText(this.composingText, 1);
        // Clearing the character history keeps the next key from combining with the smiley.
        lastChar = 0;
        lastSelectionEnd = 0;
        keyboardVariant = 0;
    }

    /**
     * Shows the emoji grid of the given tab, or switches back to the main keyboard for -1.
     */
    private void showEmojiTab(int tab) {
        // -1 is not a tab; it restores the keyboard chosen by selectKeyboard with the editor's IME
        // options.
        if (tab == -1) {
            SinhalaKeyboard keyboard = selectKeyboard();
            currentKeyboard = keyboard;
            if (currentEditorInfo != null) {
                keyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
            }
            keyboardView.setKeyboard(keyboard);
            textMode = true;
            applyKeyboardState(KeyboardState.NORMAL, false);
            return;
        }
        this.currentEmojiPage = tab;
        int i = 0;
        while (true) {
            EmojiGrid[] grids = emojiGrids;
            if (i >= grids.length) {
                break;
            }
            if (i == tab) {
                // Tab 0 shows recent emojis and is refilled from recentEmojis each time it is
                // shown.
                if (i == 0) {
                    grids[0].setEmojiArray(recentEmojis);
                    emojiGrids[0].invalidateViews();
                }
                emojiGrids[i].setVisibility(View.VISIBLE);
            } else {
                grids[i].setVisibility(View.GONE);
            }
            if (this.gifContainer.getChildCount() > 0) {
                boolean unselected;
                if (i != this.currentEmojiPage) {
                    unselected = true;
                } else {
                    unselected = false;
                }
                LinearLayout tabBar = this.gifContainer;
                // the first child of the tab bar is not an emoji tab
                int childIndex = i + 1;
                ImageView childAt = (ImageView) tabBar.getChildAt(childIndex);
                int themeType = SinhalaSoftKeyboard.themeType;
                // Theme types 6 and 1 tint layer 0 of a LayerDrawable background; the other themes
                // tint the icon instead. The background must be a LayerDrawable for these two
                // types.
                if (themeType != 6 && themeType != 1) {
                    childAt.setImageDrawable(createTintedDrawable(segmentIconIds[childIndex], keyTextColor, unselected));
                    childAt.setBackgroundColor(0);
                } else {
                    LayerDrawable background = (LayerDrawable) childAt.getBackground();
                    int color = !unselected
                            ? SinhalaSoftKeyboard.themeType == 6 ? mTheme.keyboardEnd : mTheme.keyboardBackgroundColor
                            : unselectedTabColor;
                    background.getDrawable(0).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            }
            i++;
        }
        suggestionScroll.scrollTo(0, 0);
    }

    private void updateTabButton(Button button, int index, int selected) {
        int isSelected = index == selected ? 1 : 0;
        int themeType = SinhalaSoftKeyboard.themeType;
        if (themeType != 6 && themeType != 1) {
            if (index == selected) {
                categoryButtons[index].setBackgroundColor(0);
                return;
            }
            categoryButtons[index].setBackgroundColor(unselectedTabColor);
            return;
        }
        LayerDrawable background = (LayerDrawable) button.getBackground();
        int color = isSelected != 0 ? SinhalaSoftKeyboard.themeType == 6 ? mTheme.keyboardEnd : mTheme.keyboardBackgroundColor
                : unselectedTabColor;
        background.getDrawable(0).setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Drops the given number of characters from the end of the composing text.
     */
    private void removeComposingChars(InputConnection connection, int count) {
        // When there are fewer characters than count, nothing changes. Otherwise the composing
        // text is replaced by a new builder and shown again.
        int length = composingText.length();
        if (length >= count) {
            StringBuilder builder = new StringBuilder();
            builder.append(composingText.substring(0, length - count));
            composingText = builder;
            connection.setComposingText(builder.toString(), 1);
        }
    }

    private void applyKeyboard(SinhalaKeyboard keyboard) {
        // IME options go on before setKeyboard so the enter key reflects the current editor.
        if (currentEditorInfo != null) {
            keyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
        }
        keyboardView.setKeyboard(keyboard);
    }

    /**
     * Appends a key to the composing text, combining vowels, vowel signs and
     * the hal kirima (3530) with the characters typed before it.
     */
    public void handleCharacter(InputConnection connection, int primaryCode, int[] keyCodes) {
        vowelSignMerged = false;
        halantAdded = false;
        // An empty composing text starts a new word, so the shift state of the previous word must
        // not carry over.
        if (this.composingText.length() == 0) {
            lastShifted = false;
        }
        int mergeVowel;
        boolean shifted;
        if (this.keyboardView != null && isInputViewShown()) {
            SinhalaKeyboard keyboard = (SinhalaKeyboard) this.keyboardView.getKeyboard();
            currentKeyboard = keyboard;
            if (keyboard != null) {
                int keyboardType = keyboard.getKeyboardType();
                if (keyboardType == 12) {
                    mergeVowel = 1;
                } else {
                    mergeVowel = 0;
                }
                if (this.keyboardView.isShifted()) {
                    primaryCode = Character.toUpperCase(primaryCode);
                    // After a hal kirima, a shifted 3524 is kept as 3524 rather than mapped.
                    // Because shifted is then true, the YANSAYA merge further down is also
                    // skipped.
                    if ((primaryCode != 3524 || this.lastChar != 3530) && Constants.SHIFT_MAP.containsKey(primaryCode)) {
                        primaryCode = Constants.SHIFT_MAP.get(primaryCode).intValue();
                    }
                    shifted = true;
                } else {
                    shifted = false;
                }
                // Keyboard types 3 and 4 release shift after a single key.
                if (keyboardType == 3 || keyboardType == 4) {
                    this.keyboardView.setShifted(false);
                }
                // Type 13 switches to the small keyboard for the keys that follow and merges
                // vowels for this key, the same as type 12.
                if (keyboardType == 13) {
                    SinhalaKeyboard smallKeyboard = getKeyboard("mSmallSinhalaKeyboard");
                    if (currentEditorInfo != null) {
                        smallKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
                    }
                    this.keyboardView.setKeyboard(smallKeyboard);
                    mergeVowel = 1;
                }
            } else {
                mergeVowel = 0;
                shifted = false;
            }
        } else {
            mergeVowel = 0;
            shifted = false;
        }
        // 3692 acts as a prefix for one keystroke. It is always removed from the composing text,
        // and the key that follows is replaced by its MODIFIER_MAP value when it is a
        // MODIFIER_TARGETS code.
        if (this.lastChar == 3692) {
            if (Constants.MODIFIER_TARGETS.contains(primaryCode)) {
                removeComposingChars(connection, 1);
                primaryCode = Constants.MODIFIER_MAP.get(primaryCode).intValue();
            } else {
                removeComposingChars(connection, 1);
            }
        }
        if (primaryCode == 3461) {
            int previous = this.lastChar;
            if (previous == 3530) {
                removeComposingChars(connection, 1);
                // Removing the trailing hal kirima shifts the history back one step: lastChar
                // takes lastSelectionEnd (the code typed before it), and lastSelectionEnd takes
                // keyboardVariant (the one before that).
                this.lastChar = lastSelectionEnd;
                lastSelectionEnd = keyboardVariant;
                keyboardVariant = 0;
                if (mergeVowel != 0) {
                    vowelSignMerged = true;
                }
            } else {
                // Repeated vowel keys combine with the character before: 3461 after 3461 gives
                // 3462, after 3463 gives 3464, and after 3536 gives 3537. After a consonant it
                // becomes the sign 3535.
                if (previous == 3461) {
                    removeComposingChars(connection, 1);
                    primaryCode = 3462;
                } else if (previous == 3463) {
                    removeComposingChars(connection, 1);
                    primaryCode = 3464;
                } else if (previous == 3536) {
                    removeComposingChars(connection, 1);
                    primaryCode = 3537;
                } else if (Constants.CONSONANTS.contains(this.lastChar)) {
                    primaryCode = 3535;
                }
                this.composingText.append(CharacterCache.toString(primaryCode));
                connection.setComposingText(this.composingText, 1);
                this.lastChar = primaryCode;
            }
        } else if (primaryCode == 3463) {
            int previous = this.lastChar;
            if (previous == 3530) {
                removeComposingChars(connection, 1);
                if (mergeVowel != 0) {
                    vowelSignMerged = true;
                }
                primaryCode = 3536;
            } else if (previous == 3536) {
                removeComposingChars(connection, 1);
                primaryCode = 3537;
            } else if (previous == 3463) {
                removeComposingChars(connection, 1);
                primaryCode = 3464;
            } else if (previous == 3461) {
                removeComposingChars(connection, 1);
            }
            this.composingText.append(CharacterCache.toString(primaryCode));
            connection.setComposingText(this.composingText, 1);
            this.lastChar = primaryCode;
        } else if (primaryCode == 3467) {
            int previous = this.lastChar;
            if (previous == 3530) {
                // Hal kirima, ZWJ, 3515, hal kirima at the end of the composing text become one
                // 3544 sign on the consonant before them. For example, "C 3530 8205 3515 3530"
                // loses four characters, leaving "C", and then 3544 is appended.
                if (lastSelectionEnd == 3515 && keyboardVariant == 3530
                        && composingText.charAt(composingText.length() - 3) == '\u200d') {
                    removeComposingChars(connection, 4);
                    primaryCode = 3544;
                } else {
                    removeComposingChars(connection, 1);
                    if (mergeVowel != 0) {
                        vowelSignMerged = true;
                    }
                    primaryCode = 3540;
                }
            } else if (previous == 3467) {
                removeComposingChars(connection, 1);
                primaryCode = 3468;
            } else if (previous == 3540) {
                removeComposingChars(connection, 1);
                primaryCode = 3542;
            } else if (previous == 3469) {
                removeComposingChars(connection, 1);
                primaryCode = 3470;
            } else if (previous == 3544) {
                removeComposingChars(connection, 1);
                primaryCode = 3570;
            } else if (previous != 3476 && previous != 3461) {
                if (Constants.CONSONANTS.contains(this.lastChar)) {
                    primaryCode = 3550;
                }
            } else {
                removeComposingChars(connection, 1);
                primaryCode = 3478;
            }
            this.composingText.append(CharacterCache.toString(primaryCode));
            connection.setComposingText(this.composingText, 1);
            this.lastChar = primaryCode;
        } else if (Constants.VOWELS.contains(primaryCode)) {
            if (this.lastChar == 3530) {
                Object vowelSign = Constants.VOWEL_SIGN_MAP.get(primaryCode);
                // A vowel with no sign form after a hal kirima is typed as 3515 plus hal kirima
                // instead. This updates the history as if 3515 had been typed and returns before
                // lastShifted is set.
                if (vowelSign == null) {
                    String s = CharacterCache.toString(3515) + CharacterCache.toString(3530);
                    this.composingText.append(s);
                    connection.setComposingText(this.composingText, 1);
                    keyboardVariant = this.lastChar;
                    lastSelectionEnd = 3515;
                    this.lastChar = 3530;
                    return;
                }
                removeComposingChars(connection, 1);
                primaryCode = (Integer) vowelSign;
                if (mergeVowel != 0) {
                    vowelSignMerged = true;
                }
            } else if (Constants.VOWEL_SIGN_MAP.get(primaryCode) != null && Constants.VOWEL_SIGNS.contains(this.lastChar)
                    && this.lastChar == Constants.VOWEL_SIGN_MAP.get(Integer.valueOf(primaryCode)).intValue()) {
                removeComposingChars(connection, 1);
                primaryCode = Constants.LONG_VOWEL_SIGN_MAP.get(primaryCode).intValue();
            } else if (primaryCode == 3465 && this.lastChar == 3461) {
                removeComposingChars(connection, 1);
                primaryCode = 3475;
            } else if (primaryCode == 3465 && Constants.CONSONANTS.contains(this.lastChar)) {
                primaryCode = 3547;
            } else if (primaryCode == 3467 && this.lastChar == 3461) {
                removeComposingChars(connection, 1);
                primaryCode = 3478;
            } else if (primaryCode == 3467 && Constants.CONSONANTS.contains(this.lastChar)) {
                primaryCode = 3550;
            } else if (primaryCode == this.lastChar) {
                removeComposingChars(connection, 1);
                primaryCode = Constants.LONG_VOWEL_MAP.get(primaryCode).intValue();
            }
            this.composingText.append(CharacterCache.toString(primaryCode));
            connection.setComposingText(this.composingText, 1);
            this.lastChar = primaryCode;
        } else if (Constants.CONSONANTS.contains(primaryCode)) {
            // An unshifted 3524 after consonant plus hal kirima replaces both with the YANSAYA_MAP
            // form of that consonant. The mapped code still gets a hal kirima appended below.
            if (primaryCode == 3524 && !shifted && this.lastChar == 3530 && Constants.YANSAYA_BASES.contains(lastSelectionEnd)) {
                removeComposingChars(connection, 2);
                primaryCode = Constants.YANSAYA_MAP.get(lastSelectionEnd).intValue();
            }
            // a zero width joiner (8205) joins the consonant to the one before it
            if (primaryCode == 3515 && this.lastChar == 3530) {
                this.composingText.append(CharacterCache.toString(8205));
                connection.setComposingText(this.composingText, 1);
                lastSelectionEnd = 8205;
            }
            // A ZWJ is skipped when the consonant before the hal kirima is itself 3514, so 3514 +
            // 3514 stays an ordinary conjunct.
            if (primaryCode == 3514 && !shifted && this.lastChar == 3530 && lastSelectionEnd != 3514) {
                this.composingText.append(CharacterCache.toString(8205));
                connection.setComposingText(this.composingText, 1);
                lastSelectionEnd = 8205;
            }
            String s = CharacterCache.toString(primaryCode) + CharacterCache.toString(3530);
            this.composingText.append(s);
            connection.setComposingText(this.composingText, 1);
            // The hal kirima only counts as added here when no ZWJ was inserted on this keystroke,
            // because both ZWJ branches set lastSelectionEnd to 8205.
            if (lastSelectionEnd != 8205) {
                halantAdded = true;
            }
            // History of the last three codes: keyboardVariant gets the code from two keys ago,
            // lastSelectionEnd the consonant itself, and lastChar always ends on 3530.
            keyboardVariant = this.lastChar;
            lastSelectionEnd = primaryCode;
            this.lastChar = 3530;
        } else if (primaryCode != 3687 && primaryCode != 3688) {
            this.composingText.append(CharacterCache.toString(primaryCode));
            connection.setComposingText(this.composingText, 1);
            this.lastChar = primaryCode;
        } else {
            // 3687 and 3688 are typed as 3482 plus hal kirima. lastSelectionEnd records the key
            // code itself, not 3482.
            specialConsonantTyped = true;
            this.composingText.append(CharacterCache.toString(3482));
            connection.setComposingText(this.composingText, 1);
            this.composingText.append(CharacterCache.toString(3530));
            connection.setComposingText(this.composingText, 1);
            lastSelectionEnd = primaryCode;
            this.lastChar = 3530;
        }
        lastShifted = shifted;
    }

    public void typeEmoji(String emoji) {
        InputConnection currentInputConnection = getCurrentInputConnection();
        if (currentInputConnection != null) {
            // Pending composing text and the emoji are committed together, so the emoji lands
            // after the unfinished word.
            currentInputConnection.commitText(composingText.append(emoji), 1);
            composingText.setLength(0);
            // move the emoji to the front of the recent list and store it
            executor.execute(() -> {
                int size = recentEmojis.length;
                String[] updated = new String[size];
                int index = 0;
                updated[0] = emoji;
                int source = 0;
                int next = 1;
                while (true) {
                    String[] current = recentEmojis;
                    if (source >= current.length) {
                        break;
                    }
                    String recent = current[source];
                    if (recent == null) {
                        break;
                    }
                    if (next < size && !recent.equals(emoji)) {
                        updated[next] = recentEmojis[source];
                        next++;
                    }
                    source++;
                }
                // A new array is assigned rather than edited in place, so readers see either the
                // old list or the new one.
                recentEmojis = updated;
                if (updated.length != 0) {
                    // Stored as one comma-joined string under "recent_emoji". commit() writes
                    // synchronously, which is why this runs off the main thread.
                    String joined = "";
                    while (true) {
                        String[] current = recentEmojis;
                        if (index >= current.length || current[index] == null) {
                            break;
                        }
                        if (index > 0) {
                            joined = joined.concat(",");
                        }
                        joined = joined.concat(recentEmojis[index]);
                        index++;
                    }
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("recent_emoji", joined);
                    editor.putBoolean("settings_changes", true);
                    editor.commit();
                    return;
                }
            });
            EmojiUsageDAO.updateEmojiUsage(emoji);
        }
    }

    public void commitGifImage(Uri uri, String linkUri, String description) {
        boolean supported = this.gifSupported;
        int flags = 0;
        if (!supported) {
            Toast.makeText(appContext, "GIF images are not supported for this input.", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri link = Uri.parse(linkUri);
        InputContentInfoCompat compat = new InputContentInfoCompat(uri,
                new ClipDescription(description, new String[]{"image/gif"}), link);
        InputConnection currentInputConnection = getCurrentInputConnection();
        EditorInfo currentInputEditorInfo = getCurrentInputEditorInfo();
        // From API 25 the read grant travels with the commit (flag 1). Earlier versions grant read
        // access to the editor's package explicitly, and the commit is still attempted if that
        // grant fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            flags = InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            try {
                grantUriPermission(currentInputEditorInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e1) {
                Log.e(logTag, "grantUriPermission failed packageName=" + currentInputEditorInfo.packageName + " contentUri="
                        + uri, e1);
            }
        }
        InputConnectionCompat.commitContent(currentInputConnection, currentInputEditorInfo, compat, flags, null);
    }

    public boolean isWordSeparator(int code) {
        return wordSeparators.indexOf(code) != -1;
    }

    public void pickDefaultCandidate() {
        List<Suggestion> suggestions = this.suggestions;
        // Only picks when more than one suggestion exists; with one or none, swipe right does
        // nothing.
        if (suggestions != null && suggestions.size() > 1) {
            pickSuggestionManually(0);
        }
    }

    public void pickSuggestionManually(int index) {
        InputConnection currentInputConnection = getCurrentInputConnection();
        if (currentInputConnection == null) {
            return;
        }
        String word = this.suggestionWord;
        int length;
        if (word != null) {
            length = word.length();
        } else {
            length = 0;
        }
        // Characters to delete: the current word plus 1 for a pending space, otherwise 2 or 1 for
        // pending characters, with the space taking precedence. For example, "abc" with
        // pendingSpace deletes 4.
        if (!pendingSpace) {
            if (pendingTwoChars) {
                length += 2;
            } else if (pendingOneChar) {
                length++;
            }
        } else {
            length++;
        }
        // Next-word suggestions are appended after the text, so nothing is deleted for them.
        if (!suggestionViews[index].getSuggestionButton().nextWord) {
            StringBuilder builder = this.composingText;
            // An empty composing text means the word is already committed, so it is deleted from
            // the editor directly.
            if (builder != null && builder.toString().isEmpty()) {
                currentInputConnection.deleteSurroundingText(length, 0);
            } else {
                removeComposingChars(currentInputConnection, length);
                this.composingText.setLength(0);
            }
        }
        String replaceString = suggestionViews[index].getSuggestionButton().replaceString;
        // The replacement goes in as composing text with a trailing space. The character history
        // is reset so the next key does not combine with it.
        String s = replaceString + " ";
        this.composingText.append(s);
        currentInputConnection.setComposingText(this.composingText, 1);
        lastChar = 0;
        lastSelectionEnd = 0;
        keyboardVariant = 0;
        suggestionPicked = true;
        pickedOriginalWord = suggestionViews[index].getSuggestionButton().originalString;
        suggestionHandler.sendEmptyMessage(2);
        updateShiftStateFromEditor(currentInputConnection, currentEditorInfo);
        if (isEmoji(replaceString)) {
            executor.execute(() -> {
                int size = recentEmojis.length;
                String[] updated = new String[size];
                int position = 0;
                updated[0] = replaceString;
                int source = 0;
                int next = 1;
                while (true) {
                    String[] current = recentEmojis;
                    if (source >= current.length) {
                        break;
                    }
                    String recent = current[source];
                    if (recent == null) {
                        break;
                    }
                    if (next < size && !recent.equals(replaceString)) {
                        updated[next] = recentEmojis[source];
                        next++;
                    }
                    source++;
                }
                recentEmojis = updated;
                if (updated.length != 0) {
                    String joined = "";
                    while (true) {
                        String[] current = recentEmojis;
                        if (position >= current.length || current[position] == null) {
                            break;
                        }
                        if (position > 0) {
                            joined = joined.concat(",");
                        }
                        joined = joined.concat(recentEmojis[position]);
                        position++;
                    }
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("recent_emoji", joined);
                    editor.putBoolean("settings_changes", true);
                    editor.commit();
                    return;
                }
            });
        }
    }

    private static boolean isEmoji(String text) {
        try {
            // matches() requires the whole text to be one matched unit, so a word that only
            // contains an emoji is not counted. Any exception counts as not an emoji.
            return Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])")
                    .matcher(text).matches();
        } catch (Exception e1) {
            return false;
        }
    }

    @Override
    public void onPress(int primaryCode) {
        SinhalaKeyboardView view = this.keyboardView;
        if (view != null) {
            // No key preview for negative codes, newline (10) or space (32), or when popups are
            // turned off.
            view.setPreviewEnabled(popupKey && primaryCode > 0 && primaryCode != 10 && primaryCode != 32);
        }
        playFeedback();
    }

    @Override
    public void swipeRight() {
        pickDefaultCandidate();
    }

    @Override
    public void swipeLeft() {
        // -5 is handled as a delete key.
        onKey(-5, null);
    }

    @Override
    public void swipeDown() {
        // The composing text is finished before hiding so the typed word is kept.
        commitComposing(getCurrentInputConnection());
        requestHideSelf(0);
        SinhalaKeyboardView view = this.keyboardView;
        if (view != null) {
            view.closing();
        }
    }

    @Override
    public void openClipboardView() {
        Message message = new Message();
        message.what = 2;
        clipboardHandler.sendMessage(message);
    }

    private void playFeedback() {
        // Preferences are reread on every key press so settings changes apply without restarting
        // the service.
        SharedPreferences preferences = Utils.getSharedPreference(appContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        vibrateKey = preferences.getBoolean( "vibrate", false);
        soundKey = preferences.getBoolean( "sound", false);
        if (vibrateKey) {
            // The default vibration is 30 ms, and the vibrator service is fetched on first use.
            long vibrationLevel = preferences.getLong( "vibration_level", 30L);
            if (vibrator == null) {
                vibrator = (Vibrator) getSystemService("vibrator");
            }
            vibrator.vibrate(vibrationLevel);
        }
        if (soundKey) {
            // A negative volume plays the click at the default volume.
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, -1.0f);
        }
    }

    private void openSettings() {
        FirebaseAnalyticsUtil.getInstance(this).logEventToAnalytics("keyboard_settings_button");
        Intent k = new Intent(appContext, SettingsActivity.class);
        // A new task is required because the activity is started from a service context.
        k.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(k);
    }

    private void openDashboard() {
        FirebaseAnalyticsUtil.getInstance(this).logEventToAnalytics("keyboard_brand_button");
        Intent k = new Intent(appContext, DashboardActivity.class);
        k.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        k.putExtra("show_interstitial", true);
        startActivity(k);
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        // Clears composing text so the next input field does not start with leftover characters.
        composingText.setLength(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The database is closed only if it was opened. The util service is stopped either way.
        if (databaseManager != null) databaseManager.closeDatabase();
        stopKeyboardUtilService();
    }

    private void setVoiceInputVisible(boolean visible) {
        if (visible) {
            setViewsVisible(true, getVoiceView());
            micIcon.setImageDrawable(AndroidUtil.getDrawable(appContext, R.drawable.mic_red));
            if (voiceText != null) {
                // With both languages enabled the prompt label is hidden rather than given a
                // single-language message.
                if (isSinhalaEnabled && isTamilEnabled) {
                    setViewsVisible(false, voiceText);
                } else if (language == 2) {
                    SettRenderingEngine settRenderingEngine = new SettRenderingEngine(appContext);
                    voiceText.setText(settRenderingEngine.getSettString(getString(R.string.msg_start_speak_si)));
                } else {
                    voiceText.setText(getString(R.string.msg_start_speak_en));
                }
                // The keys are hidden while the speak prompt is shown. When visible is false they
                // are restored before anything else.
                keyboardView.setVisibility(View.GONE);
                setViewsVisible(true, voiceText);
            }
        } else {
            keyboardView.setVisibility(View.VISIBLE);
            setViewsVisible(false, voiceText);
            // The voice view sits at index 0. The weak reference is cleared at the same time so it
            // never points at a detached view.
            if (voiceViewContainer.getChildCount() > 0) {
                voiceViewContainer.removeViewAt(0);
                voiceViewRef = new WeakReference<>(null);
            }
            if (micIcon != null) {
                micIcon.setImageDrawable(createTintedDrawable(R.drawable.voice, keyTextColor, false));
            }
        }
        // The mode button and the secondary icon highlights are shown only while voice input is
        // hidden.
        setModeButtonVisible(!visible);
        updateSecondaryIcons(!visible);
    }

    private void showAlert(String msg, String title) {
        BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton("OK", dialogInterface -> dialogInterface.dismiss());
        builder.setOnCancelListener(dialogInterface -> dialogInterface.dismiss());
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        // If the window or its attributes are missing, the dialog is never shown.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                // A dialog raised from an input method service has no activity window. It is
                // attached to the keyboard's window token as an attached dialog instead.
                layoutParams.token = keyboardView.getWindowToken();
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(layoutParams);
                // FLAG_ALT_FOCUSABLE_IM flips how the dialog's focusability relates to the input
                // method, so showing it does not steer input to a new target.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.show();
            }
        }
    }

    // Refreshes the GIF categories from the server at most once every 72 hours
    private void syncGifTags() {
        long lastSyncedTime = preferences.getLong("gif_tags_synced_timestamp", 0);
        long now = System.currentTimeMillis();
        // The interval is 72 * 3600 * 1000 = 259,200,000 ms, which still fits in an int. A missing
        // timestamp reads as 0, so the first call always syncs when a network is available.
        if (!AndroidUtil.isNetworkAvailable(this) || (now - lastSyncedTime) < (72 * 3600 * 1000))
            return;

        HelakuruClient client = ServiceGenerator.createService(this, HelakuruClient.class, true);
        client.getGifCategories(Constants.GIF_CATEGORY_URL)
                .enqueue(new Callback<GifCategoryList>() {
                    @Override
                    public void onResponse(Call<GifCategoryList> call, Response<GifCategoryList> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // The file write runs off the main thread. The view updates are posted
                            // back through emojiTabLayout so they run on its thread.
                            new Thread(() -> {
                                GifCategoryList gifCategories = response.body();
                                ArrayList<GifCategoryList.GifTags> tags = gifCategories.getGifTags();
                                // An empty or missing tag list keeps the current categories and
                                // leaves the timestamp alone, so the next call tries again.
                                if (tags == null || tags.isEmpty()) return;
                                AndroidUtil.writeOnFile(appContext, "gif_tags", tags);

                                SinhalaSoftKeyboard.this.gifCategories.clear();
                                SinhalaSoftKeyboard.this.gifCategories.addAll(tags);

                                SharedPreferences.Editor editor = preferences.edit();
                                // The timestamp is stored only after the tags are saved. A failed
                                // or unsuccessful request leaves it unchanged and is retried on a
                                // later call.
                                editor.putLong("gif_tags_synced_timestamp", System.currentTimeMillis());
                                editor.apply();

                                emojiTabLayout.post(() -> {
                                    buildGifTabs();
                                    // currentCategory must be a valid index into the new list
                                    // before tags.get below. This branch handles the list having
                                    // shrunk.
                                    if (currentCategory > tags.size() - 1) {
                                        currentCategory = 0;
                                    }
                                    gifAdapter = new GifAdapter(appContext, tags.get(currentCategory).getTag());
                                    gifRecyclerView.setAdapter(gifAdapter);
                                });
                            }).start();
                        }
                    }

                    @Override
                    public void onFailure(Call<GifCategoryList> call, Throwable t) {
                    }
                });
    }

    private void setKeyboardState(KeyboardState state) {
        applyKeyboardState(state, false);
    }

    private void applyKeyboardState(KeyboardState state, boolean force) {
        // force re-applies the layout even when the state has not changed, for example after views
        // were rebuilt.
        if (state != keyboardState || force) {
            keyboardState = state;
            if (keyboardState == KeyboardState.NORMAL) {
                isCharacterMode = false;
                applyThemeBackground();
                setViewsVisible(true, logoIcon);
                updateNormalIcons(true);
                setViewsVisible(false, bottomBar);
                setSuggestionRowVisible(false);
                setGifVisible(false);
                setAdditionalRowVisible(true);
                setViewsVisible(true, extraContainer, keyboardView);
                setViewsVisible(false, voiceText, clipboardView);
                setKeyboardMargins(keyboardView, extraHeight, bottomOffset);
            } else if (keyboardState == KeyboardState.SUGGESTION) {
                updateNormalIcons(false);
                setViewsVisible(false, extraContainer, clipboardView);
                setViewsVisible(true, bottomBar);
            } else if (keyboardState == KeyboardState.EMOJI) {
                applyThemeBackground();
                adjustEmojiLayout();
                setGifVisible(false);
                setAdditionalRowVisible(false);
                setViewsVisible(false, extraContainer, clipboardView);
                setViewsVisible(false, bottomBar);
                updateNormalIcons(false);
                setSuggestionRowVisible(true);
            } else if (keyboardState == KeyboardState.GIF) {
                setSuggestionRowVisible(false);
                setAdditionalRowVisible(false);
                setGifVisible(true);
                applyThemeBackground();
            } else if (keyboardState == KeyboardState.NUMBER) {
                applyThemeBackground();
                setViewsVisible(true, logoIcon);
                updateNormalIcons(false);
                setViewsVisible(false, bottomBar);
                setSuggestionRowVisible(false);
                setGifVisible(false);
                setAdditionalRowVisible(false);
                setViewsVisible(true, extraContainer, keyboardView);
                setViewsVisible(false, clipboardView);
            } else if (keyboardState == KeyboardState.CHARACTERS) {
                isCharacterMode = true;
                setViewsVisible(true, logoIcon);
                updateNormalIcons(true);
                setViewsVisible(false, bottomBar);
                setSuggestionRowVisible(false);
                setGifVisible(false);
                setAdditionalRowVisible(true);
                setViewsVisible(true, extraContainer, keyboardView);
                setViewsVisible(false, clipboardView);
            } else if (keyboardState == KeyboardState.CLIPBOARD) {
                updateNormalIcons(false);
                setViewsVisible(false, extraContainer);
                setViewsVisible(true, clipboardView);
            } else if (keyboardState == KeyboardState.BLANK) {
                applyThemeBackground();
                updateNormalIcons(true);
                setSuggestionRowVisible(false);
                setAdditionalRowVisible(false);
            }
            // The suggestion width is recomputed after every state change, whichever branch ran.
            updateSuggestionWidth();
        }
    }

    private void setSuggestionRowVisible(boolean visible) {
        // The tabs are built lazily on the first show and reused once the container has children.
        if (visible && gifContainer.getChildCount() == 0) setupTabs();
        setViewsVisible(visible, gifContainer, suggestionScroll);
        // The suggestion row and the candidate background/main layout are always shown in opposite
        // states.
        setViewsVisible(!visible, candidateBackground, mainLayout);
    }

    private void setGifVisible(boolean visible) {
        setViewsVisible(visible, gifTagBar, gifTagScroll, gifContainer2);
        // The GIF views and the candidate background/main layout are likewise kept in opposite
        // states.
        setViewsVisible(!visible, candidateBackground, mainLayout);
    }

    private void setModeButtonVisible(boolean visible) {
        setViewsVisible(visible, logoIcon);
    }

    public void updateUiAdditionalRow() {
        // The extra row is kept only in the NORMAL and SUGGESTION states.
        setAdditionalRowVisible(keyboardState == KeyboardState.NORMAL || keyboardState == KeyboardState.SUGGESTION);
    }

    private void setAdditionalRowVisible(boolean visible) {
        // The emoji row appears only when additionalRow is 2. Most-used emoji are loaded only in
        // that case.
        setViewsVisible(visible && additionalRow == 2, emojiContainer);
        if (visible && additionalRow == 2) loadMostUsedEmoji();
    }

    /**
     * isLowercase decides whether the bar icons are visible. When it is false every bar icon gets
     * the plain tab drawable.
     */
    private void updateNormalIcons(boolean isLowercase) {
        setViewsVisible(isLowercase, brandIcon, englishIcon, backspaceIcon, enterIcon, micIcon,
                clipboardIcon, clipboardIcon2);
        candidateTextView.setBackgroundColor(candidateBackgroundColor);

        Drawable tabDrawable = getTabBarDrawable();
        Drawable english = getKeyBarDrawable();

        if (!isLowercase) {
            englishBgImage.setImageDrawable(tabDrawable);
            capsIconView.setImageDrawable(tabDrawable);
            for (ImageView icon : barIcons) icon.setImageDrawable(tabDrawable);
        } else if (isListening) {
            englishBgImage.setImageDrawable(tabDrawable);
            capsIconView.setImageDrawable(tabDrawable);
            for (ImageView icon : barIcons) icon.setImageDrawable(tabDrawable);
        } else if (keyboardState == KeyboardState.BLANK) {
            englishBgImage.setImageDrawable(tabDrawable);
            // In BLANK only the last bar icon gets the highlighted drawable.
            for (int i = 0; i < barIcons.length; i++) {
                barIcons[i].setImageDrawable(i == barIcons.length - 1 ? english : tabDrawable);
            }
        } else {
            englishBgImage.setImageDrawable(isCharacterMode ? tabDrawable :
                    (language == 1 ? english : tabDrawable));
            capsIconView.setImageDrawable(tabDrawable);
            for (int i = 0; i < barIcons.length; i++) {
                // The highlight rules depend on how many bar icons exist: 4, 3, 2, or any other
                // count. In the 4-icon layout, index 2 is never highlighted.
                if (barIcons.length == 4) {
                    if (isCharacterMode || i == 2) {
                        barIcons[i].setImageDrawable(tabDrawable);
                    } else {
                        boolean active =
                                (i == 0 && language == 2) ||
                                        (i == 1 && language == 3) ||
                                        (i == 3 && keyboardState == KeyboardState.CLIPBOARD);
                        barIcons[i].setImageDrawable(active ? english : tabDrawable);
                    }
                } else if (barIcons.length == 3) {
                    boolean active = !isCharacterMode &&
                            ((i == 0 && (language == 2 || language == 3)) ||
                                    (i == 2 && keyboardState == KeyboardState.CLIPBOARD));
                    barIcons[i].setImageDrawable(active ? english : tabDrawable);
                } else if (barIcons.length == 2) {
                    boolean active;
                    if (isSinhalaEnabled && isTamilEnabled) {
                        // With both languages enabled, icon 0 follows language 2 and icon 1
                        // follows language 3.
                        active = !isCharacterMode && (i == 0 ? language == 2 : language == 3);
                    } else {
                        active = !isCharacterMode && i != 0 && keyboardState == KeyboardState.BLANK;
                    }
                    barIcons[i].setImageDrawable(active ? english : tabDrawable);
                } else {
                    if (isCharacterMode) {
                        barIcons[i].setImageDrawable(tabDrawable);
                    } else {
                        boolean active = isSinhalaEnabled ? language != 1 :
                                (isTamilEnabled ? language == 3 : keyboardState == KeyboardState.BLANK);
                        barIcons[i].setImageDrawable(active ? english : tabDrawable);
                    }
                }
            }
        }
    }

    private void updateSecondaryIcons(boolean showVoice) {
        Drawable tabDrawable = getTabBarDrawable();
        if (showVoice) {
            Drawable english = getKeyBarDrawable();
            capsIconView.setImageDrawable(tabDrawable);
            if (keyboardState == KeyboardState.BLANK) {
                englishBgImage.setImageDrawable(tabDrawable);
                for (int i = 0; i < barIcons.length; i++) {
                    barIcons[i].setImageDrawable(i == barIcons.length - 1 ? english : tabDrawable);
                }
            } else {
                englishBgImage.setImageDrawable(language == 1 ? english : tabDrawable);
                capsIconView.setImageDrawable(tabDrawable);
                // Set by the first icon and read by the following ones
                boolean tamilSelected = false;
                for (int i = 0; i < barIcons.length; i++) {
                    if (barIcons.length == 4) {
                        if (i == 2) {
                            barIcons[i].setImageDrawable(tabDrawable);
                            continue;
                        }
                        boolean active = (i == 0 && language == 2) ||
                                (i == 1 && language == 3) ||
                                (i == 3 && keyboardState == KeyboardState.CLIPBOARD);
                        barIcons[i].setImageDrawable(active ? english : tabDrawable);
                    } else if (barIcons.length == 3) {
                        boolean active;
                        if (i == 0) {
                            if (isSinhalaEnabled) {
                                active = language == 2;
                            } else {
                                tamilSelected = language == 3;
                                active = tamilSelected;
                            }
                        } else if (i == 1) {
                            if (isTamilEnabled && !tamilSelected) {
                                active = language == 3;
                            } else {
                                active = keyboardState == KeyboardState.BLANK;
                            }
                        } else {
                            active = keyboardState == KeyboardState.CLIPBOARD;
                        }
                        barIcons[i].setImageDrawable(active ? english : tabDrawable);
                    } else if (barIcons.length == 2) {
                        boolean active;
                        if (i == 0) {
                            if (isSinhalaEnabled) {
                                active = language == 2;
                            } else if (isTamilEnabled) {
                                tamilSelected = language == 3;
                                active = tamilSelected;
                            } else {
                                active = keyboardState == KeyboardState.BLANK;
                            }
                        } else {
                            if (isTamilEnabled && !tamilSelected) {
                                active = language == 3;
                            } else {
                                active = keyboardState == KeyboardState.BLANK ||
                                        keyboardState == KeyboardState.CLIPBOARD;
                            }
                        }
                        barIcons[i].setImageDrawable(active ? english : tabDrawable);
                    } else {
                        boolean active = isSinhalaEnabled ? language != 1 :
                                (isTamilEnabled ? language == 3 : keyboardState == KeyboardState.BLANK);
                        barIcons[i].setImageDrawable(active ? english : tabDrawable);
                    }
                }
            }
        } else {
            // With voice showing, no bar icon is highlighted.
            englishBgImage.setImageDrawable(tabDrawable);
            capsIconView.setImageDrawable(tabDrawable);
            for (ImageView icon : barIcons) icon.setImageDrawable(tabDrawable);
        }
    }

    /**
     * Null entries are skipped, so views not yet inflated can be passed. An empty argument list
     * does nothing.
     */
    private static void setViewsVisible(boolean visible, View... views) {
        if (views.length > 0) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            for (View view : views) {
                if (view != null) view.setVisibility(visibility);
            }
        }
    }

    private void applyThemeBackground() {
        // Only theme types 1 and 6 move the background from the input frame to the bottom bar.
        // Other themes are left untouched.
        if (themeType == 1 || themeType == 6) {
            inputFrame.setBackground(null);
            bottomFrame.setBackground(keyBarBackground);
        }
    }

    //This method updates the word frequency table based on the last two words
    private void learnNextWord(InputConnection inputConnection) {
        // The huge count asks for all text before the cursor. The connection may return null, and
        // then nothing is learned.
        CharSequence before = inputConnection.getTextBeforeCursor(1_000_000_000, 0);
        if (before != null) {
            String beforeStr = before.toString();
            if (beforeStr.length() > 0) {
                String currentWord = extractTrailingWord(beforeStr);
                // Nothing is learned when no trailing word can be found, for example right after a
                // space.
                if (currentWord == null || currentWord.isEmpty()) return;

                // Position just before the separator that precedes the current word. For "amma
                // gedara" the word "gedara" starts at 5, so this is 4 and the previous word is
                // looked for in "amma". A value of 0 or less leaves no room for a previous word.
                int lastWordPos = beforeStr.lastIndexOf(currentWord) - 1;
                if (lastWordPos <= 0) return;

                String previousWord = extractCurrentWord(beforeStr.substring(0, lastWordPos).trim());
                if (previousWord != null && !previousWord.isEmpty()) {
                    // A previous word that still holds whitespace or punctuation is not recorded
                    // as a word pair.
                    if (Pattern.compile("[\\s.,;:!?\\n()\\[\\]*&@\\{\\}\\/<>_+=|\"-]")
                            .matcher(previousWord).find()) return;
                    NextWordDAO.updateWordFrequency(previousWord, currentWord);
                }
            }
        }
    }

    // The emoji row is three quarters of a key high plus the vertical gap
    private void updateAdditionalRowHeight() {
        if (emojiContainer != null) {
            // The pixel height is truncated to int before the * 3 / 4. For example, 56 dp at
            // density 2 gives 112 px, and 112 * 3 / 4 = 84 px before the gap is added.
            int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    SinhalaKeyboard.normalKeyHeights[keyboardHeight],
                    getResources().getDisplayMetrics()) * 3 / 4;
            int verticalGap = getResources().getDimensionPixelSize(R.dimen.vertical_gap);
            emojiContainer.getLayoutParams().height = rowHeight + verticalGap;
            emojiContainer.requestLayout();
        }
    }

    // Falls back to the bold custom font and clears the setting when the emoji font can't be loaded
    private Typeface getEmojiTypeface() {
        if (emojiFont != null) {
            try {
                return Typeface.createFromFile(emojiFont);
            } catch (Exception e) {
                // Both the static field and the stored preference are cleared, so later calls skip
                // the file and go straight to the fallback.
                Log.e(logTag, e.getMessage(), e);
                emojiFont = null;
                SharedPreferences.Editor editor = Utils.getSharedPreference(appContext, "72d016bc-e62a-11eb-ba80-0242ac130004")
                        .edit();
                editor.putString("emoji_font", null);
                editor.apply();
                return Typeface.create(SettUtil.getCustomFont(appContext), Typeface.BOLD);
            }
        }
        return Typeface.create(SettUtil.getCustomFont(appContext), Typeface.BOLD);
    }

    /**
     * Falls back to the built-in category list when nothing is stored under "gif_tags". Each
     * fallback entry uses the category string as both name and tag.
     */
    private void loadGifTags() {
        Object object = AndroidUtil.readFromFile(appContext, "gif_tags");
        if (object == null) {
            gifCategories = new ArrayList<>();
            for (String category : Constants.gifCategories)
                gifCategories.add(new GifCategoryList().new GifTags(category, category));
        } else gifCategories = (ArrayList<GifCategoryList.GifTags>) object;

    }

    /**
     * Rebuilds every tab from scratch, so calling it again replaces the old buttons instead of
     * adding more.
     */
    private void buildGifTabs() {
        emojiTabLayout.removeAllViews();
        categoryButtons = new Button[gifCategories.size()];
        for (int i = 0; i < gifCategories.size(); i++) {
            Button btn = new Button(appContext);
            categoryButtons[i] = btn;
            btn.setText(gifCategories.get(i).getName());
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
                    updateTabButton(categoryButtons[i], i, currentCategory);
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
            categoryButtons[i].setOnClickListener(v -> {
                if (currentCategory != index) {
                    currentCategory = index;
                    for (int j = 0; j < gifCategories.size(); j++) {
                        if (categoryButtons != null) {
                            updateTabButton(categoryButtons[j], j, index);
                        }
                    }
                    // Update GIF grid based on the selected category
                    gifAdapter = new GifAdapter(appContext, gifCategories.get(index).getTag());
                    gifRecyclerView.setAdapter(gifAdapter);
                    gifAdapter.notifyDataSetChanged();
                }
            });
            emojiTabLayout.addView(btn);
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
        for (SuggestionView suggestion : this.suggestionViews) suggestion.disableDeleteMode();
        SuggestionView suggestionView = this.suggestionViews[index];
        String word = suggestionView.getSuggestionButton().replaceString;
        // && binds tighter than ||. When isSuggestionsReady is true the word counts as new only if
        // its dictionary frequency is 0. Otherwise the next-word frequency after suggestionWord
        // decides.
        boolean isNewWord = isSuggestionsReady && isNewWord(word) || (!isSuggestionsReady && (NextWordDAO.getNextWordFrequency(this.suggestionWord, word) <= 3)); // Removing words with frequency less than or equal to 3
        suggestionView.enableDeleteMode(this, isNewWord);
        deleteModeActive = true;
    }

    public void turnSuggestionsDeleteModeOff() {
        for (SuggestionView suggestion : this.suggestionViews) suggestion.disableDeleteMode();
        deleteModeActive = false;
    }

    /**
     * Word must be non-empty, since its first character picks the table.
     */
    private boolean isNewWord(String word) {
        if (word == null) return false;
        if (word.contains("'")) {
            word.split("'");
        }
        // The table of the first letter, folded as the lookups fold it: for "Hello",
        // "suggestionsTable_104".
        String tableName = SuggestionsUtil.getTableName(word);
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
            // Same table naming as isNewWord, so the word must be non-empty here as well.
            String tableName = SuggestionsUtil.getTableName(suggestion);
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
                for (SuggestionView suggestionView : this.suggestionViews)
                    suggestionView.setVisibility(View.GONE);
                updateSuggestions(getCurrentInputConnection(), false);
            } else Toast.makeText(this, "Could not delete the word", Toast.LENGTH_SHORT).show();
        } else deleteNextWordSuggestion(this.suggestionWord, suggestion);
    }

    private void deleteNextWordSuggestion(String currentWord, String wordToDelete) {
        boolean suggestionDeleted = NextWordDAO.deleteNextWord(currentWord, wordToDelete);
        if (suggestionDeleted) {
            for (SuggestionView suggestion : this.suggestionViews)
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

    private static boolean isMiuiDevice() {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            String versionName = (String) method.invoke(clazz, "ro.miui.ui.version.name");
            // Returns true only when the property value contains "11". Any reflection failure is
            // logged and treated as false.
            return versionName != null && versionName.contains("11");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void stopKeyboardUtilService() {
        if (isServiceBound) {
            if (serviceMessenger != null) {
                try {
                    Message msg = Message.obtain(null, 102);
                    msg.replyTo = replyMessenger;
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // The bound flag is cleared even when the send fails, so later calls skip all of
                // this until the flag is set again.
                isServiceBound = false;
                Intent i = new Intent(this, KeyboardUtilService.class);
                // Unbinding happens only when stopService returns true. IllegalArgumentException
                // is caught for a connection that is not registered.
                if (stopService(i)) {
                    try {
                        unbindService(serviceConnection);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    private void requestPermissionCheck(int token) {
        // Registering before the delayed broadcast below means the receiver is already listening
        // when that broadcast is sent.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("permission_check"));
        Intent dialogIntent = new Intent(appContext, DummyDialog.class);
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK; without it
        // startActivity throws.
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogIntent.putExtra("extra_check_permission", token);
        startActivity(dialogIntent);

        // After 500 ms, message 0 is broadcast on "permission_check" whatever the dialog has done
        // by then.
        new Handler().postDelayed(() -> {
            Intent sendIntent = new Intent("permission_check");
            sendIntent.putExtra("message", 0);
            LocalBroadcastManager.getInstance(SinhalaSoftKeyboard.this).sendBroadcast(sendIntent);

        },500);
    }

    private void adjustEmojiLayout() {
        FrameLayout.LayoutParams suggestion_layout = (FrameLayout.LayoutParams) suggestionScroll.getLayoutParams();
        FrameLayout.LayoutParams keyboard_params = (FrameLayout.LayoutParams) keyboardView.getLayoutParams();
        // With additionalRow == 2 the strip is gifLayoutHeight alone; otherwise extraHeight is
        // added, e.g. 200 + 40 = 240.
        final int suggestion_height = (additionalRow == 2) ? gifLayoutHeight : gifLayoutHeight + extraHeight;

        keyboard_params.gravity = Gravity.BOTTOM;

        if (suggestion_layout == null) {
            suggestion_layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, suggestion_height);
            suggestionScroll.setLayoutParams(suggestion_layout);
        } else {
            suggestion_layout.height = suggestion_height;
        }
        // Places the strip above the emoji keyboard, e.g. a keyboard height of 700 plus a
        // bottomOffset of 20 gives a bottom margin of 720.
        suggestion_layout.bottomMargin =
                getKeyboard("mEmojiKeyboard").getHeight() + bottomOffset;
    }

    private void showNoClipsView(boolean clipboard) {
        RelativeLayout gifRelativeLayout = new RelativeLayout(this);
        gifRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView textMessage = new TextView(appContext);
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textMessage.setLayoutParams(messageParams);
        textMessage.setText("No Clips");
        textMessage.setGravity(Gravity.CENTER);
        textMessage.setTextColor(Color.parseColor("#80ffffff"));
        textMessage.setTextSize(16f);

        // Facts and privacy policy links
        TextView textViewPrivacy = new TextView(this);
        // The link spans only respond to taps when this movement method is set.
        textViewPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        textViewPrivacy.setTextColor(ContextCompat.getColor(this, R.color.clipboard_facts_text_white));
        Typeface typeface = ResourcesCompat.getFont(this, R.font.product_sans_regular);

        String text = getString(R.string.label_facts_and_privacy_policy);
        SpannableString spanString = new SpannableString(text);

        //Clipboard Facts Spannable
        SinhalaSoftKeyboardFactsSpan factsSpan = new SinhalaSoftKeyboardFactsSpan(this);
        SinhalaSoftKeyboardPrivacySpan privacySpan = new SinhalaSoftKeyboardPrivacySpan(this);
        // The span offsets are fixed character indexes into the label string: 0 to 15 for the
        // facts link and 18 to 32 for the privacy link. The string resource must keep that layout,
        // and a label shorter than 32 characters makes setSpan throw IndexOutOfBoundsException.
        spanString.setSpan(new CustomTypefaceSpan(typeface), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(factsSpan, 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanString.setSpan(new CustomTypefaceSpan(typeface), 18, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(privacySpan, 18, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textViewPrivacy.setText(spanString);
        textViewPrivacy.setGravity(Gravity.CENTER);
        textViewPrivacy.setTextSize(12f);
        textViewPrivacy.setPadding(0, 5, 0, 5);

        // Set layout parameters to align at the bottom
        RelativeLayout.LayoutParams textviewparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textviewparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textviewparams.bottomMargin = 20;
        textViewPrivacy.setLayoutParams(textviewparams);

        gifRelativeLayout.addView(textMessage);
        gifRelativeLayout.addView(textViewPrivacy);
        gifContainer2.removeAllViews();
        gifContainer2.addView(gifRelativeLayout);

        FrameLayout.LayoutParams gif_params = (FrameLayout.LayoutParams) gifContainer2.getLayoutParams();
        gif_params.bottomMargin = 0;
        // bottomMargin was just set to 0. When additionalRow == 2, the height is keyboard height
        // plus top margin plus emoji row height, e.g. 600 + 0 + 120 = 720. Otherwise it is
        // keyboard height plus extraHeight plus bottomOffset, e.g. 600 + 40 + 20 = 660.
        gif_params.height = ((additionalRow == 2) ? currentKeyboard.getHeight() + gif_params.topMargin + gif_params.bottomMargin + emojiContainer.getLayoutParams().height : currentKeyboard.getHeight() + extraHeight + bottomOffset);

        if (clipboard) {
            gifContainer2.setVisibility(View.VISIBLE);
            stopVoiceInput();
            applyKeyboard(getKeyboard("mBlankKeyboard"));
            setKeyboardState(KeyboardState.BLANK);
        }
    }

    private void showClipboardView() {
        Utils.sendActionToAnalytics(appContext, "keyboard_item_click", "toolbar_item_clicks", "toolbar_clipboard", 0);
        RecyclerView.LayoutManager layoutManager;
        // The in-memory list is reused while it has entries and is read from "file_clipboard" only
        // when it is null or empty. The unchecked cast assumes the file holds a List of ClipBoard.
        if (clipboardItems == null || clipboardItems.isEmpty()) {
            clipboardItems = (List<ClipBoard>) Utils.readFromFile(appContext, "file_clipboard");
        }
        // When the read yields null, the list becomes a single fact entry, which makes the size
        // check below show the no-clips view.
        if (clipboardItems == null) {
            clipboardItems = new ArrayList<>();
            ClipBoard factItem = new ClipBoard();
            factItem.setFact(true);
            factItem.setPinned(false);

            clipboardItems.add(factItem);
        }
        // This count is taken before the pruning below, so a list that only shrinks to one entry
        // during pruning still takes the recycler path. A list seeded with just the fact entry
        // always lands here.
        if (clipboardItems.size() == 1) {

            showNoClipsView(true);
        } else {
            long nowTime = System.currentTimeMillis();
            // drop unpinned clips older than an hour and empty clips; tips, facts and null entries stay
            for (int i = 0; i < clipboardItems.size(); i++) {
                ClipBoard thisClip = clipboardItems.get(i);
                // Tip and fact entries are never pruned, whatever their age or content. Null
                // entries fall through both branches and also stay.
                if ((thisClip != null && (thisClip.isTip() || thisClip.isFact()))) {
                    continue;
                } else if (thisClip != null &&
                        ((!thisClip.isPinned() && nowTime - thisClip.getCreatedTime() > 3600000) ||
                                thisClip.getContent().isEmpty())) {

                    // Removing an entry shifts every later entry down one slot, so i is stepped
                    // back to test the entry that moved into slot i. For example, with five
                    // entries, removing index 2 moves the old index 3 to index 2; without i-- that
                    // entry would be skipped.
                    clipboardItems.remove(i);
                    i--;
                }
            }
            if (clipboardAdapter == null) {
                clipboardAdapter = new KeyboardClipboardAdapter(appContext,
                        clipboardItems, candidateIndex,
                        mTheme, colorThemeIndex, themeType,
                        keyBackgroundColor, keyTextColor);

                layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false);

                clipboardAdapter.setOnOptionItemSelectedListener(new KeyboardClipboardAdapter.OnOptionItemSelected() {
                    @Override
                    public void onItemClick(ClipBoard item, int position) {
                        Utils.sendActionToAnalytics(appContext, "keyboard_item_click", "clipboard_actions", "clipboard_item_selected",0);

                        InputConnection ic = getCurrentInputConnection();
                        if (ic != null) {
                            // The composing buffer is emptied before the commit, so it no longer
                            // holds the earlier word afterwards. A cursor position of 1 places the
                            // cursor after the inserted text.
                            composingText.setLength(0);
                            ic.commitText(item.getContent(), 1);

                            refreshKeyboard();

                            int clipboardPosition = preferences.getInt("has_clipboard_item", -1);

                            // -1 means no stored clipboard position. The stored value is cleared
                            // only when the chosen item sits at that same position.
                            if (clipboardPosition != -1) {
                                if (position == clipboardPosition) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putInt("has_clipboard_item", -1);
                                    editor.apply();
                                }
                            }
                        }
                    }

                    @Override
                    public void onItemPinned(ClipBoard item, int position) {
                        // The returned index is where the pinned item now sits, so the adapter
                        // animates a single move instead of rebinding the whole list.
                        int newPos = moveClipboardItem(SinhalaSoftKeyboard.this, clipboardItems, item, position);

                        clipboardAdapter.notifyItemMoved(position, newPos);
                        categoryRecyclerView.scrollToPosition(0);

                    }
                });

                // No drag flags and LEFT as the only swipe flag. Together with onMove returning
                // false and long-press drag switched off, items cannot be reordered by touch.
                ItemTouchHelper.SimpleCallback swipeToDeleteCallBack = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                    @Override
                    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public boolean isItemViewSwipeEnabled() {
                        return true;
                    }

                    @Override
                    public boolean isLongPressDragEnabled() {
                        return false;
                    }

                    @Override
                    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                        if (viewHolder instanceof KeyboardClipboardAdapter.KeyboardClipboardViewHolder) {
                            removeClipboardItem(SinhalaSoftKeyboard.this, clipboardAdapter, clipboardItems, viewHolder.getAdapterPosition());
                        }
                    }

                    @Override
                    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                        if (viewHolder != null && viewHolder instanceof KeyboardClipboardAdapter.KeyboardClipboardViewHolder) {
                            View card = ((KeyboardClipboardAdapter.KeyboardClipboardViewHolder) viewHolder).getParent();
                            getDefaultUIUtil().onSelected(card);
                        }
                    }

                    @Override
                    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                        if (viewHolder != null && viewHolder instanceof KeyboardClipboardAdapter.KeyboardClipboardViewHolder) {
                            View card = ((KeyboardClipboardAdapter.KeyboardClipboardViewHolder) viewHolder).getParent();
                            getDefaultUIUtil().clearView(card);
                        }
                    }

                    @Override
                    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                        if (viewHolder != null && viewHolder instanceof KeyboardClipboardAdapter.KeyboardClipboardViewHolder) {
                            KeyboardClipboardAdapter.KeyboardClipboardViewHolder holder = (KeyboardClipboardAdapter.KeyboardClipboardViewHolder) viewHolder;
                            View parent = holder.getParent();
                            View card = holder.getParent();
                            View background = holder.getBackground();

                            // Every clipboard card must have a GradientDrawable background, or
                            // this cast throws ClassCastException.
                            GradientDrawable drawable = (GradientDrawable) card.getBackground();
                            // A negative dX means the card is moving left, the only enabled swipe
                            // direction. The background view is shown only then. In every other
                            // case the card gets its normal colour back and the background view is
                            // hidden.
                            if (dX < 0) {
                                if (themeType == 1) {
                                    drawable.setColor(mTheme.predictionBarBackgroundColor);
                                } else if (themeType == 6) {
                                    drawable.setColor(mTheme.predictionEnd);
                                } else {
                                    // OR-ing with 0xFF000000 forces the alpha byte to fully
                                    // opaque, so 0x80336699 becomes 0xFF336699.
                                    drawable.setColor(keyBackgroundColor | 0xFF000000);
                                }
                                background.setVisibility(View.VISIBLE);
                            } else {
                                if (themeType == 1 || themeType == 6) {
                                    drawable.setColor(mTheme.keyBackgroundColor);
                                } else {
                                    drawable.setColor(keyBackgroundColor);
                                }
                                background.setVisibility(View.GONE);
                            }
                            // The card view is used here, as in onSelected and clearView, so
                            // selection, drawing and reset all act on the same view.
                            getDefaultUIUtil().onDraw(c, recyclerView, parent, dX, dY, actionState, isCurrentlyActive);
                        }
                    }

                    @Override
                    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                        if (viewHolder != null && viewHolder instanceof KeyboardClipboardAdapter.KeyboardClipboardViewHolder) {
                            View card = ((KeyboardClipboardAdapter.KeyboardClipboardViewHolder) viewHolder).getParent();
                            getDefaultUIUtil().onDrawOver(c, recyclerView, card, dX, dY, actionState, isCurrentlyActive);
                        }
                    }
                };

                // The recycler view is built once, together with the adapter. Later calls reuse
                // both and only refresh the data.
                categoryRecyclerView = new RecyclerView(appContext);
                categoryRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                categoryRecyclerView.setBackgroundColor(Color.TRANSPARENT);
                categoryRecyclerView.setPadding(0, 16, 0, 16);
                categoryRecyclerView.setClipToPadding(false);
                categoryRecyclerView.setLayoutManager(layoutManager);
                categoryRecyclerView.setAdapter(clipboardAdapter);

                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallBack);
                itemTouchHelper.attachToRecyclerView(categoryRecyclerView);
            } else {
                clipboardAdapter.notifyDataSetChanged();
            }

            if (categoryRecyclerView != null) {
                FrameLayout.LayoutParams gif_params = (FrameLayout.LayoutParams) gifContainer2.getLayoutParams();
                FrameLayout.LayoutParams keyboard_params = (FrameLayout.LayoutParams) keyboardView.getLayoutParams();

                // This is the same kind of sum as in the no-clips view, but the margins come from
                // the keyboard view, and the emoji row height is added only when additionalRow ==
                // 2.
                final int layout_height = (additionalRow == 2) ? currentKeyboard.getHeight() + keyboard_params.topMargin + keyboard_params.bottomMargin + emojiContainer.getLayoutParams().height : currentKeyboard.getHeight() + keyboard_params.topMargin + keyboard_params.bottomMargin;

                if (gif_params == null) {
                    gif_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layout_height);
                    gifContainer2.setLayoutParams(gif_params);
                } else {
                    gif_params.height = layout_height;
                }

                gif_params.bottomMargin = 0;
                gif_params.topMargin = 0;

                gifContainer2.removeAllViews();
                // A view that already has a parent cannot be added to another ViewGroup; addView
                // throws IllegalStateException. The recycler view is kept across calls, so it is
                // detached from its old parent first.
                ViewParent oldParent = categoryRecyclerView.getParent();
                if (oldParent instanceof ViewGroup) {
                    ((ViewGroup) oldParent).removeView(categoryRecyclerView);
                }
                gifContainer2.addView(categoryRecyclerView);

                gifContainer2.setVisibility(View.VISIBLE);
                stopVoiceInput();
                applyKeyboard(getKeyboard("mBlankKeyboard"));
                setKeyboardState(KeyboardState.BLANK);
            }
        }
    }

    /**
     * Performs the same steps as refreshKeyboard, and can additionally reset the stored clipboard
     * position to -1.
     */
    private void resetKeyboard(boolean clearClipboard) {
        currentKeyboard = selectKeyboard();
        if (currentEditorInfo != null)
            currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
        keyboardView.setKeyboard(currentKeyboard);

        textMode = true;
        applyKeyboardState(KeyboardState.NORMAL, false);

        if (clearClipboard) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("has_clipboard_item", -1);
            editor.apply();
        }
    }

    public static boolean isSpecialThemeType() {
        return themeType == 1 || themeType == 6;
    }

    public static void setKeyboardMargins(SinhalaKeyboardView keyboardView, int topMargin, int bottomMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) keyboardView.getLayoutParams();
        // With additionalRow == 2, the topMargin argument is ignored and forced to 0.
        if (additionalRow != 2) {
            params.topMargin = topMargin; // Set top margin
        } else {
            params.topMargin = 0;
        }
        params.bottomMargin = bottomMargin; // Set bottom margin
    }

    private void refreshKeyboard() {
        currentKeyboard = selectKeyboard();
        if (currentEditorInfo != null)
            currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
        keyboardView.setKeyboard(currentKeyboard);
        textMode = true;
        applyKeyboardState(KeyboardState.NORMAL, false);
    }

    private void switchLanguage(int toLanguage, String source) {

        FirebaseAnalyticsUtil.getInstance(appContext).logEventToAnalytics(source);

        // Choosing the current language outside character mode only rebuilds the keyboard, and
        // only when it is blank. Every other case leaves character mode first.
        if (language == toLanguage && !isCharacterMode) {
            if (keyboardState == KeyboardState.BLANK) refreshKeyboard();
        } else {
            isCharacterMode = false;

            // isCharacterMode is already false when this early return is taken.
            if (currentKeyboard == null || keyboardView == null || currentEditorInfo == null)
                return;
            boolean switchToLatin = toLanguage == 1;
            InputConnection ic = null;

            // When toLanguage is 1, an input connection is required before anything changes;
            // without one, language keeps its old value.
            if (switchToLatin) {
                ic = getCurrentInputConnection();

                if (ic == null) return;
            }

            language = toLanguage;
            currentKeyboard = selectKeyboard();
            currentKeyboard.applyImeOptionIcons(getResources(), currentEditorInfo.imeOptions);
            keyboardView.setKeyboard(currentKeyboard);
            if (keyboardState == KeyboardState.BLANK || keyboardState==KeyboardState.CHARACTERS) {
                applyKeyboardState(KeyboardState.NORMAL, false);
            }
            // Shift state is read from the editor only on the switchToLatin path without the phone
            // keypad. Every other layout starts unshifted.
            if (switchToLatin) {
                if (phoneKeypad) {
                    keyboardView.setShifted(false);
                } else
                    updateShiftStateFromEditor(ic, getCurrentInputEditorInfo());
            } else {
                keyboardView.setShifted(false);
            }
            stopVoiceInput();
        }

        updateSecondaryIcons(true);
    }

    /**
     * Returns true only for themeType 1 at the listed indices.
     */
    private static boolean isSpecialColorTheme() {

        if (themeType == 1) {
            switch (colorThemeIndex) {
                case 0:
                case 4:
                case 11:
                case 13:
                case 14:
                case 22:
                    return true;
            }
        }
        return false;
    }

    public boolean isFilePresent(String fileName) {
        String path = getFilesDir().getAbsolutePath() + "/" + fileName;
        File file = new File(path);
        return file.exists();
    }

    private static void applyTheme(int themeIndex, SharedPreferences preferences) {
        SharedPreferences.Editor editor;
        themeType = themeIndex;
        keyBoarder = false;

        // Theme type 1 resets to index 1; every other type resets to index 0. All theme fields are
        // then persisted. colorThemes therefore needs at least two entries and gradientThemes at
        // least one.
        if (themeIndex == 1) {
            colorThemeIndex = 1;
            keyTextColor = colorThemes[1].keyTextColor;
            keyBackgroundColor = colorThemes[1].keyBackgroundColor;
        } else {
            colorThemeIndex = 0;
            keyTextColor = gradientThemes[0].keyTextColor;
            keyBackgroundColor = gradientThemes[0].keyBackgroundColor;
        }

        editor = preferences.edit();
        editor.putInt("theme_type", themeType);
        editor.putInt("color_theme_index", colorThemeIndex);
        editor.putInt("key_text_color", keyTextColor);
        editor.putBoolean("key_boarder", keyBoarder);
        editor.putInt("key_background_color", keyBackgroundColor);
        editor.apply();
    }

    private static void loadTheme(SharedPreferences preferences) {

        // An index at or beyond the array length is reset through applyTheme before it is used to
        // index the array.
        if (themeType == 1) {
            if (colorThemeIndex >= colorThemes.length) {
                applyTheme(1, preferences);
            }
            mTheme = colorThemes[colorThemeIndex];
        } else if (themeType == 6) {
            if (colorThemeIndex >= gradientThemes.length) {
                applyTheme(6, preferences);
            }
            mTheme = gradientThemes[colorThemeIndex];
        } else {
            mTheme = null;
        }
    }

    /**
     * The missing flag and both handles are cleared before initDatabases runs. The autocorrect map
     * is rebuilt after the databases, and the service is stopped last.
     */
    static void reloadSuggestionDatabases(SinhalaSoftKeyboard keyboard) {
        keyboard.databaseMissing = false;
        keyboard.readDatabase = null;
        keyboard.writeDatabase = null;
        keyboard.initDatabases();
        keyboard.initAutoCorrectMap();
        keyboard.stopKeyboardUtilService();
    }

    static void registerClient(SinhalaSoftKeyboard keyboard) {
        if (keyboard.isServiceBound) {
            try {
                // The reply messenger is registered first, so the service has somewhere to answer
                // before the bindRequestCode request arrives. Nothing is sent unless bound, and a
                // RemoteException is only printed.
                Message register = Message.obtain(null, 101);
                register.replyTo = keyboard.replyMessenger;
                keyboard.serviceMessenger.send(register);
                Message request = Message.obtain(null, keyboard.bindRequestCode, 0, 0);
                keyboard.serviceMessenger.send(request);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    static void applyState(SinhalaSoftKeyboard keyboard, KeyboardState state) {
        keyboard.applyKeyboardState(state, false);
    }

    static void showClipboardPreview(SinhalaSoftKeyboard keyboard, ClipBoard board) {
        TextView view = (TextView) keyboard.clipboardView.findViewById(R.id.tv_layout_clipboard);
        view.setText(board.getContent());
        view.setTextSize(14.0F);
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, which gets 15 ems, and every other
        // orientation gets 30.
        view.setMaxEms(keyboard.getResources().getConfiguration().orientation == 1 ? 15 : 30);
        int type = SinhalaSoftKeyboard.themeType;
        int textColor;
        // Theme types 1 and 6 draw on the key background with the theme's text color, or black on
        // light backgrounds. All other types use white text on the candidate background color.
        if (type != 1 && type != 6) {
            textColor = Color.parseColor("#ffffff");
            keyboard.clipboardView.setBackgroundColor(keyboard.candidateBackgroundColor);
        } else {
            textColor = isSpecialColorTheme() ? Color.parseColor("#000000") : mTheme.keyTextColor;
            keyboard.clipboardView.setBackground(keyboard.keyBackground);
        }
        view.setTextColor(textColor);
    }

    static void openHelaPayScanner(SinhalaSoftKeyboard keyboard) {
        FirebaseAnalyticsUtil.getInstance(keyboard).logEventToAnalytics("keyboard_brand_button");
        Intent intent = new Intent();
        intent.setClassName(keyboard, "lk.bhasha.helakuru.helapay.activity.HelaPayScanActivity");
        // A service context has no activity task, so the activity must be started with
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("show_interstitial", true);
        keyboard.startActivity(intent);
    }

    // Picks, among the first three results, the one with the most words starting with a Sinhala letter.
    static String pickBestVoiceResult(List<String> candidates) {
        // The first candidate's character length caps how many words of each candidate are
        // checked.
        int length = candidates.get(0).length();
        int maxSetIndex = 0, maxCount = 0;
        for (int i = 0; i < Math.min(candidates.size(), 3); i++) {
            String[] candidateWords = candidates.get(i).split(" ");
            int j;
            int localCount = 0;
            for (j = 0; j < Math.min(length, candidateWords.length); j++) {
                if (!candidateWords[j].isEmpty()) {
                    char first = candidateWords[j].charAt(0);
                    // Both bounds are exclusive, so a word counts only if its first char lies
                    // strictly between U+0D80 and U+0DFF. Empty words from repeated spaces are
                    // skipped above.
                    if (first < 0x0DFF && first > 0x0D80) {
                        localCount++;
                    }
                }
            }
            // Only a strictly higher count wins. Ties keep the earlier candidate, and with no
            // Sinhala words the first candidate is returned. The list must not be empty, because
            // get(0) above would throw.
            if (localCount > maxCount) {
                maxCount = localCount;
                maxSetIndex = i;
            }
        }
        return candidates.get(maxSetIndex);
    }

    static List<Suggestion> loadNextWordSuggestions(SinhalaSoftKeyboard keyboard) {
        ArrayList<String> nextWords = NextWordDAO.getNextWords(keyboard.suggestionWord);
        List<Suggestion> list = new ArrayList<>();
        // The current word is always first, followed by the predictions marked as next-word. With
        // no predictions the list holds only the current word, so it is never empty.
        if (nextWords != null && !nextWords.isEmpty()) {
            for (String word : nextWords) {
                list.add(new Suggestion(word, word, true));
            }
            list.add(0, new Suggestion(keyboard.suggestionWord, keyboard.suggestionWord));
        } else {
            list.add(new Suggestion(keyboard.suggestionWord, keyboard.suggestionWord));
        }
        return list;
    }

    // Moves a clipboard item to the top when pinned, otherwise before the first tip; returns its new position.
    static int moveClipboardItem(SinhalaSoftKeyboard keyboard, List<ClipBoard> list, ClipBoard board, int index) {
        list.remove(index);
        // Pinned items go to the top and report position 0.
        int position = 0;
        if (!board.isPinned()) {
            // When the removal empties the list, a fact entry is added first, so a non-pinned item
            // is placed ahead of it rather than at the very end.
            if (list.size() == 0) {
                ClipBoard fact = new ClipBoard();
                fact.setFact(true);
                fact.setPinned(false);
                list.add(fact);
                keyboard.clipboardAdapter.notifyItemInserted(0);
            }
            int tipIndex = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isTip()) {
                    tipIndex = i;
                    break;
                }
            }
            if (tipIndex >= 0) {
                list.add(tipIndex, board);
                position = tipIndex;
            } else {
                // With no tip, the item goes just before the last entry, and size - 2 is then its
                // index. For example, three entries left means it is inserted at 2, the size
                // becomes 4, and 2 is returned.
                list.add(list.size() - 1, board);
                position = list.size() - 2;
            }
        } else {
            list.add(0, board);
        }
        Utils.writeOnFile(keyboard.appContext, "file_clipboard", new ArrayList<>(keyboard.clipboardItems));
        return position;
    }

    static void removeClipboardItem(SinhalaSoftKeyboard keyboard, RecyclerView.Adapter<?> adapter, List<ClipBoard> list, int index) {
        // An index past the end is ignored, with no analytics event and no save.
        if (list.size() > index) {
            Utils.sendActionToAnalytics(keyboard.appContext, "keyboard_item_click", "clipboard_actions",
                    "clipboard_item_removed", 0L);
            list.remove(index);
            adapter.notifyItemRemoved(index);
            Utils.writeOnFile(keyboard.appContext, "file_clipboard", new ArrayList<>(keyboard.clipboardItems));
            // A lone fact entry means no real items remain, so the clipboard view is updated with
            // false.
            if (list.size() == 1 && list.get(0).isFact()) {
                keyboard.showNoClipsView(false);
            }
        }
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void swipeUp() {
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
