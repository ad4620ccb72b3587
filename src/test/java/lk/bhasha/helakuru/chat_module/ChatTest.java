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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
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
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.chat_module.data.model.Conversation;
import lk.bhasha.helakuru.chat_module.ui.activity.ChatActivity;
import lk.bhasha.helakuru.chat_module.ui.activity.ChatDashboardActivity;
import lk.bhasha.helakuru.chat_module.ui.activity.ContactListActivity;
import lk.bhasha.helakuru.chat_module.ui.popups.CheckReceiverDialog;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.Utils;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The chat, each job from where the app starts it, signed in as Nimal against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HelakuruApplication.class)
public class ChatTest {
    private ReplacementServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = ReplacementServer.start();
        signIn("Nimal Perera", "+94771234567", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // the networks named as the app's network check reads them
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        server.stop();
    }

    @Test
    public void conversationsAreListedAndAContactStartsANewChat() {
        ChatDashboardActivity dashboard = Robolectric.buildActivity(ChatDashboardActivity.class).setup().get();
        RecyclerView list = dashboard.findViewById(R.id.rv_chat_dashboard);
        idleUntil(() -> texts(list).contains("Kamala Silva"));

        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList("display_name", "photo_uri", "data1", "contact_id"));
        contacts.setResults(new Object[][]{{"Ruwan Jayasuriya", null, "076 345 6789", "7"}});
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts);
        list.getChildAt(list.getChildCount() - 1).performClick();
        ContactListActivity picker = Robolectric.buildActivity(ContactListActivity.class, next(dashboard)).setup().get();
        RecyclerView people = picker.findViewById(R.id.rv_contact_list);
        idleUntil(() -> people.getChildCount() == 1);
        assertTrue(texts(people).contains("94763456789"));

        people.getChildAt(0).performClick();
        Intent check = shadowOf(picker).getNextStartedActivityForResult().intent;
        CheckReceiverDialog dialog = Robolectric.buildActivity(CheckReceiverDialog.class, check).setup().get();
        idleUntil(dialog::isFinishing);
        shadowOf(picker).receiveResult(check, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Intent chat = next(picker);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        Conversation opened = (Conversation) chat.getSerializableExtra("data");
        assertEquals("Ruwan Jayasuriya", opened.getPartners().get(0).getName());
        assertEquals("1,3", server.store.find("chat_conversations", "id", opened.getConversationId()).get("members").getAsString());
    }

    @Test
    public void aReceiverWhoIsNotOnTheAppIsRefused() {
        Intent check = new Intent(app, CheckReceiverDialog.class).putExtra("type", 1).putExtra("data", "94700000000");
        CheckReceiverDialog dialog = Robolectric.buildActivity(CheckReceiverDialog.class, check).setup().get();
        TextView invite = dialog.findViewById(R.id.tv_invite);
        idleUntil(() -> invite.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.lbl_not_in_helakuru), ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
        assertNull(shadowOf(dialog).getResultIntent());
        assertEquals(1, server.store.all("chat_conversations").size());
    }

    /** Signs the user in with an ID token of these claims and keeps the app's profile of them. */
    private void signIn(String name, String phone, String profileId) {
        String claims = "{\"sub\":\"" + phone + "\",\"name\":\"" + name + "\",\"phone_number\":\"" + phone + "\"}";
        String token = "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        HelakuruUser.Builder user = new HelakuruUser.Builder().setName(name).setPhone(phone.substring(1));
        user.setProfileId(profileId);
        Utils.saveHelakuruObject(app, user.build());
    }

    private static Intent next(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!done.getAsBoolean()) fail("timed out");
    }
}
