package stubstart;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Binder;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

import stubserver.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: the replacement server, the Application from the
 * manifest, then the launcher activity (following the screens it opens first), or the activity named by
 * {@code -Dstart=<class>}, or the keyboard under a text field ({@code -Dstart=keyboard}). Saves a screenshot to {@code target/screen.png} and prints the texts on screen.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    private static ReplacementServer server;
    /** The services answering binds, kept alive while the run lasts as the system keeps a bound service. */
    private static final java.util.List<Service> services = new java.util.ArrayList<>();

    @BeforeClass
    public static void startServer() {
        DeviceKeyStore.install();
        server = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        startProcess(context);
        String name = System.getProperty("start", "");
        if (name.equals("keyboard")) {
            keyboard(context);
            return;
        }
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        answerBindings(context);
        Activity activity = open(intent);
        // follow the screens that the first one opens in place of itself (first run, splash)
        for (int hop = 0; hop < 5 && activity.isFinishing(); hop++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = open(next);
        }
        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
        printTexts(root);
    }

    /** The manifest's services (but the input method) answer a bind with their own binders, as on a device. */
    @SuppressWarnings("unchecked")
    private static void answerBindings(Context context) throws Exception {
        PackageManager pm = context.getPackageManager();
        String except = pm.queryIntentServices(new Intent(InputMethod.SERVICE_INTERFACE), 0).get(0).serviceInfo.name;
        for (ServiceInfo info : pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services) {
            if (info.name.equals(except)) continue;
            try {
                // Every service is created up front, before any bind, and onBind gets an empty
                // intent rather than the one the app binds with.
                Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name)).create().get();
                services.add(service);
                // each service for its own intent (the code binds with new Intent(context, Service.class)): one
                // binder set for every bind would answer all binds with the last service's
                ComponentName name = new ComponentName(context, info.name);
                shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(
                        new Intent().setComponent(name), name, service.onBind(new Intent()));
            } catch (Throwable e) {
                System.out.println("not bindable: " + info.name + " (" + e + ")");
            }
        }
    }

    /**
     * {@code -Dstart=keyboard}: the manifest's input method under a text field, started and bound to the field as
     * the system does it (the window token it hands over, the services the keyboard binds answering with their own
     * binders); saves the field and the keyboard to target/screen.png and prints their texts.
     */
    @SuppressWarnings("unchecked")
    private static void keyboard(Context context) throws Exception {
        ServiceInfo ime = context.getPackageManager().queryIntentServices(new Intent(InputMethod.SERVICE_INTERFACE), 0).get(0).serviceInfo;
        answerBindings(context);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        EditText field = new EditText(activity);
        activity.setContentView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        field.requestFocus();
        InputMethodService keyboard = Robolectric.buildService((Class<? extends InputMethodService>) Class.forName(ime.name)).create().get();
        // The window token is a fresh Binder set by reflection, where the system hands over a real
        // window token.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(keyboard, "mWindow"), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        EditorInfo info = new EditorInfo();
        keyboard.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
        keyboard.showWindow(true);
        ShadowLooper.idleMainLooper();
        System.out.println("screen: a text field with the keyboard " + ime.name);
        View root = activity.getWindow().getDecorView(), keys = keyboard.getWindow().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // The keyboard is drawn at the bottom of the field's screen in one bitmap; a device draws
        // it in a separate window.
        canvas.translate(0, root.getHeight() - keys.getHeight());
        keys.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
        printTexts(root);
        printTexts(keys);
    }

    /** What a device does when the app's process starts, and the host does not by itself. */
    private static void startProcess(Context context) throws Exception {
        context.getApplicationInfo().processName = context.getPackageName();
        // A fixed ANDROID_ID, the same on every run, while a device generates its own at random.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1ec7ed0a11ce55");
        for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            context.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) System.out.println("text: " + text);
        }
        if (view instanceof KeyboardView && ((KeyboardView) view).getKeyboard() != null) {
            StringBuilder keys = new StringBuilder("keys:");
            for (Keyboard.Key key : ((KeyboardView) view).getKeyboard().getKeys()) if (key.label != null) keys.append(' ').append(key.label);
            System.out.println(keys);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
