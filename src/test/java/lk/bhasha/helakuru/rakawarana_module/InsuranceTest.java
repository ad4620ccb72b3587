/*
 * Drives the insurance screens under Robolectric against a stub server that is started fresh for
 * each test. In the first test, the home screen picks a cover and launches activation, and the
 * activation form is filled and submitted. The PIN the server recorded is then read back from its
 * store and typed in, first wrongly and then rightly. After that the stored policy and the
 * refreshed home screen are checked, and the cover is deactivated. The two call-back tests share
 * one helper and differ only in the phone number typed, checking how it is stored.
 */
package lk.bhasha.helakuru.rakawarana_module;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lk.bhasha.helakuru.StartTest;
import lk.bhasha.helakuru.rakawarana_module.activity.RakawaranaActivateActivity;
import lk.bhasha.helakuru.rakawarana_module.activity.RakawaranaHomeActivity;
import lk.bhasha.helakuru.rakawarana_module.activity.RequestCallActivity;
import lk.bhasha.helakuru.rakawarana_module.adapter.RelationshipAdapter;
import lk.bhasha.helakuru.view.NDSpinner;
import stubserver.ReplacementServer;

import static lk.bhasha.helakuru.radio_module.MediaTest.await;
import static lk.bhasha.helakuru.radio_module.MediaTest.idle;
import static lk.bhasha.helakuru.radio_module.MediaTest.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The insurance tile: a cover activated with the number's PIN, shown, deactivated; a call-back asked for. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {
    /**
     * Replaced in setUp and stopped in tearDown, so each test's assertions read only the records
     * its own steps created.
     */
    private ReplacementServer server;

    @Before
    public void setUp() {
        StartTest.forgetClients();
        // The chosen relationship lives in a static field, which would otherwise carry one test's
        // selection into the next.
        RelationshipAdapter.relationPosition = -1;
        // a device has an id, which the module's requests carry
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server = ReplacementServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCoverIsActivatedWithThePinShownAndDeactivated() {
        RakawaranaHomeActivity home = Robolectric.buildActivity(RakawaranaHomeActivity.class, openTile(29)).setup().get();
        RadioGroup covers = home.findViewById(R.id.rg_cover_rakawarana);
        // Clicks the radio button labelled "Rs. 50,000"; if no child has that label nothing is
        // clicked, and the cover label check on the home screen further down fails.
        for (int i = 0; i < covers.getChildCount(); i++) {
            if (((TextView) covers.getChildAt(i)).getText().toString().equals("Rs. 50,000")) covers.getChildAt(i).performClick();
        }
        home.findViewById(R.id.btn_next_rakawarana).performClick();
        // The intent home started is kept: it builds the activation screen and is handed back to
        // receiveResult below as the request that produced the result.
        Intent toActivate = shadowOf(home).getNextStartedActivity();
        RakawaranaActivateActivity activate = Robolectric.buildActivity(RakawaranaActivateActivity.class, toActivate).setup().get();
        type(activate, R.id.edt_name_registration, "Sunil Silva");
        type(activate, R.id.edt_nic_no_registration, "901234567V");
        type(activate, R.id.edt_phone_no_registration, "0771234567");
        type(activate, R.id.edt_insurance_bearer_registration, "Kamala Silva");
        ((NDSpinner) activate.findViewById(R.id.spn_relationship)).setSelection(2);
        // Lets queued main-thread work, such as the spinner's selection callback, run before
        // activation is pressed; index 2 is the third entry, which the policy check below expects
        // stored as "Parent".
        idle();
        activate.findViewById(R.id.btn_activate).performClick();

        // the PIN comes to the number by SMS
        await(() -> !server.store.all("insurance_verifications").isEmpty());
        Dialog pinPopup = ShadowDialog.getLatestDialog();
        // The popup shows a progress bar while its request runs; the PIN is typed only once the
        // bar is gone.
        await(() -> pinPopup.findViewById(R.id.progress_bar_verify).getVisibility() == View.GONE);
        // The real PIN is read from the first verification record stored; the wrong one typed next
        // is whichever of "0000" and "1111" differs from it.
        String pin = server.store.all("insurance_verifications").get(0).get("pin").getAsString();
        ((EditText) pinPopup.findViewById(R.id.edt_pin_number)).setText(pin.equals("0000") ? "1111" : "0000");
        pinPopup.findViewById(R.id.btn_confirm_pin).performClick();
        // A wrong PIN is answered with a new dialog, so waiting for one other than the PIN popup
        // ensures the refusal has arrived before the check.
        await(() -> ShadowDialog.getLatestDialog() != pinPopup);
        assertFalse("a wrong PIN is refused", activate.isFinishing());
        // The error dialog is closed so the PIN popup can be used again.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) pinPopup.findViewById(R.id.edt_pin_number)).setText(pin);
        pinPopup.findViewById(R.id.btn_confirm_pin).performClick();
        // Only the matching PIN is expected to make the activation screen finish.
        await(activate::isFinishing);

        // The number typed as 0771234567 is looked up as 94771234567: the leading 0 gives way to
        // 94.
        JsonObject policy = server.store.find("insurance_policies", "msisdn", "94771234567");
        assertEquals("Parent", policy.get("relationship_nominee").getAsString());
        assertEquals("Kamala Silva", policy.get("nominee_name").getAsString());
        // Robolectric does not deliver the result by itself; passing the saved intent and the
        // activation's result code runs home's result handling, which shows the new policy.
        shadowOf(home).receiveResult(toActivate, shadowOf(activate).getResultCode(), null);
        assertEquals("Policy no: " + policy.get("policy_no").getAsString(), text(home, R.id.tv_policy_no_rakawarana));
        assertEquals("Rs. 50,000", text(home, R.id.tv_cover_rakawarana));

        home.findViewById(R.id.btn_deactivate_rakawarana).performClick();
        // The cover picker showing again marks the deactivation as handled.
        await(() -> home.findViewById(R.id.layout_cover_rakawarana).getVisibility() == View.VISIBLE);
        assertEquals("DEACTIVE", policy.get("subscription_status").getAsString());
    }

    @Test
    public void aCallBackIsRequested() {
        RequestCallActivity request = requestCall("0771234567");
        assertEquals("Sunil Silva", server.store.find("insurance_call_requests", "msisdn", "94771234567").get("name").getAsString());
        // After a successful request the request button is hidden.
        assertTrue(request.findViewById(R.id.btn_request_call).getVisibility() == View.GONE);
    }

    @Test
    public void aCallBackIsRequestedForAnInternationalNumber() {
        requestCall("+94771234567");
        // The leading + is dropped, so this number is stored the same as the local 0771234567 in
        // the other call-back test.
        assertEquals("94771234567", server.store.all("insurance_call_requests").get(0).get("msisdn").getAsString());
    }

    /** Sunil Silva asks for a call back on {@code phone} from the insurance home, and the request is sent. */
    private RequestCallActivity requestCall(String phone) {
        RakawaranaHomeActivity home = Robolectric.buildActivity(RakawaranaHomeActivity.class, openTile(29)).setup().get();
        home.findViewById(R.id.btn_request_call_rakawarana).performClick();
        // The call screen is built from the intent home started, so it gets whatever extras home
        // put in it.
        RequestCallActivity request = Robolectric.buildActivity(RequestCallActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        type(request, R.id.edt_name_request_call, "Sunil Silva");
        type(request, R.id.edt_phone_no_request_call, phone);
        request.findViewById(R.id.btn_request_call).performClick();
        // Returns once the success title shows, which both callers take as the request having been
        // answered.
        await(() -> request.findViewById(R.id.tv_title_success).getVisibility() == View.VISIBLE);
        return request;
    }

    /**
     * Sets text directly, without key events; text-change listeners on the field still fire.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
