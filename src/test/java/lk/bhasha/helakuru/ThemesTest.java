/*
 * Drives the theme, theme store and wallpaper screens end to end under Robolectric, against a
 * replacement server that is started fresh before each test and stopped after it. Each test opens
 * one activity, taps a list item or a labelled view, then builds the next activity from the intent
 * the previous one started. Results go back up the chain by hand with receiveResult. Outcomes are
 * checked in three places: the colours on a keyboard window opened under a text field, the
 * preferences the keyboard reads on its next start, and the records in the server's store. Static
 * theme state is reset before each test so nothing carries over between tests.
 */
package lk.bhasha.helakuru;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;

import lk.bhasha.helakuru.activity.KeyBoardPreviewDialog;
import lk.bhasha.helakuru.activity.ThemeStoreActivity;
import lk.bhasha.helakuru.activity.ThemesActivity;
import lk.bhasha.helakuru.activity.WallpaperActivity;
import lk.bhasha.helakuru.activity.WallpaperPayActivity;
import lk.bhasha.helakuru.activity.WallpaperViewActivity;
import lk.bhasha.helakuru.adapter.ImageThemeAdapter;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.KeyboardUtilService;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import stubserver.ReplacementServer;

import static lk.bhasha.helakuru.StartTest.click;
import static lk.bhasha.helakuru.StartTest.texts;
import static lk.bhasha.helakuru.StartTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Themes, the theme store and wallpapers, as a Basic user, with the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    /**
     * Set up anew by start() and stopped by stop(); tests read its store to see what the app sent,
     * and use its URL to point the app back at it.
     */
    private ReplacementServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void start() {
        server = ReplacementServer.start();
        // Runs after the new server is up, so whatever StartTest kept from an earlier test is
        // discarded before this test's screens make requests.
        StartTest.forgetClients();
        app = RuntimeEnvironment.getApplication();
        // The preference file where the picked theme is kept; the tests read theme_type,
        // color_theme_index and background_path from it.
        prefs = Utils.getSharedPreference(app, Utils.STORE);
        // a device has an id, which the app's requests carry
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1ec7ed0a11ce55");
        // customThemes is static and outlives any activity, so it is emptied here; a length of 0
        // after a test then means that test added no custom theme.
        ThemesActivity.customThemes = new Theme[0];
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * setup() runs create, start and resume, so the views exist and any loading begun in onCreate
     * has started before the test looks at the screen.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Pops the next started intent from the activity's shadow queue, so each call consumes one. It
     * fails if nothing was started, because next is null, or if a different class was started.
     */
    private static Intent started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * findViewHolderForAdapterPosition only finds holders that are already laid out, so the
     * position must be visible after setup. The looper is idled afterwards so work posted by the
     * click handler runs before the test asserts.
     */
    private static void tapItem(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The keyboard shown under a text field, as in SinhalaSoftKeyboardTest. */
    private SinhalaSoftKeyboard openKeyboard() {
        // Cleared so the keyboard built below reads its variables again rather than keeping state
        // from an earlier test.
        SinhalaSoftKeyboard.isUpdateVariableInvoked = false;
        KeyboardUtilService util = Robolectric.buildService(KeyboardUtilService.class).create().get();
        // Robolectric hands this binder to any bindService call for that component, so the
        // keyboard's bind to KeyboardUtilService succeeds without a running service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KeyboardUtilService.class), util.onBind(new Intent()));
        // The activity is given window focus so the field can take focus and the keyboard can
        // start input on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        field.requestFocus();
        EditorInfo info = new EditorInfo();
        SinhalaSoftKeyboard keyboard = Robolectric.buildService(SinhalaSoftKeyboard.class).create().get();
        InputMethod input = keyboard.onCreateInputMethodInterface();
        // The input method's window normally gets its token from the system; it is given one here
        // so that showWindow can add the window.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(keyboard, "mWindow"), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        input.startInput(field.onCreateInputConnection(info), info);
        keyboard.showWindow(true);
        ShadowLooper.idleMainLooper();
        return keyboard;
    }

    /**
     * Reads the keyboard parent's background as a GradientDrawable. A solid colour theme gives two
     * equal colours, for example {c, c}, and a gradient theme gives {start, end}. The cast fails
     * if the background is not a gradient drawable.
     */
    private static int[] keyboardColours(SinhalaSoftKeyboard keyboard) {
        return ((GradientDrawable) keyboard.getWindow().getWindow().getDecorView()
                .findViewById(R.id.layout_keyboard_parent).getBackground()).getColors();
    }

    @Test
    public void aColourOrGradientThemePickedShowsOnTheOpenKeyboard() {
        // The keyboard is open before any theme is picked, so the pick has to reach a keyboard
        // that is already running, not just a later start.
        SinhalaSoftKeyboard keyboard = openKeyboard();
        ThemesActivity themes = open(ThemesActivity.class, new Intent(app, ThemesActivity.class));

        tapItem(themes, R.id.rv_color_themes_activity_themes, 2);
        int colour = SinhalaSoftKeyboard.colorThemes[2].keyboardBackgroundColor;
        assertArrayEquals(new int[]{colour, colour}, keyboardColours(keyboard));

        tapItem(themes, R.id.rv_gradient_themes_activity_themes, 1);
        Theme gradient = SinhalaSoftKeyboard.gradientThemes[1];
        assertArrayEquals(new int[]{gradient.keyboardStart, gradient.keyboardEnd}, keyboardColours(keyboard));
        // kept for the keyboard's next start
        assertEquals(6, prefs.getInt("theme_type", 0));
        // Holds 1, the gradient's index: the second pick overwrote the 2 left by the colour pick.
        assertEquals(1, prefs.getInt("color_theme_index", 0));
    }

    @Test
    public void aBasicUserPickingAnImageForACustomThemeIsOfferedPro() {
        // Both permissions are granted, so the image pick is allowed whichever of the two the app
        // asks for on this SDK.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        // Registered so the ACTION_PICK intent resolves to an activity and the app can start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        ThemesActivity themes = open(ThemesActivity.class, new Intent(app, ThemesActivity.class));

        tapItem(themes, R.id.rv_custom_themes_activity_themes, 0);
        Intent asked = shadowOf(themes).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // Feeds back a file URI as if the user had chosen an image, so the path after the pick
        // runs.
        shadowOf(themes).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("photo.png"))));

        Intent pro = started(themes, lk.bhasha.helakuru.activity.ProActivationMainActivity.class);
        assertEquals("theme activation", 1, pro.getBundleExtra("pro_params").getInt("activation_type"));
        // For a Basic user the picked image ends at the Pro offer. No custom theme is stored, and
        // theme_type is either unset or still 1, since 1 is also the default read here.
        assertEquals(0, ThemesActivity.customThemes.length);
        assertEquals(1, prefs.getInt("theme_type", 1));
    }

    @Test
    public void aStoreThemePreviewedAndAppliedIsDownloadedShownAndCounted() {
        ThemesActivity themes = open(ThemesActivity.class, new Intent(app, ThemesActivity.class));
        // The category names come from the server, so the test waits for them to appear before
        // clicking one.
        waitFor(() -> texts(themes).contains("Landscapes"));
        click(themes.findViewById(R.id.rv_categories_activity_themes), "Landscapes", themes);
        Intent category = started(themes, ThemeStoreActivity.class);
        // Landscapes is category 1; the store screen uses this extra to load only that category's
        // themes.
        assertEquals(1, category.getIntExtra(ImageThemeAdapter.CATEGORY_ID, 0));

        ThemeStoreActivity store = open(ThemeStoreActivity.class, category);
        waitFor(() -> texts(store).contains("Green Hills"));
        // Counts are shown with grouping separators, and a count of 1 takes the singular
        // "download".
        assertTrue(texts(store).contains("15,230 downloads"));
        assertTrue(texts(store).contains("1 download"));
        // Roses belongs to category 2, as the failure test below shows, so it must not be listed
        // under category 1.
        assertFalse("another category's theme", texts(store).contains("Roses"));

        click(store.findViewById(R.id.view_pager_activity_theme_store), "Waterfall", store);
        Intent previewed = started(store, KeyBoardPreviewDialog.class);
        KeyBoardPreviewDialog preview = open(KeyBoardPreviewDialog.class, previewed);
        assertTrue(texts(preview).contains("Waterfall"));
        SinhalaKeyboardView keys = preview.findViewById(R.id.keyboard_view_keyboard_preview);
        // More than 20 keys means the preview shows a full keyboard layout, not an empty view.
        assertTrue(keys.getKeyboard().getKeys().size() > 20);
        preview.findViewById(R.id.btn_apply_keyboard_preview).performClick();

        // Robolectric does not carry results between activities built separately, so each result
        // is passed up by hand: preview to store, then store to themes.
        shadowOf(store).receiveResult(previewed, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(store.isFinishing());
        shadowOf(themes).receiveResult(category, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        // An image store theme is stored as theme_type 2. Its background_path is a plain file path
        // whose file must be non-empty.
        waitFor(() -> prefs.getInt("theme_type", 1) == 2);
        assertTrue(new File(prefs.getString("background_path", "")).length() > 0);
        assertEquals(2, SinhalaSoftKeyboard.themeType);
        // The server record of theme 102 must reach this count, which shows the app reported the
        // download after the theme was applied.
        waitFor(() -> server.store.find("themes", "themeId", "102").get("downloads").getAsInt() == 8121);
    }

    @Test
    public void anAnimatedStoreThemeAppliedIsSavedAndShown() {
        ThemesActivity themes = open(ThemesActivity.class, new Intent(app, ThemesActivity.class));
        waitFor(() -> texts(themes).contains("Animated"));
        click(themes.findViewById(R.id.rv_categories_activity_themes), "Animated", themes);
        Intent category = started(themes, ThemeStoreActivity.class);
        ThemeStoreActivity store = open(ThemeStoreActivity.class, category);
        waitFor(() -> texts(store).contains("Fire"));

        click(store.findViewById(R.id.view_pager_activity_theme_store), "Fire", store);
        // The preview for this theme starts only after some asynchronous work, so the test waits
        // until an intent is queued before popping it.
        waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
        Intent previewed = started(store, KeyBoardPreviewDialog.class);
        KeyBoardPreviewDialog preview = open(KeyBoardPreviewDialog.class, previewed);
        preview.findViewById(R.id.btn_apply_keyboard_preview).performClick();
        shadowOf(store).receiveResult(previewed, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(themes).receiveResult(category, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());

        waitFor(() -> app.getString(R.string.themes_applied).equals(ShadowToast.getTextOfLatestToast()));
        // An animated theme is stored as theme_type 5, and its background_path is a URI string,
        // which is why it is parsed before the file is checked.
        assertEquals(5, prefs.getInt("theme_type", 1));
        assertTrue(new File(Uri.parse(prefs.getString("background_path", "")).getPath()).length() > 0);
    }

    @Test
    public void aStoreThatCannotLoadSaysSoAndTryAgainLoadsIt() {
        // The app reads app.server for its requests, so pointing it at a port with no listener
        // makes the store's first load fail.
        System.setProperty("app.server", "http://127.0.0.1:1"); // nothing answers there
        ThemeStoreActivity store = open(ThemeStoreActivity.class, new Intent(app, ThemeStoreActivity.class).putExtra(ImageThemeAdapter.CATEGORY_ID, 2));
        waitFor(() -> texts(store).contains("Something went wrong."));
        // Switching the property back before Try again is enough for the retry to reach the
        // server.
        System.setProperty("app.server", server.url());
        click(store.findViewById(R.id.view_pager_activity_theme_store), "Try again", store);
        waitFor(() -> texts(store).contains("Roses"));
        assertFalse(texts(store).contains("Something went wrong."));
    }

    @Test
    public void theWallpaperTileOpensWallpapersAndSavingOffersTheServiceWhoseActivationIsRefused() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Module module = new Module();
        module.setId(18);
        module.setColor("#3F51B5");
        // A plain activity stands in for the home screen; opening module 18 starts
        // WallpaperActivity, which started() then checks.
        ModuleLoader.getInstance(home).openModule(module, home, null);
        WallpaperActivity wallpapers = open(WallpaperActivity.class, started(home, WallpaperActivity.class));
        waitFor(() -> texts(wallpapers).contains("Cricket"));
        click(wallpapers.findViewById(R.id.list_activity_wallpaper), "Landscapes", wallpapers);

        ThemeStoreActivity store = open(ThemeStoreActivity.class, started(wallpapers, ThemeStoreActivity.class));
        RecyclerView grid = store.findViewById(R.id.recycler_view_fragment_theme_category);
        // The wallpaper grid fills asynchronously; the test waits for both items before it taps
        // the first.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        tapItem(store, R.id.recycler_view_fragment_theme_category, 0);

        WallpaperViewActivity viewer = open(WallpaperViewActivity.class, started(store, WallpaperViewActivity.class));
        assertTrue(texts(viewer).contains("Sigiriya at dawn"));
        assertTrue(texts(viewer).contains("9,021 downloads"));
        viewer.findViewById(R.id.iv_download_fragment_wallpaper_view).performClick();

        WallpaperPayActivity pay = open(WallpaperPayActivity.class, started(viewer, WallpaperPayActivity.class));
        // the field (its overlay showing the text carries the same id)
        EditText number = ReflectionHelpers.getField(pay, "inputField");
        // The number is entered in local form. The server stores it as 94771234567, with the
        // leading 0 replaced by 94, and the code lookup below uses that form.
        number.setText("0771234567");
        pay.findViewById(R.id.btn_active_service_wallpaper_pay_activity).performClick();
        // serverRef is non-null once the request has been sent. The looper is then advanced six
        // seconds so a delayed step can show the code prompt.
        waitFor(() -> ReflectionHelpers.getField(pay, "serverRef") != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(texts(pay).contains("Enter the code sent to your phone by SMS"));

        // The code the server generated for this number is read from its store and typed into the
        // same field.
        number.setText(server.store.find("wallpaper_codes", "msisdn", "94771234567").get("code").getAsString());
        pay.findViewById(R.id.btn_active_service_wallpaper_pay_activity).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Wallpaper activation is not available", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.txt_message)).getText().toString());
        // The refused activation leaves WallpaperPayActivity with RESULT_CANCELED, so the viewer
        // is not told the service is active.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());

        // with the service active (set here: this server refuses every activation) the wallpaper is saved to Pictures
        Utils.getSharedPreference(app, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putString("wallpaper_activation_status", "ACTIVE").apply();
        // With the status ACTIVE, tapping download saves the image straight away instead of
        // opening the pay screen.
        viewer.findViewById(R.id.iv_download_fragment_wallpaper_view).performClick();
        waitFor(() -> app.getString(R.string.wallpaper_saved).equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Helakuru/Sigiriya at dawn.jpeg");
        // Decoding the saved file and checking a width of 64 shows that a real image was written,
        // not an empty file.
        assertEquals(64, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }
}
