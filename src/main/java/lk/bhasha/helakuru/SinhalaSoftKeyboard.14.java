package lk.bhasha.helakuru;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import lk.bhasha.helakuru.adapter.KeyboardClipboardAdapter;
import lk.bhasha.helakuru.db.NextWordDAO;
import lk.bhasha.helakuru.listener.OnClipboardViewOpenListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.model.ClipBoard;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.FirebaseAnalyticsUtil;
import lk.bhasha.helakuru.util.SuggestionsUtil;
import lk.bhasha.helakuru.util.UnicodeUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;

public class SinhalaSoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener, OnClipboardViewOpenListener, OnSuggestionDbExtractListener {
    private static final String logTag;
    private static String activationStatus;
    public static int themeType, keyTextColor = 0;
    public static Theme mTheme;
    Context appContext;
    int bottomMargin;

    int candidateBackgroundColor, inputType;
    LinearLayout.LayoutParams keyLayoutParams, candidateParams, additionalRowParams;
    FrameLayout bottomFrame;

    private boolean isSuggestionsReady = true, deleteModeActive = false;
    private boolean isCharacterMode = false;
    private SinhalaKeyboardView keyboardView;
    private View keyboardContainerView, clipboardView;
    private TextViewPlus modeLabel;
    private String previousVoiceText;

    private List<ClipBoard> clipboardItems = new ArrayList<>();

    private SQLiteDatabase writeDatabase = null;
    private Messenger replyMessenger;
    private Messenger serviceMessenger;
    private KeyboardClipboardAdapter clipboardAdapter;

    private List<Suggestion> suggestions;
    private String currentWord2;
    private int bindRequestCode;
    private boolean isServiceBound;
    private int lastKeyCode;
    private GradientDrawable keyBackground;

    boolean gifSupported = false;

    private final String[] consonants = new String[]{"ග", "ද", "බ", "ච", "ට", "ලු", "න", "ක", "ත", "ඩ", "බ", "ල", "ද", "ග", "ජ", "ඩ"};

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
        keyboard.switchState(state, false);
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
            textColor = isLightBackground() ? Color.parseColor("#000000") : mTheme.keyTextColor;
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
        ArrayList<String> nextWords = NextWordDAO.getNextWords(keyboard.currentWord2);
        List<Suggestion> list = new ArrayList<>();
        // The current word is always first, followed by the predictions marked as next-word. With
        // no predictions the list holds only the current word, so it is never empty.
        if (nextWords != null && !nextWords.isEmpty()) {
            for (String word : nextWords) {
                list.add(new Suggestion(word, word, true));
            }
            list.add(0, new Suggestion(keyboard.currentWord2, keyboard.currentWord2));
        } else {
            list.add(new Suggestion(keyboard.currentWord2, keyboard.currentWord2));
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
                keyboard.updateClipboardView(false);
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

    final class UsageUpdateTask implements Runnable {
        String word;

        private UsageUpdateTask() {
        }

        UsageUpdateTask(byte unused) {
            this();
        }

        @Override
        public final void run() {
            // word must be set before the task runs, since it is passed as is to the usage update.
            SuggestionsUtil.updateUsageDb(appContext, writeDatabase, word);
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
            modeLabel.setText("");
            keyboardContainerView.setVisibility(View.VISIBLE);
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
            float progress = (float) progressScale * (getVoiceView().getWidth() / 2);
            getVoiceView().animateRadius((float) progress);
        }
    }

    enum KeyboardState {
        NORMAL, SUGGESTION, CHARACTERS, EMOJI, GIF, NUMBER, BLANK, NO_STATE, CLIPBOARD;
        private static final KeyboardState[] allStates = values();
    }


    static final class KeyboardHandler extends Handler {
        private final WeakReference<SinhalaSoftKeyboard> keyboardRef;

        public KeyboardHandler(SinhalaSoftKeyboard keyboard) {
            super();
            keyboardRef = new WeakReference<>(keyboard);
        }

        @Override
        public final void handleMessage(Message message) {
            // The weak reference keeps a pending message from holding the keyboard alive. Once the
            // keyboard is collected, messages are dropped.
            SinhalaSoftKeyboard keyboard = keyboardRef.get();
            if (keyboard != null) {
                if (message.what == 103) {
                    SinhalaSoftKeyboard.preOpenKeyboardUtil(keyboard);
                    return;
                }
                if (message.what == 105) {
                    keyboard.stopKeyboardUtilService();
                } else {
                    super.handleMessage(message);
                }
            }
        }
    }


    final class SuggestionTask implements Runnable {
        String query = null;
        boolean exactMatch, fuzzyMatch;
        int mode = 0;

        private SuggestionTask() {
        }

        SuggestionTask(byte unused) {
            this();
        }

        @Override
        public final void run() {
            // Mode 1 searches and marks suggestions ready, while mode 2 loads next-word
            // predictions and marks them not ready. Any other mode re-posts the existing list.
            if (mode == 1) {
                suggestions = querySuggestions(query, exactMatch, fuzzyMatch);
                isSuggestionsReady = true;
            } else if (mode == 2) {
                suggestions = loadNextWordSuggestions(SinhalaSoftKeyboard.this);
                isSuggestionsReady = false;
            }
            // An interrupted task does not post its results, but suggestions and
            // isSuggestionsReady have already been replaced by then.
            if (Thread.interrupted()) {
                return;
            }
            if (suggestions != null) {
                uiHandler.sendEmptyMessage(0);
            }
        }
    }

    public static class Suggestion {
        String candidate, word, displayText;
        int rank;
        boolean nextWord;

        public Suggestion(String word, String candidate) {
            super();
            this.word = word;
            this.candidate = candidate;
        }

        public Suggestion(String word, String candidate, int rank) {
            this(word, candidate);
            this.rank = rank;
            if (candidate != null) {
                // Without device rendering, the candidate is converted with unicode2tsc for
                // display. The two-argument constructor leaves displayText null.
                if (!AndroidUtil.allowDeviceRendering()) {
                    displayText = UnicodeUtil.unicode2tsc(candidate);
                } else {
                    displayText = candidate;
                }
            }
        }

        public Suggestion(String word, String candidate, boolean isNextPredict) {
            this(word, candidate);
            this.nextWord = isNextPredict;
            if (candidate != null) {
                if (!AndroidUtil.allowDeviceRendering()) {
                    displayText = UnicodeUtil.unicode2tsc(candidate);
                } else {
                    displayText = candidate;
                }
            }
        }
    }
}
