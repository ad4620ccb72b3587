package lk.bhasha.helakuru.echannelling_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static lk.bhasha.helakuru.pay_module.PayJobsTest.confirmCredential;
import static lk.bhasha.helakuru.pay_module.PayJobsTest.idle;
import static lk.bhasha.helakuru.pay_module.PayJobsTest.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.Manifest;
import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricManager;
import android.provider.CalendarContract;

import com.google.gson.Gson;
import com.zennonor.justpay.LPTrustedSDK;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import lk.bhasha.helakuru.echannelling_module.activity.EChannelingConfirmationActivity;
import lk.bhasha.helakuru.echannelling_module.activity.EChannelingDoctorActivity;
import lk.bhasha.helakuru.echannelling_module.activity.EChannelingModelActivity;
import lk.bhasha.helakuru.echannelling_module.activity.EChannelingPaymentActivity;
import lk.bhasha.helakuru.echannelling_module.activity.EChannelingUserDetailsActivity;
import lk.bhasha.helakuru.echannelling_module.adapter.EChannelingCardAdapter;
import lk.bhasha.helakuru.echannelling_module.db.EChannelingDatabase;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingSession;
import lk.bhasha.helakuru.echannelling_module.view.SearchSpinnerView;
import lk.bhasha.helakuru.security.IsolatedService;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.Utils;
import stubserver.ReplacementServer;
import stubstart.DeviceKeyStore;

/** The doctor appointment jobs, from the module's home screen, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class EChannelingJobsTest {
    private final java.util.Locale locale = java.util.Locale.getDefault();
    private ReplacementServer server;
    private Application app;

    @Before
    public void setUp() {
        server = ReplacementServer.start();
        lk.bhasha.helakuru.StartTest.forgetClients();
        ReflectionHelpers.setStaticField(EChannelingDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(EChannelingModelActivity.class, "comListener", null);
        EChannelingCardAdapter.token = "";
        app = RuntimeEnvironment.getApplication();
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String claims = "{\"sub\":\"nimal\",\"name\":\"Nimal Perera\",\"email\":\"nimal@mail.example\",\"phone_number\":\"+94771234567\"}";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                b64.encodeToString("{}".getBytes()) + "." + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".", null));
        // the root check the home screen binds
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IsolatedService.class),
                Robolectric.buildService(IsolatedService.class).create().get().onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        // the screens' chained calls (token, doctors, hospitals) end before the server goes
        for (int quiet = 0, i = 0; quiet < 10 && i < 3000; i++) {
            idle();
            Thread.sleep(20);
            quiet = calls("defaultClient") + calls("pinnedClient") == 0 ? quiet + 1 : 0;
        }
        server.stop();
        FirebaseAuth.getInstance().signOut();
        // the module's screens set the app language as the default locale
        java.util.Locale.setDefault(locale);
    }

    private static int calls(String client) {
        okhttp3.OkHttpClient c = ReflectionHelpers.getStaticField(lk.bhasha.helakuru.api.ServiceGenerator.class, client);
        return c == null ? 0 : c.dispatcher().runningCallsCount() + c.dispatcher().queuedCallsCount();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private EChannelingModelActivity home() throws Exception {
        return open(EChannelingModelActivity.class, new Intent(app, EChannelingModelActivity.class));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static boolean filled(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.getAdapter() != null && list.getChildCount() > 0;
    }

    /** 1. The root check runs on entry: a clean device goes on (the check's service is stopped), a rooted one is told and stopped. */
    @Test
    public void rootCheckOnEntry() throws Exception {
        ShadowBuild.setTags("release-keys");
        EChannelingModelActivity clean = home();
        assertFalse(clean.isFinishing());
        assertEquals(IsolatedService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        ShadowBuild.setTags("test-keys");
        EChannelingModelActivity rooted = home();
        assertTrue(rooted.isFinishing());
        assertEquals("Sorry, payment services cannot be used in rooted devices.", ShadowToast.getTextOfLatestToast());
    }

    /** 2. A doctor is picked (audio/video listings left out), then a hospital where the doctor sits; the sessions show in date order (after a token refresh); a session gives the next number. */
    @Test
    public void searchDoctorSessionsAndNumber() throws Exception {
        EChannelingModelActivity home = home();
        RecyclerView cards = home.findViewById(R.id.recycler_channeling_cards);
        waitFor(() -> filled(cards) && ((SearchSpinnerView) cards.getChildAt(0).findViewById(R.id.layout_echanneling_doctor_selection)).getAdapter() != null
                && ((SearchSpinnerView) cards.getChildAt(0).findViewById(R.id.layout_echanneling_doctor_selection)).getAdapter().getCount() > 0);
        SearchSpinnerView doctors = cards.getChildAt(0).findViewById(R.id.layout_echanneling_doctor_selection);
        assertEquals(2, doctors.getAdapter().getCount());
        int nimal = 0;
        for (int i = 0; i < 2; i++) {
            if (((lk.bhasha.helakuru.echannelling_module.model.EChannelingDoctor) doctors.getAdapter().getItem(i)).getDocNo().equals("D1001")) nimal = i;
        }
        pick(doctors, nimal);
        assertEquals("Dr Nimal Perera", doctors.getText().toString());

        // the hospitals where the doctor sits
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView hospitals = dialog.findViewById(R.id.recycler_channeling_list);
        waitFor(() -> filled(hospitals) && hospitals.getAdapter().getItemCount() == 2);
        assertTrue(texts(hospitals.getChildAt(0)).contains("ASIRI HOSPITAL"));
        hospitals.getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(EChannelingDoctorActivity.class.getName(), started.intent.getComponent().getClassName());

        // the partner's token has run out meanwhile: it is fetched again and the call repeated
        EChannelingCardAdapter.token = "expired";
        EChannelingDoctorActivity sessions = open(EChannelingDoctorActivity.class, started.intent);
        RecyclerView list = sessions.findViewById(R.id.recycler_channeling_doctor_sessions);
        waitFor(() -> filled(list) && list.getAdapter().getItemCount() == 2);
        assertEquals("Dr. Nimal Perera", ((TextView) sessions.findViewById(R.id.txt_channeling_doctor)).getText().toString());
        assertEquals(2, server.store.all("ech_tokens").size());
        String first = String.valueOf(LocalDate.now().plusDays(2).getDayOfMonth());
        assertTrue(texts(list.getChildAt(0)) + "", texts(list.getChildAt(0)).stream().anyMatch(t -> t.equals(first) || t.equals("0" + first)));

        list.getChildAt(0).performClick();
        waitFor(() -> shadowOf(sessions).peekNextStartedActivityForResult() != null);
        Intent details = shadowOf(sessions).getNextStartedActivityForResult().intent;
        assertEquals(EChannelingUserDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("5", ((EChannelingSession) details.getSerializableExtra("hospital_object")).getHosSequenceNumber());
    }

    /** 2d. A session given without its time is listed with the doctor's other sessions at the hospital. */
    @Test
    public void sessionWithoutTimeIsListed() throws Exception {
        server.store.add("ech_sessions", new Gson().fromJson("{\"docNo\":\"D1001\",\"hosId\":\"H1\",\"in_days\":2,\"time\":\"\",\"max\":30,\"booked\":0,"
                + "\"doc_fee\":2500,\"hos_fee\":800,\"ech_fee\":300}", JsonObject.class));
        lk.bhasha.helakuru.echannelling_module.model.EChannelingDoctor doctor = new lk.bhasha.helakuru.echannelling_module.model.EChannelingDoctor();
        doctor.setDocNo("D1001");
        doctor.setDocTitle("DR");
        doctor.setDocFName("NIMAL");
        doctor.setDocLName("PERERA");
        doctor.setSpecName("CARDIOLOGIST");
        doctor.setSpecId("S10");
        lk.bhasha.helakuru.echannelling_module.model.EChannelingHospital hospital = new lk.bhasha.helakuru.echannelling_module.model.EChannelingHospital();
        hospital.setId("H1");
        hospital.setHospital("ASIRI HOSPITAL");
        EChannelingDoctorActivity sessions = open(EChannelingDoctorActivity.class, new Intent(app, EChannelingDoctorActivity.class)
                .putExtra("doctor_string", doctor).putExtra("hospital_string", hospital));
        RecyclerView list = sessions.findViewById(R.id.recycler_channeling_doctor_sessions);
        waitFor(() -> filled(list) && list.getAdapter().getItemCount() == 3);
    }

    /** The first card's field {@code id} (doctor or hospital) once it lists {@code count} entries. */
    private static SearchSpinnerView field(RecyclerView cards, int id, int count) throws Exception {
        waitFor(() -> filled(cards) && ((SearchSpinnerView) cards.getChildAt(0).findViewById(id)).getAdapter() != null
                && ((SearchSpinnerView) cards.getChildAt(0).findViewById(id)).getAdapter().getCount() == count);
        cards.getChildAt(0).findViewById(R.id.txt_echanneling_booking_advance).performClick();
        return cards.getChildAt(0).findViewById(id);
    }

    /** A pick from the field's drop-down list, as a tap on its row makes it (the field takes the row's text, then its listener runs). */
    private static void pick(SearchSpinnerView field, int position) {
        idle();
        field.showDropDown();
        idle();
        assertTrue(((android.widget.ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).performItemClick(position));
    }

    /** 2b. On the module's first open the hospital is chosen first: its field lists the hospitals, and the chosen one's doctors are offered. */
    @Test
    public void hospitalFirstOnFirstOpen() throws Exception {
        // shown and in the foreground, as the window manager leaves it, so the field's drop-down follows its filter
        EChannelingModelActivity home = Robolectric.buildActivity(EChannelingModelActivity.class, new Intent(app, EChannelingModelActivity.class))
                .setup().windowFocusChanged(true).get();
        home.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // (a message to the main looper: the waits below need not idle when the replies are in already, and a gone window's field shows no drop-down)
        waitFor(() -> home.getWindow().getDecorView().getWindowVisibility() == View.VISIBLE);
        SearchSpinnerView hospitals = field(home.findViewById(R.id.recycler_channeling_cards), R.id.layout_echanneling_hospital_selection, 3);
        // the empty history's answer first: it puts the focus (and the keyboard) on the doctor field (the first bind put it there already)
        RecyclerView cards = home.findViewById(R.id.recycler_channeling_cards);
        waitFor(() -> server.last(".*/Appointment/appointmenthistory") != null && calls("defaultClient") + calls("pinnedClient") == 0);
        idle();
        waitFor(() -> cards.getChildAt(0).findViewById(R.id.layout_echanneling_doctor_selection).hasFocus());
        hospitals.requestFocus();
        // a name that matches no hospital leaves the drop-down empty; a matching one lists and picks its hospital
        hospitals.showDropDown();
        hospitals.setText("Zqxw");
        waitFor(() -> hospitals.getAdapter().getCount() == 0);
        assertFalse(hospitals.isPopupShowing());
        hospitals.setText("asiri");
        waitFor(() -> hospitals.getAdapter().getCount() == 1 && hospitals.isPopupShowing());
        pick(hospitals, 0);
        assertEquals("ASIRI HOSPITAL", hospitals.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        RecyclerView doctors = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_channeling_list);
        waitFor(() -> filled(doctors) && doctors.getAdapter().getItemCount() == 1);
        assertTrue(texts(doctors.getChildAt(0)).toString(), String.join(" ", texts(doctors.getChildAt(0))).toUpperCase().contains("NIMAL PERERA"));
    }

    /** 2c. On the module's first open a date is picked, then the doctor: only the hospitals where the doctor sits that day are offered. */
    @Test
    public void searchByDateOnFirstOpen() throws Exception {
        EChannelingModelActivity home = home();
        RecyclerView cards = home.findViewById(R.id.recycler_channeling_cards);
        SearchSpinnerView doctors = field(cards, R.id.layout_echanneling_doctor_selection, 2);
        cards.getChildAt(0).findViewById(R.id.layout_echanneling_date_selection).performClick();
        idle();
        LocalDate day = LocalDate.now().plusDays(3);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ListView dropDown = new ListView(home);
        dropDown.setAdapter(doctors.getAdapter());
        int nimal = 0;
        while (!((lk.bhasha.helakuru.echannelling_module.model.EChannelingDoctor) doctors.getAdapter().getItem(nimal)).getDocNo().equals("D1001")) nimal++;
        doctors.getOnItemClickListener().onItemClick(dropDown, null, nimal, 0);
        // the dialog first offers every hospital, then the doctor's that day
        RecyclerView hospitals = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_channeling_list);
        waitFor(() -> filled(hospitals) && hospitals.getAdapter().getItemCount() < 3);
        assertEquals(1, hospitals.getAdapter().getItemCount());
        assertTrue(texts(hospitals.getChildAt(0)).toString(), texts(hospitals.getChildAt(0)).contains("NAWALOKA HOSPITAL"));
    }

    /** The bookings kept on the phone (Room refuses the main thread). */
    private int storedHistory() {
        int[] count = new int[1];
        Thread reader = new Thread(() -> count[0] = EChannelingDatabase.getInstance(app).getHistoryDAO().getAllHistory().size());
        reader.start();
        try {
            reader.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return count[0];
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The screen {@code from} started for a result, opened, then its answer handed back to {@code from}. */
    private static Activity answerFrom(Activity from, java.util.function.Consumer<Activity> work) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(started);
        Activity child = open(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent);
        work.accept(child);
        waitFor(child::isFinishing);
        shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
        return child;
    }

    /** The details screen for Dr. Nimal Perera's session at Asiri in two days, as the sessions screen opens it. */
    /** Saman Kumara's details, paid by card on the gateway: returns the payment screen the methods screen opens. */
    private static Activity cardOnGateway(EChannelingUserDetailsActivity details) throws Exception {
        type(details, R.id.edt_channeling_user_name, "Saman Kumara");
        type(details, R.id.edt_channeling_user_phone, "0771234567");
        type(details, R.id.edt_channeling_user_nic, "199012345678");
        details.findViewById(R.id.btn_channeling_user_gateway).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
        return answerFrom(details, methods -> methods.findViewById(R.id.layout_channeling_payment_visa).performClick());
    }

    private EChannelingUserDetailsActivity details() throws Exception {
        EChannelingSession session = new EChannelingSession();
        session.setDocno("D1001");
        session.setDocname("DR. NIMAL PERERA");
        session.setSpecID("S10");
        session.setSpec("CARDIOLOGIST");
        session.setHosid("H1");
        session.setHosname("ASIRI HOSPITAL - COLOMBO 05");
        session.setShowDate(LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        session.setTtime("17:30");
        session.setAmount(3600);
        session.setHosSequenceNumber("5");
        return open(EChannelingUserDetailsActivity.class, new Intent(app, EChannelingUserDetailsActivity.class).putExtra("hospital_object", session));
    }

    /** 3. Wrong patient details are refused; right ones place the appointment, HelaPay pays it from the wallet, the confirmation shows and goes to the calendar. */
    @Test
    public void patientDetailsPayAndConfirm() throws Exception {
        DeviceKeyStore.install();
        LPTrustedSDK.getInstance(app).clearAllIdentity();
        String uid = FirebaseAuth.getInstance().getUid();
        app.getSharedPreferences(Utils.STORE, Context.MODE_PRIVATE).edit().putInt("device_version", 1270).apply();
        Utils.saveHelakuruObject(app, new Gson().fromJson("{\"name\":\"Nimal Perera\",\"firebaseID\":\"" + uid + "\",\"profileId\":\"p1\",\"paymentOptionList\":"
                + "[{\"method\":\"bank\",\"code\":\"7010\",\"card_no\":\"*6789\",\"token\":\"AT1\",\"nickname\":\"Bank of Ceylon\",\"isDefault\":true}]}", HelakuruUser.class));
        JsonObject account = new Gson().fromJson("{\"account_token\":\"AT1\",\"account_mask\":\"*6789\",\"bank_code\":\"7010\",\"state\":\"active\",\"balance\":5000}", JsonObject.class);
        account.addProperty("user_id", uid);
        server.store.add("pay_accounts", account);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);

        EChannelingUserDetailsActivity details = details();
        type(details, R.id.edt_channeling_user_name, "Saman Kumara");
        type(details, R.id.edt_channeling_user_phone, "077123");
        type(details, R.id.edt_channeling_user_nic, "901234567V");
        details.findViewById(R.id.btn_channeling_user_helapay).performClick();
        assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        type(details, R.id.edt_channeling_user_phone, "0771234567");
        type(details, R.id.edt_channeling_user_nic, "90123V");
        details.findViewById(R.id.btn_channeling_user_helapay).performClick();
        assertEquals("Please enter a valid NIC number", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(".*/Appointment/temporary"));

        type(details, R.id.edt_channeling_user_nic, "901234567V");
        details.findViewById(R.id.btn_channeling_user_helapay).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
        answerFrom(details, sheetScreen -> {
            try {
                ShadowDialog.getLatestDialog().findViewById(lk.bhasha.helakuru.pay_module.R.id.btn_activity_hela_pay_payment).performClick();
                Activity sheet = (Activity) ((android.content.ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext();
                confirmCredential(sheet);
                answerFrom(sheet, progress -> { });
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the screens started so far share the started queue: the confirmation comes after them
        Intent[] confirmed = new Intent[1];
        waitFor(() -> {
            for (Intent next; confirmed[0] == null && (next = shadowOf(details).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && EChannelingConfirmationActivity.class.getName().equals(next.getComponent().getClassName())) confirmed[0] = next;
            }
            return confirmed[0] != null;
        });
        assertEquals(3600, server.store.find("pay_payments", "reference", "HK000001").get("amount").getAsDouble(), 0.001);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        Activity confirmation = open(EChannelingConfirmationActivity.class, confirmed[0]);
        List<String> shown = texts(confirmation.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Saman kumara - 901234567V") && shown.contains("Rs. 3,600.00/-") && shown.contains("05"));
        waitFor(() -> storedHistory() == 1);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        confirmation.findViewById(R.id.btn_channeling_confirmation_add).performClick();
        Intent event = shadowOf(confirmation).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Dr. Nimal Perera's Appointment", event.getStringExtra(CalendarContract.Events.TITLE));
    }

    /** 3. A card is paid on the gateway's page at the link payNow returns; back from it, the stand-in left it unpaid: the booking is not confirmed, and with the name changed a new appointment is placed. */
    @Test
    public void gatewayPaymentNotCompleted() throws Exception {
        EChannelingUserDetailsActivity details = details();
        Activity payment = cardOnGateway(details);
        assertEquals(EChannelingPaymentActivity.class, payment.getClass());
        answerFrom(details, page -> {
            // the row's tap and its button's change each ask payNow: the page is at the link of one of its transactions
            String link = shadowOf((android.webkit.WebView) page.findViewById(lk.bhasha.helakuru.R.id.view_popup_dialog)).getLastLoadedUrl();
            assertTrue(link, link.startsWith("https://app.echannelling.lk/front-view/payment?txnId="));
            assertNotNull(server.store.find("ech_gateway", "txnId", link.substring(link.indexOf('=') + 1)));
            page.onBackPressed();
        });
        waitFor(() -> "Payment not completed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("SAMPATH", server.store.all("ech_gateway").get(0).get("mode").getAsString());
        assertEquals(-1, server.store.find("ech_appointments", "ref_id", "HK000001").get("appo_status").getAsInt());
        assertFalse(details.isFinishing());

        // the patient's name is changed after the unpaid payment: paying again places a new appointment in the new name
        type(details, R.id.edt_channeling_user_name, "Nimali Silva");
        details.findViewById(R.id.btn_channeling_user_gateway).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
        assertNotNull(server.store.find("ech_appointments", "patient_name", "Nimali Silva"));
    }

    /** 3. The screen is recreated (the phone turned) while the gateway's page is open: back from it, the placed appointment is still followed up. */
    @Test
    public void recreatedWhileOnTheGatewayPage() throws Exception {
        EChannelingUserDetailsActivity details = details();
        cardOnGateway(details);
        org.robolectric.android.controller.ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(details), "controller");
        Activity turned = controller.recreate().get();
        answerFrom(turned, Activity::onBackPressed);
        waitFor(() -> "Payment not completed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(turned.isFinishing());
    }

    /** 4. The booking history comes from the server when the phone holds none, and shows as upcoming. */
    @Test
    public void bookingHistory() throws Exception {
        JsonObject booked = new Gson().fromJson("{\"ref_id\":\"HK000009\",\"ec_ref_id\":\"EC00070009\",\"session\":\"2\",\"appo_no\":1,\"appo_status\":1,"
                + "\"patient_name\":\"Saman Kumara\",\"price\":{\"docCharge\":2500,\"hosCharge\":800,\"echCharge\":300,\"totalAmount\":3600}}", JsonObject.class);
        booked.addProperty("user_id", FirebaseAuth.getInstance().getUid());
        server.store.add("ech_appointments", booked);
        EChannelingModelActivity home = home();
        RecyclerView cards = home.findViewById(R.id.recycler_channeling_cards);
        waitFor(() -> filled(cards) && texts(cards).contains("Upcoming"));
        RecyclerView upcoming = cards.getChildAt(1).findViewById(R.id.recycler_channeling_recent);
        waitFor(() -> filled(upcoming));
        assertTrue(texts(upcoming).toString(), texts(upcoming).contains("Dr. Nimal Perera"));
    }
}
