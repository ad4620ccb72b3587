/*
 * Drives the app's account screens in Robolectric: Google sign-in from the login screen, the
 * profile's sign-out and edits, phone verification by SMS code, every Pro payment way, and a Pro
 * user's downgrade. Each test gets a fresh ReplacementServer. The tests read that server's store
 * to see what the app sent, and read the app's preferences to see what it kept. The FirebaseAuth
 * singleton carries the signed-in user from the signIn helper into the screens that follow, which
 * is why tearDown signs out. Background replies reach the screens only while the main looper is
 * idled, so every wait goes through idleUntil, sheetView or click.
 */
package lk.bhasha.helakuru.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.contract.LoginContract;
import lk.bhasha.helakuru.fragment.ProActivationMainFragment;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.PhoneContract;
import lk.bhasha.helakuru.util.Utils;
import stubserver.ReplacementServer;
import stubstart.GoogleAccountChooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, the profile, phone verification and the Pro upgrade, each from where the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rLK")
public class SignInAndProTest {
    /**
     * Replaced in each setUp and stopped in tearDown, so records in its store (pro_profiles, sms,
     * pro_subscriptions, pro_profile_images) never cross between tests.
     */
    private ReplacementServer server;
    /**
     * One application context serves the preferences, system services and content resolver that
     * the tests both set up and assert on.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Started before any activity is built, so the screens' first requests already reach it.
        server = ReplacementServer.start();
        // Without this, code that reads the SIM country would get the shadow's empty value; the
        // tests run as a device with a Sri Lankan SIM.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("lk");
        // the networks named as a device names them (Robolectric's have no type names)
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
    }

    @After
    public void tearDown() {
        // Signs out before stopping the server, so the next test's signIn starts from no Firebase
        // user.
        FirebaseAuth.getInstance().signOut();
        server.stop();
    }

    @Test
    public void signInFromACommentAndSignOutFromTheProfile() {
        // The phone is given with a plus sign, but the saved user's phone is asserted as
        // "94771234567", without it.
        LoginActivity login = signIn("Nimal Perera", "nimal@mail.example", "+94771234567");
        // The login screen was started with "login" as its input, and LoginContract maps its
        // result code and intent back to that value.
        assertEquals("login", new LoginContract().parseResult(shadowOf(login).getResultCode(), shadowOf(login).getResultIntent()));
        HelakuruUser user = Utils.getHelakuruUser(app);
        assertEquals("Nimal Perera", user.getName());
        assertEquals("94771234567", user.getPhone());

        // Built without "call_get_status", unlike the next test, so the profile opens without
        // waiting on a status request.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Tapping the email opens the sign-out sheet; confirming it must finish the screen and
        // clear both the Firebase user and the stored user.
        profile.findViewById(R.id.tv_email_profile).performClick();
        click(sheetView(profile, R.id.tv_positive_btn_message_bottom_sheet));
        assertTrue(profile.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(Utils.getHelakuruUser(app));
    }

    @Test
    public void profileShowsTheAccountAndSavesANewNameAndPicture() {
        signIn("Nimal Perera", "nimal@mail.example", "+94771234567");
        // The "call_get_status" extra makes the profile load the account from the server; the
        // progress bar going to GONE marks that load as finished.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("call_get_status", true)).setup().get();
        idleUntil(() -> profile.findViewById(R.id.progress_bar_profile).getVisibility() == View.GONE);
        assertEquals("nimal@mail.example", text(profile, R.id.tv_email_profile));
        // The number is shown in local form with a leading 0, while the stored value is
        // 94771234567.
        assertEquals("0771234567", text(profile, R.id.tv_phone_profile));
        assertEquals("Basic User", text(profile, R.id.tv_user_type_profile));

        // The name tap opens an edit sheet. sheetView idles the looper first, so the sheet's
        // dialog fragment is attached before its EditText is looked up.
        profile.findViewById(R.id.tv_name_profile).performClick();
        ((EditText) sheetView(profile, R.id.et_fragment_edit_profile)).setText("Nimal Silva");
        click(sheetView(profile, R.id.tv_positive_btn_fragment_edit_profile));
        // Waits on the server's profile record, not the screen, so the name is known to be saved
        // before the label is checked.
        idleUntil(() -> "Nimal Silva".equals(serverProfile().get("name").getAsString()));
        assertEquals("Nimal Silva", text(profile, R.id.tv_name_profile));

        profile.findViewById(R.id.iv_pic_profile).performClick();
        click(sheetView(profile, R.id.view_bg_gallery_fragment_image_picker_bottom_sheet));
        // Taking the started-for-result entry consumes the gallery request, and its intent is
        // reused when handing the result back.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/1");
        // The content resolver shadow returns these three bytes for the picked URI, so the app has
        // image data to upload.
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Returns the picture URI with RESULT_OK, as a gallery app would.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The stored user's picture becomes a path containing "/profileImage/" only after the
        // upload returns, and exactly one image record must then be on the server.
        idleUntil(() -> Utils.getHelakuruUser(app).getProfilePic().contains("/profileImage/"));
        assertEquals(1, server.store.all("pro_profile_images").size());
    }

    @Test
    public void phoneIsVerifiedByTheCodeSentToIt() {
        // Signs in with an empty phone, so the number still has to be verified.
        signIn("Kamala Fernando", "kamala@mail.example", "");
        FirebasePhoneAuthActivity verify = Robolectric.buildActivity(FirebasePhoneAuthActivity.class,
                new PhoneContract().createIntent(app, null)).setup().get();
        EditText number = verify.findViewById(R.id.phone_layout_fragment_phone_auth);

        // Typing this nine-digit number brings up the invalid-phone toast, and no code sheet may
        // open for it.
        number.setText("791234567");
        assertEquals(app.getString(R.string.tv_invalid_phone), ShadowToast.getTextOfLatestToast());
        assertNull(verify.getSupportFragmentManager().findFragmentByTag("authenticate_phone_bottom_sheet"));

        // A wrong code comes first and must be refused with a toast. The same number is then typed
        // again and the code actually sent is entered.
        enterCode(verify, number, "771234567", false);
        assertEquals("The code is not correct", ShadowToast.getTextOfLatestToast());
        enterCode(verify, number, "771234567", true);
        idleUntil(verify::isFinishing);
        // The verified number comes back both as the screen's result and as the msisdn on the
        // server profile, in 94-prefixed form.
        assertEquals("94771234567", new PhoneContract().parseResult(shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent()));
        assertEquals("94771234567", serverProfile().get("msisdn").getAsString());
    }

    @Test
    public void everyPaymentWayForProEndsUnpaidOrRefusedAndTheUserStaysBasic() {
        signIn("Nimal Perera", "nimal@mail.example", "+94771234567");
        // Indexed by payment-method spinner position: choosing way i must end on the error text
        // reasons[i].
        String[] reasons = {"The payment was not completed.", "Carrier billing activation is not available",
                "Google Play billing is not available on this device.", "Helakuru PRO activation is not available"};
        // Each way starts from a new profile and Pro screen, so no sheet or error fragment carries
        // over from the previous way.
        for (int way = 0; way < reasons.length; way++) {
            // the profile's (and Settings', the side menu's) upgrade opens the plans of the Pro sheet
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            profile.findViewById(R.id.btn_pro_profile).performClick();
            // Built from the exact intent the profile started for result, so the Pro screen
            // receives the same extras that the upgrade button set.
            ProActivationMainActivity pro = Robolectric.buildActivity(ProActivationMainActivity.class,
                    shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
            Fragment sheet = pro.getSupportFragmentManager().findFragmentByTag("pro_activation_main");
            // The plans load in the background; the sheet's progress bar going to GONE means they
            // can be tapped.
            idleUntil(() -> sheet.requireView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
            click(sheet.requireView().findViewById(R.id.img_monthly_plan));
            // The first upgrade press after picking a plan brings up the payment-method spinner;
            // the second press, after the selection, starts that way.
            click(sheet.requireView().findViewById(R.id.btn_upgrade_sms_auth_bottom_sheet));
            ((Spinner) sheet.requireView().findViewById(R.id.spinner_method_payment_sms_auth)).setSelection(way);
            click(sheet.requireView().findViewById(R.id.btn_upgrade_sms_auth_bottom_sheet));
            // Only ways 0 and 3 open the pay module and need its unpaid answer. The other two ways
            // show their error without starting it.
            if (way == 0 || way == 3) answerPayModuleUnpaid(pro);
            // The error is a child fragment of the Pro sheet, so it is searched in the sheet's
            // child fragment manager, not the activity's.
            idleUntil(() -> sheet.getChildFragmentManager().findFragmentByTag(ProActivationMainFragment.PRO_ERROR_FRAGMENT_TAG) != null);
            assertEquals(reasons[way], text(sheet.requireView(), R.id.tv_error_pro_error));
            // Whatever the way, the saved activation status must never become ACTIVE.
            assertNotEquals("ACTIVE", Utils.getActivationStatusFromPreference(app));
        }
    }

    @Test
    public void aProUserSeesTheSubscriptionAndDowngrades() {
        signIn("Nimal Perera", "nimal@mail.example", "+94771234567");
        JsonObject subscription = new JsonObject();
        // Tied to the signed-in user's profile id, so the server finds this subscription for the
        // account.
        subscription.addProperty("profile_id", Utils.getHelakuruUser(app).getProfileId());
        subscription.addProperty("subscription_id", "SUB-1");
        subscription.addProperty("state", "ACTIVE");
        // The test reads this same object again after the downgrade and expects its state to have
        // become DEACTIVATED.
        server.store.add("pro_subscriptions", subscription);
        Bundle pro = new Bundle();
        pro.putString("subscription_id", "SUB-1");
        pro.putString("donated_amount", "60");
        // Payment method "1" is shown as "Carrier Billing" followed by the local form of the
        // user's phone.
        pro.putString("payment_method", "1");
        AppUtil.saveProDetailsInPreference(app, pro);

        SubscriptionDetailActivity details = Robolectric.buildActivity(SubscriptionDetailActivity.class).setup().get();
        assertEquals("Carrier Billing - 0771234567", text(details, R.id.tv_payment_method_activity_subscription_detail));
        assertEquals("SUB-1", text(details, R.id.tv_subscription_id_activity_subscription_detail));
        // Tapping the background opens the downgrade dialog, and its yes button is pressed on the
        // latest dialog.
        details.findViewById(R.id.view_bg_activity_subscription_detail).performClick();
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_downgrade_to_basic));
        idleUntil(details::isFinishing);
        assertEquals("DEACTIVATED", Utils.getActivationStatusFromPreference(app));
        assertEquals("DEACTIVATED", subscription.get("state").getAsString());
    }

    // ---- the user's part

    /** Signs in through the login screen a comment opens, typing the account in Google's chooser. */
    private LoginActivity signIn(String name, String email, String phone) {
        // The "skip_phone_auth" extra keeps the login screen from asking for phone verification
        // after the Google step.
        Intent intent = new LoginContract().createIntent(app, "login").putExtra("skip_phone_auth", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.btn_google_login).performClick();
        // The stub chooser returns the given account to the login screen as if the user had picked
        // it.
        GoogleAccountChooser.signIn(login, name, email, phone);
        // The login screen finishes only after sign-in completes, so the returned activity already
        // holds its result.
        idleUntil(login::isFinishing);
        return login;
    }

    /** Types the number, then the code the server texted to it (or another one). */
    private void enterCode(FirebasePhoneAuthActivity verify, EditText number, String phone, boolean right) {
        // Clearing the field first makes the second call, which types the same number, still count
        // as a change.
        number.setText("");
        number.setText(phone);
        // Waits for both the server's SMS record and the code sheet's view, since the code is read
        // from one and typed into the other.
        idleUntil(() -> !server.store.all("sms").isEmpty() && sheet(verify) != null && sheet(verify).getView() != null);
        // Half a second passes before the code is typed, so the app has received its reply before
        // the code is entered.
        long typing = System.currentTimeMillis() + 500; // the user reads the SMS while the app gets the reply
        idleUntil(() -> System.currentTimeMillis() > typing);
        // Keeps only the digits of the SMS text, which leaves the code. For example, "Code:
        // 123456" gives "123456".
        String sent = server.store.all("sms").get(0).get("text").getAsString().replaceAll("\\D", "");
        // Removing the SMS means a later call waits for a newly sent one instead of reading this
        // one again.
        server.store.remove("sms", "msisdn", "94" + phone);
        // The wrong code is "000000", unless that was the code sent, in which case it is "111111";
        // either way it always differs from the sent code.
        String code = right ? sent : sent.equals("000000") ? "111111" : "000000";
        ((EditText) sheet(verify).requireView().findViewById(R.id.et_digit_hidden_profile_phone_auth)).setText(code);
        click(sheet(verify).requireView().findViewById(R.id.tv_positive_btn_profile_phone_auth));
        // After a refused code the sheet closes, and the wait makes sure the next call finds a
        // freshly opened sheet.
        if (!right) idleUntil(() -> sheet(verify) == null);
    }

    /**
     * Returns null while no code sheet is open; enterCode relies on that in its waits.
     */
    private static Fragment sheet(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("authenticate_phone_bottom_sheet");
    }

    /** The pay module's answer when the payment is not made (PayHere closes unpaid). */
    private static void answerPayModuleUnpaid(Activity host) {
        // The pay module is started from background work, so the test waits until the start is
        // recorded.
        idleUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(host).getNextStartedActivityForResult();
        // Result code 1 with error_result "unpaid" is how the pay module reports a payment that
        // was closed without paying.
        shadowOf(host).receiveResult(pay.intent, 1, new Intent().putExtra("error_result", "unpaid"));
    }

    private JsonObject serverProfile() {
        // Takes the first profile record; each test signs in only one user, so there is only one.
        return server.store.all("pro_profiles").get(0);
    }

    private static View sheetView(FragmentActivity activity, int id) {
        ShadowLooper.idleMainLooper();
        // Only dialog fragments whose view holds the id count, so a sheet is matched by its
        // content rather than by its tag.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) return f.getView().findViewById(id);
        }
        // fail throws, so the return below it is never reached.
        fail("no open sheet shows " + activity.getResources().getResourceEntryName(id));
        return null;
    }

    private static void click(View view) {
        // Tapping only enabled views keeps the test to what a user could press.
        assertTrue(view.isEnabled());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main thread until the background work the screens started has come back. */
    private static void idleUntil(BooleanSupplier done) {
        // Polls for at most 60 s. Each round idles the main looper and then sleeps 5 ms so
        // background threads can finish their work.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Wrapping the interrupt as an unchecked exception keeps the helper usable inside
                // lambdas and tests without a throws clause.
                throw new IllegalStateException(e);
            }
        }
    }
}
