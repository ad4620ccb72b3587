package lk.bhasha.helakuru;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import lk.bhasha.helakuru.adapter.GifAdapter;
import lk.bhasha.helakuru.adapter.KeyboardClipboardAdapter;
import lk.bhasha.helakuru.api.CustomInterceptor;
import lk.bhasha.helakuru.listener.OnClipboardViewOpenListener;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.model.EmojiGrid;
import lk.bhasha.helakuru.model.GifCategoryList;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.KeyboardAnimationBuilder;
import lk.bhasha.helakuru.util.SuggestionsUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.KeyboardAnimationView;

public class SinhalaSoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener, OnClipboardViewOpenListener, OnSuggestionDbExtractListener {

    Context appContext;

    private RelativeLayout mainLayout;
    private View animationView;

    boolean gifSupported = false;
    private RecyclerView gifRecyclerView;
    private GifAdapter gifAdapter;
    private int gifLayoutHeight;
    private int maxCandidateLength = 2;

    private GradientDrawable keyBackground;
    private GradientDrawable keyBarBackground;

    private LinearLayout candidateContainer;
    private SinhalaKeyboardView keyboardView;
    private LinearLayout candidateBackground;
    private ViewGroup voiceViewContainer;
    private TextView candidateTextView;
    private ImageView[] barIcons;

    private HorizontalScrollView suggestionScroll;

    private LinearLayout clipboardLayout;
    private FrameLayout gifContainer2;
    private TextView[] extraEmojiViews;
    EmojiGrid[] emojiGrids;

    private int currentEmojiPage = 1;
    private int keyboardRowIndex = 1;
    private ArrayList<GifCategoryList.GifTags> gifCategories;
    private int bottomMargin;

    private AudioManager audioManager;
    private KeyboardClipboardAdapter clipboardAdapter;

    public static int keyBackgroundColor;
    int candidateBackgroundColor;

    public static int additionalRow;
    public static String emojiFont;

    public static int keyTextColor;

    public static Theme mTheme;
    public static boolean keyBoarder;
    public static int themeType;
    public static int colorThemeIndex;
    public static int keyboardHeight;
    private SharedPreferences preferences;
    LinearLayout.LayoutParams candidateParams;
    LinearLayout.LayoutParams additionalRowParams;

    private LinearLayout emojiContainer;


    public static boolean isSinhalaEnabled;
    public static boolean isTamilEnabled;
    public static boolean isEmojiEnabled;
    public static boolean isClipBoardEnabled;

    private int candidateIndex;
    private LinearLayout gifContainer;
    private ImageView englishBgImage;
    private ImageView capsIconView;
    FrameLayout inputFrame;
    FrameLayout bottomFrame;
    int inputType;
    private boolean capsLockOn;
    private boolean capsLockOn2;

    int lastKeyCode;

    private SinhalaKeyboard currentKeyboard;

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

        Typeface emojiTypeface = loadEmojiTypeface();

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
        if (Build.VERSION.SDK_INT < 21) {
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
            final ImageView[] views = new ImageView[emojiTabIcons.length];

            for (int i = 0; i < emojiTabIcons.length; i++) {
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
                        createTintedDrawable(emojiTabIcons[index], keyTextColor, i != currentEmojiPage)
                );

                views[index].setScaleType(ImageView.ScaleType.CENTER_CROP);
                views[index].setLayoutParams(tabParams);

                // Tab i selects page i - 1.
                views[index].setOnClickListener(view -> selectEmojiPage(index - 1));

                gifContainer.addView(views[index]);
            }
        }


    }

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
                // 103 runs the pending update and 105 stops the util service. Other codes go to
                // the default Handler handling.
                if (message.what == 103) {
                    SinhalaSoftKeyboard.handlePendingUpdate(keyboard);
                } else if (message.what == 105) {
                    keyboard.stopKeyboardUtilService();
                } else {
                    super.handleMessage(message);
                }
            }
        }
    }

    /**
     * Set word before running. Each run passes that one word to updateUsageDb.
     */
    final class UsageUpdateTask implements Runnable {
        String word;

        private UsageUpdateTask() {}

        @Override
        public final void run() {
            SuggestionsUtil.updateUsageDb(appContext, writeDatabase, word);
        }
    }
}
