/*
 * Robolectric tests that drive the classified-ads screens against a local replacement server, from
 * browsing and filtering through posting, editing, chatting and push notifications. Each test
 * starts the screens the way the app does: from the home activity, from a notification's intent,
 * or from an intent carrying an ad. The test then reads the results both from the views and from
 * the server's in-memory store. Started activities are never launched automatically, so `next`
 * collects each queued intent, the test builds that activity itself, and results go back through
 * `receiveResult`. Network replies and Firestore events arrive asynchronously, so every wait goes
 * through `idleUntil`, which runs the main looper until a condition holds.
 */
package lk.bhasha.helakuru.classified_module;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import lk.bhasha.helakuru.chat_module.utils.ChatMesssaginService;
import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatActivity;
import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatNotificationActivity;
import lk.bhasha.helakuru.classified_module.activity.ClassifiedDetailActivity;
import lk.bhasha.helakuru.classified_module.activity.ClassifiedEditAdActivity;
import lk.bhasha.helakuru.classified_module.activity.ClassifiedMainActivity;
import lk.bhasha.helakuru.classified_module.activity.ImageViewActivity;
import lk.bhasha.helakuru.classified_module.activity.SearchFilterActivity;
import lk.bhasha.helakuru.classified_module.model.SellingItemList;
import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import stubserver.ReplacementServer;
import stubstart.GoogleAccountChooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Classified ads, each job from where the app starts it, against the replacement server. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rLK-w400dp-h1600dp")
public class ClassifiedTest {
    /**
     * Started fresh in `setUp` and stopped in `tearDown`, so each test sees the seeded store
     * again; tests both read and change its records through `store`.
     */
    private ReplacementServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any screen changes the default, so
     * `tearDown` can put it back.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        server = ReplacementServer.start();
        lk.bhasha.helakuru.StartTest.forgetClients();
        // the networks named as the app's network checks read them
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // Reflection is needed because `NetworkInfo` has no public setter for its type name;
            // the name is derived from the network's type, so only Wi-Fi networks read as "WIFI".
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void tearDown() {
        // Signing out keeps a Firebase user from one test from carrying into the next, since
        // several tests depend on who is signed in.
        FirebaseAuth.getInstance().signOut();
        server.stop();
        // the screens set the app's language as the process default; the next test class starts as the device does
        Locale.setDefault(locale);
    }

    @Test
    public void browseFilterSearchAndOpenAnAd() {
        ClassifiedMainActivity main = openTile();
        RecyclerView ads = main.findViewById(R.id.recycler_view_main_content);
        // Ads load asynchronously from the server, so the test waits for the four rows before
        // reading their text.
        idleUntil(() -> ads.getChildCount() == 4);
        assertTrue(texts(ads).startsWith("Old books for free\n"));
        assertTrue(texts(ads).contains("Free"));

        // a category of the row at the top: only its ads
        RecyclerView categories = main.findViewById(R.id.recycle_view_list_category);
        idleUntil(() -> categories.getChildCount() == 5);
        // Child 1 is the first real category; child 0 is the entry that clears the category, which
        // brings back all four ads at the next step.
        categories.getChildAt(1).performClick();
        idleUntil(() -> texts(ads).startsWith("Toyota Aqua 2015\n") && ads.getChildCount() == 1);

        categories.getChildAt(0).performClick();
        idleUntil(() -> ads.getChildCount() == 4);

        // words, then an area chosen on the filter screen
        main.findViewById(R.id.img_search_toolbar).performClick();
        EditText search = main.findViewById(R.id.tv_top_search);
        search.setText("galaxy");
        // Sending IME_ACTION_SEARCH does what pressing the keyboard's search key does, without a
        // real keyboard.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> texts(ads).startsWith("Samsung Galaxy A52\n") && ads.getChildCount() == 1);
        // The words are cleared before the area is chosen, so the next result shows that the area
        // alone selects the land ad, which does not match the search word.
        search.setText("");
        main.findViewById(R.id.location_constraint_lay).performClick();
        Intent pick = next(main);
        SearchFilterActivity filter = Robolectric.buildActivity(SearchFilterActivity.class, pick).setup().get();
        ExpandableListView areas = filter.findViewById(R.id.filterListView);
        idleUntil(() -> areas.getChildCount() == 3);
        // The third row of the area list is tapped; the filter screen then sets its result and the
        // test delivers it, because Robolectric does not return results between activities.
        areas.getChildAt(2).performClick();
        shadowOf(main).receiveResult(pick, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        idleUntil(() -> texts(ads).startsWith("Land in Galle, 20 perches\n") && ads.getChildCount() == 1);

        // the ad's page, counted as viewed, and its photos full screen
        ads.getChildAt(0).performClick();
        ClassifiedDetailActivity detail = Robolectric.buildActivity(ClassifiedDetailActivity.class, next(main)).setup().get();
        assertEquals("Land in Galle, 20 perches", text(detail, R.id.tv_title_classified_detail));
        assertEquals("Rs 3000000", text(detail, R.id.tv_price_classified_detail));
        // The server's stored view count for ad 3 reaching 3 shows that opening the page was
        // reported to the server.
        idleUntil(() -> server.store.find("classified_ads", "id", "3").get("views").getAsInt() == 3);
        RecyclerView photos = detail.findViewById(R.id.recycler_classified_detail_images);
        photos.getChildAt(0).performClick();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, next(detail)).setup().get();
        // The pager's page count equals the number of photos the ad's page passed to the viewer,
        // here one.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
    }


    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signInPostAnAdWithAPhotoEditAndDeleteIt() throws Exception {
        ClassifiedMainActivity main = openTile();
        View account = tab(main, 2);
        // With no one signed in, this view on the account tab starts the login screen, which is
        // why the next started intent is the login.
        account.findViewById(R.id.tv_logout).performClick();
        Intent login = next(main);
        LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        signIn.findViewById(R.id.btn_google_login).performClick();
        GoogleAccountChooser.signIn(signIn, "Nimal Perera", "nimal@mail.example", "+94771234567");
        idleUntil(signIn::isFinishing);
        // The login result must reach the main activity before it registers the user with the
        // classified platform, which the next wait checks on the server.
        shadowOf(main).receiveResult(login, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        idleUntil(() -> server.store.find("classified_users", "name", "Nimal Perera") != null);
        String uid = FirebaseAuth.getInstance().getUid();
        assertEquals("nimal@mail.example", server.store.find("auth_users", "fuid", uid).get("email").getAsString());
        assertEquals("Nimal Perera", text(account, R.id.tv_user_name));

        // the form refuses an ad without a photo, a title or a price
        View form = tab(main, 1);
        // Validation order is checked step by step: the photo is required first, then the title,
        // then the price, and each alert reports only the first missing field.
        form.findViewById(R.id.post_ad_btn).performClick();
        assertEquals(app.getString(R.string.text_error_no_image_select), dialogText());
        addPhoto(main, form);
        // The photo is uploaded as soon as it is added, not when the ad is posted, so exactly one
        // image record exists before the form is sent.
        idleUntil(() -> server.store.all("classified_images").size() == 1);
        type(form, R.id.edt_desc_value, "Blue, 2019, 12000 km");
        type(form, R.id.edt_phone_value, "0771234567");
        form.findViewById(R.id.post_ad_btn).performClick();
        assertEquals(app.getString(R.string.text_error_no_title), dialogText());
        type(form, R.id.edt_title_value, "Yamaha FZ 2019");
        form.findViewById(R.id.post_ad_btn).performClick();
        assertEquals(app.getString(R.string.text_error_no_price), dialogText());
        type(form, R.id.edt_price_value, "450000");
        form.findViewById(R.id.category_layout).performClick();
        // The category needs its first group opened so that a sub-category is chosen; the district
        // list is flat, so row 1 is tapped directly.
        pickFilter(main, true);
        form.findViewById(R.id.district_layout).performClick();
        pickFilter(main, false);
        form.findViewById(R.id.post_ad_btn).performClick();

        // the user's ads: the new one waits for review
        RecyclerView mine = account.findViewById(R.id.recycler_history_list);
        idleUntil(() -> texts(mine).startsWith("Yamaha FZ 2019\n"));
        assertTrue(texts(mine).contains("Pending"));
        JsonObject ad = server.store.find("classified_ads", "title", "Yamaha FZ 2019");
        assertEquals(uid, ad.get("owner_fuid").getAsString());
        // The ad refers to its photo by the uploaded file name the server gave it, not by the
        // local file.
        assertEquals("[\"ad_1.jpg\"]", ad.get("image_ids").toString());
        assertEquals("Cars / Kandy", ad.get("sub_category_name_en").getAsString() + " / " + ad.get("area_en").getAsString());

        // its page shows the uploaded photo
        while (shadowOf(main).getNextStartedActivity() != null) ;
        mine.getChildAt(0).performClick();
        ClassifiedDetailActivity page = Robolectric.buildActivity(ClassifiedDetailActivity.class, next(main)).setup().get();
        RecyclerView photos = page.findViewById(R.id.recycler_classified_detail_images);
        // The photo was drawn entirely red in `addPhoto`, so a red first pixel shows the page
        // loaded that uploaded image and not a placeholder.
        idleUntil(() -> photos.getChildCount() == 1 && ((ImageView) photos.getChildAt(0).findViewById(R.id.img_horizontal_slide_image))
                .getDrawable() instanceof BitmapDrawable d && d.getBitmap().getPixel(0, 0) == Color.RED);

        // edited on the post page, then deleted
        mine.getChildAt(0).findViewById(R.id.view_edit_ads_overlay).performClick();
        // The edit overlay switches the main pager to the post tab (position 1) with the form
        // filled from the ad.
        idleUntil(() -> main.viewPager.getCurrentItem() == 1);
        assertEquals("Yamaha FZ 2019", field(form, R.id.edt_title_value).getText().toString());
        type(form, R.id.edt_price_value, "425000");
        form.findViewById(R.id.post_ad_btn).performClick();
        idleUntil(() -> texts(mine).contains("Rs 425000"));
        // Five seeded ads plus the posted one: the edit must update the existing record, so the
        // count stays at six rather than seven.
        assertEquals(5 + 1, server.store.all("classified_ads").size());
        mine.getChildAt(0).findViewById(R.id.img_delete_ad).performClick();
        // Deleting asks for confirmation first; only the dialog's yes button removes the ad on the
        // server.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        idleUntil(() -> account.findViewById(R.id.post_not_found_text).getVisibility() == View.VISIBLE);
        assertNull(server.store.find("classified_ads", "title", "Yamaha FZ 2019"));
    }

    @Test
    public void chatWithTheSellerAndOpenTheChatFromItsNotification() {
        String buyer = signIn("Ruwan Jayasuriya", "+94763456789");
        // Ad 2 is read from the server's JSON into the model class so the detail screen receives
        // it as its intent extra, as the list would pass it.
        SellingItemList.SellingItem phone = new Gson().fromJson(server.store.find("classified_ads", "id", "2"), SellingItemList.SellingItem.class);
        ClassifiedDetailActivity detail = Robolectric.buildActivity(ClassifiedDetailActivity.class,
                new Intent(app, ClassifiedDetailActivity.class).putExtra("extra_item", phone)).setup().get();
        detail.findViewById(R.id.btn_chat_classified_detail).performClick();
        ClassifiedChatActivity chat = Robolectric.buildActivity(ClassifiedChatActivity.class, next(detail)).setup().get();
        // first the buyer is registered with the classified platform, then the chat opens
        idleUntil(() -> chat.chatAdapter != null);
        assertEquals("Ruwan Jayasuriya", server.store.find("classified_users", "fuid", buyer).get("name").getAsString());
        type(chat.getWindow().getDecorView(), R.id.edt_support_message, "Is the phone still available?");
        chat.findViewById(R.id.img_send).performClick();
        RecyclerView messages = chat.findViewById(R.id.recycler_messages);
        idleUntil(() -> texts(messages).startsWith("Is the phone still available?\n"));

        // the seller answers on their phone: the chat's document gets the reply
        String chatId = "2_" + buyer + "_seller-1";
        DocumentReference document = FirebaseFirestore.getInstance().collection("HKClassifiedChats").document(chatId);
        // A one-element array lets the listener lambda store the snapshot, since a captured local
        // variable must be effectively final.
        Map<String, Object>[] stored = new Map[1];
        document.addSnapshotListener((snapshot, e) -> stored[0] = snapshot.getData());
        idleUntil(() -> stored[0] != null);
        assertEquals("Ruwan Jayasuriya", stored[0].get("firebase_buyer_name"));
        Map<String, Object> reply = new HashMap<>();
        reply.put("message", "Yes, it is.");
        reply.put("owner_fuid", "seller-1");
        reply.put("sender_name", "Kamal Silva");
        reply.put("time_stamp", new java.util.GregorianCalendar(2030, 0, 1, 15, 42).getTime()); // an afternoon, shown in 12-hour form
        ((List<Object>) ((Map<String, Object>) stored[0].get("reference_object")).get("chat_item_list")).add(reply);
        document.set(stored[0]);
        idleUntil(() -> texts(messages).contains("Yes, it is.\n"));

        // the reply's push reaches the app's messaging service; its notification opens the chats
        Map<String, String> push = new HashMap<>();
        push.put("CLASSIFIED_CHAT_REF_ID", chatId);
        push.put("CLASSIFIED_CHAT_LAST_UPDATE_TEXT", "Yes, it is.");
        // Seconds since the epoch, taken by dividing the millisecond clock by 1000.
        push.put("CLASSIFIED_CHAT_LAST_UPDATE_TIME", String.valueOf(System.currentTimeMillis() / 1000));
        push.put("CLASSIFIED_NOTIFICATION_MESSAGE", "Kamal Silva sent you a message");
        // The service is built and the message is handed to it directly, since no messaging
        // backend delivers pushes in the test.
        Robolectric.buildService(ChatMesssaginService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("classified@fcm.example").setData(push).build());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Kamal Silva sent you a message", shown.extras.getString(Notification.EXTRA_TITLE));
        // The notification's content intent is unwrapped to the intent it would start, and that
        // intent builds the chat list screen.
        ClassifiedChatNotificationActivity inbox = Robolectric.buildActivity(ClassifiedChatNotificationActivity.class,
                shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        RecyclerView chats = inbox.findViewById(R.id.recycle_view_chat_list);
        idleUntil(() -> chats.getChildCount() == 1);
        // A chat row shows the other party's name, the ad title and the last message, in that
        // order in the view tree.
        assertTrue(texts(chats).startsWith("Kamal Silva\nSamsung Galaxy A52\nYes, it is.\n"));
        // The reply was stamped 15:42 and is shown as 03:42 PM, which checks the 12-hour format
        // with its AM/PM marker.
        assertTrue(texts(chats).contains("01 Jan 03:42 PM"));
        chats.getChildAt(0).performClick();
        ClassifiedChatActivity reopened = Robolectric.buildActivity(ClassifiedChatActivity.class, next(inbox)).setup().get();
        RecyclerView again = reopened.findViewById(R.id.recycler_messages);
        idleUntil(() -> texts(again).contains("Yes, it is.\n"));
        // The reopened chat loads the full history, so the buyer's first message still comes
        // before the reply.
        assertTrue(texts(again).startsWith("Is the phone still available?\n"));
    }

    @Test
    public void aPushAboutTheUsersAdOpensItToEdit() {
        String owner = signIn("Nimal Perera", "+94771234567");
        JsonObject user = new JsonObject();
        user.addProperty("fuid", owner);
        user.addProperty("name", "Nimal Perera");
        user.addProperty("profile_pic", "");
        user.addProperty("chat_token", "chat-nimal");
        user.addProperty("platform", "1");
        // The owner is registered on the server directly, so opening the ad does not depend on a
        // registration step.
        server.store.add("classified_users", user);
        JsonObject ad = server.store.find("classified_ads", "id", "5");
        ad.addProperty("owner_fuid", owner);
        // Status 3 with a reject reason makes the edit screen show that reason; after saving, the
        // status is expected to be back at 0.
        ad.addProperty("status", 3);
        ad.addProperty("reject_reason", "Please add the price of the bike");

        Map<String, String> push = new HashMap<>();
        push.put("activity", "lk.bhasha.helakuru.classified_module.activity.ClassifiedMainActivity");
        push.put("parameters", "{\"ad_id\":\"5\"}");
        push.put("title", "Your ad was not published");
        Robolectric.buildService(ChatMesssaginService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("classified@fcm.example").setData(push).build());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the app posts its notifications a second later
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // the home screen opens the screen the push names (DashboardActivity.handleIntent)
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A copy of the tapped intent with its component cleared carries the push's extras, such
        // as the ad id in `parameters`, while the target screen is named by the `activity` extra.
        ModuleLoader.getInstance(home).openActivityByPushMessage(tapped.getStringExtra("activity"), new Intent(tapped).setComponent(null), home);
        ClassifiedEditAdActivity edit = Robolectric.buildActivity(ClassifiedEditAdActivity.class, next(home)).setup().get();
        View form = edit.adPostFragment.requireView();
        idleUntil(() -> "Honda Dio, waiting for review".equals(field(form, R.id.edt_title_value).getText().toString()));
        assertEquals("Please add the price of the bike", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.reason));
        type(form, R.id.edt_price_value, "315000");
        form.findViewById(R.id.post_ad_btn).performClick();
        idleUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The record found earlier is read again after the save; price and status are joined so
        // one assertion checks both, e.g. "315000 0".
        assertEquals("315000 0", ad.get("price").getAsString() + " " + ad.get("status").getAsString());
    }

    @Test
    public void aChatOpenedOfflineSendsOnceTheNetworkIsBack() {
        String buyer = signIn("Ruwan Jayasuriya", "+94763456789");
        // registered with the classified platform on an earlier chat
        Utils.getSharedPreference(app, Utils.STORE).edit().putString("classified_user", "200").apply();
        ConnectivityManager networks = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = networks.getActiveNetworkInfo();
        // A null active network makes the app's connectivity checks report offline; the Wi-Fi info
        // is kept so it can be restored later.
        shadowOf(networks).setActiveNetworkInfo(null);
        SellingItemList.SellingItem phone = new Gson().fromJson(server.store.find("classified_ads", "id", "2"), SellingItemList.SellingItem.class);
        ClassifiedChatActivity chat = Robolectric.buildActivity(ClassifiedChatActivity.class,
                new Intent(app, ClassifiedChatActivity.class).putExtra("extra_chat_selected_item", phone)).setup().get();
        idleUntil(() -> chat.chatAdapter != null);
        // The network comes back only after the chat screen is ready, so the send below runs with
        // the network present although the chat was opened offline.
        shadowOf(networks).setActiveNetworkInfo(wifi);
        type(chat.getWindow().getDecorView(), R.id.edt_support_message, "Is the phone still available?");
        chat.findViewById(R.id.img_send).performClick();
        Map<String, Object>[] stored = new Map[1];
        FirebaseFirestore.getInstance().collection("HKClassifiedChats").document("2_" + buyer + "_seller-1")
                .addSnapshotListener((snapshot, e) -> stored[0] = snapshot.getData());
        idleUntil(() -> stored[0] != null);
        // The message text is searched in the string form of the nested chat map, which avoids
        // walking its list structure.
        assertTrue(stored[0].get("reference_object").toString().contains("Is the phone still available?"));
    }

    @Test
    public void anAdWhoseCategoryHasNoSubCategoriesOpensToEdit() {
        String owner = signIn("Nimal Perera", "+94771234567");
        server.store.find("classified_ads", "id", "4").addProperty("owner_fuid", owner);
        ClassifiedEditAdActivity edit = Robolectric.buildActivity(ClassifiedEditAdActivity.class,
                new Intent(app, ClassifiedEditAdActivity.class).putExtra("EXTRA_ITEM", 4)).setup().get();
        View form = edit.adPostFragment.requireView();
        idleUntil(() -> "Old books for free".equals(field(form, R.id.edt_title_value).getText().toString()));
        // For a category with no sub-categories, the category field shows the category's own name.
        assertEquals("වෙනත්", edit.adPostFragment.categoryInput.getText().toString());
    }

    @Test
    public void withoutANetworkTheAdsOfferToTryAgain() {
        ConnectivityManager networks = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = networks.getActiveNetworkInfo();
        shadowOf(networks).setActiveNetworkInfo(null);
        ClassifiedMainActivity main = openTile();
        View recent = main.findViewById(R.id.view_inner_recent_ads);
        // Opened offline, the recent-ads area shows the no-internet message with a try-again
        // button instead of the list.
        assertEquals(app.getString(R.string.msg_no_internet), text(recent, R.id.tv_message_component_message));
        shadowOf(networks).setActiveNetworkInfo(wifi);
        recent.findViewById(R.id.btn_try_again_component_message).performClick();
        RecyclerView ads = main.findViewById(R.id.recycler_view_main_content);
        idleUntil(() -> ads.getChildCount() == 4);
        // After a successful reload the message component is gone from the recent-ads view, so the
        // button can no longer be found.
        assertNull(recent.findViewById(R.id.btn_try_again_component_message));
    }

    // ---- the user's part

    /** Signs the user in as the login screen leaves them (Firebase user and the app's profile); returns their uid. */
    private String signIn(String name, String phone) {
        // The claims are built by string concatenation, so a name or phone containing a quote
        // would break the JSON.
        String claims = "{\"sub\":\"" + phone + "\",\"name\":\"" + name + "\",\"phone_number\":\"" + phone + "\"}";
        // The claims are base64url-encoded without padding or line breaks and placed as the middle
        // of three dot-separated parts, the layout an ID token needs, with an empty last part.
        String token = "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        // The app's own profile stores the phone without its leading plus sign, so the first
        // character is dropped.
        Utils.saveHelakuruObject(app, new HelakuruUser.Builder().setName(name).setPhone(phone.substring(1)).build());
        return FirebaseAuth.getInstance().getUid();
    }

    /** The classified tile (module 19) opened from the home screen through ModuleLoader. */
    private ClassifiedMainActivity openTile() {
        // A bare activity stands in for the home screen; ModuleLoader only needs an activity to
        // start the classified screen from.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Module tile = new Module();
        tile.setId(19);
        tile.setColor("#5C3FD0");
        ModuleLoader.getInstance(home).openModule(tile, home, null);
        return Robolectric.buildActivity(ClassifiedMainActivity.class, next(home)).setup().get();
    }

    /** Taps the classified home's tab and returns its page. */
    private View tab(ClassifiedMainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tab_layout_classified_main)).getTabAt(position).select();
        // The page's view may not exist right after the tab is selected, so the test waits for the
        // fragment to create it.
        idleUntil(() -> main.pagerAdapter.getFragmentMap().get(position).getView() != null);
        return main.pagerAdapter.getFragmentMap().get(position).requireView();
    }

    private static void type(View form, int id, String text) {
        // Setting the text goes to the real `EditText`, found by `field`, not to the view that
        // carries the id.
        field(form, id).setText(text);
    }

    /** The form's field (EditTextPlus shows its text in a view of the same id laid over it). */
    private static EditText field(View form, int id) {
        // The lookup starts from the parent of the view with the id and returns the first
        // `EditText` among its children; if there is none, the test fails with an AssertionError.
        ViewGroup box = (ViewGroup) form.findViewById(id).getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof EditText) return (EditText) box.getChildAt(i);
        }
        throw new AssertionError("no field");
    }

    /** The message of the alert the screen shows. */
    private static String dialogText() {
        // The alert is shown through the main looper, so pending work runs first or the latest
        // dialog could be an earlier one.
        ShadowLooper.idleMainLooper();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_message)).getText().toString();
    }

    /** Adds a photo from the gallery: picked, cropped (handed back as it is), then uploaded. */
    private void addPhoto(ClassifiedMainActivity main, View form) throws Exception {
        // The gallery path reads external storage, so the permission is granted up front or the
        // picker would ask for it instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "bike.jpg");
        // A 30 by 20 image filled entirely with red, so any pixel of the displayed photo can be
        // checked against Color.RED.
        BufferedImage red = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 30; x++) for (int y = 0; y < 20; y++) red.setRGB(x, y, Color.RED);
        ImageIO.write(red, "png", photo);
        Uri picked = Uri.parse("content://gallery.example/images/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        // The cursor's single row maps the picked content URI to the photo's file path through the
        // DATA column, the way a media store lookup would return it.
        cursor.setResults(new Object[][]{{photo.getPath()}});
        shadowOf(app.getContentResolver()).setCursor(picked, cursor);
        form.findViewById(R.id.btn_add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_gallery_get_photo).performClick();
        Intent gallery = next(main);
        // The gallery's result carries only the content URI; the screen then resolves it through
        // the cursor and starts cropping.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = next(main);
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The crop activity runs for real and returns the image unchanged; its result is delivered
        // back to start the upload.
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** On the filter screen the form opened, taps the second row (after opening the first group) and hands the choice back. */
    private void pickFilter(ClassifiedMainActivity main, boolean openFirstGroup) {
        Intent open = next(main);
        SearchFilterActivity filter = Robolectric.buildActivity(SearchFilterActivity.class, open).setup().get();
        ExpandableListView list = filter.findViewById(R.id.filterListView);
        // At least two rows are needed, since row 1 is tapped below.
        idleUntil(() -> list.getChildCount() > 1);
        if (openFirstGroup) {
            filter.findViewById(R.id.expandIcon).performClick();
            // Opening the first group puts its first sub-item at row 1, so the tap picks a
            // sub-category instead of the second group.
            idleUntil(() -> list.getChildAt(1).findViewById(R.id.sub_group) != null);
        }
        list.getChildAt(1).performClick();
        shadowOf(main).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Pending main-looper work from the result runs before the caller taps the next control.
        ShadowLooper.idleMainLooper();
    }

    private Intent next(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Waits until an activity start is queued, then takes it; taking removes it, so successive
        // calls return starts in the order they happened.
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        // The decor view is used so that ids anywhere in the window, including fragments, can be
        // found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String texts(View view) {
        // Depth-first, each non-empty TextView, EditText included, adds its text plus a newline,
        // and empty ones add nothing; a row with a title and a price yields "Title\nRs 100\n",
        // which is why the assertions use startsWith and contains.
        if (view instanceof TextView) return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private void idleUntil(BooleanSupplier done) {
        // Sixty-second deadline measured on the wall clock, since replies come from real
        // background threads and not from the looper's clock.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Each round runs the main looper's pending tasks, then sleeps briefly so background
            // network and Firestore threads can post their results.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
