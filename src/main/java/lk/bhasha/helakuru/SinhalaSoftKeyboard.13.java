package lk.bhasha.helakuru;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import lk.bhasha.helakuru.activity.DummyDialog;
import lk.bhasha.helakuru.adapter.KeyboardClipboardAdapter;
import lk.bhasha.helakuru.listener.OnClipboardViewOpenListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.model.ClipBoard;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.CustomTypefaceSpan;
import lk.bhasha.helakuru.util.FirebaseAnalyticsUtil;
import lk.bhasha.helakuru.util.KeyboardUtilService;
import lk.bhasha.helakuru.util.Utils;

public class SinhalaSoftKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, OnClipboardViewOpenListener, OnSuggestionDbExtractListener {
    private static final String logTag;
    private static final ExtractedTextRequest extractedTextRequest;
    public static final int BLANK = 26;
    Context appContext;
    private SinhalaKeyboardView keyboardView;
    FrameLayout inputFrame;
    FrameLayout bottomFrame;
    LinearLayout.LayoutParams additionalRowParams;
    LinearLayout.LayoutParams keyLayoutParams;
    private Messenger serviceMessenger;
    private Messenger replyMessenger;
    private boolean isServiceBound;
    private SharedPreferences preferences;
    private FrameLayout gifContainer2;
    private RecyclerView categoryRecyclerView;
    private KeyboardClipboardAdapter clipboardAdapter;
    private int candidateIndex;
    private List<ClipBoard> clipboardItems = new ArrayList<>();
    private int gifLayoutHeight;

    public static boolean keyBoarder;
    private int bottomMargin;
    private LinearLayout emojiContainer;
    public static Theme mTheme;
    public static int themeType, colorThemeIndex, keyTextColor, keyBackgroundColor;
    public static Theme[] colorThemes, gradientThemes;
    public static int additionalRow;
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

        private static final KeyboardState[] allStates = values();
    }

    public static int language;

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

    boolean mueet = false;

    private final String[] consonants = {"ග", "ද", "බ", "ච", "ට", "ලු", "න", "ක", "ත", "ඩ", "බ", "ල", "ද", "ග", "ජ", "ඩ"};
    private boolean correctionEndsWithSpace, isCharacterMode;
    private boolean autoCorrectPending;
    private String currentWord;
    private String lastCommittedText;
    private long lastActionTime;
    private boolean deleteModeActive = false;
    private SQLiteDatabase readDatabase = null;
    private SQLiteDatabase writeDatabase = null;
    private boolean databaseMissing = false;
    private HorizontalScrollView suggestionScroll;
    /**
     * The keyboard that corresponds to the current mode and locale.
     */
    private SinhalaKeyboard currentKeyboard;
    public static KeyboardState keyboardState;
    private EditorInfo currentEditorInfo;
    private StringBuilder composingText = new StringBuilder();
    private int extraHeight, bottomOffset;
    public static boolean textMode, phoneKeypad;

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
                        unbindService(utilServiceConnection);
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
        LocalBroadcastManager.getInstance(this).registerReceiver(permissionReceiver, new IntentFilter("permission_check"));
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
        FactsLinkSpan factsSpan = new FactsLinkSpan(this);
        PrivacyLinkSpan privacySpan = new PrivacyLinkSpan(this);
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

                            resetComposingState(SinhalaSoftKeyboard.this);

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
                        int newPos = pinClipboardItem(SinhalaSoftKeyboard.this, clipboardItems, item, position);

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
            currentKeyboard.setImeOptions(getResources(), currentEditorInfo.imeOptions);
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
            currentKeyboard.setImeOptions(getResources(), currentEditorInfo.imeOptions);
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
            currentKeyboard.setImeOptions(getResources(), currentEditorInfo.imeOptions);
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

    /**
     * Mode 1 runs a query, mode 2 loads the defaults, and any other mode leaves suggestions
     * unchanged. isSuggestionsReady is true only after a query.
     */
    final class SuggestionTask implements Runnable {
        int mode = 0;
        String query = null;
        boolean exactMatch, fuzzyMatch;

        private SuggestionTask() {
        }

        @Override
        public final void run() {
            if (mode == 1) {
                suggestions = querySuggestions(query, exactMatch, fuzzyMatch);
                isSuggestionsReady = true;
            } else if (mode == 2) {
                suggestions = loadDefaultSuggestions(SinhalaSoftKeyboard.this);
                isSuggestionsReady = false;
            }
            // we check if the Thread was interrupted. If so we don't want to
            // deliver any results.
            if (Thread.interrupted()) {
                // Thread.interrupted clears the flag as it reads it. suggestions has already been
                // written, so an interrupted run still replaces it; only the handler message is
                // skipped.
                return;
            }
            if (suggestions != null) {
                // hand the result to the handler
                updateHandler.sendEmptyMessage(0);
            }
        }
    }

}
