/*
 * Runs the chat feature end to end under Robolectric, with the app's own application class and a
 * replacement server whose store holds users, conversations, messages and payment accounts. setUp
 * starts the server, signs a user in through Firebase Auth with a hand-built ID token, grants
 * contacts permission and names the emulated networks. tearDown signs out, stops the server and
 * clears the cached database and repository. Screens are opened as the app opens them, results are
 * passed between activities through their shadows, and pushes go through the messaging service.
 * idleUntil runs the looper and sleeps so background Rx and Room work can finish.
 */
package lk.bhasha.helakuru.chat_module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.Set;

import androidx.paging.PagingSource;
import androidx.room.InvalidationTracker;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.chat_module.data.database.ChatDao;
import lk.bhasha.helakuru.chat_module.data.database.ChatDatabase;
import lk.bhasha.helakuru.chat_module.data.model.ChatItem;
import lk.bhasha.helakuru.chat_module.data.model.Conversation;
import lk.bhasha.helakuru.chat_module.data.model.Partner;
import lk.bhasha.helakuru.chat_module.utils.Di;
import lk.bhasha.helakuru.chat_module.ui.activity.ChatActivity;
import lk.bhasha.helakuru.chat_module.ui.activity.ChatDashboardActivity;
import lk.bhasha.helakuru.chat_module.ui.activity.ContactListActivity;
import lk.bhasha.helakuru.chat_module.ui.popups.CheckReceiverDialog;
import lk.bhasha.helakuru.chat_module.utils.ChatMesssaginService;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.Utils;
import stubserver.ReplacementServer;
import android.app.KeyguardManager;
import android.content.ClipboardManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import lk.bhasha.helakuru.chat_module.ui.activity.ImagePreviewActivity;
import lk.bhasha.helakuru.chat_module.ui.activity.TransferActivity;
import lk.bhasha.helakuru.chat_module.ui.popups.AccountSelectActivity;
import lk.bhasha.helakuru.chat_module.ui.popups.ChatLinkDialog;
import lk.bhasha.helakuru.chat_module.utils.contracts.ChatLinkContract;
import lk.bhasha.helakuru.chat_module.utils.contracts.TransferContract;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.pay_module.activity.BiometricPromptDialogActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static lk.bhasha.helakuru.fact_module.FactCheckTest.onWorker;

/** The chat, each job from where the app starts it, signed in as Nimal against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HelakuruApplication.class)
public class ChatTest {
    private ReplacementServer server;
    /**
     * JUnit makes a new instance for each test, so the application is read afresh each time.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = ReplacementServer.start();
        // Profile id 1 is the member id that the conversation rows refer to, as in members "1,3"
        // and "1,10".
        signIn("Nimal Perera", "+94771234567", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // the networks named as the app's network check reads them
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // WIFI for Wi-Fi and MOBILE for every other type.
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        server.stop();
        // the chat database and repository live as long as the process; each test starts a new one
        ReflectionHelpers.setStaticField(ChatDatabase.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(Di.class, "chatRepository", null);
    }

    @Test
    public void conversationsAreListedAndAContactStartsANewChat() {
        ChatDashboardActivity dashboard = Robolectric.buildActivity(ChatDashboardActivity.class).setup().get();
        RecyclerView list = dashboard.findViewById(R.id.rv_chat_dashboard);
        // Waits until the seeded conversation is listed.
        idleUntil(() -> texts(list).contains("Kamala Silva"));

        // A one-row contacts cursor is registered for the phone URI before the picker opens, so
        // the picker finds it when it queries.
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList("display_name", "photo_uri", "data1", "contact_id"));
        contacts.setResults(new Object[][]{{"Ruwan Jayasuriya", null, "076 345 6789", "7"}});
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts);
        // The dashboard's last row starts the contact picker.
        list.getChildAt(list.getChildCount() - 1).performClick();
        ContactListActivity picker = Robolectric.buildActivity(ContactListActivity.class, next(dashboard)).setup().get();
        RecyclerView people = picker.findViewById(R.id.rv_contact_list);
        idleUntil(() -> people.getChildCount() == 1);
        // The number 076 345 6789 is listed as 94763456789: the spaces are dropped and the leading
        // 0 becomes 94.
        assertTrue(texts(people).contains("94763456789"));

        people.getChildAt(0).performClick();
        // The picker starts CheckReceiverDialog for a result. The dialog is built from that intent
        // and run until it finishes, and its result is passed back to the picker by hand.
        Intent check = shadowOf(picker).getNextStartedActivityForResult().intent;
        CheckReceiverDialog dialog = Robolectric.buildActivity(CheckReceiverDialog.class, check).setup().get();
        idleUntil(dialog::isFinishing);
        shadowOf(picker).receiveResult(check, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Intent chat = next(picker);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        Conversation opened = (Conversation) chat.getSerializableExtra("data");
        assertEquals("Ruwan Jayasuriya", opened.getPartners().get(0).getName());
        // The server created a conversation whose members are the signed-in user (1) and the new
        // partner (3).
        assertEquals("1,3", server.store.find("chat_conversations", "id", opened.getConversationId()).get("members").getAsString());
    }

    @Test
    public void aRowReboundBeforeItsPictureArrivesKeepsTheDefaultForAPartnerWithout() {
        // newest first: eight partners without a picture, then eight with one
        for (int i = 0; i < 16; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("id", 10 + i);
            user.addProperty("name", "Friend " + i);
            user.addProperty("phone", "947700000" + (10 + i));
            // An empty image means no picture; partners 8 to 15 get one.
            user.addProperty("image", i < 8 ? "" : "https://media-cdn.example/people/friend_" + i + ".png");
            server.store.add("chat_users", user);
            JsonObject conversation = new JsonObject();
            conversation.addProperty("id", 10 + i);
            conversation.addProperty("members", "1," + (10 + i));
            conversation.addProperty("type", "1");
            conversation.addProperty("created", "2024-04-01 09:00:00");
            server.store.add("chat_conversations", conversation);
            JsonObject m = message("1", "Hello " + i);
            m.addProperty("conversation_id", String.valueOf(10 + i));
            m.addProperty("sender", String.valueOf(10 + i));
            // Times count down from the 30th, so i=0 is the newest and heads the list.
            m.addProperty("time", String.format(Locale.ROOT, "2024-04-%02d 10:00:00", 30 - i));
            server.store.add("chat_messages", m);
        }
        ChatDashboardActivity dashboard = Robolectric.buildActivity(ChatDashboardActivity.class).setup().get();
        RecyclerView list = dashboard.findViewById(R.id.rv_chat_dashboard);
        idleUntil(() -> texts(list).contains("Friend 0"));
        // down to the pictures and straight back, so the top rows take holders whose pictures are still loading
        list.scrollBy(0, 5000);
        list.scrollBy(0, -5000);
        // Waits until no row has a Glide request still running; each row's request is read through
        // a target built on its image view.
        idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                Request load = new DrawableImageViewTarget(list.getChildAt(i).findViewById(R.id.iv_contact_image)).getRequest();
                if (load != null && load.isRunning()) return false;
            }
            return true;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView picture = list.getChildAt(i).findViewById(R.id.iv_contact_image);
            // Each row without a picture must show the default drawable, not a picture left over
            // from an earlier binding; the row's text is the failure message.
            assertEquals(texts(list.getChildAt(i)), R.drawable.contact_default_background, shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aReceiverWhoIsNotOnTheAppIsRefused() {
        // Type 1 with a number that has no account on the server.
        Intent check = new Intent(app, CheckReceiverDialog.class).putExtra("type", 1).putExtra("data", "94700000000");
        CheckReceiverDialog dialog = Robolectric.buildActivity(CheckReceiverDialog.class, check).setup().get();
        TextView invite = dialog.findViewById(R.id.tv_invite);
        idleUntil(() -> invite.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.lbl_not_in_helakuru), ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
        assertNull(shadowOf(dialog).getResultIntent());
        // No conversation was created; the store still holds its single seeded one.
        assertEquals(1, server.store.all("chat_conversations").size());
    }

    @Test
    public void aTextIsSentDeliveredAndSeenAndAFailedOneIsResent() {
        ChatActivity chat = openChat();
        RecyclerView messages = chat.findViewById(R.id.chat_rv);
        idleUntil(() -> texts(messages).contains("Yes, at five."));
        // the list's reload (on Rx's single thread) is held until the sent row, stored, is drawn again
        CountDownLatch reload = new CountDownLatch(1);
        // This task blocks Rx's single scheduler until the latch opens, so any work queued there
        // behind it waits.
        Schedulers.single().scheduleDirect(() -> { try { reload.await(); } catch (InterruptedException e) { } });
        AtomicBoolean stored = new AtomicBoolean();
        // stored turns true on the first write that invalidates the chat table.
        ChatDatabase.Companion.getInstance(app).getInvalidationTracker().addObserver(new InvalidationTracker.Observer("chat") {
            @Override
            public void onInvalidated(Set<String> tables) { stored.set(true); }
        });
        send(chat, "Hello Kamala");
        idleUntil(stored::get);
        // the sent row takes its status once stored (the store's own callback), so it is drawn again until it shows it
        idleUntil(() -> { messages.getAdapter().notifyDataSetChanged(); return tick(messages, "Hello Kamala") == R.drawable.icon_sent_message; });
        reload.countDown();
        // After the reload is let through, the test waits for the server to have the message and
        // for the sent tick to show.
        idleUntil(() -> server.store.find("chat_messages", "text", "Hello Kamala") != null && tick(messages, "Hello Kamala") == R.drawable.icon_sent_message);
        String id = server.store.find("chat_messages", "text", "Hello Kamala").get("id").getAsString();

        // A delivery push (type 1) for this id turns the tick into the delivered icon.
        push("1", "{\"messageId\":\"" + id + "\",\"conversation_id\":\"1\",\"message_type\":\"1\",\"message_status\":1,\"deliveryStatus\":1}");
        idleUntil(() -> tick(messages, "Hello Kamala") == R.drawable.icon_deliverd);
        // delivery 2 is set on the server row; the reopened chat, loading from the server, shows
        // the seen tick.
        server.store.find("chat_messages", "id", id).addProperty("delivery", 2);
        RecyclerView reopened = openChat().findViewById(R.id.chat_rv);
        idleUntil(() -> tick(reopened, "Hello Kamala") == R.drawable.img_delevery_tick);

        // Removing the conversation from the server makes the next send fail; it is added back
        // before the resend.
        JsonObject conversation = server.store.find("chat_conversations", "id", "1");
        server.store.remove("chat_conversations", "id", "1");
        send(chat, "Are you there?");
        idleUntil(() -> row(messages, "Are you there?") != null && texts(row(messages, "Are you there?")).contains("Not Sent! Resend"));
        server.store.add("chat_conversations", conversation);
        // Tapping the time text of a failed row resends it.
        row(messages, "Are you there?").findViewById(R.id.tv_chat_time).performClick();
        // the reloaded list keeps its place, so the resent row (the newest) is scrolled to, as a user would
        idleUntil(() -> { messages.scrollToPosition(messages.getAdapter().getItemCount() - 1); return server.store.find("chat_messages", "text", "Are you there?") != null && tick(messages, "Are you there?") == R.drawable.icon_sent_message; });
        // Exactly one copy may remain: splitting the list text on the message gives two pieces
        // only when it occurs once.
        idleUntil(() -> !texts(messages).contains("Not Sent! Resend") && texts(messages).split("Are you there\\?").length == 2);
    }

    @Test
    public void anImageIsUploadedAndSentAndAReceivedOneIsPreviewed() {
        // Type 2 with two image addresses: img_s1 and a resized img_s2.
        JsonObject image = message("2", "Our photo");
        image.addProperty("img_s1", "https://media-cdn.example/chat_9.png");
        image.addProperty("img_s2", "https://media-cdn.example/resized/chat_9.png");
        server.store.add("chat_messages", image);
        ChatActivity chat = openChat();
        RecyclerView messages = chat.findViewById(R.id.chat_rv);
        idleUntil(() -> row(messages, "Our photo") != null);
        row(messages, "Our photo").findViewById(R.id.chat_image_view).performClick();
        Intent preview = next(chat);
        // The preview gets the img_s1 address, not the resized one.
        assertEquals("https://media-cdn.example/chat_9.png", preview.getStringExtra("data"));
        assertTrue(Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get().findViewById(R.id.preview_image) != null);

        chat.findViewById(R.id.iv_send_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://gallery.example/photos/5");
        // each opener gets its own stream, as from a device's provider (the dialog's and the row's Glide loads read it too)
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png()));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // Confirms the send in the dialog that appears after the pick.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes_button).performClick();
        // Waits until a message carries the uploaded image's address; exactly one media record
        // must exist then.
        idleUntil(() -> server.store.find("chat_messages", "img_s1", "https://media-cdn.example/chat_1.png") != null);
        assertEquals(1, server.store.all("chat_media").size());
    }

    @Test
    public void moneyIsSentToThePartnerWithTheFeeAndLimitsOfTheDefaults() {
        payAccount(FirebaseAuth.getInstance().getCurrentUser().getUid(), "tok-nimal", 5000);
        payAccount("kamala", "tok-kamala", 0);
        JsonObject receiving = new JsonObject();
        receiving.addProperty("user_id", "2");
        receiving.addProperty("account_token", "tok-kamala");
        // The partner (user 2) has a receiving account linked to the second pay account.
        server.store.add("chat_receiving_accounts", receiving);
        bankAccounts("tok-nimal");
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        // Both flags must read secure for Send to go on to confirmation.
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);

        ChatActivity chat = openChat();
        chat.findViewById(R.id.iv_send_money).performClick();
        Intent check = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(3, check.getIntExtra("type", 0));
        CheckReceiverDialog dialog = Robolectric.buildActivity(CheckReceiverDialog.class, check).setup().get();
        idleUntil(dialog::isFinishing);
        shadowOf(chat).receiveResult(check, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Intent transferIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, transferIntent).setup().get();
        assertEquals("Kamala Silva", ((TextView) transfer.findViewById(R.id.tv_user_name)).getText().toString());

        EditText amount = transfer.findViewById(R.id.edt_amount);
        // a point typed first is not yet a number
        amount.setText(".");
        // 60000 is over the limit, so Send shows the Rs.50,000 maximum instead of going on.
        amount.setText("60000");
        transfer.findViewById(R.id.btn_send).performClick();
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("Maximum Rs.50,000"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        amount.setText("1000");
        // A 1000 transfer shows a fee of 20.00.
        assertEquals("+Fee: රු. 20.00", ((TextView) transfer.findViewById(R.id.tv_fee)).getText().toString());
        // without a screen lock Send asks for one to be set up
        shadowOf(keyguard).setIsKeyguardSecure(false);
        transfer.findViewById(R.id.btn_send).performClick();
        assertEquals(BiometricPromptDialogActivity.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
        shadowOf(keyguard).setIsKeyguardSecure(true);
        transfer.findViewById(R.id.btn_send).performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(transfer).getNextStartedActivityForResult();
        // The device-credential confirmation is answered OK by hand; the transfer then finishes,
        // and its result is passed back to the chat.
        shadowOf(transfer).receiveResult(confirm.intent, Activity.RESULT_OK, null);
        assertTrue(transfer.isFinishing());
        shadowOf(chat).receiveResult(transferIntent, shadowOf(transfer).getResultCode(), shadowOf(transfer).getResultIntent());

        idleUntil(() -> !server.store.where("chat_messages", m -> m.has("money")).isEmpty());
        JsonObject money = server.store.where("chat_messages", m -> m.has("money")).get(0).getAsJsonObject("money");
        assertEquals(1, money.get("status").getAsInt());
        // The sender's 5000 falls by the 1000 sent plus the 20 fee: 5000 − 1020 = 3980. The
        // receiver gains exactly 1000.
        assertEquals(3980, server.store.find("pay_accounts", "account_token", "tok-nimal").get("balance").getAsDouble(), 0);
        assertEquals(1000, server.store.find("pay_accounts", "account_token", "tok-kamala").get("balance").getAsDouble(), 0);
    }

    @Test
    public void moneyLimitsKeepTheirDefaultsWhenTheRemoteConfigIsEmpty() {
        FirebaseRemoteConfig config = AppUtil.getRemoteConfig(app);
        // With an empty p2p_chat_limit_config, the transfer uses its built-in limits, so 6000 is
        // refused with a Rs.5,000 maximum.
        config.setDefaultsAsync(Collections.singletonMap("p2p_chat_limit_config", ""));
        try {
            Conversation kamala = new Conversation("1", null, null, null, null, 0, Arrays.asList(new Partner("Kamala Silva", null, "94771111111", 2)), 0);
            TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, new TransferContract().createIntent(app, kamala)).setup().get();
            ((EditText) transfer.findViewById(R.id.edt_amount)).setText("6000");
            transfer.findViewById(R.id.btn_send).performClick();
            assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("Maximum Rs.5,000"));
        } finally {
            // The app's defaults are restored so later tests see the usual config.
            config.setDefaultsAsync(R.xml.remote_config_defaults);
        }
    }

    @Test
    public void theReceivingAccountIsPickedAfterTheDeviceCredential() {
        payAccount(FirebaseAuth.getInstance().getCurrentUser().getUid(), "tok-boc", 0);
        payAccount(FirebaseAuth.getInstance().getCurrentUser().getUid(), "tok-hnb", 0);
        // Two local bank options whose tokens match the two server accounts.
        bankAccounts("tok-boc", "tok-hnb");
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ChatDashboardActivity dashboard = Robolectric.buildActivity(ChatDashboardActivity.class).setup().get();
        shadowOf(dashboard).clickMenuItem(R.id.menu_item_receiving_acc);
        Intent pickIntent = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        AccountSelectActivity picker = Robolectric.buildActivity(AccountSelectActivity.class, pickIntent).setup().get();
        RecyclerView banks = picker.findViewById(R.id.rv_list_banks);
        idleUntil(() -> banks.getChildCount() == 2);
        ((RadioButton) banks.getChildAt(1).findViewById(R.id.rb_bank)).setChecked(true);
        // Save first asks for the device credential, which is answered OK by hand on the next
        // line.
        picker.findViewById(R.id.tv_save).performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(confirm.intent, Activity.RESULT_OK, null);
        shadowOf(dashboard).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idleUntil(() -> "Account save success!".equals(ShadowToast.getTextOfLatestToast()));
        // The second option's token is saved on the server as user 1's receiving account, and the
        // second local payment option is flagged as receiving.
        assertEquals("tok-hnb", server.store.find("chat_receiving_accounts", "user_id", "1").get("account_token").getAsString());
        assertTrue(Utils.getHelakuruUser(app).getPaymentOptionList(app).get(1).isReceivingBank());
    }

    @Test
    public void thePickedAccountStaysPickedWhenTheListIsScrolledAwayAndBack() {
        // Ten options, enough for the list to scroll its first rows out of view.
        bankAccounts("tok-0", "tok-1", "tok-2", "tok-3", "tok-4", "tok-5", "tok-6", "tok-7", "tok-8", "tok-9");
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        AccountSelectActivity picker = Robolectric.buildActivity(AccountSelectActivity.class).setup().get();
        RecyclerView banks = picker.findViewById(R.id.rv_list_banks);
        idleUntil(() -> banks.getChildCount() > 0);
        ((RadioButton) banks.getChildAt(0).findViewById(R.id.rb_bank)).setChecked(true);
        // The looper runs for 100 ms so the check is handled before scrolling.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // the rows scrolled out are rebound to other accounts, and on the way back to the first one
        banks.scrollBy(0, 5000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        banks.scrollBy(0, -5000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The first row must be checked again after it is rebound, so the choice must be kept
        // apart from the row views.
        assertTrue(((RadioButton) banks.getChildAt(0).findViewById(R.id.rb_bank)).isChecked());
        picker.findViewById(R.id.tv_save).performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(confirm.intent, Activity.RESULT_OK, null);
        // The result carries the option picked before scrolling.
        assertEquals("tok-0", ((PaymentOption) shadowOf(picker).getResultIntent().getSerializableExtra("data")).getToken());
    }

    @Test
    public void myChatLinkIsCreatedSharedAndCopiedAndAnotherOneOpensAChat() {
        ChatLinkDialog dialog = Robolectric.buildActivity(ChatLinkDialog.class, new ChatLinkContract().createIntent(app, "")).setup().get();
        TextView create = dialog.findViewById(R.id.btn_right);
        assertEquals("Create Link", create.getText().toString());
        create.performClick();
        TextView link = dialog.findViewById(R.id.tv_link);
        // The link text is shown without its scheme.
        idleUntil(() -> link.getText().toString().equals("chat.app.example/nimal001"));
        // Once the link exists, the same button copies it, with the https scheme added.
        create.performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("https://chat.app.example/nimal001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        dialog.findViewById(R.id.btn_left).performClick();
        // Sharing goes through a chooser, whose EXTRA_INTENT holds the text intent.
        Intent share = next(dialog).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://chat.app.example/nimal001", share.getStringExtra(Intent.EXTRA_TEXT));

        // A dashboard opened with a link extra first checks who owns the link, then opens a chat
        // with them.
        ChatDashboardActivity dashboard = Robolectric.buildActivity(ChatDashboardActivity.class,
                new Intent(app, ChatDashboardActivity.class).putExtra("link", "https://chat.app.example/ruwan003")).setup().get();
        Intent check = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        CheckReceiverDialog receiver = Robolectric.buildActivity(CheckReceiverDialog.class, check).setup().get();
        idleUntil(receiver::isFinishing);
        shadowOf(dashboard).receiveResult(check, shadowOf(receiver).getResultCode(), shadowOf(receiver).getResultIntent());
        Intent chat = next(dashboard);
        assertEquals(3, chat.getIntExtra("type", 0));
        assertEquals("Ruwan Jayasuriya", ((Conversation) chat.getSerializableExtra("data")).getPartners().get(0).getName());
    }

    @Test
    public void aPushedMessageIsStoredAndShownInTheConversation() {
        // a message of the day before (the server's) and one of yesterday (pushed) stand under their day labels
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        JsonObject older = message("1", "Seen the day before");
        older.addProperty("time", String.format(Locale.ROOT, "%tF 12:00:00", day));
        server.store.add("chat_messages", older);
        // The day label as the app formats it: short weekday, day and short month within the
        // current year; year, full month name and day otherwise.
        String dayBefore = String.format(Locale.US, day.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "%ta, %<td %<tb" : "%tY %<tB %<td", day);
        RecyclerView first = openChat().findViewById(R.id.chat_rv);
        idleUntil(() -> texts(first).contains("Seen the day before"));
        assertTrue(texts(first), texts(first).contains(dayBefore + "\nSeen the day before"));
        day.add(Calendar.DAY_OF_MONTH, 1);
        // A new-message push (type 3) from the partner, dated yesterday at 15:42.
        push("3", "{\"messageId\":\"77\",\"conversation_id\":\"1\",\"message_type\":\"1\",\"message_status\":1,"
                + "\"message_sender\":\"2\",\"message_text\":\"See you soon\",\"message_time\":\"" + String.format(Locale.ROOT, "%tF", day) + " 15:42:00\"}");
        // The app reports the pushed message as delivered; that request shows the push was
        // handled.
        idleUntil(() -> server.last("/api/v1/setDeliveryStatus") != null);
        RecyclerView messages = openChat().findViewById(R.id.chat_rv);
        idleUntil(() -> texts(messages).contains("See you soon"));
        // 15:42 is shown as 03:42 PM in the row.
        assertTrue(texts(row(messages, "See you soon")).contains("03:42 PM"));
        // The message stands under a Yesterday label, and no Today label appears.
        assertTrue(texts(messages), texts(messages).contains("Yesterday\nSee you soon") && !texts(messages).contains("Today"));
    }

    @Test
    public void theShownPageOfMessagesIsReloadedWhenAMessageIsStored() {
        ChatDao dao = ChatDatabase.Companion.getInstance(app).getChatDao();
        PagingSource<Integer, ChatItem> shown = dao.getPagedChatMessages("1");
        // Loads a first page of 20 through onWorker, then inserts a message the same way; the
        // loaded source must then be marked invalid.
        onWorker(() -> shown.load(new PagingSource.LoadParams.Refresh<>(null, 20, false), null));
        onWorker(() -> { dao.insertTempMessage(new ChatItem("9", "1", null, "1", 1, "Hello Kamala", null, new Date(), 0, null, 0)); return true; });
        idleUntil(shown::getInvalid);
    }

    @Test
    public void aMessageReadAgainIsTheSameMessage() {
        ChatDao dao = ChatDatabase.Companion.getInstance(app).getChatDao();
        onWorker(() -> { dao.insertChatMessages(Arrays.asList(new ChatItem("8", "1", null, "1", 2, "Yes, at five.", null, new Date(), 1, null, 0),
                new ChatItem("9", "1", null, "1", 1, "Hello Kamala", null, new Date(), 1, null, 0))); return true; });
        // One Single is subscribed twice, and each blockingGet runs the query again; reading
        // message 9 in between must not change what the second read of 8 returns.
        Single<ChatItem> read = dao.getMessageById("8").subscribeOn(Schedulers.io());
        assertEquals("Yes, at five.", read.blockingGet().getMessageText());
        assertEquals("Hello Kamala", onWorker(() -> dao.getMessageById("9").blockingGet()).getMessageText());
        assertEquals("Yes, at five.", read.blockingGet().getMessageText());
    }

    @Test
    public void onlyActiveConversationsAreListedAsActive() {
        ChatDao dao = ChatDatabase.Companion.getInstance(app).getChatDao();
        onWorker(() -> { dao.insertConversation(Arrays.asList(new Conversation("1", null, null, null, "2026-01-02 10:00:00", 1, null, 0),
                new Conversation("2", null, null, null, "2026-01-01 10:00:00", 0, null, 0))); return true; });
        List<Conversation> active = dao.getActiveConversations().subscribeOn(Schedulers.io()).blockingFirst();
        // Of the two stored conversations, only one is returned as active.
        assertEquals(1, active.size());
        assertEquals("1", active.get(0).getConversationId());
    }

    /** A message from Kamala in the conversation, now. */
    private static JsonObject message(String type, String text) {
        // Sent by user 2 in conversation 1, stamped with the current local time as yyyy-MM-dd
        // HH:mm:ss, with status 1 and delivery 0.
        JsonObject m = new JsonObject();
        m.addProperty("conversation_id", "1");
        m.addProperty("sender", "2");
        m.addProperty("type", type);
        m.addProperty("text", text);
        m.addProperty("time", String.format(Locale.ROOT, "%tF %<tT", new Date()));
        m.addProperty("status", 1);
        m.addProperty("delivery", 0);
        return m;
    }

    /** An active HelaPay account on the server. */
    private void payAccount(String userId, String token, double balance) {
        // Every account gets the same account number and bank code; only the owner, token and
        // balance differ.
        JsonObject a = new JsonObject();
        a.addProperty("user_id", userId);
        a.addProperty("account_token", token);
        a.addProperty("account_no", "0012345678");
        a.addProperty("bank_code", "7010");
        a.addProperty("state", "active");
        a.addProperty("balance", balance);
        server.store.add("pay_accounts", a);
    }

    /** The user's bank accounts in the app. */
    private void bankAccounts(String... tokens) {
        // Card numbers count up from 5678 in list order (5678, 5679, …) and each nickname is the
        // token. The stored user's payment option list is replaced.
        List<PaymentOption> options = new ArrayList<>();
        for (String token : tokens) {
            PaymentOption option = new PaymentOption();
            option.setMethod("bank");
            option.setCode("7010");
            option.setCard_no(String.valueOf(5678 + options.size()));
            option.setNickname(token);
            option.setToken(token);
            options.add(option);
        }
        Utils.saveHelakuruObject(app, new HelakuruUser.Builder(app, Utils.getHelakuruUser(app)).setPaymentOptionList(options).build());
    }

    private static byte[] png() {
        // Decodes the embedded Base64 each call, so every stream supplier gets its own array.
        return Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAD0lEQVR42mNgqPwHQhAKACUaBd2RBQSSAAAAAElFTkSuQmCC", Base64.DEFAULT);
    }

    /** Opens the conversation with Kamala from the dashboard. */
    private ChatActivity openChat() {
        // Clicks the dashboard's first row, which the seeded data makes the partner's
        // conversation.
        ChatDashboardActivity dashboard = Robolectric.buildActivity(ChatDashboardActivity.class).setup().get();
        RecyclerView list = dashboard.findViewById(R.id.rv_chat_dashboard);
        idleUntil(() -> texts(list).contains("Kamala Silva"));
        list.getChildAt(0).performClick();
        return Robolectric.buildActivity(ChatActivity.class, next(dashboard)).setup().get();
    }

    private static void send(ChatActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.edt_message)).setText(text);
        chat.findViewById(R.id.iv_send).performClick();
    }

    /** A chat push of this type (3 new message, 1 delivery, 2 money update) reaching the app's messaging service. */
    private static void push(String type, String message) {
        // Builds the data map the messaging service reads: the target activity and a parameters
        // JSON holding the type, show 0 and the message object. Each push is handled by a newly
        // created service instance.
        Map<String, String> data = new HashMap<>();
        data.put("activity", "lk.bhasha.helakuru.chat_module.activity.ChatActivity");
        data.put("parameters", "{\"type\":\"" + type + "\",\"show\":0,\"message\":" + message + "}");
        Robolectric.buildService(ChatMesssaginService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("chat@fcm.example").setData(data).build());
    }

    /** The list row showing {@code text}, or null. */
    private static View row(RecyclerView list, String text) {
        // Returns the first visible row whose text contains text; rows scrolled out of view are
        // not searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The status tick shown beside the message {@code text}. */
    private static int tick(RecyclerView list, String text) {
        View row = row(list, text);
        ImageView tick = row == null ? null : row.findViewById(R.id.send_tick);
        // Returns 0 when the row, the tick view or its drawable is missing, so callers can poll
        // before the tick appears.
        return tick == null || tick.getDrawable() == null ? 0 : shadowOf(tick.getDrawable()).getCreatedFromResId();
    }

    /** Signs the user in with an ID token of these claims and keeps the app's profile of them. */
    private void signIn(String name, String phone, String profileId) {
        // The token has a fixed header part and an empty signature part; only the claims carry the
        // name and phone.
        String claims = "{\"sub\":\"" + phone + "\",\"name\":\"" + name + "\",\"phone_number\":\"" + phone + "\"}";
        String token = "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        // The stored profile phone drops the first character, the leading +.
        HelakuruUser.Builder user = new HelakuruUser.Builder().setName(name).setPhone(phone.substring(1));
        user.setProfileId(profileId);
        Utils.saveHelakuruObject(app, user.build());
    }

    private static Intent next(Activity activity) {
        // Waits until an activity has been started, then takes it off the queue.
        ShadowActivity shadow = shadowOf(activity);
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /**
     * Joins the text of every TextView depth-first, each followed by a newline, so a label row
     * then a message row read "label\nmessage\n". The day-label checks rely on this.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Up to 3000 rounds of moving the main looper 20 ms forward and sleeping 20 ms of real time
     * (about 60 seconds each), then fails with "timed out".
     */
    private static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!done.getAsBoolean()) fail("timed out");
    }
}
