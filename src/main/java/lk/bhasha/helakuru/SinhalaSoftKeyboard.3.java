package lk.bhasha.helakuru;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.text.FontRequestEmojiCompatConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import lk.bhasha.helakuru.activity.WizardActivity;
import lk.bhasha.helakuru.listener.OnClipboardViewOpenListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.model.ClipBoard;
import lk.bhasha.helakuru.model.EmojiGrid;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.AutoCorrectUtil;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.PreferenceContentProvider;
import lk.bhasha.helakuru.util.SuggestionsUtil;
import lk.bhasha.helakuru.util.UnicodeUtil;
import lk.bhasha.helakuru.util.Utils;

public class SinhalaSoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener,
        OnClipboardViewOpenListener, OnSuggestionDbExtractListener {
    private static final String LOG_TAG = SinhalaSoftKeyboard.class.getSimpleName();
    /**
     * Points to the running service for static callers; it is set again in onCreateInputView.
     */
    public static SinhalaSoftKeyboard thisService;
    private static final ExtractedTextRequest extractedTextRequest = new ExtractedTextRequest();
    public static boolean lowEndDevice;
    public static int keyboardHeight;
    public static boolean autoCorrectEnabled;
    public static boolean selfLearnedWordsEnabled;
    public static boolean isTamilEnabled;
    public static boolean isSinhalaEnabled;
    public static boolean isEmojiEnabled;
    public static boolean isClipBoardEnabled;
    public static boolean showAsSuggestion;
    public static boolean nextWordPredictionEnabled;
    public static int keyTextColor, keyBackgroundColor;
    public static boolean keyBoarder;
    public static int themeType;
    public static int colorThemeIndex;
    public static String onlineThemeUrl;
    public static String backgroundPath;
    public static String emojiFont;
    public static int additionalRow;
    public static boolean suggestionsEnabled;
    public static boolean optimize;
    public static Theme mTheme;
    public static boolean phonetic;
    public static boolean phoneKeypad;
    private static String activationStatus;
    Context appContext;
    LinearLayout.LayoutParams keyLayoutParams;
    LinearLayout.LayoutParams candidateParams;
    LinearLayout.LayoutParams additionalRowParams;
    FrameLayout inputFrame;
    boolean fontSizeChanged, emojiSizeChanged, emojiFontChanged;
    EmojiGrid[] emojiGrids;
    private long lastActionTime;
    private EditorInfo currentEditorInfo;
    private Vibrator vibrator;
    private AudioManager audioManager;
    private SinhalaKeyboardView keyboardView;
    private SinhalaKeyboard currentKeyboard;
    private final String[] charSetOne = {"\u0d9d", "\u0db0", "\u0db9", "\u0da1", "\u0da8", "\u0dc5\u0dd4", "\u0dab", "\u0d9b",
            "\u0dae", "\u0daa", "\u0db7", "\u0dc5", "\u0db3", "\u0d9f", "\u0da6", "\u0dac"};
    private int keyboardVariant;
    /**
     * Holds at most 21 recent emojis; unused slots are null.
     */
    private String[] recentEmojis = new String[21];

    private Messenger replyMessenger;
    private boolean databaseMissing = false, autoCorrectPending;
    private SharedPreferences preferences;
    private int extraHeight;
    private int bottomOffset;
    private String lastWord2;
    private boolean clipboardChanged;
    int lastKeyCode;

    boolean gifSupported = false;

    //Activate Clipboard
    private List<ClipBoard> clipboardItems = new ArrayList<>();
    private Handler clipboardHandler;
    private int keyboardRowIndex = 1;

    @Override
    public void onCreate() {
        super.onCreate();

        thisService = this;
        lastWord2 = getResources().getString(R.string.word_separators);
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
        lowEndDevice = (Build.VERSION.SDK_INT < 19);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        WizardActivity.updateVariables(appContext);

        // EmojiCompat loads the emoji font from the Google Play services font provider
        // asynchronously. Until it loads, emoji are drawn with the system font. Both callbacks are
        // left empty.
        final FontRequest fontRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs);
        EmojiCompat.Config config = new FontRequestEmojiCompatConfig(this, fontRequest);
        config.registerInitCallback(new EmojiCompat.InitCallback() {
            @Override
            public void onInitialized() {
            }
        });
        EmojiCompat.init(config);

        // new Handler() binds to the looper of the calling thread, which is the main thread in
        // onCreate.
        FontsContractCompat.requestFont(this, fontRequest,
                new FontsContractCompat.FontRequestCallback() {
                    @Override
                    public void onTypefaceRetrieved(Typeface typeface) {
                    }
                }, new Handler());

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
                        ClipboardManager clipboardManager2 = (ClipboardManager)
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        if (isClipBoardEnabled) {
                            clipboardManager2.addPrimaryClipChangedListener(() -> {
                                clipboardChanged = true;
                                if (!showAsSuggestion) return;
                                loadClipboardItems(clipboardManager2, false);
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
                    setVisibleKeyboard(KeyboardState.CLIPBOARD);
                    //Paste selected content
                    pasteClipText(clipBoard);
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
            Log.d(LOG_TAG, "helakuru_clipboard - addTips: " + addTips);
            if (addTips && clipboardItems != null && clipboardItems.size() != 0) {
                return;
            }
            Log.d(LOG_TAG, "helakuru_clipboard - adding clipboard tips: " +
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
    private void initEmojiGrids() {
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

    enum KeyboardState {
        NORMAL, SUGGESTION, CHARACTERS, EMOJI, GIF, NUMBER, BLANK, NO_STATE, CLIPBOARD;
        /**
         * The values() array is cached once because each values() call returns a fresh copy.
         */
        private static final KeyboardState[] allStates = KeyboardState.values();
    }


    /**
     * A weak reference keeps queued messages from holding a destroyed service in memory. When it
     * has been cleared, messages are dropped.
     */
    static final class KeyboardHandler extends Handler {
        private final WeakReference<SinhalaSoftKeyboard>
                keyboardRef;

        public KeyboardHandler(SinhalaSoftKeyboard appKeyboard) {
            keyboardRef = new WeakReference<SinhalaSoftKeyboard>(appKeyboard);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            SinhalaSoftKeyboard tmpKeyboard = keyboardRef.get();
            if (tmpKeyboard != null) {
                // 103 reports an activation change and 105 asks to stop the helper service. Other
                // codes fall through to the default handler.
                if (msg.what == 103) {
                    tmpKeyboard.onActivationUpdated();
                } else if (msg.what == 105) {
                    tmpKeyboard.stopKeyboardUtilService();
                } else super.handleMessage(msg);
            }
        }
    }

    final class SuggestionTask implements Runnable {
        int mode = 0;
        boolean exactMatch, fuzzyMatch;
        @Nullable
        String query = null;

        private SuggestionTask() {
        }

        @Override
        public final void run() {
            // Mode 1 runs a dictionary query and marks the result ready. Mode 2 loads recently
            // used words and leaves it not ready. Any other mode keeps the previous suggestions
            // but may still post them.
            if (mode == 1) {
                suggestions = querySuggestions(query, exactMatch, fuzzyMatch);
                isSuggestionsReady = true;
            } else if (mode == 2) {
                suggestions = fetchRecentlyUsedWords();
                isSuggestionsReady = false;
            }
            if (Thread.interrupted()) {
                // A newer suggestion task is pending, so the current result is not shown
                return;
            }
            // Message 0 is sent only when there is a list to show.
            if (suggestions != null) {
                resultHandler.sendEmptyMessage(0);
            }
        }
    }

    final class UsageUpdateTask implements Runnable {
        String word;

        private UsageUpdateTask() {
        }

        @Override
        public final void run() {
            // Usage is written through writeDatabase, so it must be open before this task runs.
            SuggestionsUtil.updateUsageDb(appContext, writeDatabase, word);
        }
    }
}
