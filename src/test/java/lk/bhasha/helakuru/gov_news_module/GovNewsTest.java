/*
 * Drives the government news screens end to end under Robolectric, against a ReplacementServer
 * started fresh for each test. setUp resets static state that would otherwise carry from one test
 * to the next in the same JVM, gives the device an id and creates the manifest's content
 * providers; tearDown stops the server, signs out and restores the default locale. Tests reach the
 * screens the way the app does, through the module tile, the notification list or intent extras.
 * They check results both in the server's store and in the text of visible views, using waitFor,
 * texts, collect and click, which run the main looper between checks.
 */
package lk.bhasha.helakuru.gov_news_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.gov_news_module.fragment.DetailGovFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.gov_news_module.activity.GovDetailActivity;
import lk.bhasha.helakuru.gov_news_module.activity.GovNewsActivity;
import lk.bhasha.helakuru.gov_news_module.activity.GovNewsImageViewActivity;
import lk.bhasha.helakuru.gov_news_module.activity.GovNotificationActivity;
import lk.bhasha.helakuru.gov_news_module.activity.GovAutoReadConfirmDialog;
import android.view.Menu;
import android.view.Window;
import com.android.internal.view.menu.ContextMenuBuilder;
import androidx.appcompat.widget.Toolbar;
import com.google.gson.JsonObject;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import lk.bhasha.helakuru.util.module_utils.ModuleMetaData;
import lk.bhasha.sdk.model.LinkedImage;
import stubserver.ReplacementServer;

/** The government news jobs, from the home-screen tile, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GovNewsTest {
    /**
     * Titles the server already holds, since no test adds them; tests wait for one to appear as
     * the sign that a feed or article has loaded.
     */
    private static final String FLOOD = "ගංවතුර අනතුරු ඇඟවීම: කැලණි ගඟ";
    private static final String ID_CARDS = "ජාතික හැඳුනුම්පත් සේවය සෙනසුරාදා ද විවෘතයි";
    private ReplacementServer server;
    /**
     * Name of the shared preferences file the tests read for the signed-in user record and the
     * auto-read flag.
     */
    private static final String PREFS = "72d016bc-e62a-11eb-ba80-0242ac130004";
    private Context app;
    /**
     * Set by signIn; server rows for the signed-in user are looked up by this value.
     */
    private String uid;
    /**
     * Captured when the test instance is built, before any screen changes the default, so tearDown
     * can restore it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        lk.bhasha.helakuru.StartTest.forgetClients();
        server = ReplacementServer.start();
        app = RuntimeEnvironment.getApplication();
        // each test is a fresh process: no WorkManager yet, the article pages not yet told who is signed in
        ReflectionHelpers.setStaticField(DetailGovFragment.class, "logStatus", 0);
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
        // a device has an id, and the process starts the manifest's providers
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1ec7ed0a11ce55");
        // Makes the application's process name equal its package name, as it is in the app's main
        // process.
        app.getApplicationInfo().processName = app.getPackageName();
        try {
            // Acquiring a client for each declared authority makes Robolectric create that
            // provider; the client is closed at once because only the creation is needed.
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(p.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package always resolves, so this only turns the checked exception into
            // a test failure.
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        server.stop();
        // Signing out here means the next test always starts signed out, whatever this one did.
        FirebaseAuth.getInstance().signOut();
        lk.bhasha.helakuru.StartTest.forgetClients();
        // the screens set the app's language as the process default
        Locale.setDefault(locale);
    }

    @Test
    public void theTileShowsTheFeedPagedAndCachedAndItsArticles() {
        // Adds 20 posts to the store: for example, i = 0 gives id 600 and title "Notice 0", and i
        // = 19 gives id 619.
        for (int i = 0; i < 20; i++) {
            server.store.add("gov_posts", JsonParser.parseString("{\"id\":" + (600 + i) + ",\"title\":\"Notice " + i
                    + "\",\"published\":\"2024-11-" + (10 + i) + " 10:00:00\",\"is_commentson\":true,\"content\":[]}").getAsJsonObject());
        }
        GovNewsActivity feed = openTile();
        waitFor(() -> texts(feed).contains(ID_CARDS));
        assertTrue(texts(feed).toString(), texts(feed).contains(FLOOD));
        // the first page is 20 posts; scrolling to its end asks for the second
        RecyclerView list = feed.findViewById(R.id.recycler_view_activity_news);
        // Ten scrolls of 2000 pixels each move well past the end of the first page, so the list
        // asks the server for more.
        for (int i = 0; i < 10; i++) list.scrollBy(0, 2000);
        // Waits for the most recent feed request to carry page=2, which shows that the scroll
        // triggered paging.
        waitFor(() -> "2".equals(server.last(".*/GetRecentNews").query.get("page")));
        waitFor(() -> {
            // The feed saves its posts under this file name. A list of 24 is more than the 20
            // posts added above, so the check passes only once posts beyond those have been saved.
            Object saved = Utils.readFromFile(app, "gov_news_offline");
            return saved instanceof List && ((List<?>) saved).size() == 24;
        });

        // a post opens on its page of the article screen, and swipes on to the next
        list.scrollToPosition(0);
        // Runs the pending scroll so the first rows, the flood post among them, are laid out again
        // before they are clicked.
        idle();
        click(feed, FLOOD);
        // Builds the article screen from the intent the feed started, so its extras are the ones
        // the feed really sent.
        GovDetailActivity article = Robolectric.buildActivity(GovDetailActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(texts(article).contains("කැලණි ගඟ අවට පදිංචිකරුවන් අවදානමෙන් සිටිය යුතුය."));
        ((ViewPager) article.findViewById(R.id.pager_activity_gov_detail)).setCurrentItem(0);
        idle();
        assertTrue(texts(article).contains(ID_CARDS));
        // its image, YouTube and web parts, and the image full screen
        RecyclerView parts = article.getViewPagerFragment(0).getView().findViewById(R.id.linearlayout_all);
        // The flood post's article body shows as four parts in this list.
        assertEquals(4, parts.getAdapter().getItemCount());
        assertTrue(parts.findViewById(R.id.img_play).isShown());
        assertTrue(parts.findViewById(R.id.web_view).isShown());
        parts.findViewById(R.id.img_detail_image).performClick();
        Intent full = shadowOf(article).getNextStartedActivity();
        GovNewsImageViewActivity viewer = Robolectric.buildActivity(GovNewsImageViewActivity.class, full).setup().get();
        // The viewer opens with one image in its pager.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());

        // offline, the tile shows the posts it saved
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GovNewsActivity offline = openTile();
        waitFor(() -> texts(offline).contains(FLOOD));
        assertTrue(texts(offline).contains(ID_CARDS));
    }

    @Test
    public void aSignedInUserCommentsRepliesReactsReportsAndRemoves() {
        GovDetailActivity article = Robolectric.buildActivity(GovDetailActivity.class,
                new Intent(app, GovDetailActivity.class).putExtra("postid", "502")).setup().get();
        waitFor(() -> texts(article).contains(FLOOD));
        DetailGovFragment page = article.getViewPagerFragment(0);
        // the field's text shows in a TextViewPlus over it, under the same id
        ViewGroup field = (ViewGroup) page.getView().findViewById(R.id.edt_txt_comment).getParent();
        // The comment field's parent also holds the overlay view under the same id, so the
        // editable box is taken as the parent's last child.
        EditText box = (EditText) field.getChildAt(field.getChildCount() - 1);
        View send = page.getView().findViewById(R.id.btn_detail_comment);
        // signed out, sending opens the sign-in first
        box.setText("Where are the shelters?");
        send.performClick();
        // A send while signed out only starts the sign-in screen, and nothing is posted yet.
        Intent login = shadowOf(article).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        signIn();
        // Delivers an OK result from sign-in, the way a finished sign-in returns to the article.
        shadowOf(article).receiveResult(login, Activity.RESULT_OK, null);
        // The server then holds a user row keyed by the Firebase uid, and the app stores its own
        // user record in preferences.
        waitFor(() -> server.store.find("gov_users", "socialId", uid) != null);
        waitFor(() -> !Utils.getSharedPreference(app, PREFS).getString("puvath_user", "").isEmpty());

        click(article, app.getString(R.string.load_comments));
        waitFor(() -> texts(article).toString().contains("Thank you for the warning."));
        // The box still holds the earlier text, so this send posts it now that a user is signed
        // in.
        send.performClick();
        waitFor(() -> server.store.find("gov_comments", "comment", "Where are the shelters?") != null);
        waitFor(() -> texts(article).toString().contains("Where are the shelters?"));

        // a reply to Sunil's comment tells him
        click(article, "Reply");
        assertTrue(texts(article).toString().contains("Replying to Sunil Silva"));
        box.setText("Thank you");
        send.performClick();
        waitFor(() -> !server.store.where("gov_notifications", "user", "sunil").isEmpty());
        // The reply's parent is comment 1, the comment it answered.
        assertEquals("1", server.store.find("gov_comments", "comment", "Thank you").get("parent").getAsString());
        assertEquals("Nimal Perera replied to your comment", server.store.all("gov_notifications").get(0).get("title").getAsString());

        // a reaction on the post is counted
        page.handlePostReactionClicked(2);
        waitFor(() -> server.store.find("gov_post_reactions", "user", uid) != null);
        assertEquals(2, server.store.find("gov_post_reactions", "user", uid).get("reaction").getAsInt());
        assertEquals("1", ((TextView) page.getView().findViewById(R.id.txt_reactiomn_item_news)).getText().toString());

        // Sunil's comment reported once, then refused
        View sunils = page.getView().findViewWithTag("sunil");
        // Builds the context menu by calling the row's registered listener directly, then selects
        // its first item as the activity would on a long press.
        ContextMenuBuilder menu = new ContextMenuBuilder(article);
        shadowOf(sunils).getOnCreateContextMenuListener().onCreateContextMenu(menu, sunils, null);
        article.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.getItem(0));
        waitFor(() -> "Comment reported".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The same item a second time gets the refusal toast instead of a second report.
        article.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.getItem(0));
        waitFor(() -> "Comment already reported".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // the user's own reply removed
        View delete = null;
        // Takes the first delete button in the comment list. Touchables lists only views that
        // accept touches.
        for (View v : page.getView().findViewById(R.id.commentviewList).getTouchables()) {
            if (v.getId() == R.id.btn_comment_view_delete && delete == null) delete = v;
        }
        delete.performClick();
        // Deleting asks for confirmation first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.store.find("gov_comments", "comment", "Thank you") == null);
        // texts().toString() joins the texts with ", ", so a text that is exactly "Thank you"
        // would show as "Thank you," or would end with a newline. "Thank you for the warning."
        // matches neither, so the older comment does not make this check fail.
        waitFor(() -> !texts(article).toString().contains("Thank you\n") && !texts(article).toString().contains("Thank you,"));
    }

    @Test
    public void myNotificationsOpenTheirArticlesComments() {
        signIn();
        JsonObject n = JsonParser.parseString("{\"title\":\"Sunil Silva replied to your comment\",\"sub_title\":\"" + FLOOD
                + "\",\"date_time\":\"2024-12-14 10:00:00\",\"post_id\":502,\"comment_id\":1}").getAsJsonObject();
        // The row belongs to the signed-in uid, so it shows in this user's notification list.
        n.addProperty("user", uid);
        server.store.add("gov_notifications", n);
        GovNewsActivity feed = openTile();
        // The feed's menu item opens the notification list, and its started intent is used to
        // build that screen.
        feed.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_notification));
        GovNotificationActivity list = Robolectric.buildActivity(GovNotificationActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(list).contains("Sunil Silva replied to your comment"));
        click(list, "Sunil Silva replied to your comment");
        // the article opens with its comments
        GovDetailActivity article = Robolectric.buildActivity(GovDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(article).contains(FLOOD));
        // Advances the main looper's clock by two seconds so tasks posted with a delay, here the
        // opening of the comments, run before the check.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> texts(article).toString().contains("Thank you for the warning."));
    }

    @Test
    public void autoReadTurnedOnFromTheArticleMenu() {
        GovDetailActivity article = Robolectric.buildActivity(GovDetailActivity.class,
                new Intent(app, GovDetailActivity.class).putExtra("postid", "503")).setup().get();
        waitFor(() -> texts(article).contains("විභාග ප්‍රතිඵල නිකුත් කෙරේ"));
        // The menu item asks first, opening the confirm dialog as its own activity.
        article.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_auto_read));
        Intent ask = shadowOf(article).getNextStartedActivity();
        GovAutoReadConfirmDialog dialog = Robolectric.buildActivity(GovAutoReadConfirmDialog.class, ask).setup().get();
        dialog.findViewById(lk.bhasha.helakuru.R.id.txt_notification_exit_dialog).performClick();
        // Tapping the dialog's button sets the auto_read flag and finishes the dialog with
        // RESULT_OK.
        assertTrue(app.getSharedPreferences(PREFS, 0).getBoolean("auto_read", false));
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Passing the result back to the article hides the now-pointless menu item.
        shadowOf(article).receiveResult(ask, Activity.RESULT_OK, null);
        idle();
        Menu menu = ((Toolbar) article.findViewById(R.id.toolbar_activity_gov_detail)).getMenu();
        assertFalse(menu.findItem(R.id.menu_item_auto_read).isVisible());
    }

    @Test
    public void aLinkWithoutAPostNumberStillOpensTheFeed() {
        // The link has no post number in it, yet the feed still loads its posts.
        GovNewsActivity feed = Robolectric.buildActivity(GovNewsActivity.class,
                new Intent(app, GovNewsActivity.class).putExtra("link", "https://www.helakuru.example/govnews")).setup().get();
        waitFor(() -> texts(feed).contains(ID_CARDS));
    }

    @Test
    public void anArticleOpensAfterTheUserWhoSignedInSignsOut() {
        GovDetailActivity article = Robolectric.buildActivity(GovDetailActivity.class,
                new Intent(app, GovDetailActivity.class).putExtra("postid", "502")).setup().get();
        waitFor(() -> texts(article).contains(FLOOD));
        // Tapping send while signed out opens sign-in, the same as in the comment test.
        article.getViewPagerFragment(0).getView().findViewById(R.id.btn_detail_comment).performClick();
        Intent login = shadowOf(article).getNextStartedActivity();
        signIn();
        shadowOf(article).receiveResult(login, Activity.RESULT_OK, null);
        idle();
        // After the sign-out, a new article screen must still load and show its post.
        FirebaseAuth.getInstance().signOut();
        GovDetailActivity next = Robolectric.buildActivity(GovDetailActivity.class,
                new Intent(app, GovDetailActivity.class).putExtra("postid", "501")).setup().get();
        waitFor(() -> texts(next).contains(ID_CARDS));
    }

    @Test
    public void theImageViewerComesBackAfterARotation() {
        ArrayList<LinkedImage> images = new ArrayList<>();
        images.add(new LinkedImage("https://cdn.example/gov/1.jpg", ""));
        images.add(new LinkedImage("https://cdn.example/gov/2.jpg", ""));
        Intent intent = new Intent(app, GovNewsImageViewActivity.class)
                .putExtra(GovNewsImageViewActivity.EXTRA_IMAGE_LINKS, images).putExtra(GovNewsImageViewActivity.EXTRA_IMAGE_POS, 1);
        // recreate() destroys the activity and builds it again, as a rotation does; the pager must
        // return to position 1, not 0.
        GovNewsImageViewActivity viewer = Robolectric.buildActivity(GovNewsImageViewActivity.class, intent).setup().recreate().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
    }

    // ---- the program's joins ----

    private void signIn() {
        // Firebase tokens use URL-safe Base64 without padding.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String claims = "{\"sub\":\"nimal\",\"name\":\"Nimal Perera\",\"email\":\"nimal@mail.example\"}";
        // The credential is a token made of an empty header, these claims and an empty signature,
        // with no access token.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                b64.encodeToString("{}".getBytes()) + "." + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".", null));
        // The uid is read right after the call, without waiting on its task, and later lookups use
        // it.
        uid = FirebaseAuth.getInstance().getUid();
    }

    private GovNewsActivity openTile() {
        // A bare activity stands as the home screen, so the module loader can start the news
        // screen from it as the tile would.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Module module = new Module();
        module.setId(ModuleMetaData.Module.GOV);
        module.setModule("රාජ්‍ය නිවේදන");
        module.setColor("#2E7D32");
        // Opening the GOV module starts the feed, and the intent it starts is used to build the
        // activity.
        ModuleLoader.getInstance(home).openModule(module, home, null);
        return Robolectric.buildActivity(GovNewsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 1200 checks 50 ms apart, about a minute. The looper runs before each check so
        // posted work can finish.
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

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out, null);
        return out;
    }

    private static View collect(View view, List<String> out, String wanted) {
        // Views that are invisible or gone are skipped along with everything inside them, so only
        // text a user could see is collected or matched.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView) {
            if (out != null) out.add(((TextView) view).getText().toString());
            // Returns the first TextView whose text equals wanted, in depth-first order. With
            // wanted null nothing matches and the whole tree is walked.
            if (((TextView) view).getText().toString().equals(wanted)) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = collect(((ViewGroup) view).getChildAt(i), out, wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text, or the nearest of its parents that takes taps. */
    private static void click(Activity activity, String text) {
        View view = collect(activity.getWindow().getDecorView(), null, text);
        if (view == null) fail("no " + text + " in " + texts(activity));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }
}
