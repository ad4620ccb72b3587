/*
 * End-to-end tests of the app's start-up paths under Robolectric, run against a local
 * ReplacementServer that is started once for the whole class. startProcess resets process-wide
 * singletons, gives the device an id, starts each manifest provider and picks English, so every
 * test behaves like a freshly launched process. Tests build activities and drive them through find
 * and click over the view tree. They use waitFor to run the main looper and sleep until background
 * work such as syncs and workers shows up as visible text. Pushes are fed straight to the
 * messaging service as RemoteMessage bundles, and notifications and started activities are read
 * back through shadows.
 */
package lk.bhasha.helakuru;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.activity.DashboardActivity;
import lk.bhasha.helakuru.activity.ProQuotesDialogActivity;
import lk.bhasha.helakuru.activity.WizardActivity;
import lk.bhasha.helakuru.brodcast_receivers.AlarmReceiver;
import lk.bhasha.helakuru.chat_module.utils.ChatMesssaginService;
import lk.bhasha.helakuru.fragment.NotificationFragment;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.Utils;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start: first run, home screen, side menu, deep links, pushes, background sync, Pro extras. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {
    /**
     * Shared by every test in the class: tests read its recorded requests through last and edit
     * its store, so any edit must be undone in a finally block or it leaks into later tests.
     */
    private static ReplacementServer server;
    private Context app;

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs first, so clients built around the previous test's application are dropped before
        // anything here builds new ones.
        forgetClients();
        // a device has an id, and starts the manifest's providers with the process (the host does
        // neither by itself)
        // each test is a fresh process: no WorkManager yet
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
        // Clearing both WorkManager instances makes the next getInstance build one for this test's
        // application.
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
        // The process name is set to the package name, so code comparing the two sees the app's
        // main process.
        app.getApplicationInfo().processName = app.getPackageName();
        // A fixed id, so anything derived from it is the same in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1ec7ed0a11ce55");
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Acquiring a client makes each provider start, as providers do at process launch;
            // closing releases only the client.
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        // apply updates the in-memory preferences at once, so later reads in the same test see
        // "en" even before the write reaches disk.
        Utils.getSharedPreference(app, Utils.STORE).edit().putString("selected_language", "en").apply();
    }

    @Test
    public void firstRunGoesThroughTheWizardThenHome() {
        // No wizard-completed flag is stored yet, so the dashboard finishes at once and starts the
        // wizard.
        Activity first = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(WizardActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<WizardActivity> wizard = Robolectric.buildActivity(WizardActivity.class, next).setup();
        // The continue button stays disabled until the keyboard is enabled and chosen as the
        // default input method.
        assertFalse(wizard.get().findViewById(R.id.btn_choose_package_wizard).isEnabled());
        // the user turns the keyboard on and switches to it in the system's settings and picker
        String ime = app.getPackageName() + "/lk.bhasha.helakuru.SinhalaSoftKeyboard";
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo(app.getPackageName(), "lk.bhasha.helakuru.SinhalaSoftKeyboard", "Helakuru", null)));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime);
        // Pausing and resuming makes the wizard check again, as when the user comes back from the
        // system settings.
        wizard.pause().resume();
        wizard.get().findViewById(R.id.btn_choose_package_wizard).performClick();
        idle();
        // get(0) takes the first fragment as the package sheet; its dialog's decor view is
        // searched for the option text.
        View sheet = ((androidx.fragment.app.DialogFragment) wizard.get().getSupportFragmentManager().getFragments().get(0))
                .getDialog().getWindow().getDecorView();
        click(sheet, app.getString(R.string.select_basic), wizard.get());

        Intent home = shadowOf(wizard.get()).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(wizard.get().isFinishing());
        // The wizard stored its completed flag, so a new dashboard stays open.
        DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertFalse("set up once, the app opens on the home screen", again.isFinishing());
    }

    @Test
    public void homeShowsTheServersTilesAndBulletinAndATileOpensItsModule() {
        DashboardActivity home = openHome();
        // "Weather" is used as the signal that the server's list has arrived, since the offline
        // list lacks it.
        waitFor(() -> texts(home).contains("Weather"));
        assertTrue(texts(home).contains("News"));
        View tiles = home.findViewById(R.id.recycler_view_dashboard);  // every tile laid out: none opens Pay without a payment
        // Measuring at a 20000-pixel height makes the RecyclerView lay out every tile, not just
        // those on screen, so the check for "Pay" covers the whole list.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(tiles.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, tiles.getWidth(), 20000);
        assertFalse(texts(home).toString(), texts(home).contains("Pay"));
        // Either the bulletin's title or the welcome card must show, depending on which the home
        // screen presents.
        assertTrue(texts(home).toString(), texts(home).contains("Today's news") || texts(home).contains("Welcome to Helakuru"));
        // The recorded sync request must carry a "ver" field in its JSON body.
        assertTrue(server.last("/api/1.0/sync").body.contains("\"ver\""));

        View tile = null;
        for (View label : home.getWindow().getDecorView().findViewById(R.id.recycler_view_dashboard).getTouchables()) {
            // Scans the touchable views for a module tile that holds "Weather"; the last match
            // wins, and with no match the tile stays null and performClick fails the test.
            if (label.getId() == R.id.parent_component_module_item && find(label, "Weather") != null) tile = label;
        }
        tile.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("lk.bhasha.helakuru.activity.ModuleWebActivity", opened.getComponent().getClassName());
        ActivityController<?> web = Robolectric.buildActivity(lk.bhasha.helakuru.activity.ModuleWebActivity.class, opened).setup();
        // The module screen takes its title from the tile it was opened by.
        assertEquals("Weather", ((androidx.appcompat.app.AppCompatActivity) web.get()).getSupportActionBar().getTitle());

        // the bulletin's button opens the module it names
        waitFor(() -> texts(home).contains("Today's news"));
        click(home.findViewById(R.id.recycler_view_dashboard), "Read", home);
        // peek leaves the intent queued, so the getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("lk.bhasha.helakuru.news_module.activity.NewsActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBulletinOpensItsModuleWithTheExtrasItNames() {
        // The bulletin with id 2 in the server's store gets an extra parameter that the opened
        // module must receive as an intent extra.
        com.google.gson.JsonObject action = server.store.find("start_bulletins", "id", "2").getAsJsonObject("click_action");
        action.add("extra_params", JsonParser.parseString("{\"zoom\":\"1.5\"}"));
        try {
            DashboardActivity home = openHome();
            waitFor(() -> texts(home).contains("Today's news"));
            click(home.findViewById(R.id.recycler_view_dashboard), "Read", home);
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            assertEquals("1.5", shadowOf(home).getNextStartedActivity().getStringExtra("zoom"));
        } finally {
            // Undone even on failure, because the server and its store outlive this test.
            action.remove("extra_params");
        }
    }

    @Test
    public void offlineTheHomeScreenShowsTheShippedList() {
        // Both the active network and the network list are cleared, so the app sees no connection
        // of any kind.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        DashboardActivity home = openHome();
        waitFor(() -> texts(home).contains("News"));
        assertFalse("the web module comes only from the server", texts(home).contains("Weather"));
    }

    @Test
    public void theSideMenuOpensItsScreens() {
        DashboardActivity home = openHome();
        // Pairs of menu label and the activity class it must start; the label doubles as the
        // assertion message.
        String[][] entries = {{"Settings", "lk.bhasha.helakuru.activity.SettingsActivity"},
                {"Themes", "lk.bhasha.helakuru.activity.ThemesActivity"}, {"Help", "lk.bhasha.helakuru.activity.HelpActivity"},
                {"Upgrade to PRO", "lk.bhasha.helakuru.activity.ProActivationMainActivity"},
                {"Setup", WizardActivity.class.getName()}, {"My Profile", "lk.bhasha.helakuru.activity.LoginActivity"}};
        for (String[] entry : entries) {
            click(home.findViewById(R.id.recycler_view_navigation), entry[0], home);
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // start caused by its own click.
            assertEquals(entry[0], entry[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // the top card's buttons under the bulletin
        waitFor(() -> texts(home).contains("Today's news"));
        // Each card button is a label drawn over a separate clickable view, so the click goes to
        // the sibling whose bounds contain the label.
        String[][] buttons = {{"Themes", "lk.bhasha.helakuru.activity.ThemesActivity"},
                {"Settings", "lk.bhasha.helakuru.activity.SettingsActivity"}, {"Basic", "lk.bhasha.helakuru.activity.ProActivationMainActivity"}};
        for (String[] button : buttons) {
            View label = find(home.findViewById(R.id.recycler_view_dashboard), button[0]);
            ViewGroup card = (ViewGroup) label.getParent();
            for (int i = 0; i < card.getChildCount(); i++) {
                View child = card.getChildAt(i);
                // Every sibling that has a listener and covers the label is clicked, not just the
                // first one.
                if (child.hasOnClickListeners() && child.getLeft() <= label.getLeft() && label.getRight() <= child.getRight()
                        && child.getTop() <= label.getTop() && label.getBottom() <= child.getBottom()) child.performClick();
            }
            assertEquals(button[0], button[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // signing out forgets the stored user, so the next account does not take its number
        String claims = Base64.encodeToString("{\"sub\":\"nimal\",\"name\":\"Nimal\"}".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("e30." + claims + ".", null));
        // A stored user with a phone number, which signing out must remove.
        Utils.saveHelakuruObject(app, new HelakuruUser.Builder().setName("Nimal").setPhone("94771234567").build());
        DashboardActivity signedIn = openHome();
        androidx.recyclerview.widget.RecyclerView menu = signedIn.findViewById(R.id.recycler_view_navigation);
        // RecyclerView binds views only for positions on screen, so the menu is scrolled to its
        // last item to make "Sign out" findable.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        idle();
        click(menu, "Sign out", signedIn);
        // After sign-out the stored user is gone, so a later account cannot pick up its phone
        // number.
        assertNull(Utils.getHelakuruUser(app));
    }

    @Test
    public void aDeepLinkOpensItsModule() {
        assertEquals("lk.bhasha.helakuru.activity.ModuleWebActivity",
                openLink("https://www.typing-app.example/open?module_id=80"));
    }

    @Test
    public void aShortHelaPayLinkOpensHelaPay() {
        assertEquals("lk.bhasha.helakuru.helapay.activity.HelaPayMainActivity", openLink("https://www.helapay.lk/app"));
    }

    /** Opens a link through the deep-link screen and the home screen it forwards to; the class the home screen then starts. */
    private String openLink(String url) {
        // The server's modules are loaded first, so any module a link names is already stored when
        // the home screen handles it.
        waitForModules();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // An explicit class, so the intent is not resolved through the manifest's link filters.
        link.setClassName(app, "lk.bhasha.helakuru.activity.BaseDeepLinkActivity");
        Intent forwarded = shadowOf(Robolectric.buildActivity(
                lk.bhasha.helakuru.activity.BaseDeepLinkActivity.class, link).setup().get()).getNextStartedActivity();
        // The deep-link screen only forwards to the dashboard; the dashboard then starts the
        // target, which is returned.
        assertEquals(DashboardActivity.class.getName(), forwarded.getComponent().getClassName());
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, forwarded).setup().get();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pushesAreRoutedByTheirActivityKey() {
        DashboardActivity home = openHome();
        waitFor(() -> texts(home).contains("Weather"));
        // setupService creates the service, so onMessageReceived runs on a service in its created
        // state.
        ChatMesssaginService service = Robolectric.setupService(ChatMesssaginService.class);
        // a bulletin is stored and notified, a module sync adds a tile: the open home screen shows both
        push(service, "bulletinboard", "{\"type\":\"bulletinboard_notification\",\"data\":\"{\\\"id\\\":7,\\\"title_en\\\":\\\"Flood alert\\\",\\\"bulletin_type\\\":\\\"bulletin\\\",\\\"active\\\":\\\"1\\\",\\\"priority\\\":1,\\\"date_time\\\":4000000000000,\\\"expire_time\\\":4102444800000}\"}", "Flood alert");
        // A module sync with operation "add" inserts module 90, which the open home screen must
        // show without reopening.
        push(service, "modulesync", "{\"operation\":\"add\",\"data\":{\"modules\":[{\"id\":90,\"men\":\"Lottery\",\"icn\":\"https://cdn.example/modules/90.png\",\"categoryId\":1,\"ord\":1,\"minv\":1,\"maxv\":99999}]}}", null);
        waitFor(() -> texts(home).contains("Lottery"));
        waitFor(() -> texts(home).contains("Flood alert"));
        // a news push is notified, opening the article through the home screen
        push(service, "lk.bhasha.helakuru.news_module.activity.NewsDetailActivity", "{\"news_id\":101}", "Budget passed");
        // Advancing the clock two seconds runs delayed work, such as posting the news
        // notification.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        List<String> titles = new ArrayList<>();
        Intent article = null;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
            // The notification titled "Budget passed" supplies the intent its tap would fire,
            // which the next lines launch.
            if (titles.get(titles.size() - 1).equals("Budget passed")) article = shadowOf(n.contentIntent).getSavedIntent();
        }
        assertTrue(titles.toString(), titles.contains("Flood alert") && titles.contains("Budget passed"));
        Activity news = Robolectric.buildActivity(lk.bhasha.helakuru.news_module.activity.NewsDetailActivity.class, article).setup().get();
        waitFor(() -> texts(news).contains("Heavy rain in Colombo"));

        // commitNow attaches the notification list at once, without waiting for a later looper
        // pass.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_dashboard_notifications, NotificationFragment.getInstance()).commitNow();
        waitFor(() -> texts(home).contains("Budget passed"));
    }

    @Test
    public void theBackgroundSyncUpdatesTheTiles() {
        DashboardActivity home = openHome();
        waitFor(() -> texts(home).contains("Weather"));
        // A new module is added only on the server, so only a sync can bring "Exams" to the
        // screen.
        server.store.add("start_modules", JsonParser.parseString("{\"id\":91,\"typ\":2,\"men\":\"Exams\","
                + "\"icn\":\"https://cdn.example/modules/91.png\",\"ord\":6,\"categoryId\":1,\"minv\":1,\"maxv\":99999,"
                + "\"visibility\":true,\"url\":\"https://exams.example/\"}").getAsJsonObject());
        // Running the sync worker once through WorkManager must refresh the open home screen's
        // tiles.
        androidx.work.WorkManager.getInstance(app).enqueue(androidx.work.OneTimeWorkRequest.from(
                lk.bhasha.helakuru.util.module_utils.SyncModulesWorker.class));
        waitFor(() -> texts(home).contains("Exams"));
    }

    @Test
    public void aBasicUserGetsNoProExtrasButTheAdSlider() {
        ChatMesssaginService service = Robolectric.setupService(ChatMesssaginService.class);
        push(service, "lk.bhasha.helakuru.activity.ProQuotesDialogActivity",
                "{\"image\":\"https://cdn.example/q.png\",\"text\":\"Be kind\",\"color\":\"#FFFFFF\",\"overlay_color\":\"#80000000\"}", "Quote");
        // For a basic user the quote push stores no quote file, and the quote dialog finishes as
        // soon as it opens.
        assertNull(Utils.readFromFile(app, "file_quote_info"));
        assertTrue(Robolectric.buildActivity(ProQuotesDialogActivity.class).setup().get().isFinishing());

        // The birthday alarm must post no notification for a basic user; the notification count
        // below is checked for zero.
        new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.ACTION_BIRTHDAY_NOTIFICATION)
                .putExtra(AlarmReceiver.TAG_DATA_TITLE, "Happy birthday"));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        DashboardActivity home = openHome();
        // In place of Pro extras, a basic user's home screen shows the no-ads label of the ad
        // slider.
        waitFor(() -> texts(home).contains(app.getString(R.string.label_no_ads_title)));

        // a Pro user gets the quote
        Utils.getSharedPreference(app, Utils.STORE).edit().putString("is_activated_encrypted", Utils.encrypt(app, "ACTIVE")).apply();
        push(service, "lk.bhasha.helakuru.activity.ProQuotesDialogActivity",
                "{\"image\":\"https://cdn.example/q.png\",\"text\":\"Be kind\",\"color\":\"#FFFFFF\",\"overlay_color\":\"#80000000\"}", "Quote");
        assertNotNull(Utils.readFromFile(app, "file_quote_info"));
        assertFalse(Robolectric.buildActivity(ProQuotesDialogActivity.class).setup().get().isFinishing());
    }

    /**
     * Builds the data bundle of a push and delivers it as if it came from the messaging service,
     * then runs posted work. The push id keeps the low 16 bits of the activity string's hashCode,
     * so it lies in 0 to 65535: a hash of 0x12345 gives 0x2345, which is 9029. Two pushes for the
     * same activity therefore share an id.
     */
    private void push(ChatMesssaginService service, String activity, String parameters, String title) {
        Bundle data = new Bundle();
        data.putString("activity", activity);
        data.putString("parameters", parameters);
        if (title != null) data.putString("title", title);
        data.putString("push_id", String.valueOf(activity.hashCode() & 0xffff));
        service.onMessageReceived(new RemoteMessage(data));
        idle();
    }

    /** The process-wide REST clients, file-provider roots and view-model factory hold an earlier test's application: each test makes its own. */
    public static void forgetClients() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // The cached factory holds the previous test's application; with null, a new factory is
        // made on next use.
        ReflectionHelpers.setStaticField(androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(lk.bhasha.helakuru.api.ServiceGenerator.class, "serviceCache")).clear();
        // Both clients are dropped with the service cache, so the next request builds them for
        // this test's application.
        ReflectionHelpers.setStaticField(lk.bhasha.helakuru.api.ServiceGenerator.class, "defaultClient", null);
        ReflectionHelpers.setStaticField(lk.bhasha.helakuru.api.ServiceGenerator.class, "pinnedClient", null);
    }

    private DashboardActivity openHome() {
        // Marking the wizard done sends the dashboard straight to the home screen instead of
        // finishing.
        Utils.getSharedPreference(app, Utils.STORE).edit().putBoolean(DashboardActivity.PREF_WIZARD_COMPLETED, true).apply();
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private void waitForModules() {
        DashboardActivity home = openHome();
        waitFor(() -> texts(home).contains("Weather"));
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Up to 1200 rounds of running the main looper, checking, then sleeping 50 ms, which is about
     * a minute. The sleep lets threads off the main looper, such as server calls, make progress.
     * The condition is checked after idling, so posted results count. If it never holds, the test
     * fails with "timed out".
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1200; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        // Collects text depth-first from the decor view, in layout order.
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden text never
        // counts.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps the view showing the text, or the nearest of its parents that takes taps. */
    static void click(View root, String text, Activity activity) {
        View view = find(root, text);
        if (view == null) fail("no " + text + " in " + texts(activity));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        // contentEquals needs the whole text to match. Unlike texts, this search also descends
        // into hidden views and returns the first match depth-first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
