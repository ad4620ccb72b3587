package lk.bhasha.helakuru;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Pattern;
import lk.bhasha.helakuru.adapter.GifAdapter;
import lk.bhasha.helakuru.api.HelakuruClient;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.db.DatabaseManager;
import lk.bhasha.helakuru.db.NextWordDAO;
import lk.bhasha.helakuru.listener.OnClipboardViewOpenListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.model.GifCategoryList;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.SuggestionsUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.VoiceView;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SettUtil;
import lk.bhasha.sdk.views.BhashaAlertDialog;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SinhalaSoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener,
        OnClipboardViewOpenListener, OnSuggestionDbExtractListener {

    private static final String logTag;

    private DatabaseManager databaseManager;
    private TextView candidateTextView;
    private View keyboardContainerView;
    private LinearLayout emojiTabLayout;
    private LinearLayout candidateRow;
    private HorizontalScrollView suggestionScroll;
    private HorizontalScrollView clipboardScroll;
    private LinearLayout emojiContainer;
    private FrameLayout gifContainer2;

    private ViewGroup voiceViewContainer;
    private boolean isListening;
    private int longPressDelay = 200;
    private SharedPreferences preferences;
    private LinearLayout gifContainer;

    public static final int BLANK = 26;
    public static final int GIF = 21;
    public static final int EMOJI = 20;
    private static String activationStatus;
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
         * values() returns a new array on every call. This copy is made once and shared.
         */
        private final static KeyboardState[] allStates = values();
    }

    public static KeyboardState keyboardState;
    private int keyboardVariant;
    public static boolean isTamilEnabled;
    public static boolean isSinhalaEnabled;

    private boolean isCharacterMode = false;
    private View clipboardView;
    private ImageView logoIcon;
    int lastKeyCode;
    private TextViewPlus modeLabel;
    private int bottomMargin;
    private SinhalaKeyboardView keyboardView;
    private GradientDrawable keyBackground;
    private GradientDrawable keyBarBackground;
    private ImageView englishBgImage;
    private ImageView capsIconView;
    private RelativeLayout mainLayout;
    FrameLayout inputFrame;
    FrameLayout bottomFrame;

    boolean fontSizeChanged;
    private int lastSelectionEnd;
    private boolean capsLockOn;
    int inputType;
    private String lastText;

    Context appContext;

    public static int themeType;
    public static int keyTextColor;
    int candidateBackgroundColor;

    LinearLayout.LayoutParams keyLayoutParams, candidateParams, additionalRowParams;
    public static int additionalRow;
    public static int keyboardHeight;
    private int extraHeight;
    private int bottomOffset;
    private WeakReference<VoiceView> voiceViewRef = new WeakReference<>(null);

    public static int language;
    boolean gifSupported = false;

    private final String[] consonants = {"\u0d9c", "\u0daf", "\u0db6", "\u0da0", "\u0da7", "\u0dbd\u0dd4", "\u0db1", "\u0d9a",
            "\u0dad", "\u0da9", "\u0db6", "\u0dbd", "\u0daf", "\u0d9c", "\u0da2", "\u0da9"};

    private long lastKeyPressTime;

    private LinearLayout extraContainer;
    private LinearLayout candidateBackground;
    private LinearLayout bottomBar;

    private ArrayList<GifCategoryList.GifTags> gifCategories;
    private int currentCategory = 0;

    private ImageView[] barIcons;
    private ImageView micIcon, clipboardIcon, clipboardIcon2, englishIcon, backspaceIcon, enterIcon;

    private GifAdapter gifAdapter;
    private RecyclerView gifRecyclerView;
    private ImageView brandIcon;

    public static String emojiFont;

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
            if (modeLabel != null) {
                // With both languages enabled the prompt label is hidden rather than given a
                // single-language message.
                if (isSinhalaEnabled && isTamilEnabled) {
                    setViewsVisible(false, modeLabel);
                } else if (language == 2) {
                    SettRenderingEngine settRenderingEngine = new SettRenderingEngine(appContext);
                    modeLabel.setText(settRenderingEngine.getSettString(getString(R.string.msg_start_speak_si)));
                } else {
                    modeLabel.setText(getString(R.string.msg_start_speak_en));
                }
                // The keys are hidden while the speak prompt is shown. When visible is false they
                // are restored before anything else.
                keyboardContainerView.setVisibility(View.GONE);
                setViewsVisible(true, modeLabel);
            }
        } else {
            keyboardContainerView.setVisibility(View.VISIBLE);
            setViewsVisible(false, modeLabel);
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
                                        SinhalaSoftKeyboard.access$13900(SinhalaSoftKeyboard.this);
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
                setViewsVisible(true, extraContainer, keyboardContainerView);
                setViewsVisible(false, modeLabel, clipboardView);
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
                setViewsVisible(true, extraContainer, keyboardContainerView);
                setViewsVisible(false, clipboardView);
            } else if (keyboardState == KeyboardState.CHARACTERS) {
                isCharacterMode = true;
                setViewsVisible(true, logoIcon);
                updateNormalIcons(true);
                setViewsVisible(false, bottomBar);
                setSuggestionRowVisible(false);
                setGifVisible(false);
                setAdditionalRowVisible(true);
                setViewsVisible(true, extraContainer, keyboardContainerView);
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
        setViewsVisible(visible, candidateRow, clipboardScroll, gifContainer2);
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

                String previousWord = extractTrailingWord(beforeStr.substring(0, lastWordPos));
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
    private void updateEmojiRowHeight() {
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
     * mode 1 runs a query and marks the results ready. mode 2 fills suggestions from the other
     * source and marks them not ready. Any other mode changes nothing but may still post the
     * current list.
     */
    final class SuggestionTask implements Runnable {
        int mode = 0;
        String query = null;
        boolean exactMatch = false;

        boolean fuzzyMatch = false;

        private SuggestionTask() {
        }

        @Override
        public final void run() {
            if (mode == 1) {
                suggestions = querySuggestions(query, exactMatch, fuzzyMatch);
                isSuggestionsReady = true;
            } else if (mode == 2) {
                suggestions = SinhalaSoftKeyboard.access$50400(SinhalaSoftKeyboard.this);
                isSuggestionsReady = false;
            }
            // Thread.interrupted also clears the flag. An interrupted task stores its results but
            // never notifies the handler.
            if (Thread.interrupted()) return;

            // Message 0 is sent only when there is a list to show.
            if (suggestions != null) {
                suggestionHandler.sendEmptyMessage(0);
            }
        }
    }

    final class UsageUpdateTask implements Runnable {
        String word;

        private UsageUpdateTask() {
        }

        @Override
        public final void run() {
            // The word's usage count is written through writeDatabase on whichever thread runs
            // this task.
            SuggestionsUtil.updateUsageDb(appContext, writeDatabase, word);
        }
    }

    /**
     * The handler holds the service only weakly, so pending messages do not keep it alive.
     * Messages that arrive after the service is gone are dropped.
     */
    final static class KeyboardHandler extends Handler {
        private final WeakReference<SinhalaSoftKeyboard> keyboardRef;

        public KeyboardHandler(SinhalaSoftKeyboard service) {
            keyboardRef = new WeakReference<>(service);
        }

        @Override
        public final void handleMessage(Message msg) {
            SinhalaSoftKeyboard keyboard = keyboardRef.get();
            if (keyboard != null) {
                // Only codes 103 and 105 are handled here. 105 stops the util service, and
                // anything else goes to the default handler.
                if (msg.what == 103) {
                    SinhalaSoftKeyboard.access$49800(keyboard);
                } else if (msg.what == 105) {
                    keyboard.stopKeyboardUtilService();
                } else {
                    super.handleMessage(msg);
                }
            }
        }
    }

}
