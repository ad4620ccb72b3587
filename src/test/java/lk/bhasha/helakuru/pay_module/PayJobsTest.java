/*
 * Runs the pay module's screens under Robolectric against a ReplacementServer. Tests enter through
 * the contracts other modules use and cover bank registration with OTP and mandate rules, bank and
 * card payments, Pro Stars, removal of saved cards and pay links. Screens are chained by hand:
 * next builds the activity a screen started for a result and remembers its intent in requests;
 * answer waits for that child to finish and returns its result code and data to the parent with
 * the same intent. setUp signs a user in, saves a local profile, marks the app version as already
 * run and makes the device secure with no biometrics, so confirmations go to the screen lock,
 * which confirmCredential answers. Outcomes are read from result intents, the saved profile and
 * the server's store.
 */
package lk.bhasha.helakuru.pay_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennonor.justpay.LPTrustedSDK;
import com.zennonor.justpay.callbacks.CreateIdentityCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.contract.HelaPayPaymentContract;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.pay_module.activity.PayProgressActivity;
import lk.bhasha.helakuru.pay_module.model.AccountRegisterRequest;
import lk.bhasha.helakuru.pay_module.model.PaymentResponse;
import lk.bhasha.helakuru.pay_module.util.AccountContract;
import lk.bhasha.helakuru.pay_module.util.BankPayContract;
import lk.bhasha.helakuru.pay_module.util.ProgressRegisterContract;
import lk.bhasha.helakuru.pay_module.util.PayContract;
import lk.bhasha.helakuru.pay_module.view.SearchSpinnerView;
import lk.bhasha.helakuru.util.Utils;
import stubserver.ReplacementServer;
import stubstart.DeviceKeyStore;

/** The pay module's jobs, from the intents the other modules' contracts make, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private ReplacementServer server;
    private Context app;
    private String uid;

    @Before
    public void setUp() {
        DeviceKeyStore.install();
        server = ReplacementServer.start();
        lk.bhasha.helakuru.StartTest.forgetClients();
        app = RuntimeEnvironment.getApplication();
        // Identities left by an earlier test are cleared, so isIdentityExist reflects only this
        // test.
        LPTrustedSDK.getInstance(app).clearAllIdentity();
        // The token is URL-safe unpadded Base64 of an empty JSON header and of the claims,
        // followed by an empty last part; the claims supply the name, email and phone the pay
        // screens use.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String claims = "{\"sub\":\"nimal\",\"name\":\"Nimal Perera\",\"email\":\"nimal@mail.example\",\"phone_number\":\"+94771234567\"}";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                b64.encodeToString("{}".getBytes()) + "." + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".", null));
        // The uid is captured once, so the saved profile and the server records created below all
        // name this user.
        uid = FirebaseAuth.getInstance().getUid();
        // the app has run this version before (a first run drops saved payment options)
        app.getSharedPreferences(Utils.STORE, Context.MODE_PRIVATE).edit().putInt("device_version", 1270).apply();
        // The test starts with no saved payment options.
        saveUser("[]");
        // A secure keyguard and device let the app ask for device-credential confirmation.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // no fingerprint enrolled: payments are confirmed with the screen lock
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
    }

    @After
    public void tearDown() {
        server.stop();
        FirebaseAuth.getInstance().signOut();
    }

    /** A Basic user with 500 Pro Stars and these saved payment options. */
    private void saveUser(String paymentOptions) {
        // The argument is spliced in as raw JSON, so it must be array text. The profile has 500
        // Pro Stars, stored as a string.
        Utils.saveHelakuruObject(app, new Gson().fromJson("{\"name\":\"Nimal Perera\",\"email\":\"nimal@mail.example\",\"phone\":\"+94771234567\","
                + "\"firebaseID\":\"" + uid + "\",\"profileId\":\"p1\",\"proStars\":{\"proPoints\":\"500\"},\"paymentOptionList\":" + paymentOptions + "}", HelakuruUser.class));
    }

    /** A HelaPay account of the user on the wallet, mandate signed, holding {@code balance}. */
    private void activeAccount(double balance) {
        // Token AT1 ties this server account to the saved option below, and the mask ends in the
        // same digits as the account number.
        JsonObject account = new JsonObject();
        account.addProperty("user_id", uid);
        account.addProperty("account_token", "AT1");
        account.addProperty("account_no", "123456789");
        account.addProperty("account_mask", "*6789");
        account.addProperty("bank_code", "7010");
        account.addProperty("state", "active");
        account.addProperty("balance", balance);
        server.store.add("pay_accounts", account);
        // The saved option is marked default and carries the same token, so payments pick this
        // account without the user choosing.
        saveUser("[{\"method\":\"bank\",\"code\":\"7010\",\"card_no\":\"*6789\",\"token\":\"AT1\",\"nickname\":\"Bank of Ceylon\",\"isDefault\":true}]");
    }

    /**
     * Builds a one-item order for the amount. The tests pass pay method 1 for bank-account
     * charges, 4 for cards, 6 for Pro Stars and 0 where the method screen opens.
     */
    private static PayDetails order(int payMethod, String orderId, double amount) {
        PayDetails details = new PayDetails();
        details.setPayMethod(payMethod);
        details.setOrderId(orderId);
        details.setTimestamp(String.valueOf(System.currentTimeMillis()));
        details.addItem("1", "Reload", amount);
        return details;
    }

    // ---- the program's joins: a screen starts another for a result, which comes back to it ----

    private final HashMap<Activity, Intent> requests = new HashMap<>();

    private Activity open(Intent intent) throws Exception {
        // The intent must name its component; the class is loaded by that name and built as an
        // activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling after setup runs whatever the screen posted while it was being created.
        idle();
        return activity;
    }

    /** The screen {@code from} started for a result. */
    private Activity next(Activity from) throws Exception {
        // Taking the next started-for-result intent consumes it, so repeated calls walk through
        // the screens in order.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), started);
        Activity child = open(started.intent);
        // The exact intent is kept because receiveResult uses it to find the request code the
        // parent started with.
        requests.put(child, started.intent);
        return child;
    }

    /** Hands {@code child}'s result back to {@code parent}, once the child has finished. */
    private void answer(Activity parent, Activity child) throws Exception {
        // The parent is answered only after the child has finished, so its result code and data
        // are final.
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(requests.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until {@code done} (replies and the SDK's work come from other threads). */
    public static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 3000 passes of 20 ms, about a minute. idle runs only tasks already due and does
        // not advance the clock, and the final assert fails if the condition never held.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The user confirms with the device credential on the system screen {@code a} opened. */
    public static void confirmCredential(Activity a) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Only a device-credential confirmation is accepted here; it is answered with RESULT_OK
        // and no data.
        assertTrue(started.intent.getAction().startsWith("android.app.action.CONFIRM_DEVICE_CREDENTIAL"));
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
    }

    private static View sheet(int id) {
        // Views are read from the latest dialog, the sheet the screen is showing.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String shown(int id) {
        View view = sheet(id);
        // A missing view reads as empty text, so waitFor can keep polling while the sheet is still
        // loading.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    // ---- jobs ----

    /** 1. Bank, account number and NIC, then the OTP: the device identity is certified and the signed mandate accepted. */
    @Test
    public void registerBankAccount() throws Exception {
        // A pending payment is set here; the last line waits for it to be cleared once the mandate
        // is in.
        Utils.setHasPendingPayment(app, true);
        PayDetails details = new PayDetails();
        details.setPayMethod(1);
        details.setAddBank(true);
        details.setOrderId("id");
        Activity dashboard = open(new PayContract().createIntent(app, details).putExtra("module_id", 58));

        // The first screen started is the registration form; its first bank is chosen through the
        // adapter and the click listener as a tap would.
        Activity form = next(dashboard);
        SearchSpinnerView bank = (SearchSpinnerView) sheet(R.id.spn_pay_register_bank);
        View firstBank = bank.getAdapter().getView(0, null, new FrameLayout(form));
        bank.getOnItemClickListener().onItemClick(null, firstBank, 0, 0);
        ((EditText) sheet(R.id.spn_pay_register_account)).setText("123456789");
        ((EditText) sheet(R.id.spn_pay_register_identity)).setText("901234567v");
        sheet(R.id.btn_pay_register_next).performClick();
        answer(dashboard, form);

        // The screen started after the form runs until it finishes, and its result goes back
        // before the OTP screen is opened.
        answer(dashboard, next(dashboard));
        Activity otp = next(dashboard);
        List<JsonObject> sms = server.store.all("pay_sms");
        ((EditText) sheet(R.id.edt_pay_verify_otp)).setText(sms.get(sms.size() - 1).get("text").getAsString().replaceAll("\\D", ""));
        sheet(R.id.btn_pay_verify_otp_next).performClick();
        answer(dashboard, otp);
        answer(dashboard, next(dashboard));

        assertEquals(Activity.RESULT_OK, shadowOf(dashboard).getResultCode());
        // The saved option's nickname and mask must match the bank account registered.
        PaymentOption saved = Utils.getHelakuruUser(app).getPaymentOptionList(app).get(0);
        assertEquals("Bank of Ceylon *6789", saved.getNickname() + " " + saved.getCard_no());
        assertEquals("active", server.store.find("pay_accounts", "user_id", uid).get("state").getAsString());
        assertTrue(LPTrustedSDK.getInstance(app).isIdentityExist());
        waitFor(() -> !Utils.getHasPendingPayments(app, true)); // the pending chat payments, called once the mandate is in
    }

    /** 1. (rules) A wrong OTP is refused and asked for again; a device whose certificate was revoked can't sign the mandate. */
    @Test
    public void wrongOtpAndRevokedDeviceAreRefused() throws Exception {
        String otpAndReference = registerAccount();
        // registerAccount returns "otp;reference"; index 1 is the reference.
        String reference = otpAndReference.split(";")[1];

        // A leading "0" makes the OTP wrong. After the error, the next button must finish with
        // RESULT_FIRST_USER.
        Activity wrong = open(new AccountContract().createIntent(app, "0" + otpAndReference));
        waitFor(() -> "[Invalid OTP]".equals(shown(R.id.txt_pay_error_details)));
        sheet(R.id.btn_pay_register_next).performClick();
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(wrong).getResultCode());

        // An unused challenge for this user lets the SDK create a device identity, and the test
        // waits for onSuccess.
        JsonObject challenge = new JsonObject();
        challenge.addProperty("challenge_id", "c1");
        challenge.addProperty("user_id", uid);
        challenge.addProperty("used", false);
        server.store.add("justpay_challenges", challenge);
        boolean[] created = new boolean[1];
        LPTrustedSDK.getInstance(app).createIdentity("c1", new CreateIdentityCallback() {
            public void onFailed(int code, String message) { }
            public void onSuccess() { created[0] = true; }
        });
        waitFor(() -> created[0]);
        // Every certificate is set to state R before the OTP is sent again.
        server.store.all("justpay_certificates").forEach(c -> c.addProperty("state", "R"));
        open(new AccountContract().createIntent(app, otpAndReference));
        waitFor(() -> "[Failed to sign digital mandate]".equals(shown(R.id.txt_pay_error_details)));
        // Signing fails, so the account must stay verified rather than active, and the SDK's
        // identity must be dropped.
        assertEquals("verified", server.store.find("pay_accounts", "reference", reference).get("state").getAsString());
        assertFalse(LPTrustedSDK.getInstance(app).isIdentityExist());
    }

    /** 1. (rules) The app restarted between the registration and the OTP: the mandate still names the account. */
    @Test
    public void mandateSignedAfterRestart() throws Exception {
        String otpAndReference = registerAccount();
        java.lang.reflect.Field agreement = PayProgressActivity.class.getDeclaredField("agreement");
        agreement.setAccessible(true);
        // Nulling the static agreement field mimics a restart; the account must still become
        // active from the reference carried in the intent.
        agreement.set(null, null); // a new process: the screen's static fields start empty

        Activity verify = open(new AccountContract().createIntent(app, otpAndReference));
        waitFor(verify::isFinishing);
        assertEquals("active", server.store.find("pay_accounts", "reference", otpAndReference.split(";")[1]).get("state").getAsString());
    }

    /** Registers the bank account 123456789; answers the OTP the bank sent and the reference, as "otp;reference". */
    private String registerAccount() throws Exception {
        AccountRegisterRequest request = new AccountRegisterRequest();
        request.setBankCode("7010");
        request.setAccountNo("123456789");
        request.setNic("901234567V");
        Activity register = open(new ProgressRegisterContract().createIntent(app, request));
        waitFor(register::isFinishing);
        // The contract turns the register screen's result into the reference that later intents
        // carry.
        String reference = new ProgressRegisterContract().parseResult(shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        // get(0) takes the first SMS in the store.
        String otp = server.store.all("pay_sms").get(0).get("text").getAsString().replaceAll("\\D", "");
        return otp + ";" + reference;
    }

    /** 2. Pay from the bank account: refused without funds, paid once the account holds the amount; refund returns it. */
    @Test
    public void payByBankAccountThenRefund() throws Exception {
        // A zero balance makes the first charge fail.
        activeAccount(0);
        PayDetails pay = order(1, "ORD1", 250);
        pay.setShowResult(false);
        pay.setPaymentOption(Utils.getHelakuruUser(app).getPaymentOptionList(app).get(0));
        // The same intent is opened twice, before and after the balance changes.
        Intent charge = new BankPayContract().createIntent(app, pay);

        Activity refused = open(charge);
        waitFor(refused::isFinishing);
        PaymentResponse declined = (PaymentResponse) shadowOf(refused).getResultIntent().getSerializableExtra("payment_reference");
        // Status and message are read from the PaymentResponse in the result intent.
        assertEquals("482 Payment declined: insufficient funds", declined.getStatusCode() + " " + declined.getMessage());

        // The stored account is changed in place, so the next charge sees 1000.
        server.store.find("pay_accounts", "account_token", "AT1").addProperty("balance", 1000);
        Activity paid = open(charge);
        waitFor(paid::isFinishing);
        PaymentResponse done = (PaymentResponse) shadowOf(paid).getResultIntent().getSerializableExtra("payment_reference");
        assertEquals("200 *6789", done.getStatusCode() + " " + done.getData().getAccountNo());
        // 1000 minus 250 leaves 750.
        assertEquals(750, server.store.find("pay_accounts", "account_token", "AT1").get("balance").getAsInt());

        // The refund is requested by the order id ORD1 and restores the balance to 1000.
        Activity refund = open(new Intent(app, PayProgressActivity.class).putExtra("payment_reference", "ORD1"));
        waitFor(refund::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        assertEquals(1000, server.store.find("pay_accounts", "account_token", "AT1").get("balance").getAsInt());
    }

    /** 3. A card payment goes to PayHere's screen, which answers unpaid: the caller gets the error. */
    @Test
    public void payByCardIsNotPaid() throws Exception {
        Activity dashboard = open(new PayContract().createIntent(app, order(4, "ORD3", 100)));
        // The card screen is answered as soon as it finishes; parseResult must carry the
        // not-completed error.
        answer(dashboard, next(dashboard));
        PayDetails result = new PayContract().parseResult(shadowOf(dashboard).getResultCode(), shadowOf(dashboard).getResultIntent());
        assertTrue(String.valueOf(result.getErrorResult()).contains("Payment not completed"));
    }

    /** 3. (rules) Signed out, Pay on the method screen asks for a login and hands no method back. */
    @Test
    public void payMethodNeedsLogin() throws Exception {
        // The user is signed out, so choosing the card method and pressing pay must leave the
        // method screen open.
        FirebaseAuth.getInstance().signOut();
        Activity dashboard = open(new PayContract().createIntent(app, order(0, "ORD8", 100)));
        Activity method = next(dashboard);
        method.findViewById(R.id.txt_method_card_sub_title).performClick();
        method.findViewById(R.id.txt_method_pay).performClick();
        idle();
        assertFalse(method.isFinishing());
    }

    /** 4. Pro Stars pay only for Pro users: a Basic user is told so and sent to the Pro upgrade. */
    @Test
    public void payWithProStarsAsBasicUser() throws Exception {
        Activity dashboard = open(new PayContract().createIntent(app, order(6, "ORD4", 100)));
        Activity stars = next(dashboard);
        // A Basic user with 500 stars is shown the basic-user message, not a charge.
        assertEquals(app.getString(R.string.basic_user_message), ((TextView) stars.findViewById(R.id.tv_description)).getText().toString());
        stars.findViewById(R.id.btn_next).performClick();
        answer(dashboard, stars);
        assertTrue(dashboard.isFinishing());
        // After next, the dashboard finishes and starts the Pro activation screen for a result.
        assertEquals("lk.bhasha.helakuru.activity.ProActivationMainActivity", shadowOf(dashboard).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** 5. The saved cards are listed; one is removed after the device-credential confirmation. */
    @Test
    public void removeSavedCard() throws Exception {
        // The card is saved locally here, and as CT1 on the server below.
        saveUser("[{\"method\":\"VISA\",\"code\":\"\",\"card_no\":\"4111111111111111\",\"token\":\"CT1\"}]");
        JsonObject card = new JsonObject();
        card.addProperty("token", "CT1");
        card.addProperty("user_id", uid);
        server.store.add("pay_cards", card);
        Activity dashboard = open(new PayContract().createIntent(app, order(4, "ORD5", 100)));
        Activity accounts = next(dashboard);
        View row = ((androidx.recyclerview.widget.RecyclerView) accounts.findViewById(R.id.recyclerView_account)).getChildAt(0);
        // The row shows the card's last four digits after a space and a star.
        assertEquals(" *1111", ((TextView) row.findViewById(R.id.txt_account_number_mask)).getText().toString());

        row.findViewById(R.id.img_account_remove).performClick();
        // The sheet's yes comes from the shared SDK resources; the credential is confirmed next,
        // and the removal screen then answers.
        sheet(lk.bhasha.sdk.R.id.txt_yes).performClick();

        confirmCredential(accounts);
        answer(accounts, next(accounts));

        assertTrue(accounts.isFinishing());
        // The card must be gone both from the saved profile and from the server.
        assertTrue(Utils.getHelakuruUser(app).getPaymentOptionList(app).isEmpty());
        assertTrue(server.store.all("pay_cards").isEmpty());
    }

    /** 5. (rules) A removal given up at the screen lock keeps the card; Pay then hands it back for the payment. */
    @Test
    public void payAfterCancelledRemoval() throws Exception {
        saveUser("[{\"method\":\"VISA\",\"code\":\"\",\"card_no\":\"4111111111111111\",\"token\":\"CT1\"}]");
        Activity dashboard = open(new PayContract().createIntent(app, order(4, "ORD7", 100)));
        Activity accounts = next(dashboard);
        View row = ((androidx.recyclerview.widget.RecyclerView) accounts.findViewById(R.id.recyclerView_account)).getChildAt(0);
        row.findViewById(R.id.img_account_remove).performClick();
        sheet(lk.bhasha.sdk.R.id.txt_yes).performClick();
        // The screen-lock request is answered with RESULT_CANCELED, so the removal stops and the
        // card stays.
        shadowOf(accounts).receiveResult(shadowOf(accounts).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();

        // Pay then needs the credential again, and the result's payObject must carry the kept
        // card's token.
        accounts.findViewById(R.id.txt_account_pay).performClick();
        confirmCredential(accounts);
        assertTrue(accounts.isFinishing());
        PayDetails paid = (PayDetails) shadowOf(accounts).getResultIntent().getSerializableExtra("payObject");
        assertEquals("CT1", paid.getPaymentOption().getToken());
        assertEquals(1, Utils.getHelakuruUser(app).getPaymentOptionList(app).size());
    }

    /** 6. A HelaPay pay link in the bottom sheet: shown, confirmed with the device credential, paid from the account. */
    @Test
    public void payLinkFromHelaPayBottomSheet() throws Exception {
        activeAccount(1000);
        HashMap<String, String> link = new HashMap<>();
        // The link's path gives the merchant, order, shop name and amount; 25000 is shown below as
        // 250.00, so the amount is in hundredths.
        link.put("pay_link", "https://pay.helakuru.example/M001/ORD6/Green%20Shop/25000/c1");
        Activity bottomSheet = open(new HelaPayPaymentContract().createIntent(app, link));
        assertEquals("Paying Green Shop 250.00", shown(R.id.text_paying_to) + " " + shown(R.id.text_charge));
        // The spinner preselects the default saved account, shown with four stars before the last
        // digits.
        assertEquals("Bank of Ceylon ****6789", ((android.widget.Spinner) sheet(R.id.spinner_activity_hela_pay_payment)).getSelectedItem());

        sheet(R.id.btn_activity_hela_pay_payment).performClick();
        confirmCredential(bottomSheet);
        answer(bottomSheet, next(bottomSheet));

        // Status 200 comes back through the contract, and the server records the payment under the
        // merchant from the link.
        HashMap<String, String> result = new HelaPayPaymentContract().parseResult(shadowOf(bottomSheet).getResultCode(), shadowOf(bottomSheet).getResultIntent());
        assertEquals("200", result.get(HelaPayPaymentContract.EXTRA_STATUS_CODE));
        assertEquals("M001", server.store.find("pay_payments", "reference", "ORD6").get("merchant").getAsString());
    }
}
