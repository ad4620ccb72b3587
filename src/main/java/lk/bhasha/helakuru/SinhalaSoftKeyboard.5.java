package lk.bhasha.helakuru;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import lk.bhasha.helakuru.activity.DummyDialog;
import lk.bhasha.helakuru.listener.OnClipboardViewOpenListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.model.EmojiGrid;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.SuggestionsUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.TextViewPlus;

public class SinhalaSoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener, OnClipboardViewOpenListener, OnSuggestionDbExtractListener {

    public static final int EMOJI = 20;
    public static boolean isClipBoardEnabled;
    public static boolean isEmojiEnabled;
    public static boolean isSinhalaEnabled;
    public static boolean isTamilEnabled;
    private static final String logTag;
    public static boolean showAsSuggestion;
    public static int themeType;
    public static int keyTextColor;
    public static boolean textMode;
    public static int additionalRow;
    private long lastKeyPressTime;
    private GradientDrawable keyBackground;
    private String lastWord;
    private boolean autoCorrectPending;
    EmojiGrid[] emojiGrids;
    private SinhalaKeyboard keyboard;
    private EditorInfo currentEditorInfo;
    Context appContext;
    private ImageView toolbarStartIcon;
    private ImageView toolbarEndIcon;
    private TextView candidateTextView;
    private View spacerView;
    private LinearLayout gifContainer;
    private LinearLayout emojiTabLayout;
    private LinearLayout gifTagBar;
    private HorizontalScrollView gifTagScroll;
    private LinearLayout mainLayout;
    private FrameLayout gifFrame;
    private boolean isVoiceEnabled;
    private boolean clipboardChanged;
    private LinearLayout candidateRow;
    private LinearLayout bottomBar; // suggestion bar
    private LinearLayout extraContainer;
    private SuggestionView[] suggestionViews;
    private ImageView settingsIcon;
    private ImageView micIcon;
    private ImageView emojiIcon;
    private ImageView clipboardIcon;
    private ImageView englishIcon;
    private ImageView sinhalaIcon;
    private ImageView tamilIcon;
    private ImageView brandIcon;
    private View clipboardView;
    private TextViewPlus voiceText;
    int currentKey;
    int brandTapCount;
    private int gifLayoutHeight;
    private int keyboardPixelHeight;
    private Handler handler;
    private SpeechRecognizer speechRecognizer;
    private boolean isListening;
    private String previousVoiceText;
    private RecyclerView gifRecyclerView;
    private SharedPreferences preferences;
    private ImageView[] barIcons;
    int candidateBackgroundColor;
    LinearLayout.LayoutParams keyLayoutParams;
    LinearLayout.LayoutParams candidateParams;
    LinearLayout.LayoutParams additionalRowParams;
    FrameLayout inputFrame;
    boolean fontSizeChanged;
    boolean emojiSizeChanged;
    boolean emojiFontChanged;
    private SinhalaKeyboardView keyboard_view;
    private int lastChar;
    private int lastKeyCode;
    private int lastSelectionEnd;
    private int tapDelay = 200;
    private StringBuilder composingText = new StringBuilder();
    private boolean shiftState = false;
    private final ArrayMap<String, WeakReference<SinhalaKeyboard>> keyboardArray = new ArrayMap<>();
    private String[] recentEmojis = new String[21];
    private boolean candidatesViewReady = false;
    private int currentEmojiPage = 1;
    private int iconWidth = -1;
    private int actionButtonCount = 1;
    private boolean isBrandTapLocked = false;

    final class UsageUpdateTask implements Runnable {
        String word;

        private UsageUpdateTask() {}

        UsageUpdateTask(byte unused) {
            this();
        }

        @Override
        public final void run() {
            SuggestionsUtil.updateUsageDb(SinhalaSoftKeyboard.this.appContext, SinhalaSoftKeyboard.this.suggestionDb, word);
        }
    }

    final class SuggestionTask implements Runnable {
        boolean searchFlag;
        boolean filterFlag;
        int mode = 0;
        String word = null;

        private SuggestionTask() {}

        SuggestionTask(byte unused) {
            this();
        }

        @Override
        public final void run() {
            // For any mode other than 1 or 2, suggestions are left as they were, but a message is
            // still sent if they are non-null.
            int currentMode = mode;
            if (currentMode == 1) {
                SinhalaSoftKeyboard keyboard = SinhalaSoftKeyboard.this;
                keyboard.suggestions = keyboard.findSuggestions(word, searchFlag, filterFlag);
                SinhalaSoftKeyboard.this.isSearchResult = true;
            } else if (currentMode == 2) {
                SinhalaSoftKeyboard keyboard = SinhalaSoftKeyboard.this;
                keyboard.suggestions = keyboard.loadDefaultSuggestions();
                SinhalaSoftKeyboard.this.isSearchResult = false;
            }
            // Thread.interrupted() also clears the flag. Suggestions are already stored by now, so
            // an interrupt only stops the message that tells the handler to show them.
            if (Thread.interrupted()) {
                return;
            }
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
        CLIPBOARD;

        /**
         * values() returns a new array on each call, so the array is cached once here.
         */
        private static final KeyboardState[] VALUES = values();
    }

    static final class KeyboardHandler extends Handler {
        private final WeakReference<SinhalaSoftKeyboard> keyboardRef;

        /**
         * Only a weak reference is held, so messages waiting in the queue do not keep the service
         * alive. Once it is collected, every message is dropped.
         */
        public KeyboardHandler(SinhalaSoftKeyboard keyboard) {
            keyboardRef = new WeakReference<>(keyboard);
        }

        @Override
        public final void handleMessage(Message message) {
            SinhalaSoftKeyboard keyboard = keyboardRef.get();
            if (keyboard != null) {
                if (message.what == 103) {
                    keyboard.processPendingUpdate();
                    return;
                }
                if (message.what == 105) {
                    keyboard.processDelayedTask();
                    return;
                }
                super.handleMessage(message);
            }
        }
    }

    @Override
    public View onCreateCandidatesView() {
        // The candidate view can be requested before the input view exists. Everything below uses
        // candidateTextView, candidateRow, keyboard_view and the shared layout params, which are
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

        int iconHeight1 = getResources().getDrawable(R.drawable.theme_gray).getIntrinsicHeight();
        // params is one LayoutParams object shared by extraContainer, bottomBar and all three
        // suggestion views, so setting the height here changes the height of every one of them.
        extraContainer.getLayoutParams().height = iconHeight1;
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
            keyboard_view.setKeyboard(getKeyboard("mEmojiKeyboard"));
            applyKeyboardState(KeyboardState.EMOJI, false);
            syncGifTags();
        });
        gifTagBar.addView(previous);
        gifTagBar.addView(gifTagScroll);
        // The row is cleared first, so a repeated call replaces the old children instead of piling
        // up new ones.
        candidateRow.removeAllViews();
        candidateRow.addView(bottomBar);
        candidateRow.addView(extraContainer);
        candidateRow.addView(clipboardView);
        candidateRow.addView(gifContainer);
        candidateRow.addView(gifTagBar);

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
        suggestionList.add(candidateRow);
        keyboard_view.addChildrenForAccessibility(suggestionList); // for accessibility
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
            toolbarStartIcon.getLayoutParams().width = buttonSize;
            toolbarEndIcon.getLayoutParams().width = buttonSize;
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
        keyboard_view.setKeyboard(emojiKeyboard);
        applyKeyboardState(KeyboardState.EMOJI, false);
        // Page 0 is opened only when there is at least one recent emoji. Otherwise page 1 opens.
        String item = recentEmojis[0];
        if (item != null && item.length() > 0) {
            selectEmojiPage(0);
        } else {
            selectEmojiPage(1);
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
        if (keyboard == null) return;
        // The keyboards are held by weak references, so any that were collected are skipped.
        if (!keyboardArray.isEmpty()) {
            for (Map.Entry<String, WeakReference<SinhalaKeyboard>> entry : keyboardArray.entrySet()) {
                final SinhalaKeyboard lastKeyboard = entry.getValue().get();
                if (lastKeyboard != null) lastKeyboard.adjustHeight();
            }
        }

        int top = 0;
        // Only when additionalRow is 2 does the extra row's height count toward the GIF area.
        if (additionalRow == 2) {
            updateAdditionalRowHeight();
            top = mainLayout.getLayoutParams().height;
        }
        // For example, an extra row of 100 px with an 800 px keyboard and a 600 px emoji keyboard
        // gives 100 + 800 - 600 = 300 px.
        gifLayoutHeight = top + keyboard.getHeight() - getKeyboard("mEmojiKeyboard").getHeight();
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
            gifFrame.removeAllViews();
            setupGifView();
        } else {
            if (gifRecyclerView.getLayoutParams() != null) {
                gifRecyclerView.getLayoutParams().height = gifLayoutHeight;
            }
        }
    }

}
