/*
 * Drives the Sinhala soft keyboard service under Robolectric, the way the system drives it. Each
 * test seeds preferences first, because open() creates the service, and the service reads them
 * along with the static language state. open() then builds a focused EditText, hands the service a
 * window token and the field's input connection, shows the window and finds the keyboard view.
 * Taps are synthesized as down/up MotionEvents at a key's centre, and the main looper is idled
 * after each tap so queued work finishes before the next one. Assertions check the field's text,
 * the labels on the layout shown and the editor actions the field reported.
 */
package lk.bhasha.helakuru;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.util.KeyboardUtilService;
import lk.bhasha.helakuru.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keyboard service bound to a text field's input connection, its keys tapped on its keyboard
 * view as a finger would, and the field's text checked.
 */
@RunWith(RobolectricTestRunner.class)
public class SinhalaSoftKeyboardTest {

    private Application app;
    private EditText field;
    private SinhalaSoftKeyboard keyboard;
    private SinhalaKeyboardView view;
    /**
     * Every editor action code the field's listener receives, in order; the listener returns the
     * result of ArrayList.add, which is always true, so each action counts as handled.
     */
    private final List<Integer> editorActions = new ArrayList<>();

    @Before
    public void settings() {
        app = RuntimeEnvironment.getApplication();
        // the settings are read once a process; each test starts from its own
        SinhalaSoftKeyboard.isUpdateVariableInvoked = false;
        // Pinned so each test opens on the same layout, whatever an earlier test left in this
        // static field.
        SinhalaSoftKeyboard.language = 1;
        // the suggestion database is missing here, so the keyboard binds its util service
        KeyboardUtilService util = Robolectric.buildService(KeyboardUtilService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KeyboardUtilService.class), util.onBind(new Intent()));
    }

    private void set(String key, boolean value) {
        // commit writes synchronously, so the value is in place when open() creates the service;
        // calls after open() would come too late for that service.
        Utils.getSharedPreference(app, Utils.STORE).edit().putBoolean(key, value).commit();
    }

    /** Opens the keyboard under a new text field, as the system does when the field is focused. */
    private void open(int inputType, int imeOptions) {
        // The activity gets window focus so the field's requestFocus below behaves as in a focused
        // window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        field = new EditText(activity);
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        field.setOnEditorActionListener((v, action, event) -> editorActions.add(action));
        activity.setContentView(field);
        field.requestFocus();
        // onCreateInputConnection fills this in with the field's input type and IME options, so
        // the service sees them in startInput.
        EditorInfo info = new EditorInfo();
        keyboard = Robolectric.buildService(SinhalaSoftKeyboard.class).create().get();
        InputMethod input = (InputMethod) keyboard.onCreateInputMethodInterface();
        // the window token the system hands the input method
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(keyboard, "mWindow"), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        // Input starts before showWindow, so the editor info is known when the keyboard view is
        // built; the number-pad test relies on this order.
        input.startInput(field.onCreateInputConnection(info), info);
        keyboard.showWindow(true);
        // Runs posted work so the input view exists before it is looked up below.
        idle();
        view = keyboard.getWindow().getWindow().getDecorView().findViewById(R.id.keyboard_view);
    }

    private void open() {
        open(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps, on the keyboard shown, each key that sends one of these codes. */
    private void tap(int... codes) {
        // Each code resolves to the first key whose primary code matches; an absent code fails the
        // test with an AssertionError.
        for (int code : codes) tap(key(code));
    }

    private void tap(Keyboard.Key key) {
        touch(MotionEvent.ACTION_DOWN, key);
        touch(MotionEvent.ACTION_UP, key);
        idle();
    }

    private void touch(int action, Keyboard.Key key) {
        long now = SystemClock.uptimeMillis();
        // The point is the key's centre, so the hit lands on this key even if keys have gaps; down
        // time equals event time, a zero-length press.
        MotionEvent event = MotionEvent.obtain(now, now, action, key.x + key.width / 2f, key.y + key.height / 2f, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    private Keyboard.Key key(int code) {
        // Only codes[0] is compared, so a code that sits only in a later slot of a key's codes
        // array is not found.
        for (Keyboard.Key key : view.getKeyboard().getKeys())
            if (key.codes[0] == code) return key;
        throw new AssertionError("no key " + code + " on the keyboard shown");
    }

    /** Taps the keys of the qwerty letters given (the same keys on the Sinhala and Tamil keyboards). */
    private void type(String letters) {
        for (char c : letters.toCharArray()) {
            // A letter's index in KEYCODES_QWERTY is taken as the index of its key in the layout
            // shown, so that table's order must match the key order of every layout type() is used
            // on; a letter missing from the table runs off its end and throws
            // ArrayIndexOutOfBoundsException.
            int at = 0;
            while (Constants.KEYCODES_QWERTY[at] != c) at++;
            tap(view.getKeyboard().getKeys().get(at));
        }
    }

    private String text() {
        return field.getText().toString();
    }

    private String label(int index) {
        // A key with no label comes back as the string "null".
        return String.valueOf(view.getKeyboard().getKeys().get(index).label);
    }

    @Test
    public void typesEnglish() {
        open(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);
        // Shift once capitalizes one letter: "hi" gives "Hi". Two shifts lock caps: "ok" gives
        // "OK". One more shift releases the lock, so "xy" stays lower case.
        tap(-1);
        type("hi");
        tap(-1, -1);
        type("ok");
        tap(-1);
        type("xy");
        // -5 deletes the y and 32 adds a space; on a DONE field, 10 sends the action instead of
        // typing a newline, so the text ends in the space.
        tap(-5, 32, 10);
        assertEquals("HiOKx ", text());
        assertEquals(List.of(EditorInfo.IME_ACTION_DONE), editorActions);
    }

    @Test
    public void typesSinhalaPhonetically() {
        open();
        // One -8 tap moves from the qwerty layout to Sinhala, as switchesLanguagesAndSymbols
        // shows.
        tap(-8);
        type("ka kaa ki kya kra ");
        tap(-1);
        type("a");
        // The ya and ra forms carry U+200D between ් and the consonant; shifted a gives ඇ.
        assertEquals("ක කා කි ක්\u200dය ක්\u200dර ඇ", text());
    }

    @Test
    public void phoneticRules() {
        open();
        tap(-8);
        // aspirates by h, the c keys, the z prefix, long vowels, and delete taking a consonant with its ්
        type("thaththa dhuka chaa zga kii kee kak");
        // The single delete removes the last ක together with its ්, leaving "ක".
        tap(-5);
        assertEquals("තත්ත දුක චා ඟ කී කේ ක", text());
    }

    @Test
    public void typesWijesekara() {
        set("phonetic", false);
        open();
        tap(-8);
        tap(3545, 3482, 3530, 32);      // ෙ before ක, then ් : කේ
        tap(3482, -1, 3694);            // ක, shifted ්‍ය
        tap(3495);                      // back to the unshifted keys after one
        assertEquals("කේ ක්\u200dයට", text());
    }

    @Test
    public void typesTamil() {
        set("is_sinhala_enabled", false);
        set("is_tamil_enabled", true);
        open();
        tap(-8);
        type("ki ma tha");
        assertEquals("கி ம த", text());
    }

    @Test
    public void switchesLanguagesAndSymbols() {
        set("is_tamil_enabled", true);
        open();
        assertEquals("q", label(0));
        tap(-8);
        assertEquals("ද", label(0));
        tap(-8);
        assertEquals("ங", label(0));
        tap(-8);
        assertEquals("q", label(0));
        tap(-2);
        assertEquals("1", label(0));
        tap(-1);
        assertEquals("~", label(0));
        // '^' is tapped as its char code on the shifted symbol layout, and -2 returns to the
        // letters.
        tap('^', -2);
        assertEquals("q", label(0));
        assertEquals("^", text());
    }

    @Test
    public void withTheNumberRowTheSymbolKeysFitTheKeyboard() {
        Utils.getSharedPreference(app, Utils.STORE).edit().putInt("additional_row", 1).commit();
        open();
        tap(-2);
        assertEquals("1", label(0));
        Keyboard shown = view.getKeyboard();
        // With the extra number row the symbol layout must still end within the keyboard's height.
        for (Keyboard.Key key : shown.getKeys())
            assertTrue(key.y + key.height <= shown.getHeight());
    }

    @Test
    public void numberFieldsGetTheNumberPad() {
        open(InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_NONE);
        tap('4', '2');
        assertEquals("42", text());
    }

    @Test
    public void phoneKeypadTypesByMultiTap() {
        set("phone_keypad", true);
        open();
        tap(key('a'));                  // the abc key twice: b, then d
        tap(key('a'));
        tap(key('d'));
        tap(-8);                        // Sinhala: the jkl key twice is ක, then a takes its ්
        tap(key(3490));
        tap(key(3490));
        tap(key(3461));
        assertEquals("bdක", text());
        // Rotating the display and opening again must bring back the full layout instead of the
        // keypad.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        open();
        assertEquals("ද", label(0));    // turned the other way round: the full keyboard
    }

    @Test
    public void settingsKeyOpensTheSettings() {
        open();
        // The long-click on the settings icon is expected to start the settings activity, read
        // back through the application's shadow.
        View settings = ReflectionHelpers.getField(keyboard, "settingsIcon");
        settings.performLongClick();
        assertEquals("lk.bhasha.helakuru.activity.SettingsActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
