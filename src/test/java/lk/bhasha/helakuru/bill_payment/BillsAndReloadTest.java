/*
 * Runs the bill payment (tile 61) and reload (tile 33) flows screen by screen in Robolectric
 * against the replacement server. setUp signs into FirebaseAuth with an unsigned Google token and
 * saves a user whose single bank payment option has token AT1. It also adds a matching active
 * pay_accounts record with a zero balance, so a payment is declined until fund raises it. Screens
 * are joined by hand: tile opens a module, next builds whatever activity was started for result
 * and remembers its intent, and answer returns a finished child's result to its parent. confirmPay
 * combines the two around the card screen and the lock-screen prompt, and result, assertRow and
 * item wait on the dialog and lists.
 */
package lk.bhasha.helakuru.bill_payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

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
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.bill_payment.db.BillPayDatabase;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import stubserver.ReplacementServer;

/** The bill payment (tile 61) and reload (tile 33) jobs, against the replacement server and the wallet's accounts. */
@RunWith(RobolectricTestRunner.class)
public class BillsAndReloadTest {
    private ReplacementServer server;
    private Context app;
    private String uid;
    /**
     * Maps each built child to the intent that started it, because receiveResult must be given
     * that same intent.
     */
    private final HashMap<Activity, Intent> requests = new HashMap<>();
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        lk.bhasha.helakuru.StartTest.forgetClients();
        // Clearing the database singleton gives each test an empty bill-pay database instead of
        // the previous test's rows.
        ReflectionHelpers.setStaticField(BillPayDatabase.class, "INSTANCE", null);
        server = ReplacementServer.start();
        app = RuntimeEnvironment.getApplication();
        // URL-safe Base64 without padding, as used for JWT parts. The token is an empty "{}"
        // header, the claims, and an empty signature after the final dot.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String claims = "{\"sub\":\"nimal\",\"name\":\"Nimal Perera\",\"email\":\"nimal@mail.example\",\"phone_number\":\"+94771234567\"}";
        // The sign-in is not awaited; the uid read right after it is used to link the saved user
        // and the server records to the account.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                b64.encodeToString("{}".getBytes()) + "." + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".", null));
        uid = FirebaseAuth.getInstance().getUid();
        app.getSharedPreferences(Utils.STORE, Context.MODE_PRIVATE).edit().putInt("device_version", 1270).apply();
        // The saved user's firebaseID is the signed-in uid, and its one payment option carries
        // token AT1, the token of the server account below.
        Utils.saveHelakuruObject(app, new Gson().fromJson("{\"name\":\"Nimal Perera\",\"firebaseID\":\"" + uid + "\",\"paymentOptionList\":"
                + "[{\"method\":\"bank\",\"code\":\"7010\",\"card_no\":\"*6789\",\"token\":\"AT1\",\"nickname\":\"Bank of Ceylon\"}]}", HelakuruUser.class));
        JsonObject account = new JsonObject();
        account.addProperty("user_id", uid);
        account.addProperty("account_token", "AT1");
        account.addProperty("account_mask", "*6789");
        account.addProperty("state", "active");
        // Starting at zero means the first payment in each test is declined for insufficient funds
        // unless fund is called first.
        account.addProperty("balance", 0);
        server.store.add("pay_accounts", account);
        // The keyguard is secure and biometrics cannot authenticate, so confirmation falls to the
        // screen lock; confirmPay then completes the current prompt session.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
    }

    @After
    public void tearDown() {
        server.stop();
        FirebaseAuth.getInstance().signOut();
        // the application sets its language as the process default; the next test class starts as the device does
        Locale.setDefault(locale);
    }

    private void fund(double balance) {
        // Sets the balance on the server's own record, found by its AT1 token, which the payment
        // is then charged against.
        server.store.find("pay_accounts", "account_token", "AT1").addProperty("balance", balance);
    }

    private double balance() {
        return server.store.find("pay_accounts", "account_token", "AT1").get("balance").getAsDouble();
    }

    // ---- the program's joins

    private Activity tile(int id) throws Exception {
        // A plain Activity as dashboard, so its first started-for-result activity is the tile's
        // screen.
        Activity dashboard = Robolectric.buildActivity(Activity.class).setup().get();
        Module module = new Module();
        module.setId(id);
        ModuleLoader.getInstance(dashboard).openModule(module, dashboard, null);
        return next(dashboard);
    }

    /** The screen {@code from} started (for a result). */
    private Activity next(Activity from) throws Exception {
        // Screens are started from callbacks, so the start is waited for before it is taken from
        // the shadow.
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Builds whichever activity class the intent names, so next works for the card screen, the
        // pay module and the gateway alike.
        Activity child = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
                started.intent).setup().get();
        requests.put(child, started.intent);
        idle();
        return child;
    }

    /** Hands {@code child}'s result back to {@code parent} once it finished. */
    private void answer(Activity parent, Activity child) throws Exception {
        // Waits until the child finishes, so its result code and intent are already set when
        // handed back.
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(requests.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Pay on the card screen; the user confirms with the screen lock. */
    private void confirmPay(Activity home, int payLabel) throws Exception {
        Activity card = next(home);
        // Pressing pay on the card screen with the saved account selected raises the lock-screen
        // prompt, which is then passed.
        card.findViewById(payLabel).performClick();
        idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        answer(home, card);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // At most 3000 rounds of 20 ms, about 60 s, each idling the main looper before sleeping.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String shown(View root, int id) {
        TextView view = root.findViewById(id);
        // An absent view reads as empty text, so result's wait can check for a header that is not
        // there yet without failing.
        return view == null ? "" : view.getText().toString();
    }

    /** The payment result, once the dialog shows one: its title and text. */
    private static String result() throws Exception {
        // A result has arrived once the dialog shows either the done icon or a non-empty failure
        // header.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && (dialog().findViewById(R.id.img_result_done).getVisibility() == View.VISIBLE
                || !shown(dialog(), R.id.payment_success_header_txt).isEmpty()));
        View d = dialog();
        // With the done icon visible, the reload-layout title and subtitle are read; otherwise the
        // failure header and subtitle. For example, "Bill paid" and "Rs. 1500.00 paid for CEB
        // Bill" join into one string.
        return d.findViewById(R.id.img_result_done).getVisibility() == View.VISIBLE
                ? shown(d, R.id.txt_title_bottom_reload) + ": " + shown(d, R.id.txt_subtitle_bottom_reload)
                : shown(d, R.id.payment_success_header_txt) + ": " + shown(d, R.id.payment_sub_title);
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits for the list's row to be shown with the text (rows are refreshed from the database and server off the main thread). */
    private static void assertRow(String expected, Activity a, int list, int index, int id) throws Exception {
        RecyclerView rv = a.findViewById(list);
        BooleanSupplier shows = () -> {
            // Measuring and laying out at 1000×4000 in each poll makes the list bind rows, so a
            // holder exists for the index once the adapter has it.
            rv.measure(0, 0);
            rv.layout(0, 0, 1000, 4000);
            // The item count is checked first, so a short list reads as not shown rather than
            // failing.
            RecyclerView.ViewHolder holder = rv.getAdapter().getItemCount() > index ? rv.findViewHolderForAdapterPosition(index) : null;
            return holder != null && holder.itemView.getVisibility() == View.VISIBLE && expected.equals(shown(holder.itemView, id));
        };
        waitFor(shows);
    }

    private static View item(Activity a, int list, int index) throws Exception {
        RecyclerView rv = a.findViewById(list);
        waitFor(() -> rv.getAdapter().getItemCount() > index);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        // The layout above has bound the row, so the holder is present once the count covers the
        // index.
        return rv.findViewHolderForAdapterPosition(index).itemView;
    }

    // ---- bill payment

    private Activity billForm(int provider, String account, String amount) throws Exception {
        Activity home = tile(61);
        Spinner providers = home.findViewById(R.id.spn_provider_bill_payment_home);
        // Providers load from the server; more than 9 entries must be present, because the tests
        // select up to index 9.
        waitFor(() -> providers.getCount() > 9);
        providers.setSelection(provider);
        ((EditText) home.findViewById(R.id.edt_account_bill_payment_home)).setText(account);
        ((EditText) home.findViewById(R.id.edt_amount_bill_payment_home)).setText(amount);
        return home;
    }

    /** 1. A bill paid from the saved account: refused without funds, paid once it holds the bill and the fee; the history lists both. */
    @Test
    public void payABillWithTheSavedAccount() throws Exception {
        Activity home = billForm(1, "1234567890", "1500");
        // A 1500 bill shows a 25 fee, so the account needs 1525 to pay it.
        assertEquals("+Fee : Rs. 25", shown(home.getWindow().getDecorView(), R.id.txt_fee_bill_payment_home));
        home.findViewById(R.id.btn_pay_bill_payment_home).performClick();
        confirmPay(home, R.id.payment_method_activity_pay_label);
        // The balance is still 0, so the first attempt is declined, and the history's first row
        // records the failure.
        assertEquals("Payment failed: Payment declined: insufficient funds", result());
        assertRow("Payment failed", home, R.id.rv_history_bill_payment_home, 0, R.id.txt_ref_history_row);

        // After funding, 2000 − 1500 − 25 = 475, which is the balance asserted below.
        fund(2000);
        home.findViewById(R.id.btn_pay_bill_payment_home).performClick();
        confirmPay(home, R.id.payment_method_activity_pay_label);
        assertEquals("Bill paid: Rs. 1500.00 paid for CEB Bill", result());
        assertRow("Bill paid", home, R.id.rv_history_bill_payment_home, 0, R.id.txt_ref_history_row);
        assertRow("Rs. 1500.00", home, R.id.rv_history_bill_payment_home, 0, R.id.txt_amount_paybill_history_row);
        assertEquals(475, balance(), 0.001);
        // The paid attempt is the record with reference BP1002, and the server keeps it in state
        // "paid".
        assertEquals("paid", server.store.find("bill_payments", "reference", "BP1002").get("state").getAsString());
    }

    /** Another card goes through the pay module, whose card gateway answers unpaid; an offline biller's payment is refunded. */
    @Test
    public void billNotPaidOrRefunded() throws Exception {
        Activity home = billForm(1, "1234567890", "1500");
        home.findViewById(R.id.btn_pay_bill_payment_home).performClick();
        Activity card = next(home);
        // Choosing the other-card option sends the payment through the pay module instead of
        // charging the saved account.
        card.findViewById(R.id.payment_method_activity_other_card_radio_btn).performClick();
        card.findViewById(R.id.payment_method_activity_pay_label).performClick();
        answer(home, card);
        Activity pay = next(home);
        // The pay module starts a gateway screen, which answers unpaid. That result goes back to
        // the pay module, and the pay module's result goes back to the bill home.
        answer(pay, next(pay));
        answer(home, pay);
        assertEquals("Payment failed: Payment failed", result());
        // The failed dialog is dismissed before the second payment, so result reads only the next
        // dialog.
        ShadowDialog.getLatestDialog().dismiss();

        fund(2000);
        ((Spinner) home.findViewById(R.id.spn_provider_bill_payment_home)).setSelection(9);
        home.findViewById(R.id.btn_pay_bill_payment_home).performClick();
        confirmPay(home, R.id.payment_method_activity_pay_label);
        assertEquals("Bill payment failed, amount refunded: Island Bill", result());
        assertEquals(2000, balance(), 0.001);
        assertEquals("refunded", server.store.find("bill_payments", "reference", "BP1002").get("state").getAsString());
    }

    /** A payment the server dates in the noon hour (24-hour time) is listed at that hour. */
    @Test
    public void aNoonPaymentIsListedAtItsHour() throws Exception {
        JsonObject paid = new JsonObject();
        paid.addProperty("reference", "BP1001");
        paid.addProperty("user_id", uid);
        paid.addProperty("bill_type", "1");
        paid.addProperty("bill_account_number", "1234567890");
        paid.addProperty("bill_nickname", "CEB Bill");
        paid.addProperty("amount", 1500);
        paid.addProperty("service_charge", 25);
        paid.addProperty("state", "paid");
        // The server's time is in 24-hour form at hour 12, and the first history row must show it
        // as 12:30.
        paid.addProperty("payment_date", "2024-05-01 12:30:00");
        server.store.add("bill_payments", paid);
        assertRow("May 1 12:30", tile(61), R.id.rv_history_bill_payment_home, 0, R.id.txt_date_paybill_history_row);
    }

    /** 2. A biller saved, renamed, tapped to fill the form and paid under its name, then deleted. */
    @Test
    public void myBillers() throws Exception {
        // An empty amount is enough to save a biller; only the provider, account and nickname are
        // needed.
        Activity home = billForm(4, "0112345678", "");
        ((EditText) home.findViewById(R.id.edt_nickname_bill_payment_home)).setText("Home phone");
        home.findViewById(R.id.btn_save_biller_bill_payment_home).performClick();
        assertRow("Home phone", home, R.id.rv_billers_bill_payment_home, 0, R.id.biller_item_name);
        // The saved biller must also be on the server under its nickname with the typed account
        // number.
        assertEquals("0112345678", server.store.find("bill_billers", "bill_nickname", "Home phone").get("bill_account_number").getAsString());

        // A long press opens an AlertDialog whose view is the rename field. Its positive button
        // renames the biller, so the old nickname must vanish from the server.
        item(home, R.id.rv_billers_bill_payment_home, 0).findViewById(R.id.save_biller_item_parent).performLongClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("Office phone");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Office phone".equals(shown(home.findViewById(R.id.rv_billers_bill_payment_home), R.id.biller_item_name)));
        assertNull(server.store.find("bill_billers", "bill_nickname", "Home phone"));

        Spinner providers = home.findViewById(R.id.spn_provider_bill_payment_home);
        // Changing the provider and clearing the account first proves that tapping the biller, not
        // leftover input, fills provider 4 and its account.
        providers.setSelection(1);
        ((EditText) home.findViewById(R.id.edt_account_bill_payment_home)).setText("");
        item(home, R.id.rv_billers_bill_payment_home, 0).findViewById(R.id.save_biller_item_parent).performClick();
        assertEquals(4, providers.getSelectedItemPosition());
        assertEquals("0112345678", ((EditText) home.findViewById(R.id.edt_account_bill_payment_home)).getText().toString());
        ((EditText) home.findViewById(R.id.edt_amount_bill_payment_home)).setText("1000");
        // Exactly the bill plus its fee: 1000 + 25 = 1025.
        fund(1025);
        home.findViewById(R.id.btn_pay_bill_payment_home).performClick();
        confirmPay(home, R.id.payment_method_activity_pay_label);
        assertEquals("Bill paid: Rs. 1000.00 paid for Office phone", result());
        ShadowDialog.getLatestDialog().dismiss();

        item(home, R.id.rv_billers_bill_payment_home, 0).findViewById(R.id.save_biller_item_parent).performLongClick();
        // On the same long-press dialog the negative button deletes the biller, from both the list
        // and the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RecyclerView billers = home.findViewById(R.id.rv_billers_bill_payment_home);
        waitFor(() -> billers.getAdapter().getItemCount() == 0);
        assertTrue(server.store.all("bill_billers").isEmpty());
    }

    // ---- reload

    /** 3. A wrong number refused; a typed number reloaded from the saved account and saved; the saved number picked next, declined without funds. */
    @Test
    public void reloadANumber() throws Exception {
        Activity home = tile(33);
        EditText number = home.findViewById(R.id.edt_number_reload_home);
        // A number starting 012 is refused with a toast before any payment screen starts; row 1 is
        // chosen as the product.
        number.setText("0121234567");
        item(home, R.id.rv_products_reload_home, 1).performClick();
        home.findViewById(R.id.btn_reload_home).performClick();
        assertEquals("Enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).peekNextStartedActivityForResult());

        number.setText("0771234567");
        // The product reloads Rs. 100 with no fee, so 150 − 100 leaves the 50 asserted below.
        fund(150);
        home.findViewById(R.id.btn_reload_home).performClick();
        confirmPay(home, R.id.txt_card_pay);
        assertEquals("Reload Success: Rs. 100 reloaded to 0771234567", result());
        assertEquals(50, balance(), 0.001);
        assertRow("Reload Success", home, R.id.rv_history_reload_home, 0, R.id.txt_ref_history_row);
        assertRow("0771234567", home, R.id.rv_history_reload_home, 0, R.id.txt_mobile_history_row);
        // Saving the number from the result dialog hides the typed-number field, so the next
        // reload uses the saved number.
        dialog().findViewById(R.id.save_number_txt).performClick();
        idle();
        assertEquals(View.GONE, number.getVisibility());

        home.findViewById(R.id.btn_reload_home).performClick();
        confirmPay(home, R.id.txt_card_pay);
        // With 50 left, the 100 reload is declined. The server still records a second reload to
        // the saved number, and the balance stays at 50.
        assertEquals("Reload failed: Payment declined: insufficient funds", result());
        waitFor(() -> server.store.all("reload_reloads").size() == 2);
        assertEquals("0771234567", server.store.all("reload_reloads").get(1).get("phoneNo").getAsString());
        assertEquals(50, balance(), 0.001);
    }
}
