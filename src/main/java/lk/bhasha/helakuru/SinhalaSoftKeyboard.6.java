package lk.bhasha.helakuru;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.graphics.drawable.LayerDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.emoji.text.EmojiCompat;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import lk.bhasha.helakuru.db.DatabaseHelper;
import lk.bhasha.helakuru.db.DatabaseManager;
import lk.bhasha.helakuru.db.EmojiUsageDAO;
import lk.bhasha.helakuru.listener.OnClipboardViewOpenListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.model.ClipBoard;
import lk.bhasha.helakuru.model.EmojiGrid;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.FirebaseAnalyticsUtil;
import lk.bhasha.helakuru.util.SuggestionsUtil;
import lk.bhasha.helakuru.util.Utils;

/**
 * Input method service that drives the Sinhala, English and Tamil layouts, the emoji and GIF
 * panels, the clipboard strip and word suggestions; it also receives the clipboard-open and
 * suggestion-database callbacks.
 */
public class SinhalaSoftKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, OnClipboardViewOpenListener, OnSuggestionDbExtractListener {

    private static final String logTag;
    public static boolean isClipBoardEnabled = false;
    public static boolean showAsSuggestion = false;
    public static int themeType;
    public static int keyTextColor;
    public static boolean keyBoarder;
    public static String emojiFont;
    public static HashMap<String, String> autoCorrectWords;

    public static boolean textMode;
    public static boolean numberMode;
    public static boolean autoCorrectEnabled;
    public static int additionalRow;
    public static boolean hideSuggestions;
    public static boolean phonetic;
    public static boolean phoneKeypad;
    public static ArrayList<String> mostUsedEmojis;
    private boolean capsLockOn;
    private long lastActionTime;
    private SinhalaKeyboard[] keyboards;
    EmojiGrid[] emojiGrids;
    private SinhalaKeyboard currentKeyboard;
    private EditorInfo currentEditorInfo;
    private static final ExtractedTextRequest extractedTextRequest;
    Context appContext;

    private LinearLayout gifContainer;
    private LinearLayout candidateRow;
    private HorizontalScrollView suggestionScroll;
    private HorizontalScrollView clipboardScroll;
    private LinearLayout emojiContainer;
    private FrameLayout gifContainer2;
    private TextView[] extraEmojiViews;

    private LinearLayout candidateContainer;
    private LinearLayout extraContainer;
    int lastKeyCode;
    private Handler clipboardHandler;


    private WeakReference<Drawable> cachedBackground;
    private WeakReference<Drawable> cachedDrawableAlt;
    public static KeyboardState keyboardState;
    public static int language;
    Typeface emojiCompatFont;
    private SharedPreferences preferences;
    int candidateBackgroundColor;
    LinearLayout.LayoutParams keyLayoutParams;
    LinearLayout.LayoutParams candidateParams;
    LinearLayout.LayoutParams additionalRowParams;
    FrameLayout inputFrame;
    int inputType;
    boolean fontSizeChanged;
    boolean emojiSizeChanged;
    boolean emojiFontChanged;
    private Vibrator vibrator;
    private AudioManager audioManager;
    private SinhalaKeyboardView keyboardView;
    private View animationView;
    private int lastChar;
    private int lastSelectionEnd;
    private int keyboardVariant;
    private int keyRepeatInterval = 200;
    private StringBuilder composingText = new StringBuilder();
    private static String activationStatus;
    private final String[] charSetOne = new String[] {"\u0d9d", "\u0db0", "\u0db9", "\u0da1", "\u0da8",
            "\u0dc5\u0dd4", "\u0dab", "\u0d9b", "\u0dae", "\u0daa", "\u0db7", "\u0dc5", "\u0db3", "\u0d9f",
            "\u0da6", "\u0dac"};
    private String[] recentEmojis = new String[21];
    private DatabaseManager databaseManager;

    private boolean composingCluster = false;
    private boolean capsLocked = false;
    private boolean hasPendingUsage = false;
    private String lastWord = null;
    private boolean databaseMissing = false;
    boolean gifSupported = false;
    private int currentEmojiPage = 1;
    boolean emojiCompatEnabled = false;
    private boolean composingDisabled = false;

    private List<ClipBoard> clipboardItems = new ArrayList<>();
    private boolean clipboardChanged;
    private long lastClipboardCheck;
    private Thread clipboardThread;
    private boolean emojiSizeApplied;

    /**
     * Records one more use of word in the usage database; run it off the main thread because it
     * writes to the database.
     */
    final class UsageUpdateTask implements Runnable {
        String word;

        private UsageUpdateTask() {}

        @Override
        public final void run() {
            SuggestionsUtil.updateUsageDb(appContext, queryDatabase, word);
        }
    }

    /**
     * Builds suggestions on a worker thread and posts message 0 to suggestionHandler so the UI is
     * updated on the handler's thread.
     */
    final class SuggestionTask implements Runnable {
        boolean capitalized;
        boolean autoCorrect;
        // 1 = suggestions for the typed word, 2 = next-word suggestions
        int mode = 0;
        String word = null;

        private SuggestionTask() {}

        @Override
        public final void run() {
            // Mode 1 marks the result as suggestions for the typed word (isSuggestionsReady true);
            // mode 2 marks it as next-word suggestions (false). Any other mode leaves suggestions
            // as it was.
            if (mode == 1) {
                suggestions = findSuggestions(word, capitalized, autoCorrect);
                isSuggestionsReady = true;
            } else if (mode == 2) {
                suggestions = getNextWordSuggestions();
                isSuggestionsReady = false;
            }
            // Thread.interrupted() also clears the flag. An interrupted task still writes the
            // suggestions field; it only skips posting the update.
            if (Thread.interrupted()) {
                return;
            }
            if (suggestions != null) {
                suggestionHandler.sendEmptyMessage(0);
            }
        }
    }

    enum KeyboardState {
        NORMAL, SUGGESTION, CHARACTERS, EMOJI, GIF, NUMBER, BLANK, NO_STATE, CLIPBOARD;
        private final static KeyboardState[] allStates = values();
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

    /**
     * Holds the service weakly so queued messages do not keep it alive. Once it is collected,
     * every message is dropped, including unknown ones.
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
                if (message.what == 103) {
                    keyboard.showSuggestions();
                } else if (message.what == 105) {
                    keyboard.stopKeyboardUtilService();
                } else {
                    super.handleMessage(message);
                }
            }
        }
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
        Typeface emojiTypeface = loadEmojiTypeface();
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
        if (clipboardScroll != null) {
            clipboardScroll.setVisibility(View.GONE);
        }
        if (gifContainer2 != null) {
            gifContainer2.setVisibility(View.GONE);
        }
        if (candidateRow != null) {
            candidateRow.setVisibility(View.GONE);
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
            resetHandler.sendEmptyMessage(0);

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

}
