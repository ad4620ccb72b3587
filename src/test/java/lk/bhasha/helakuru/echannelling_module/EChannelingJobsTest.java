package lk.bhasha.helakuru.echannelling_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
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

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.echannelling_module.activity.EChannelingDoctorActivity;
import lk.bhasha.helakuru.echannelling_module.activity.EChannelingModelActivity;
import lk.bhasha.helakuru.echannelling_module.activity.EChannelingUserDetailsActivity;
import lk.bhasha.helakuru.echannelling_module.adapter.EChannelingCardAdapter;
import lk.bhasha.helakuru.echannelling_module.db.EChannelingDatabase;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingSession;
import lk.bhasha.helakuru.echannelling_module.view.SearchSpinnerView;
import lk.bhasha.helakuru.security.IsolatedService;
import stubserver.ReplacementServer;

/** The doctor appointment jobs, from the module's home screen, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class EChannelingJobsTest {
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
    public void tearDown() {
        server.stop();
        FirebaseAuth.getInstance().signOut();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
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

    /** 2. A doctor is picked (audio/video listings left out), then a hospital where the doctor sits; the sessions show in date order; a session gives the next number. */
    @Test
    public void searchDoctorSessionsAndNumber() throws Exception {
        EChannelingModelActivity home = home();
        RecyclerView cards = home.findViewById(R.id.recycler_channeling_cards);
        waitFor(() -> filled(cards) && ((SearchSpinnerView) cards.getChildAt(0).findViewById(R.id.layout_echanneling_doctor_selection)).getAdapter() != null
                && ((SearchSpinnerView) cards.getChildAt(0).findViewById(R.id.layout_echanneling_doctor_selection)).getAdapter().getCount() > 0);
        SearchSpinnerView doctors = cards.getChildAt(0).findViewById(R.id.layout_echanneling_doctor_selection);
        assertEquals(2, doctors.getAdapter().getCount());
        ListView dropDown = new ListView(home);
        dropDown.setAdapter(doctors.getAdapter());
        int nimal = doctors.getAdapter().getItem(0).toString().contains("Kamala") ? 1 : 0;
        for (int i = 0; i < 2; i++) {
            if (((lk.bhasha.helakuru.echannelling_module.model.EChannelingDoctor) doctors.getAdapter().getItem(i)).getDocNo().equals("D1001")) nimal = i;
        }
        doctors.getOnItemClickListener().onItemClick(dropDown, null, nimal, 0);

        // the hospitals where the doctor sits
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView hospitals = dialog.findViewById(R.id.recycler_channeling_list);
        waitFor(() -> filled(hospitals) && hospitals.getAdapter().getItemCount() == 2);
        assertTrue(texts(hospitals.getChildAt(0)).contains("ASIRI HOSPITAL"));
        hospitals.getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(EChannelingDoctorActivity.class.getName(), started.intent.getComponent().getClassName());

        EChannelingDoctorActivity sessions = open(EChannelingDoctorActivity.class, started.intent);
        RecyclerView list = sessions.findViewById(R.id.recycler_channeling_doctor_sessions);
        waitFor(() -> filled(list) && list.getAdapter().getItemCount() == 2);
        assertEquals("Dr. Nimal Perera", ((TextView) sessions.findViewById(R.id.txt_channeling_doctor)).getText().toString());
        String first = String.valueOf(LocalDate.now().plusDays(2).getDayOfMonth());
        assertTrue(texts(list.getChildAt(0)) + "", texts(list.getChildAt(0)).stream().anyMatch(t -> t.equals(first) || t.equals("0" + first)));

        list.getChildAt(0).performClick();
        waitFor(() -> shadowOf(sessions).peekNextStartedActivityForResult() != null);
        Intent details = shadowOf(sessions).getNextStartedActivityForResult().intent;
        assertEquals(EChannelingUserDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("5", ((EChannelingSession) details.getSerializableExtra("hospital_object")).getHosSequenceNumber());
    }
}
