package lk.bhasha.helakuru;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import lk.bhasha.helakuru.activity.SettingsActivity;
import lk.bhasha.helakuru.adapter.GifAdapter;
import lk.bhasha.helakuru.listener.OnClipboardViewOpenListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.model.EmojiGrid;
import lk.bhasha.helakuru.model.GifCategoryList;
import lk.bhasha.helakuru.util.CharacterCache;

public class SinhalaSoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener, OnClipboardViewOpenListener, OnSuggestionDbExtractListener {
    public static final int EMOJI = 20;
    public static final int GIF = 21;

    public static boolean isSinhalaEnabled;
    public static boolean isTamilEnabled;
    private static final String logTag = SinhalaSoftKeyboard.class.getSimpleName();
    public static KeyboardState keyboardState;
    public static boolean textMode;
    public static int additionalRow;
    public static boolean popupKey;
    public static boolean phonetic;
    public static boolean phoneKeypad;
    public static int language;

    private boolean capsLockOn;
    private boolean capsLockOn2;
    private long lastKeyPressTime;
    private String currentWord;
    private boolean autoCorrectPending;
    private boolean correctionEndsWithSpace;
    private boolean autoCorrectMapLoaded;
    private int extraHeight;
    private int bottomOffset;
    EmojiGrid[] emojiGrids;
    private SinhalaKeyboard currentKeyboard;
    private EditorInfo currentEditorInfo;
    Context appContext;
    private HorizontalScrollView suggestionScroll;
    private FrameLayout gifContainer2;
    private SuggestionView[] suggestionViews;
    int inputType;
    private int gifLayoutHeight;
    private ProgressBar gifProgressBar;
    private GifAdapter gifAdapter;
    private RecyclerView gifRecyclerView;
    private ArrayList<GifCategoryList.GifTags> gifCategories;
    private SharedPreferences preferences;
    LinearLayout.LayoutParams keyLayoutParams;
    LinearLayout.LayoutParams additionalRowParams;
    FrameLayout inputFrame;
    FrameLayout bottomFrame;
    int keyboardMode;
    boolean fontSizeChanged;
    boolean emojiSizeChanged;
    private SinhalaKeyboardView keyboardView;
    private int lastChar;
    private int lastSelectionEnd;
    private int keyboardVariant;

    private StringBuilder composingText = new StringBuilder();
    private boolean isCtrlPressed = false;
    private boolean composingCluster = false;
    private boolean capsLocked = false;
    boolean gifSupported = false;
    private boolean candidatesViewReady = false;
    private int currentEmojiPage = 1;
    private int currentCategory = 0;
    private boolean composingDisabled = false;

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
        capsLockOn2 = false;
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
                handleKeyCode(ic, 66);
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
            mHandler0.sendEmptyMessage(1);
            return;

        } else if (primaryCode == -1) {
            // Shift. capsLockOn2 is the plain toggle; capsLockOn is the caps lock set by a double
            // tap.
            if (keyboardView != null) {
                capsLockOn2 = !keyboardView.isShifted();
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
                    keyboardView.setShifted(capsLockOn || capsLockOn2);
                } else if (keyboardType == 3 || keyboardType == 4 || keyboardType == 24 || keyboardType == 25) {
                    keyboardView.setShifted(capsLockOn2);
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
                    selectEmojiPage(currentEmojiPage - 1);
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
                selectEmojiPage(currentEmojiPage + 1);
            }
            return;

        } else if (primaryCode == -41 || primaryCode == -43) {
            // These keys act only in GIF mode. From any other state they are ignored.
            if (keyboardState == KeyboardState.GIF) {
                applyKeyboard(getKeyboard("mGifKeyboard"));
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
            int keyboardType4 = currentKeyboard.getKeyboardType();
            if (keyboardType4 == 1 || keyboardType4 == 2) {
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
                        mHandler0.sendEmptyMessage(1);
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
                        mHandler0.sendEmptyMessage(1);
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
                    mHandler0.sendEmptyMessage(1);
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
                    mHandler0.sendEmptyMessage(1);
                } else {
                    composingText.append(CharacterCache.toString(primaryCode));
                    ic.setComposingText(composingText, 1);
                    lastChar = primaryCode;
                    mHandler0.sendEmptyMessage(1);
                }
            } else {
                handleCharacter(ic, primaryCode, keyCodes);
            }
        }

        // Runs for separators, smileys, -4/-9, -100 and character keys.
        updateShiftStateFromEditor(ic, getCurrentInputEditorInfo());
        mHandler0.sendEmptyMessage(1);
    }

    /**
     * Works out suggestions away from the key-handling code. Mode 1 runs a query, mode 2 fetches
     * the top suggestions, and mode 0 changes nothing.
     */
    final class SuggestionTask implements Runnable {
        private SuggestionTask() {
        }

        int mode = 0;
        String query = null;
        boolean exactMatch, fuzzyMatch;

        @Override
        public final void run() {
            if (mode == 1) {
                suggestions = querySuggestions(query, exactMatch, fuzzyMatch);
                // isSuggestionsReady is true only for query results, never for the top list.
                isSuggestionsReady = true;
            } else if (mode == 2) {
                suggestions = retrieveTopSuggestions();
                isSuggestionsReady = false;
            }
            // An interrupted task has already replaced suggestions but sends no update message.
            if (Thread.interrupted()) {
                return;
            }
            if (suggestions != null) {
                mHandler0.sendEmptyMessage(0);
            }
        }
    }

    enum KeyboardState {
        NORMAL, SUGGESTION, CHARACTERS, EMOJI, GIF, NUMBER, BLANK, NO_STATE, CLIPBOARD;

        /**
         * values() copies its array on every call, so one copy is kept.
         */
        private static final KeyboardState[] allStates = KeyboardState.values();
    }

    /**
     * Holds the service only weakly, so pending messages do not keep it alive. Messages that
     * arrive after the service is gone are dropped.
     */
    static final class KeyboardHandler extends Handler {

        private final WeakReference<SinhalaSoftKeyboard> keyboardRef;

        public KeyboardHandler(SinhalaSoftKeyboard keyboard) {
            keyboardRef = new WeakReference<>(keyboard);
        }

        @Override
        public final void handleMessage(Message msg) {
            SinhalaSoftKeyboard keyboard = keyboardRef.get();
            if (keyboard != null) {
                // Only 103 and 105 are handled here. Any other code goes to the base Handler.
                if (msg.what == 103) {
                    keyboard.updateCandidates();
                    return;
                }
                if (msg.what == 105) {
                    keyboard.stopKeyboardUtilService();
                    return;
                }
                super.handleMessage(msg);
            }
        }
    }

}
