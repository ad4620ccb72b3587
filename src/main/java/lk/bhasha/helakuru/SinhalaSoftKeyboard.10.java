package lk.bhasha.helakuru;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Pattern;

import lk.bhasha.helakuru.activity.DashboardActivity;
import lk.bhasha.helakuru.activity.SettingsActivity;
import lk.bhasha.helakuru.db.EmojiUsageDAO;
import lk.bhasha.helakuru.listener.OnClipboardViewOpenListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.model.EmojiGrid;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.CharacterCache;
import lk.bhasha.helakuru.util.FirebaseAnalyticsUtil;
import lk.bhasha.helakuru.util.UnicodeUtil;
import lk.bhasha.helakuru.util.Utils;

/**
 * HelaKuru - Soft keyboard
 */

public class SinhalaSoftKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, OnClipboardViewOpenListener,
        OnSuggestionDbExtractListener {

    public static Theme mTheme;
    private static final String TAG;
    private static final ExtractedTextRequest sExtractRequest;

    public static int themeType;
    public static int keyTextColor;
    public static boolean textMode;
    public static boolean vibrateKey;
    public static boolean soundKey;
    public static boolean popupKey;

    private static final String[] SMILEYS;

    EmojiGrid[] emojiGrids;

    private SinhalaKeyboard currentKeyboard;
    private EditorInfo editorInfo;

    Context appContext;

    private LinearLayout emojiTabBar;
    private Button[] tabButtons;
    private HorizontalScrollView emojiScrollView;

    private String wordSeparators;
    private String currentWord;

    private List<Suggestion> suggestions;
    private SuggestionView[] suggestionViews;

    int currentMode;

    private Handler mainHandler;

    private SharedPreferences preferences;

    int unselectedTabColor;
    LinearLayout.LayoutParams layoutParams;

    boolean completionOn;

    private Vibrator vibrator;
    private AudioManager audioManager;
    private SinhalaKeyboardView keyboardView;
    private RelativeLayout rootLayout;

    private int lastChar;
    private int lastSelectionEnd;
    private int keyboardVariant;
    private int lastPosition;

    private StringBuilder composing = new StringBuilder();
    private String[] recentEmojis = new String[21];

    private boolean pendingSpace = false;
    private boolean pendingTwoChars = false;
    private boolean pendingOneChar = false;
    private boolean specialConsonantTyped = false;
    private boolean halantAdded = false;
    private boolean vowelSignMerged = false;
    private boolean suggestionPicked = false;
    private String pickedOriginalWord = null;

    boolean gifSupported = false;

    private int selectedEmojiTab = 1;

    private boolean lastShifted = false;

    /**
     * Loads suggestions off the main thread and notifies the suggestion handler when done.
     */
    final class SuggestionTask implements Runnable {
        boolean wordOption;
        boolean extraOption;
        int mode = 0;
        String word = null;

        private SuggestionTask() {}

        SuggestionTask(byte unused) {
            this();
        }

        @Override
        public final void run() {
            int currentMode = mode;
            if (currentMode == 1) {
                SinhalaSoftKeyboard keyboard = SinhalaSoftKeyboard.this;
                keyboard.suggestions = keyboard.findSuggestions(word, wordOption, extraOption);
                SinhalaSoftKeyboard.this.hasWordSuggestions = true;
            } else if (currentMode == 2) {
                SinhalaSoftKeyboard keyboard = SinhalaSoftKeyboard.this;
                keyboard.suggestions = keyboard.loadInitialSuggestions();
                SinhalaSoftKeyboard.this.hasWordSuggestions = false;
            }
            // An interrupted task posts nothing, so a newer request's result is not followed by a
            // stale redraw. The suggestions field may still already hold this task's result.
            if (Thread.interrupted()) {
                return;
            }
            // Modes other than 1 and 2 compute nothing and only post when suggestions already
            // exist.
            if (SinhalaSoftKeyboard.this.suggestions != null) {
                SinhalaSoftKeyboard.this.suggestionHandler.sendEmptyMessage(0);
            }
        }
    }

    public static class Suggestion {
        String original;
        String word;
        int frequency;
        String displayText;
        boolean nextWord;

        public Suggestion(String original, String word) {
            this.original = original;
            this.word = word;
        }

        public Suggestion(String original, String word, int frequency) {
            this(original, word);
            this.frequency = frequency;
            // With a null word, displayText stays null.
            if (word != null) {
                // Legacy font encoding when the device cannot render Sinhala Unicode
                displayText = !AndroidUtil.allowDeviceRendering() ? UnicodeUtil.unicode2tsc(word) : word;
            }
        }

        public Suggestion(String original, String word, boolean nextWord) {
            this(original, word);
            this.nextWord = nextWord;
            if (word != null) {
                displayText = !AndroidUtil.allowDeviceRendering() ? UnicodeUtil.unicode2tsc(word) : word;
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

        private static final KeyboardState[] VALUES = values();
    }

    static final class KeyboardHandler extends Handler{
        /**
         * The weak reference lets the service be collected while messages are still queued.
         * Messages that arrive after that are dropped.
         */
        private final WeakReference<SinhalaSoftKeyboard> keyboardRef;

        public KeyboardHandler(SinhalaSoftKeyboard keyboard){
            keyboardRef = new WeakReference<>(keyboard);
        }

        @Override
        public final void handleMessage(Message msg) {
            SinhalaSoftKeyboard keyboardService = keyboardRef.get();
            if (keyboardService != null) {
                if (msg.what == 103) {
                    keyboardService.loadKeyboard();
                } else if (msg.what == 105) {
                    keyboardService.stopKeyboardUtilService();
                } else {
                    super.handleMessage(msg);
                }
            }
        }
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
        String input = SMILEYS[primaryCode];
        this.composing.append(input);
        inputConnection.setComposingText(this.composing, 1);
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
            if (editorInfo != null) {
                keyboard.setImeOptions(getResources(), editorInfo.imeOptions);
            }
            keyboardView.setKeyboard(keyboard);
            textMode = true;
            setKeyboardState(KeyboardState.NORMAL, false);
            return;
        }
        this.selectedEmojiTab = tab;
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
                emojiGrids[i].setVisibility(0);
            } else {
                grids[i].setVisibility(8);
            }
            if (this.emojiTabBar.getChildCount() > 0) {
                boolean unselected;
                if (i != this.selectedEmojiTab) {
                    unselected = true;
                } else {
                    unselected = false;
                }
                LinearLayout tabBar = this.emojiTabBar;
                // the first child of the tab bar is not an emoji tab
                int childIndex = i + 1;
                ImageView childAt = (ImageView) tabBar.getChildAt(childIndex);
                int themeType = SinhalaSoftKeyboard.themeType;
                // Theme types 6 and 1 tint layer 0 of a LayerDrawable background; the other themes
                // tint the icon instead. The background must be a LayerDrawable for these two
                // types.
                if (themeType != 6 && themeType != 1) {
                    childAt.setImageDrawable(getTintedDrawable(emojiTabIcons[childIndex], keyTextColor, unselected));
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
        emojiScrollView.scrollTo(0, 0);
    }

    private void updateTabButton(Button button, int index, int selected) {
        int isSelected = index == selected ? 1 : 0;
        int themeType = SinhalaSoftKeyboard.themeType;
        if (themeType != 6 && themeType != 1) {
            if (index == selected) {
                tabButtons[index].setBackgroundColor(0);
                return;
            }
            tabButtons[index].setBackgroundColor(unselectedTabColor);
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
        int length = composing.length();
        if (length >= count) {
            StringBuilder builder = new StringBuilder();
            builder.append(composing.substring(0, length - count));
            composing = builder;
            connection.setComposingText(builder.toString(), 1);
        }
    }

    private void applyKeyboard(SinhalaKeyboard keyboard) {
        // IME options go on before setKeyboard so the enter key reflects the current editor.
        if (editorInfo != null) {
            keyboard.setImeOptions(getResources(), editorInfo.imeOptions);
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
        if (this.composing.length() == 0) {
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
                    SinhalaKeyboard smallKeyboard = getKeyboardByName("mSmallSinhalaKeyboard");
                    if (editorInfo != null) {
                        smallKeyboard.setImeOptions(getResources(), editorInfo.imeOptions);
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
                this.composing.append(CharacterCache.toString(primaryCode));
                connection.setComposingText(this.composing, 1);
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
            this.composing.append(CharacterCache.toString(primaryCode));
            connection.setComposingText(this.composing, 1);
            this.lastChar = primaryCode;
        } else if (primaryCode == 3467) {
            int previous = this.lastChar;
            if (previous == 3530) {
                // Hal kirima, ZWJ, 3515, hal kirima at the end of the composing text become one
                // 3544 sign on the consonant before them. For example, "C 3530 8205 3515 3530"
                // loses four characters, leaving "C", and then 3544 is appended.
                if (lastSelectionEnd == 3515 && keyboardVariant == 3530
                        && composing.charAt(composing.length() - 3) == '\u200d') {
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
            this.composing.append(CharacterCache.toString(primaryCode));
            connection.setComposingText(this.composing, 1);
            this.lastChar = primaryCode;
        } else if (Constants.VOWELS.contains(primaryCode)) {
            if (this.lastChar == 3530) {
                Object vowelSign = Constants.VOWEL_SIGN_MAP.get(primaryCode);
                // A vowel with no sign form after a hal kirima is typed as 3515 plus hal kirima
                // instead. This updates the history as if 3515 had been typed and returns before
                // lastShifted is set.
                if (vowelSign == null) {
                    String s = CharacterCache.toString(3515) + CharacterCache.toString(3530);
                    this.composing.append(s);
                    connection.setComposingText(this.composing, 1);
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
            this.composing.append(CharacterCache.toString(primaryCode));
            connection.setComposingText(this.composing, 1);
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
                this.composing.append(CharacterCache.toString(8205));
                connection.setComposingText(this.composing, 1);
                lastSelectionEnd = 8205;
            }
            // A ZWJ is skipped when the consonant before the hal kirima is itself 3514, so 3514 +
            // 3514 stays an ordinary conjunct.
            if (primaryCode == 3514 && !shifted && this.lastChar == 3530 && lastSelectionEnd != 3514) {
                this.composing.append(CharacterCache.toString(8205));
                connection.setComposingText(this.composing, 1);
                lastSelectionEnd = 8205;
            }
            String s = CharacterCache.toString(primaryCode) + CharacterCache.toString(3530);
            this.composing.append(s);
            connection.setComposingText(this.composing, 1);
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
            this.composing.append(CharacterCache.toString(primaryCode));
            connection.setComposingText(this.composing, 1);
            this.lastChar = primaryCode;
        } else {
            // 3687 and 3688 are typed as 3482 plus hal kirima. lastSelectionEnd records the key
            // code itself, not 3482.
            specialConsonantTyped = true;
            this.composing.append(CharacterCache.toString(3482));
            connection.setComposingText(this.composing, 1);
            this.composing.append(CharacterCache.toString(3530));
            connection.setComposingText(this.composing, 1);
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
            currentInputConnection.commitText(composing.append(emoji), 1);
            composing.setLength(0);
            // move the emoji to the front of the recent list and store it
            new Thread(() -> {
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
                    // synchronously, which is why this runs on its own thread.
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
            }).start();
            EmojiUsageDAO.updateEmojiUsage(emoji);
        }
    }

    public void commitGifImage(Uri uri, String linkUri, String description) {
        boolean supported = this.gifSupported;
        int flags = 0;
        // Toast duration 0 is the short length.
        if (!supported) {
            Toast.makeText(appContext, "GIF images are not supported for this input.", 0).show();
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
        if (Build.VERSION.SDK_INT >= 25) {
            flags = 1;
        } else {
            try {
                grantUriPermission(currentInputEditorInfo.packageName, uri, 1);
            } catch (Exception e1) {
                Log.e(TAG, "grantUriPermission failed packageName=" + currentInputEditorInfo.packageName + " contentUri="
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
        String word = this.currentWord;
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
            StringBuilder builder = this.composing;
            // An empty composing text means the word is already committed, so it is deleted from
            // the editor directly.
            if (builder != null && builder.toString().isEmpty()) {
                currentInputConnection.deleteSurroundingText(length, 0);
            } else {
                deleteBeforeCursor(currentInputConnection, length);
                this.composing.setLength(0);
            }
        }
        String replaceString = suggestionViews[index].getSuggestionButton().replaceString;
        // The replacement goes in as composing text with a trailing space. The character history
        // is reset so the next key does not combine with it.
        String s = replaceString + " ";
        this.composing.append(s);
        currentInputConnection.setComposingText(this.composing, 1);
        lastChar = 0;
        lastSelectionEnd = 0;
        keyboardVariant = 0;
        suggestionPicked = true;
        pickedOriginalWord = suggestionViews[index].getSuggestionButton().originalString;
        suggestionHandler.sendEmptyMessage(2);
        refreshAfterCommit(currentInputConnection);
        if (isEmoji(replaceString)) {
            new Thread(() -> {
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
            }).start();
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
        finishComposing(getCurrentInputConnection());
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
        mainHandler.sendMessage(message);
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
        composing.setLength(0);
    }

}
