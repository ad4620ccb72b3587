package lk.bhasha.helakuru.tech_module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.tech_module.activity.TechMainActivity;
import lk.bhasha.helakuru.tech_module.db.TechRoomDb;
import lk.bhasha.helakuru.tech_module.repository.ArticleRepository;
import lk.bhasha.helakuru.tech_module.repository.TagRepository;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The tech articles' jobs, from the module's tile, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TechTest {
    private ReplacementServer server;
    private Context context;

    @Before
    public void setUp() {
        server = ReplacementServer.start();
        context = RuntimeEnvironment.getApplication();
        // the app check of the module screens knows the device by its id
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        forget();
    }

    @After
    public void tearDown() {
        forget();
        server.stop();
    }

    /** The process-wide clients, database and repositories hold the test's application. */
    private static void forget() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ServiceGenerator.class, "serviceCache")).clear();
        ReflectionHelpers.setStaticField(ServiceGenerator.class, "defaultClient", null);
        ReflectionHelpers.setStaticField(ServiceGenerator.class, "pinnedClient", null);
        ReflectionHelpers.setStaticField(TechRoomDb.class, "instance", null);
        ReflectionHelpers.setStaticField(ArticleRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(TagRepository.class, "tagRepository", null);
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static boolean shows(View root, String text) {
        for (String t : texts(root)) if (t.contains(text)) return true;
        return false;
    }

    private TechMainActivity openTile() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Module module = new Module();
        module.setId(56);
        ModuleLoader.getInstance(home).openModule(module, home, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TechMainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TechMainActivity.class, intent).setup().get();
    }

    @Test
    public void latestArticlesAndATagsList() {
        TechMainActivity tech = openTile();
        View root = tech.getWindow().getDecorView();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        try {
        await(() -> shows(root, "Hands-on with the new phone") && shows(root, "Apps"));
        } finally {
        System.out.println("TEXTS " + texts(root));
        for (ReplacementServer.Request r : server.received) System.out.println("REQ " + r.host + " " + r.path + " " + r.query);
        }
    }
}
