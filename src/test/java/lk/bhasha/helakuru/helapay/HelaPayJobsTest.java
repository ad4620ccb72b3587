/*
 * Drives the payment module end to end under Robolectric. Each test seeds the replacement server's
 * store with wallet accounts, payments or subscriptions, starts a real screen from an explicit
 * intent, replays the user's taps, and then checks both the views and the server records. Started
 * screens are followed by hand: next pops the intent a screen started and builds that activity,
 * the requests map remembers that intent, and answer later hands the child's result back to its
 * parent. The main looper only moves through idle and waitFor, so server replies and delayed posts
 * land before assertions. setUp resets process-wide singletons and signs a user in before any
 * screen is built.
 */
package lk.bhasha.helakuru.helapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.helapay.activity.HelaPayMainActivity;
import lk.bhasha.helakuru.helapay.activity.HelaPaySplashShortcutActivity;
import lk.bhasha.helakuru.helapay.db.HelaPayRoomDb;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import stubserver.ReplacementServer;
import stubstart.DeviceKeyStore;

/** HelaPay's jobs from the tile, the keyboard's scan intent and the shortcut, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HelaPayJobsTest {
    /**
     * Started fresh in every setUp and stopped in tearDown; its store is the wallet data that
     * screens read and that tests assert on.
     */
    private ReplacementServer server;
    private Context app;
    /**
     * The signed-in user's id. saveUser, account and addPayment stamp every record with it, so the
     * screens see those records as this user's.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        DeviceKeyStore.install();
        server = ReplacementServer.start();
        // Drops clients cached by an earlier test so that new ones bind to this test's
        // application.
        lk.bhasha.helakuru.StartTest.forgetClients();
        app = RuntimeEnvironment.getApplication();
        // a fresh process: no database, and no view-model factory, of an earlier test's application
        ReflectionHelpers.setStaticField(HelaPayRoomDb.class, "instance", null);
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // A fixed device id, so anything the app derives from ANDROID_ID is the same in every run.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e1ec7ed0a11ce55");
        // Room refuses database work on the main thread, so the tables are cleared on a worker
        // thread. join blocks until it ends, and every test starts with empty tables.
        Thread clear = new Thread(HelaPayRoomDb.getInstance(app)::clearAllTables);
        clear.start();
        clear.join();
        // Every data source resolves to an empty MediaInfo, so any sound the app prepares has
        // media info rather than being an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String claims = "{\"sub\":\"nimal\",\"name\":\"Nimal Perera\",\"email\":\"nimal@mail.example\",\"phone_number\":\"+94771234567\"}";
        // The credential is an unsigned token: a URL-safe unpadded base64 header, then the claims,
        // then an empty signature after the last dot. The claims carry the user's subject, name,
        // email and phone.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                b64.encodeToString("{}".getBytes()) + "." + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".", null));
        // Read straight after sign-in. saveUser must come later, since it embeds uid as
        // firebaseID; called earlier it would write a null id.
        uid = FirebaseAuth.getInstance().getUid();
        app.getSharedPreferences(Utils.STORE, Context.MODE_PRIVATE).edit().putInt("device_version", 1270).apply();
        // Starts with a saved profile that holds no payment options; account(..., true) overwrites
        // it with one option.
        saveUser("[]");
        // A secure lock screen with biometrics unavailable. The tests therefore expect paying and
        // removing an account to ask for the device credential, which confirmCredential answers.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
    }

    @After
    public void tearDown() {
        // Each test's server is stopped so that the next setUp can start its own.
        server.stop();
        FirebaseAuth.getInstance().signOut();
        // later tests' view models get their own application
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /**
     * Saves the profile through the app's own helper, with paymentOptions spliced in verbatim as a
     * JSON array; "[]" leaves the user with no payment options.
     */
    private void saveUser(String paymentOptions) {
        Utils.saveHelakuruObject(app, new Gson().fromJson("{\"name\":\"Nimal Perera\",\"email\":\"nimal@mail.example\",\"phone\":\"+94771234567\","
                + "\"firebaseID\":\"" + uid + "\",\"paymentOptionList\":" + paymentOptions + "}", HelakuruUser.class));
    }

    /** An active wallet account of the user holding {@code balance}; {@code onDevice}: also saved in the app. */
    private void account(double balance, boolean onDevice) {
        // The server record uses token AT1 and mask *6789. The on-device option saved below
        // carries the same token and mask, so both describe one account.
        JsonObject account = new JsonObject();
        account.addProperty("user_id", uid);
        account.addProperty("account_token", "AT1");
        account.addProperty("account_no", "123456789");
        account.addProperty("account_mask", "*6789");
        account.addProperty("bank_code", "7010");
        account.addProperty("state", "active");
        account.addProperty("balance", balance);
        server.store.add("pay_accounts", account);
        if (onDevice) saveUser("[{\"method\":\"bank\",\"code\":\"7010\",\"card_no\":\"*6789\",\"token\":\"AT1\",\"nickname\":\"Bank of Ceylon\",\"isDefault\":true}]");
    }

    /** A dynamic LankaQR (EMV) payload for a shop and amount, with its CRC; without an amount, a static one. */
    private static String lankaQr(String name, String amount) {
        // The merchant account value is a fixed 28-character string, so its length prints as two
        // digits and its tag reads 2628.
        String merchant = "1234" + "0" + "7010" + "1234567890123456789";
        // Fields are written as tag, two-digit length, value. With amount "250.00" the amount
        // field is 5406250.00, and a ten-character shop name gives 5910 before the name. An empty
        // amount picks the static form and leaves the amount field out, so the payer must type it.
        String body = "000201" + (amount.isEmpty() ? "010211" : "010212") + "26" + merchant.length() + merchant + "52045411" + "5303144"
                + (amount.isEmpty() ? "" : "54" + String.format("%02d", amount.length()) + amount) + "5802LK" + "59" + String.format("%02d", name.length()) + name
                + "6007Colombo" + "62120508INV00042" + "6304";
        // CRC-16 with polynomial 0x1021 and start value 0xFFFF, taken most significant bit first
        // over the ASCII body, including the trailing 6304 tag and length.
        int crc = 0xFFFF;
        for (byte b : body.getBytes(StandardCharsets.US_ASCII)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        // The CRC, masked to 16 bits, is appended as four uppercase hex digits and completes the
        // 6304 field.
        return body + String.format("%04X", crc & 0xFFFF);
    }

    // ---- the program's joins

    private final HashMap<Activity, Intent> requests = new HashMap<>();

    /**
     * Builds whichever activity the intent's explicit component names, runs it through setup and
     * one idle, and returns it. An intent with no component cannot be opened here.
     */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen {@code from} started (for a result or not). */
    private Activity next(Activity from) throws Exception {
        // A screen started for a result wins. The for-result queue is drained until an intent with
        // a component turns up, so implicit intents such as choosers are skipped.
        Intent intent = null;
        for (ShadowActivity.IntentForResult started; intent == null && (started = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent() != null) intent = started.intent;
        }
        // All plain starts are drained as well, keeping the last one with a component. This is the
        // fallback, and it also empties the queue so a later call sees only new starts.
        Intent last = null;
        for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null) last = started;
        }
        if (intent == null) intent = last;
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        Activity child = open(intent);
        // The child is keyed to the very intent that started it. answer can then reply to that
        // request, and a test can reopen the same screen from it.
        requests.put(child, intent);
        return child;
    }

    /**
     * Only for a child obtained through next, since the request intent comes from requests. The
     * child must finish within waitFor's limit or the test fails.
     */
    private void answer(Activity parent, Activity child) throws Exception {
        waitFor(child::isFinishing);
        // Delivers the child's result code and data to the parent as the reply to its original
        // request.
        shadowOf(parent).receiveResult(requests.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by 200 ms and runs everything that falls due, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Runs the main thread (and its clock) until {@code done}: replies, the cache and delayed posts. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // At most 3000 rounds of 200 ms looper time plus 20 ms real sleep, about a minute of
        // sleeping in all. The sleep gives worker threads time to deliver server replies.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void confirmCredential(Activity a) {
        // Expects the next for-result start to be the device-credential confirmation, and answers
        // it with RESULT_OK and no data, as if the user unlocked.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(started.intent.getAction().startsWith("android.app.action.CONFIRM_DEVICE_CREDENTIAL"));
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Opens the module as the home screen would: a bare host activity asks ModuleLoader to open
     * the module with id 58, and the screen that starts is built and returned.
     */
    private static HelaPayMainActivity openTile() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Module module = new Module();
        module.setId(58);
        module.setColor("#0079FE");
        ModuleLoader.getInstance(home).openModule(module, home, null);
        return (HelaPayMainActivity) open(shadowOf(home).getNextStartedActivity());
    }

    /** The camera's decoder hands the scanner a code, as the device would. */
    private static void scan(Activity scanner, String text) throws Exception {
        // The scanner's BarcodeView keeps its callback in a private field. Reading it by
        // reflection and calling barcodeResult delivers a code with no camera involved.
        Field field = BarcodeView.class.getDeclaredField("callback");
        field.setAccessible(true);
        BarcodeCallback callback = (BarcodeCallback) field.get(scanner.findViewById(R.id.zxing_barcode_surface));
        // The Result carries only text and format, with no raw bytes or result points.
        callback.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        idle();
    }

    /**
     * Names the scanner by package and class strings rather than by class, with a new-task flag
     * and show_interstitial set.
     */
    private static Intent scanIntent() {
        // as the keyboard's QR button starts it
        return new Intent().setClassName("lk.bhasha.helakuru", "lk.bhasha.helakuru.helapay.activity.HelaPayScanActivity")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("show_interstitial", true);
    }

    // ---- jobs

    /** 1 + 2. Scan a merchant's LankaQR: its shop and amount; paying is declined without funds, and the retry pays. */
    @Test
    public void scanQrAndPay() throws Exception {
        // A zero balance, with the account also saved on the device, so the first attempt is
        // declined.
        account(0, true);
        Activity scanner = open(scanIntent());
        scan(scanner, lankaQr("Green Shop", "250.00"));
        // A readable code finishes the scanner as it starts the payment screen.
        assertTrue(scanner.isFinishing());
        Activity payment = next(scanner);
        assertEquals("Pay Green Shop", text(payment, R.id.tv_brand_activity_hela_pay_payment));
        // The price label is a currency prefix followed by the amount taken from the code.
        assertEquals("\u0dbb\u0dd4.250.00", text(payment, R.id.tv_price_activity_hela_pay_payment));

        payment.findViewById(R.id.btn_activity_hela_pay_payment).performClick();
        confirmCredential(payment);
        // Paying starts one screen for a result. It runs to its finish and its result goes back
        // before the outcome screen is taken as the next start.
        answer(payment, next(payment));
        Activity declined = next(payment);
        assertEquals("Payment declined", text(declined, R.id.tv_status_hela_pay_result));
        assertEquals("Payment declined: insufficient funds", text(declined, R.id.tv_error_activity_hela_pay_result));
        assertEquals("Try again", text(declined, R.id.tv_btn_label_custom_button));
        // Try again closes only the outcome screen; the payment screen stays open for the retry.
        declined.findViewById(R.id.btn_activity_hela_pay_result_activity).performClick();
        assertTrue(declined.isFinishing() && !payment.isFinishing());

        // Funding the server record directly lets the second attempt succeed: 1000 minus 250
        // leaves 750.
        server.store.find("pay_accounts", "account_token", "AT1").addProperty("balance", 1000);
        payment.findViewById(R.id.btn_activity_hela_pay_payment).performClick();
        confirmCredential(payment);
        answer(payment, next(payment));
        Activity done = next(payment);
        assertEquals("Done", text(done, R.id.tv_status_hela_pay_result));
        assertTrue(payment.isFinishing());
        assertEquals(750, server.store.find("pay_accounts", "account_token", "AT1").get("balance").getAsInt());
        // The single paid record carries merchant code lqr, the reference INV00042 written into
        // the code's additional-data field by lankaQr, and the shop name.
        JsonObject paid = server.store.where("pay_payments", "state", "paid").get(0);
        assertEquals("lqr INV00042 Green Shop", paid.get("merchant").getAsString() + " " + paid.get("reference").getAsString() + " " + paid.get("descriptor").getAsString());
    }

    /** 2. (timer on) The paid screen shows how long the payment took, and again when it is shown anew. */
    @Test
    public void paidScreenShowsThePaymentTimeAgain() throws Exception {
        // The timer flag is switched on only through remote-config defaults. The finally block
        // restores the app's xml defaults so later tests do not inherit the flag.
        FirebaseRemoteConfig config = AppUtil.getRemoteConfig(app);
        config.setDefaultsAsync(Collections.singletonMap("show_helapay_qr_timer", "1"));
        try {
            account(1000, true);
            Activity scanner = open(scanIntent());
            scan(scanner, lankaQr("Green Shop", "250.00"));
            Activity payment = next(scanner);
            payment.findViewById(R.id.btn_activity_hela_pay_payment).performClick();
            confirmCredential(payment);
            answer(payment, next(payment));
            Activity done = next(payment);
            String took = text(done, R.id.tv_timer);
            // The elapsed time must read as two-digit minutes, two-digit seconds and a fraction,
            // for example 00:01.5.
            assertTrue(took, took.matches("\\d\\d:\\d\\d\\.\\d+"));
            // Reopening the paid screen's own intent builds a fresh screen, and its timer text
            // must equal the first one's.
            assertEquals(took, text(open(done.getIntent()), R.id.tv_timer));
        } finally {
            config.setDefaultsAsync(R.xml.remote_config_defaults);
        }
    }

    /** 1. (rules) A shop's static LankaQR: the payer types the amount, a cents slip corrected with delete. */
    @Test
    public void staticQrAmountIsTyped() throws Exception {
        account(1000, true);
        Activity scanner = open(scanIntent());
        scan(scanner, lankaQr("Tea Hut", ""));
        Activity payment = next(scanner);
        RecyclerView keypad = payment.findViewById(R.id.rv_input_number_list_hela_pay_payment);
        // Each key is scrolled into view before it is clicked. RecyclerView binds holders only for
        // laid-out positions, so findViewHolderForAdapterPosition would otherwise return null.
        // Position 11 is the delete key and is clicked through its image; the rest are clicked
        // through their number label.
        for (int key : new int[]{0, 9, 3, 10, 11, 4}) { // 1 . 4 0 delete 5
            keypad.scrollToPosition(key);
            idle();
            keypad.findViewHolderForAdapterPosition(key).itemView.findViewById(key == 11 ? R.id.img_back_delete : R.id.tv_number).performClick();
        }
        assertEquals("\u0dbb\u0dd4.1.50", text(payment, R.id.tv_price_activity_hela_pay_payment));
    }

    /** 1. (rules) A QR picked from the gallery is decoded; a tampered HelaPay link is not supported. */
    @Test
    public void galleryQrAndUnsupportedCode() throws Exception {
        account(0, true);
        Activity scanner = open(scanIntent());
        // A real QR image of the code, encoded at 300 by 300 and stored as PNG, so the gallery
        // path has to decode pixels.
        Bitmap qr = new BarcodeEncoder().encodeBitmap(lankaQr("Tea Hut", "80.00"), BarcodeFormat.QR_CODE, 300, 300);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        qr.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/1");
        // Opening the content URI yields those PNG bytes.
        shadowOf(scanner.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png.toByteArray()));
        scanner.findViewById(R.id.view_gallery).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(scanner).getNextStartedActivityForResult();
        // The gallery button may start another screen for a result first. If the first start is
        // not the chooser, the next one is taken instead.
        if (!Intent.ACTION_CHOOSER.equals(chooser.intent.getAction())) chooser = shadowOf(scanner).getNextStartedActivityForResult();
        // Answers the chooser with the picked URI, as if the user had chosen that image.
        shadowOf(scanner).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        assertEquals("Pay Tea Hut", text(next(scanner), R.id.tv_brand_activity_hela_pay_payment));

        // A second scanner, opened fresh, for a link that is not a payment code the app accepts.
        Activity again = open(scanIntent());
        scan(again, "https://payportal.example/Green%20Shop/25000/ORD1/M001/x");
        assertEquals("Unsupported QR code", dialogText(R.id.tv_title));
        // Dismissing the dialog closes the scanner too.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive_button).performClick();
        assertTrue(again.isFinishing());
    }

    /** 3. History from the tile: approved payments, filtered to declined, one opened; a subscription cancelled. */
    @Test
    public void paymentAndSubscriptionHistory() throws Exception {
        // Three payments: one paid, one declined, and one paid under a monthly plan together with
        // its subscription.
        account(1000, true);
        addPayment("Green Shop", 250, "paid", null);
        addPayment("Tea Hut", 80, "declined", null);
        addPayment("Helakuru Pro", 60, "paid", "p1m");

        HelaPayMainActivity main = openTile();
        RecyclerView payments = main.findViewById(R.id.pager_payment_history).findViewById(R.id.rv_list_payment);
        // Waits until the default list holds exactly the two paid payments, with Green Shop in the
        // first row. rowText returns empty until rows are laid out, so the condition keeps polling
        // instead of throwing.
        waitFor(() -> payments.getAdapter() != null && payments.getAdapter().getItemCount() == 2
                && "Green Shop".equals(rowText(payments, 0, R.id.tv_brand_payment_history_item)));
        assertEquals("Rs. 60.00", rowText(payments, 1, R.id.tv_amount_payment_history_item));

        // The status filter sits beside the list in the list's parent; selection 2 narrows the
        // list to the declined payment.
        Spinner status = ((View) payments.getParent()).findViewById(R.id.spinner_type_period_payment_history);
        status.setSelection(2);
        waitFor(() -> payments.getAdapter().getItemCount() == 1 && "Tea Hut".equals(rowText(payments, 0, R.id.tv_brand_payment_history_item)));
        payments.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = next(main);
        // The detail screen loads its text after opening, so the test waits for the status line to
        // change.
        waitFor(() -> text(detail, R.id.tv_status_activity_hela_pay_payment_detail).equals("Not paid to Tea Hut"));
        assertEquals("Payment declined: insufficient funds", text(detail, R.id.tv_payment_id_activity_hela_pay_payment_detail));

        // Page 1 of the pager holds subscriptions. Its fragment is found by its type argument of 1
        // rather than by position.
        main.getPagerPaymentHistory().setCurrentItem(1);
        idle();
        RecyclerView subscriptions = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && f.getArguments().getInt("type") == 1).findFirst().get().getView().findViewById(R.id.rv_list_payment);
        waitFor(() -> subscriptions.getAdapter() != null && subscriptions.getAdapter().getItemCount() == 1);
        assertEquals("every month", rowText(subscriptions, 0, R.id.tv_sub_period));
        subscriptions.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity subscription = next(main);
        assertEquals("Active", text(subscription, R.id.tv_subscription_status));
        // Cancelling needs a confirmation click in the dialog. Waiting for the dialog to close and
        // the status to change gives the server reply time to arrive.
        subscription.findViewById(R.id.tv_save_confirmation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_next).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> text(subscription, R.id.tv_subscription_status).equals("Cancelled"));
        // The stored subscription has moved from status 1, as addPayment seeded it, to 0.
        assertEquals(0, server.store.all("pay_subscriptions").get(0).get("subscriptionStatus").getAsInt());
    }

    /**
     * Returns an empty string while the row has no holder, so polling conditions fail softly
     * rather than throwing.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** A payment of the user on the wallet, as the charge route keeps it. */
    private void addPayment(String shop, double amount, String state, String plan) {
        // The reference is ORD- followed by the shop name, so it stays distinct as long as shop
        // names differ.
        JsonObject payment = new JsonObject();
        payment.addProperty("reference", "ORD-" + shop);
        payment.addProperty("user_id", uid);
        payment.addProperty("account_token", "AT1");
        payment.addProperty("account_mask", "*6789");
        payment.addProperty("bank_code", "7010");
        payment.addProperty("amount", amount);
        // Plan payments use merchant hpr and are linked to a subscription; the rest use lqr, like
        // scanned payments.
        payment.addProperty("merchant", plan == null ? "lqr" : "hpr");
        payment.addProperty("descriptor", shop);
        // The current moment, formatted as yyyy-MM-dd HH:mm:ss in the root locale so the format
        // does not depend on the device locale.
        payment.addProperty("time", String.format(java.util.Locale.ROOT, "%tF %<tT", new java.util.Date()));
        payment.addProperty("state", state);
        if (state.equals("declined")) payment.addProperty("message", "Payment declined: insufficient funds");
        // Continues with the object that add returns, so the subscription id set below goes onto
        // that object.
        payment = server.store.add("pay_payments", payment);
        if (plan != null) {
            // The subscription is seeded active with status 1 and the fixed id S1, with the same
            // amount, mask and bank code as the payment and account.
            JsonObject subscription = new Gson().fromJson("{\"subscriptionID\":\"S1\",\"subscriptionStatus\":1,\"merchantCode\":\"hpr\","
                    + "\"amount\":60,\"bankAccount\":\"*6789\",\"bankCode\":7010}", JsonObject.class);
            subscription.addProperty("user_id", uid);
            subscription.addProperty("merchantName", shop);
            subscription.addProperty("descriptor", shop);
            subscription.addProperty("recurrence", plan);
            subscription.addProperty("approvedDate", String.format(java.util.Locale.ROOT, "%tF %<tT", new java.util.Date()));
            server.store.add("pay_subscriptions", subscription);
            payment.addProperty("subscription_id", "S1");
        }
    }

    /** 4. My HelaPay QR code: the signed-in user's card, readable by a scanner. */
    @Test
    public void myQrCode() throws Exception {
        HelaPayMainActivity main = openTile();
        shadowOf(main).clickMenuItem(R.id.menu_my_qr);
        idle();
        // Takes the bitmap back out of the ImageView and decodes it with ZXing, so the check
        // covers what a scanner reads from the pixels.
        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded text must be a vCard carrying the full name and phone from setUp's profile.
        assertTrue(read, read.startsWith("BEGIN:VCARD") && read.contains("FN:Nimal Perera") && read.contains("TEL:+94771234567"));
    }

    /** 5. The wallet has an account the device lacks: it is synced with an OTP (a wrong one is refused), listed, and removed. */
    @Test
    public void syncListAndRemoveBankAccount() throws Exception {
        // The account exists only on the server, so opening the module starts a verification
        // screen for a result.
        account(0, false);
        HelaPayMainActivity main = openTile();
        // Waits for the module to start that screen before next takes it.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Activity verification = next(main);
        waitFor(() -> otpSent(verification));
        // The code is the digits of the first SMS text the server recorded.
        String otp = server.store.all("pay_sms").get(0).get("text").getAsString().replaceAll("\\D", "");

        ((EditText) verification.findViewById(R.id.edt_otp)).setText(otp.equals("000000") ? "111111" : "000000");
        verification.findViewById(R.id.tv_otp_btn).performClick();
        waitFor(() -> text(verification, R.id.tv_message).startsWith("Invalid OTP"));
        // A refused code saves no payment option.
        assertTrue(Utils.getHelakuruUser(app).getPaymentOptionList(app).isEmpty());

        // Reopens the verification screen from its original intent, which sends a second SMS. The
        // wait needs both the reply and two stored messages.
        Activity retry = open(requests.get(verification));
        waitFor(() -> otpSent(retry) && server.store.all("pay_sms").size() == 2);
        List<JsonObject> sms = server.store.all("pay_sms");
        ((EditText) retry.findViewById(R.id.edt_otp)).setText(sms.get(1).get("text").getAsString().replaceAll("\\D", ""));
        retry.findViewById(R.id.tv_otp_btn).performClick();
        waitFor(() -> !Utils.getHelakuruUser(app).getPaymentOptionList(app).isEmpty());
        // The saved option's nickname and card number are checked together as one string.
        assertEquals("Bank of Ceylon *6789", Utils.getHelakuruUser(app).getPaymentOptionList(app).get(0).getNickname()
                + " " + Utils.getHelakuruUser(app).getPaymentOptionList(app).get(0).getCard_no());

        main.openBankListDialog();
        Activity accounts = next(main);
        RecyclerView list = accounts.findViewById(R.id.recycler_view_account_list_dialog);
        // The list shows the account masked with four stars followed by its last four digits.
        assertEquals("****6789", rowText(list, 0, R.id.tv_account_component_bank_row));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete_component_bank_row).performClick();
        // Removal first asks a yes-or-no question in the sdk's dialog, then the device credential,
        // then runs one more screen for a result before the list screen closes.
        ShadowDialog.getLatestDialog().findViewById(lk.bhasha.sdk.R.id.txt_yes).performClick();
        confirmCredential(accounts);
        answer(accounts, next(accounts));
        assertTrue(accounts.isFinishing());
        assertTrue(Utils.getHelakuruUser(app).getPaymentOptionList(app).isEmpty());
        // The removal reaches the server as well: no account records remain.
        assertTrue(server.store.all("pay_accounts").isEmpty());
    }

    /** The screen has the wallet's reply to its OTP request (its reference kept for the code the user types). */
    private static boolean otpSent(Activity verification) {
        // A ViewModelProvider on the screen returns the same view model instance the screen holds,
        // because view models are kept per ViewModelStore.
        lk.bhasha.helakuru.helapay.model.Resource<String> state = new ViewModelProvider((androidx.activity.ComponentActivity) verification)
                .get(lk.bhasha.helakuru.helapay.view_model.VerificationBottomSheetViewModel.class).getMessenger().getValue();
        // Only the data value otp_revcived counts as sent; a null state means no reply has arrived
        // yet.
        return state != null && "otp_revcived".equals(state.getData());
    }

    /** 6. The home-screen shortcut opens HelaPay after its splash. */
    @Test
    public void openFromShortcut() throws Exception {
        // Built from an explicit main-action intent, the kind a launcher shortcut sends.
        Activity splash = open(new Intent(app, HelaPaySplashShortcutActivity.class).setAction(Intent.ACTION_MAIN));
        // One second of looper time lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(HelaPayMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("HelaPay", ((HelaPayMainActivity) open(started)).getSupportActionBar().getTitle().toString());
    }
}

