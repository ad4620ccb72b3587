/*
 * Restores the cached store lists and custom themes from files, builds six adapters over lists
 * this activity owns, and marks the saved selection from the preferences. If a network is
 * available, it then refreshes the store lists. A pick comes back through onThemeSelected or a
 * store result and ends in applyColorTheme or applyImageTheme. Both write the keyboard service's
 * static fields and the preferences, then ask a running keyboard to redraw. A store theme is first
 * stored in pendingTheme and downloaded; the download callbacks set backgroundPath and then either
 * signal messageHandler or call applyStoreTheme directly. The three store callbacks share
 * loadLatch, which ends the progress bar once all three have answered.
 */
package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.SinhalaSoftKeyboard;
import lk.bhasha.helakuru.adapter.ColorThemeAdapter;
import lk.bhasha.helakuru.adapter.CustomThemeAdapter;
import lk.bhasha.helakuru.adapter.ImageThemeAdapter;
import lk.bhasha.helakuru.adapter.PopularThemeAdapter;
import lk.bhasha.helakuru.adapter.ThemeAdapter;
import lk.bhasha.helakuru.api.HelakuruClient;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.listener.OnThemeSelectedListener;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.model.ThemeCategory;
import lk.bhasha.helakuru.model.ThemeCategoryList;
import lk.bhasha.helakuru.model.ThemeList;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruAppData;
import lk.bhasha.helakuru.util.SaveBackgroundGifAsync;
import lk.bhasha.helakuru.util.Utils;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The keyboard's themes: colour and gradient themes, the user's own images (custom themes, a Pro
 * feature), the theme store's categories, the editor's choice and the animated themes. A pick is
 * saved in the keyboard's preferences and shown by a running keyboard at once. Store themes come
 * back from the store (request 213) and are downloaded before they apply: GIFs (category 222) as a
 * file, other images through the image loader, after which this screen closes.
 */
public class ThemesActivity extends HelakuruBaseActivity implements OnThemeSelectedListener {

    /**
     * Name of the preferences opened in onCreate; every key read and written here lives there.
     */
    private static final String STORE = "72d016bc-e62a-11eb-ba80-0242ac130004";
    /**
     * Request code of the gallery pick that creates a custom theme.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    /**
     * When this permission request is granted, the gallery is opened again through the custom
     * adapter.
     */
    private static final int REQUEST_CODE_STORAGE = 101;
    /**
     * Request code of the Pro activation screen shown for custom themes; its result can reopen
     * that screen with payment options.
     */
    private static final int REQUEST_CODE_PRO = 105;
    /**
     * A theme in this category is always treated as a GIF, whatever its URL ends with.
     */
    private static final int GIF_CATEGORY = 222;

    /** The user's image themes; each one's backgroundUrl is the image's file path. */
    public static Theme[] customThemes = new Theme[0];

    /**
     * Final, so categoryAdapter keeps the same list; it is only cleared and refilled in place.
     */
    final ArrayList<ThemeCategory> themeCategories = new ArrayList<>();
    /**
     * Set in onCreate and also used by the static callbacks below.
     */
    SharedPreferences prefs;
    /** Counts the three store lists still loading (categories, editor's choice, animated). */
    CountDownLatch loadLatch = new CountDownLatch(0);
    /** The downloaded image of the store theme being applied. */
    String backgroundPath;
    /**
     * Never reassigned after onCreate, where animatedAdapter is built over its theme list; the
     * callback refills that list in place.
     */
    ThemeList animatedThemes = new ThemeList();
    /** 0: the store theme's image was saved; 1: it could not be downloaded. */
    final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            hideProgress();
            // A success message with no pending theme also ends in the error toast.
            if (msg.what == 0 && pendingTheme != null) {
                applyStoreTheme(pendingTheme);
            } else {
                Toast.makeText(ThemesActivity.this, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * The list popularAdapter shows; cleared and refilled in place when the server returns themes.
     */
    private final ArrayList<Theme> popularThemes = new ArrayList<>();
    /**
     * Set when a store theme starts downloading and read when messageHandler gets code 0.
     */
    private Theme pendingTheme;
    /**
     * The switch's current state; it is saved again with every theme applied, so a theme change
     * never resets the border.
     */
    private boolean temp_keyBoarder;
    private ProgressBar progressBar;
    private SwitchCompat keyBorderSwitch;
    private ColorThemeAdapter colorAdapter, gradientAdapter;
    private CustomThemeAdapter customAdapter;
    private ImageThemeAdapter categoryAdapter;
    private PopularThemeAdapter popularAdapter, animatedAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        Toolbar toolbar = findViewById(R.id.toolbar_activity_themes);
        toolbar.setTitle(R.string.themes_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = Utils.getSharedPreference(this, STORE);
        temp_keyBoarder = prefs.getBoolean("key_boarder", false);
        keyBorderSwitch = findViewById(R.id.switch_key_border_activity_themes);
        keyBorderSwitch.setChecked(temp_keyBoarder);
        // Saves and applies the border at once, without waiting for a theme pick. It also runs
        // when onStoreThemeChosen changes the switch to the preview's choice.
        keyBorderSwitch.setOnCheckedChangeListener((button, checked) -> {
            temp_keyBoarder = checked;
            SinhalaSoftKeyboard.keyBoarder = checked;
            prefs.edit().putBoolean("key_boarder", checked).apply();
            refreshKeyboard();
        });
        progressBar = findViewById(R.id.progress_bar_activity_themes);
        progressBar.setVisibility(View.GONE);

        // Each cache file is used only if it holds the expected type; a missing or different
        // object leaves the empty default.
        Object saved = Utils.readFromFile(this, "custom_themes");
        if (saved instanceof Theme[]) customThemes = (Theme[]) saved;
        saved = Utils.readFromFile(this, "theme_category_offline");
        if (saved instanceof ArrayList<?>) themeCategories.addAll((ArrayList<ThemeCategory>) saved);
        saved = Utils.readFromFile(this, "most_used_themes");
        if (saved instanceof ArrayList<?>) popularThemes.addAll((ArrayList<Theme>) saved);
        saved = Utils.readFromFile(this, "animated_themes");
        if (saved instanceof ThemeList) animatedThemes = (ThemeList) saved;

        // The padding of the switch's parent is passed to the grid adapters.
        View content = (View) keyBorderSwitch.getParent();
        int padding = content.getPaddingStart();
        colorAdapter = new ColorThemeAdapter(this, false);
        gradientAdapter = new ColorThemeAdapter(this, true);
        customAdapter = new CustomThemeAdapter(this, padding);
        categoryAdapter = new ImageThemeAdapter(this, themeCategories, padding);
        popularAdapter = new PopularThemeAdapter(popularThemes, this, PopularThemeAdapter.POPULAR_THEME, padding);
        // Built over the list inside animatedThemes; AnimatedThemesCallback clears and refills
        // that list instead of replacing it, so this adapter sees the update.
        animatedAdapter = new PopularThemeAdapter(animatedThemes.getData().getThemes(), this, PopularThemeAdapter.ANIMATED_THEME, padding);
        list(R.id.rv_color_themes_activity_themes, colorAdapter, false);
        list(R.id.rv_gradient_themes_activity_themes, gradientAdapter, false);
        list(R.id.rv_custom_themes_activity_themes, customAdapter, true);
        list(R.id.rv_categories_activity_themes, categoryAdapter, true);
        list(R.id.rv_popular_themes_activity_themes, popularAdapter, true);
        list(R.id.rv_animated_themes_activity_themes, animatedAdapter, true);
        // Store sections start hidden when nothing was cached, and are shown once their callback
        // brings data.
        showSection(R.id.tv_categories_activity_themes, R.id.rv_categories_activity_themes, !themeCategories.isEmpty());
        showSection(R.id.tv_popular_activity_themes, R.id.rv_popular_themes_activity_themes, !popularThemes.isEmpty());
        showSection(R.id.tv_animated_activity_themes, R.id.rv_animated_themes_activity_themes, !animatedThemes.getData().getThemes().isEmpty());

        // For example, theme_type 6 with color_theme_index 3 selects the fourth gradient. Types 2
        // and 5 mark nothing in these lists.
        int themeType = getThemeType();
        int index = prefs.getInt("color_theme_index", 1);
        if (themeType == 1) colorAdapter.setSelectedPosition(index);
        if (themeType == 6) gradientAdapter.setSelectedPosition(index);
        // The custom theme whose file path equals the saved background_path is marked; adapter
        // positions are index + 1, matching onThemeSelected.
        if (themeType == 3) {
            String path = prefs.getString("background_path", null);
            for (int i = 0; i < customThemes.length; i++) {
                if (customThemes[i].backgroundUrl.equals(path)) customAdapter.setSelectedCustomTheme(i + 1);
            }
        }

        // Offline, only the cached lists are shown and no store call is made.
        if (Utils.isNetworkAvailable(this)) loadStoreLists();
        // a theme applied in a store opened by a push or link comes here
        if (getIntent().hasExtra(ThemeAdapter.SELECTED_THEME)) onStoreThemeChosen(getIntent());
    }

    /**
     * Grids use two columns; the colour and gradient lists scroll horizontally in one row.
     */
    private void list(int id, RecyclerView.Adapter<?> adapter, boolean grid) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(grid ? new GridLayoutManager(this, 2)
                : new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void showSection(int titleId, int listId, boolean visible) {
        findViewById(titleId).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(listId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The store's categories, editor's choice and animated themes; the progress bar goes when all three have answered. */
    private void loadStoreLists() {
        progressBar.setVisibility(View.VISIBLE);
        // Three answers are expected, one per call below; every callback counts down on success
        // and on failure.
        loadLatch = new CountDownLatch(3);
        HelakuruClient client = ServiceGenerator.createService(this, HelakuruClient.class, true);
        client.getThemeCategories().enqueue(new CategoriesCallback(this));
        client.getMostUsedThemes().enqueue(new MostUsedThemesCallback(this));
        client.getAnimatedThemes().enqueue(new AnimatedThemesCallback(this));
        // The thread waits on this round's latch through a local copy, so replacing the field
        // later cannot change what it waits for.
        CountDownLatch latch = loadLatch;
        new Thread(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                return;
            }
            // The views are touched back on the UI thread, because the waiting thread cannot
            // change them.
            runOnUiThread(() -> {
                hideProgress();
                // Only the category grid is refreshed here; the popular and animated adapters are
                // refreshed by their own callbacks.
                categoryAdapter.notifyDataSetChanged();
            });
        }).start();
    }

    private void showCategories() {
        showSection(R.id.tv_categories_activity_themes, R.id.rv_categories_activity_themes, true);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void onMostUsedThemes(Response<ThemeList> response) {
        ThemeList list = response.body();
        // A missing body or an empty list keeps the cached popular themes on screen and in the
        // file.
        if (list == null || list.getData().getThemes() == null || list.getData().getThemes().isEmpty()) return;
        popularThemes.clear();
        popularThemes.addAll(list.getData().getThemes());
        // Cached, so the next launch shows these themes before the server answers or when offline.
        Utils.writeOnFile(this, "most_used_themes", popularThemes);
        popularAdapter.notifyDataSetChanged();
        showSection(R.id.tv_popular_activity_themes, R.id.rv_popular_themes_activity_themes, true);
    }

    private void refreshAnimatedThemes() {
        animatedAdapter.notifyDataSetChanged();
        showSection(R.id.tv_animated_activity_themes, R.id.rv_animated_themes_activity_themes, true);
    }

    public boolean isTemp_keyBoarder() {
        return temp_keyBoarder;
    }

    public ArrayList<ThemeCategory> getCategories() {
        return themeCategories;
    }

    /** The keyboard's theme type: 1 colour, 2 store image, 3 custom image, 5 animated, 6 gradient. */
    public int getThemeType() {
        return prefs.getInt("theme_type", 1);
    }

    /** 1 colour and 4 gradient at a position of their list; 3 a custom theme at position + 1 (-1: the keyboard left a deleted one, -2: a file was deleted). */
    @Override
    public void onThemeSelected(int themeType, int position) {
        // Type 4 is a gradient pick and is saved as theme type 6. For example, (4, 2) selects
        // gradient 2, clears the colour and custom selections, and applies gradientThemes[2].
        if (themeType == 1 || themeType == 4) {
            boolean gradient = themeType == 4;
            Theme[] themes = gradient ? SinhalaSoftKeyboard.gradientThemes : SinhalaSoftKeyboard.colorThemes;
            // A position outside the chosen array changes nothing.
            if (position < 0 || position >= themes.length) return;
            (gradient ? colorAdapter : gradientAdapter).setSelectedPosition(-1);
            (gradient ? gradientAdapter : colorAdapter).setSelectedPosition(position);
            customAdapter.setSelectedCustomTheme(-1);
            applyColorTheme(gradient ? 6 : 1, position, themes[position]);
        } else if (themeType == 3) {
            // Custom positions are index + 1, so position 1 applies customThemes[0].
            if (position > 0) {
                applyCustomTheme(position - 1);
            } else if (position == -1) {
                // The keyboard left a deleted custom theme, so the colour theme at index 1 is
                // applied in its place.
                applyColorTheme(1, 1, SinhalaSoftKeyboard.colorThemes[1]);
            } else {
                // Any other position, such as -2 after a file was deleted, re-saves customThemes
                // and redraws the list without changing the theme.
                Utils.writeOnFile(this, "custom_themes", customThemes);
                customAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The static fields change what a running keyboard draws, and the preferences keep the choice
     * across restarts; both must be set before refreshKeyboard.
     */
    private void applyColorTheme(int themeType, int index, Theme theme) {
        SinhalaSoftKeyboard.themeType = themeType;
        SinhalaSoftKeyboard.colorThemeIndex = index;
        SinhalaSoftKeyboard.keyTextColor = theme.keyTextColor;
        SinhalaSoftKeyboard.keyBackgroundColor = theme.keyBackgroundColor;
        prefs.edit().putInt("theme_type", themeType).putInt("color_theme_index", index)
                .putInt("key_text_color", theme.keyTextColor).putInt("key_background_color", theme.keyBackgroundColor)
                .putBoolean("key_boarder", temp_keyBoarder).apply();
        refreshKeyboard();
    }

    /** An image theme: the keyboard draws the file at {@code path} (type 5 as an animated GIF). */
    private void applyImageTheme(int themeType, String path, Theme theme, String onlineUrl) {
        // A theme colour of 0 counts as unset and is replaced by the fixed defaults used for new
        // custom themes.
        int textColor = theme.keyTextColor != 0 ? theme.keyTextColor : -1;
        int keyColor = theme.keyBackgroundColor != 0 ? theme.keyBackgroundColor : 0x66000000;
        SinhalaSoftKeyboard.themeType = themeType;
        SinhalaSoftKeyboard.backgroundPath = path;
        // Null for custom themes; store themes pass their download URL here.
        SinhalaSoftKeyboard.onlineThemeUrl = onlineUrl;
        SinhalaSoftKeyboard.keyTextColor = textColor;
        SinhalaSoftKeyboard.keyBackgroundColor = keyColor;
        SinhalaSoftKeyboard.keyBoarder = temp_keyBoarder;
        prefs.edit().putInt("theme_type", themeType).putString("background_path", path)
                .putString("online_theme_url", onlineUrl).putInt("key_text_color", textColor)
                .putInt("key_background_color", keyColor).putBoolean("key_boarder", temp_keyBoarder).apply();
        refreshKeyboard();
        Toast.makeText(this, R.string.themes_applied, Toast.LENGTH_SHORT).show();
    }

    private void refreshKeyboard() {
        // With no keyboard service running, the choice takes effect from the preferences the next
        // time the keyboard starts.
        if (SinhalaSoftKeyboard.thisService != null) SinhalaSoftKeyboard.thisService.refreshInputView();
    }

    private boolean isPro() {
        // Pro only when the saved activation status is exactly "ACTIVE"; a missing status counts
        // as Basic.
        return "ACTIVE".equals(AppUtil.getActivationStatusFromPreference(this));
    }

    /** Custom image themes are a Pro feature: a Basic user is shown the upgrade instead. */
    private void applyCustomTheme(int index) {
        if (!isPro()) {
            // A Basic user's selection is not changed or saved.
            AppUtil.showProActivationScreen(this, REQUEST_CODE_PRO, AppUtil.getProParamsBundle(1, 1, -1, null));
            return;
        }
        // The adapter is told index + 1, its position for this theme.
        customAdapter.setSelectedCustomTheme(index + 1);
        colorAdapter.setSelectedPosition(-1);
        gradientAdapter.setSelectedPosition(-1);
        applyImageTheme(3, customThemes[index].backgroundUrl, customThemes[index], null);
    }

    /** The picked gallery image, scaled to the screen's width, becomes a new custom theme. */
    private void addCustomTheme(Uri image) {
        // The folder and the time-based file name are fixed on the UI thread before the worker
        // thread starts.
        File folder = new File(getFilesDir(), "Helakuru" + File.separator + "custom");
        File file = new File(folder, "custom_" + System.currentTimeMillis() + ".png");
        int width = getResources().getDisplayMetrics().widthPixels;
        new Thread(() -> {
            boolean saved = false;
            try (InputStream in = getContentResolver().openInputStream(image)) {
                Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                // Nothing is saved when the image cannot be decoded or the folder cannot be
                // created; the toast below then reports the error.
                if (bitmap != null && (folder.exists() || folder.mkdirs())) {
                    if (bitmap.getWidth() > width) {
                        // Height is scaled by the same ratio, multiplying before dividing. For
                        // example, 2160x3840 on a 1080 px wide screen becomes 1080x1920. Narrower
                        // images keep their size.
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
                    }
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                }
            } catch (IOException | SecurityException e) {
                Log.e("ThemesActivity", "could not read the image", e);
            }
            boolean added = saved;
            // The theme list, the file and the adapter are changed only on the UI thread.
            runOnUiThread(() -> {
                if (!added) {
                    Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                    return;
                }
                Theme theme = new Theme();
                theme.themeName = file.getName();
                theme.backgroundUrl = file.getAbsolutePath();
                theme.keyTextColor = -1;
                theme.keyBackgroundColor = 0x66000000;
                // A new, one-longer array replaces the static one instead of changing it in place.
                Theme[] themes = new Theme[customThemes.length + 1];
                System.arraycopy(customThemes, 0, themes, 0, customThemes.length);
                themes[customThemes.length] = theme;
                customThemes = themes;
                Utils.writeOnFile(this, "custom_themes", customThemes);
                // The new theme's index is length - 1, so its adapter position is length.
                customAdapter.notifyItemInserted(customThemes.length);
                applyCustomTheme(customThemes.length - 1);
            });
        }).start();
    }

    private static boolean isGif(Theme theme) {
        // String.valueOf turns a null URL into "null", so a theme without a URL is not a GIF and
        // does not throw here.
        return theme.getCatId() == GIF_CATEGORY || String.valueOf(theme.getBackgroundUrl()).endsWith(".gif");
    }

    /** A theme applied in the store's preview: its image is downloaded, then applied. */
    private void onStoreThemeChosen(Intent data) {
        Theme theme = (Theme) data.getSerializableExtra(ThemeAdapter.SELECTED_THEME);
        // A result without a theme or without an image URL is ignored.
        if (theme == null || theme.getBackgroundUrl() == null) return;
        // The preview's border choice wins over the current switch; without the extra, the current
        // state is kept.
        temp_keyBoarder = data.getBooleanExtra("key_border", temp_keyBoarder);
        keyBorderSwitch.setChecked(temp_keyBoarder);
        // Stored before any download starts, because messageHandler reads it when the image is
        // ready.
        pendingTheme = theme;
        progressBar.setVisibility(View.VISIBLE);
        // GIFs are downloaded as raw bytes and written by SaveBackgroundGifAsync. GifSavedListener
        // then loads the file and applies the theme itself, so messageHandler is used only for
        // their errors.
        if (isGif(theme)) {
            HelakuruClient client = ServiceGenerator.createService(this, HelakuruClient.class, true);
            client.downloadFile(theme.getBackgroundUrl()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        SaveBackgroundGifAsync task = new SaveBackgroundGifAsync(ThemesActivity.this, response.body(), theme.getThemeName());
                        task.setListener(new GifSavedListener(ThemesActivity.this, theme));
                        task.execute();
                    } else {
                        // An HTTP error or an empty body ends like a network failure: message 1
                        // hides the progress and shows the error toast.
                        messageHandler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    messageHandler.sendEmptyMessage(1);
                }
            });
        } else {
            File folder = new File(getFilesDir(), "Helakuru" + File.separator + "themes");
            if (!folder.exists()) folder.mkdirs();
            // Named after the theme id, so applying the same store theme again overwrites the same
            // file.
            String filePath = new File(folder, "theme_" + theme.getThemeId() + ".png").getAbsolutePath();
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The shared image loader is set up with defaults on first use.
            if (!imageLoader.isInited()) imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            imageLoader.loadImage(theme.getBackgroundUrl(), new BackgroundDownloadListener(this, filePath));
        }
    }

    /** A store theme whose image is at {@link #backgroundPath}; the server counts the download. */
    private void applyStoreTheme(Theme theme) {
        // GIF themes are saved as type 5 and drawn as animated; every other store theme is type 2.
        int themeType = isGif(theme) ? 5 : 2;
        // Uses backgroundPath, which the download callbacks set before calling this method.
        applyImageTheme(themeType, backgroundPath, theme, theme.getBackgroundUrl());
        HelakuruClient client = ServiceGenerator.createService(this, HelakuruClient.class, true);
        // The report sends the saved "msisdn", the theme type and the theme id; the answer is
        // ignored, and a failure is only logged.
        client.updateThemeState(prefs.getString("msisdn", null), themeType, String.valueOf(theme.getThemeId()))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d("ThemesActivity", "Could not report the theme");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for every request.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_CODE_PICK_IMAGE && data.getData() != null) {
            // Pro is checked again here, so a gallery pick by a Basic user opens the activation
            // screen instead of creating a theme.
            if (isPro()) {
                addCustomTheme(data.getData());
            } else {
                AppUtil.showProActivationScreen(this, REQUEST_CODE_PRO, AppUtil.getProParamsBundle(1, 1, -1, null));
            }
        } else if (requestCode == ImageThemeAdapter.REQUEST_CODE_OPEN_THEME_STORE) {
            onStoreThemeChosen(data);
        } else if (requestCode == REQUEST_CODE_PRO && data.getBooleanExtra("show_payment_options", false)) {
            // The Pro screen asked for payment options, so it is reopened with a different first
            // parameter.
            AppUtil.showProActivationScreen(this, REQUEST_CODE_PRO, AppUtil.getProParamsBundle(3, 1, -1, null));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted storage request reopens the gallery; a denial does nothing.
        if (requestCode == REQUEST_CODE_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            customAdapter.openGallery();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback that gets the theme categories and saves them locally
     */
    static final class CategoriesCallback implements Callback<ThemeCategoryList> {
        /**
         * The activity is held so the result can fill its category list, preferences and loadLatch.
         */
        CategoriesCallback(ThemesActivity activity) {
            this.themesActivity = activity;
        }

        @Override
        public final void onResponse(Call<ThemeCategoryList> call, Response<ThemeCategoryList> response) {
            if (response.body() != null) {
                ThemeCategoryList categoryList = response.body();
                if (categoryList != null) {
                    ArrayList<ThemeCategory> categories;
                    // Only a non-empty list replaces the in-memory categories, the offline file and
                    // the update time. An empty list keeps the previous cache.
                    if ((categories = categoryList.getThemes()) != null && categories.size() > 0) {
                        // The section is shown now, but the grid itself is redrawn only when all
                        // three store calls have answered.
                        this.themesActivity.showCategories();
                        this.themesActivity.themeCategories.clear();
                        this.themesActivity.themeCategories.addAll(categories);
                        Utils.writeOnFile(this.themesActivity, "theme_category_offline", this.themesActivity.themeCategories);
                        this.themesActivity.prefs.edit().putLong("theme_updated_time", System.currentTimeMillis()).apply();
                    }
                }
            }

            // Counted down on every response, even with a null body, so waiters on loadLatch are never
            // left blocked by this call.
            this.themesActivity.loadLatch.countDown();
        }

        @Override
        public final void onFailure(Call<ThemeCategoryList> call, Throwable t) {
            Log.d("ThemesActivity", "Could not get the theme categories");
            this.themesActivity.loadLatch.countDown();
        }

        final ThemesActivity themesActivity;
    }

    /**
     * Listener that loads the saved gif file and applies it as the theme background
     */
    static final class GifSavedListener implements SaveBackgroundGifAsync.OnGifSaveListener {
        GifSavedListener(ThemesActivity activity, Theme theme) {
            this.activity = activity;
            this.theme = theme;
        }

        @Override
        public final void onGifSaved(String path) {
            // The saved path is recorded before the Glide load, so it is kept even if that load fails.
            this.activity.backgroundPath = path;
            // The saved GIF is loaded without a view target; the result arrives only through the
            // listener below.
            GlideApp.with(this.activity).load(path).listener(new RequestListener<Drawable>() {
                // Both callbacks return false, so the listener only observes the result and does not
                // consume it.
                @Override
                public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Views and toasts are touched on the UI thread.
                    activity.runOnUiThread(() -> {
                        Toast.makeText(activity, activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                        activity.hideProgress();
                    });
                    return false;
                }

                // The drawable is stored in HelakuruAppData before the theme is applied, so the theme
                // step can read it.
                @Override
                public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    activity.runOnUiThread(() -> {
                        activity.hideProgress();
                        (HelakuruAppData.getInstance(activity.getApplicationContext())).setmDrawable(resource);
                        activity.applyStoreTheme(theme);
                    });
                    return false;
                }
            }).submit();
        }

        /**
         * A failed save gives the same error toast as a failed image load.
         */
        @Override
        public final void onGifSaveFailed() {
            Toast.makeText(this.activity, this.activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
            this.activity.hideProgress();
        }

        final ThemesActivity activity;
        final Theme theme;
    }

    /**
     * Listener that saves the downloaded background as theme
     */
    static final class BackgroundDownloadListener implements ImageLoadingListener {
        BackgroundDownloadListener(ThemesActivity activity, String filePath) {
            this.activity = activity;
            this.filePath = filePath;
        }

        @Override
        public final void onLoadingStarted(String imageUri, View view) {
        }

        /**
         * Cancellation is reported with message code 1, the same code a failed load uses.
         */
        @Override
        public final void onLoadingCancelled(String imageUri, View view) {
            // Message 1 also makes messageHandler hide the progress bar.
            this.activity.messageHandler.sendEmptyMessage(1);
        }

        @Override
        public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            activity.messageHandler.sendEmptyMessage(1);
        }

        /**
         * Writes the bitmap as PNG, where the quality value 100 has no effect. Sends 0 to
         * messageHandler on success and 1 on failure.
         */
        @Override
        public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            try {
                FileOutputStream outputStream = new FileOutputStream(filePath);
                loadedImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                // Set before message 0 is sent, so the handler's applyStoreTheme finds the written
                // file.
                activity.backgroundPath = this.filePath;
                activity.messageHandler.sendEmptyMessage(0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                activity.messageHandler.sendEmptyMessage(1);
            }
            // The activity finishes whether or not the file was written.
            activity.finish();
        }

        final ThemesActivity activity;
        final String filePath;
    }

    /**
     * Callback that gets the most used themes
     */
    static final class MostUsedThemesCallback implements Callback<ThemeList> {

        MostUsedThemesCallback(ThemesActivity activity) {
            this.themesActivity = activity;
        }

        @Override
        public final void onFailure(Call<ThemeList> call, Throwable t) {
            Log.d("ThemesActivity", "Could not get the most used themes");
            this.themesActivity.loadLatch.countDown();
        }

        /**
         * The response is handed on before the latch counts down. Success and failure both count down,
         * so waiters are always released.
         */
        @Override
        public final void onResponse(Call<ThemeList> call, Response<ThemeList> response) {
            this.themesActivity.onMostUsedThemes(response);
            this.themesActivity.loadLatch.countDown();
        }

        final ThemesActivity themesActivity;
    }

    /**
     * Callback that gets the animated themes and saves them locally
     */
    static final class AnimatedThemesCallback implements Callback<ThemeList> {

        AnimatedThemesCallback(ThemesActivity activity) {
            this.themesActivity = activity;
        }


        @Override
        public final void onFailure(Call<ThemeList> call, Throwable t) {
            Log.d("ThemesActivity", "Could not get the most used themes");
            this.themesActivity.loadLatch.countDown();
        }

        /**
         * Only a non-empty list replaces the in-memory animated themes.
         */
        @Override
        public final void onResponse(Call<ThemeList> call, Response<ThemeList> response) {
            if (response.body() != null) {
                ThemeList themeList = response.body();
                if (themeList != null) {
                    ArrayList<Theme> themes;
                    if ((themes = themeList.getData().getThemes()) != null && themes.size() > 0) {
                        // Refilled in place rather than replaced, because animatedAdapter was
                        // built over this list in onCreate.
                        this.themesActivity.animatedThemes.getData().getThemes().clear();
                        this.themesActivity.animatedThemes.getData().getThemes().addAll(themes);
                        this.themesActivity.refreshAnimatedThemes();
                    }

                    // Written for any non-null body. An empty response re-saves the existing animated
                    // themes instead of clearing them.
                    Utils.writeOnFile(this.themesActivity, "animated_themes", this.themesActivity.animatedThemes);
                }
            }

            // Counted down on every response so the wait on loadLatch always ends.
            this.themesActivity.loadLatch.countDown();
        }

        final ThemesActivity themesActivity;
    }
}
