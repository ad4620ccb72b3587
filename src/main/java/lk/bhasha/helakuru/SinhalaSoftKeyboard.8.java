package lk.bhasha.helakuru;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Pattern;
import lk.bhasha.helakuru.listener.OnClipboardViewOpenListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.util.Utils;

/**
 * Input method service that keeps a local composing buffer mirrored into the editor and, for
 * language 2, tracks one pending auto-correction that backspace can undo.
 */
public class SinhalaSoftKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener,
        OnClipboardViewOpenListener,
        OnSuggestionDbExtractListener {

    public static int language;

    private static final ExtractedTextRequest extractedTextRequest;
    public static boolean autoCorrectEnabled = false;
    public static HashMap<String, String> autoCorrectWords;
    // Letters that are mapped to their plain counterparts (same index) before the auto-correct lookup
    private final String[] charSetOne =
            {"\u0d9d", "\u0db0", "\u0db9", "\u0da1", "\u0da8", "\u0dc5\u0dd4", "\u0dab", "\u0d9b",
                    "\u0dae", "\u0daa", "\u0db7", "\u0dc5", "\u0db3", "\u0d9f", "\u0da6", "\u0dac"};
    /**
     * Replacement for the entry at the same index in charSetOne; both arrays must stay the same
     * length and in the same order.
     */
    private final String[] consonants =
            {"\u0d9c", "\u0daf", "\u0db6", "\u0da0", "\u0da7", "\u0dbd\u0dd4", "\u0db1", "\u0d9a",
                    "\u0dad", "\u0da9", "\u0db6", "\u0dbd", "\u0daf", "\u0d9c", "\u0da2", "\u0da9"};
    int lastKeyCode;
    int inputType;
    private SinhalaKeyboardView keyboardView;
    private StringBuilder composingText = new StringBuilder();
    private boolean capsLockOn2;
    private boolean capsLockOn;
    /**
     * Text as typed before a pending correction; backspace commits it back to undo the correction.
     */
    private String lastCommittedText;
    private String currentWord;
    private boolean autoCorrectPending;
    private boolean correctionEndsWithSpace;
    private boolean autoCorrectMapLoaded;
    private EditorInfo currentEditorInfo;
    private boolean deleteModeActive = false;
    boolean gifSupported = false;
    private boolean composingDisabled = false;

    /**
     * Holds the service weakly so queued messages don't keep it reachable; messages arriving after
     * it is collected are dropped.
     */
    static final class KeyboardHandler extends Handler {
        private final WeakReference<SinhalaSoftKeyboard> keyboardRef;

        public KeyboardHandler(SinhalaSoftKeyboard keyboard) {
            keyboardRef = new WeakReference<>(keyboard);
        }

        @Override
        public final void handleMessage(Message msg) {
            SinhalaSoftKeyboard englishSinhalaKeyboard = keyboardRef.get();
            if (englishSinhalaKeyboard != null) {
                switch (msg.what) {
                    case 103:
                        englishSinhalaKeyboard.startRecognition();
                        break;
                    case 105:
                        englishSinhalaKeyboard.stopKeyboardUtilService();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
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
            CharSequence before2 = inputConnection.getTextBeforeCursor(composingText.length(), 0);
            ExtractedText extractedText = inputConnection.getExtractedText(extractedTextRequest, 0);

            String currentComposingText = composingText.toString();

            if (autoCorrectPending) {
                correctionEndsWithSpace = currentComposingText.lastIndexOf(" ") == composingText.length() - 1;
            } else correctionEndsWithSpace = false;

            // password fields never keep composing text
            if (this.inputType == 128 || this.inputType == 144) formattingNeeded = true;

            // word ended, separator typed, or editor text no longer matches the composing text
            if (currentComposingText.lastIndexOf(" ") == composingText.length() - 1
                    || Pattern.compile("[\\u0020.,;:!?\\n()\\[\\]*&@{}/<>_+=|\"\\d]")
                    .matcher(currentComposingText).find()
                    || extractedText == null || extractedText.text.toString().isEmpty()
                    || (before2 != null && !before2.toString().equals(currentComposingText)))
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
                final boolean shiftState = capsLockOn2 || 0 != caps || capsLockOn;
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

        if (keyCode == 66 && action == EditorInfo.IME_ACTION_SEARCH) {
            inputConnection.performEditorAction(EditorInfo.IME_ACTION_SEARCH);

        } else if (keyCode == 66 && action == EditorInfo.IME_ACTION_SEND) {
            inputConnection.performEditorAction(EditorInfo.IME_ACTION_SEND);

        } else if (keyCode == 66 && action == EditorInfo.IME_ACTION_NEXT) {
            inputConnection.performEditorAction(EditorInfo.IME_ACTION_NEXT);

        } else if (keyCode == 66 && action == EditorInfo.IME_ACTION_GO) {
            inputConnection.performEditorAction(EditorInfo.IME_ACTION_GO);

        } else if (keyCode == 66 && action == EditorInfo.IME_ACTION_DONE) {
            inputConnection.performEditorAction(EditorInfo.IME_ACTION_DONE);

        } else if (keyCode == 66 && currentEditorInfo.actionId == EditorInfo.IME_NULL) {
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
            KeyEvent event1 = new KeyEvent(KeyEvent.ACTION_UP, keyCode);

            inputConnection.sendKeyEvent(event);
            inputConnection.sendKeyEvent(event1);
        }
    }

    /**
     * maxLength is the number of characters to delete; the branch order matters, as later branches
     * assume the earlier cases are ruled out.
     */
    private void handleBackspace(InputConnection inputConnection, int maxLength) {
        int currentComposingLength = composingText.length();
        CharSequence selectedText = inputConnection.getSelectedText(0);
        CharSequence before1 = inputConnection.getTextBeforeCursor(1, 0);

        // the character before the cursor is part of a surrogate pair, let the editor delete it
        if (before1 != null && before1.length() > 0 && Character.isSurrogate(before1.charAt(0))) {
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

}
