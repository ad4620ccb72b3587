/*
 * Drives the keyboard's settings screen, and the screens it opens, under Robolectric. A real
 * SinhalaSoftKeyboard is started against a focused EditText, settings are opened from its settings
 * key, and preferences are clicked through the list adapter, so the running keyboard, the shared
 * preferences and the dialogs can all be checked. Helpers tap keys with touch events at a key's
 * centre, pick entries in list dialogs, drag the height dialog's range bar by its tick positions
 * and run the main looper. await polls with real sleeps for work that ends off the main thread.
 * Each test first resets static keyboard state and the cached database singletons.
 */
package lk.bhasha.helakuru.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.SinhalaKeyboard;
import lk.bhasha.helakuru.SinhalaKeyboardView;
import lk.bhasha.helakuru.SinhalaSoftKeyboard;
import lk.bhasha.helakuru.SuggestionView;
import lk.bhasha.helakuru.adapter.StatePagerAdapter;
import lk.bhasha.helakuru.db.SuggestionsDBHelper;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.fragment.NotificationSettingsFragment;
import lk.bhasha.helakuru.fragment.ProActivationMainFragment;
import lk.bhasha.helakuru.util.HelakuruDbExtractor;
import lk.bhasha.helakuru.util.KeyboardUtilService;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The keyboard settings and the screens they open, worked as a user would, as a Basic user. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;
    /**
     * Set only by openKeyboard, so keyboardView, tap and suggestions need the keyboard opened
     * first in that test.
     */
    private SinhalaSoftKeyboard keyboard;

    /**
     * Static fields outlive a single test, so they are reset to the values every test starts from.
     * KeyboardUtilService is then bound to an instance built here.
     */
    @Before
    public void keyboardReadsItsSettingsAfresh() {
        app = RuntimeEnvironment.getApplication();
        SinhalaSoftKeyboard.isUpdateVariableInvoked = false;
        SinhalaSoftKeyboard.language = 1;
        // singletons an earlier test made hold that test's application
        ReflectionHelpers.setStaticField(SuggestionsDBHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(HelakuruDbExtractor.class, "instance", null);
        // Robolectric does not start a service for bindService on its own, so the binder of an
        // instance created here is registered for the component and app binds reach it.
        KeyboardUtilService util = Robolectric.buildService(KeyboardUtilService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KeyboardUtilService.class), util.onBind(new Intent()));
    }

    /** The keyboard under a text field, as the system opens it. */
    private void openKeyboard() {
        // A focused host activity with an EditText supplies the InputConnection and EditorInfo
        // that the input method is started against.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().windowFocusChanged(true).get();
        EditText field = new EditText(activity);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        activity.setContentView(field);
        field.requestFocus();
        EditorInfo info = new EditorInfo();
        keyboard = Robolectric.buildService(SinhalaSoftKeyboard.class).create().get();
        InputMethod input = keyboard.onCreateInputMethodInterface();
        // The input method's window needs a token before showWindow can attach it; a fresh Binder
        // is set as that token.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(keyboard, "mWindow"), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        input.startInput(field.onCreateInputConnection(info), info);
        keyboard.showWindow(true);
        idle();
    }

    /**
     * The view is looked up in the input method's own window, not in the host activity.
     */
    private SinhalaKeyboardView keyboardView() {
        return keyboard.getWindow().getWindow().getDecorView().findViewById(R.id.keyboard_view);
    }

    /** Taps the key that sends code on the keyboard shown. */
    private void tap(int code) {
        // Uses the first key whose primary code matches and sends DOWN then UP at its centre; a
        // key at x=10 with width 40 is touched at x=30. Throws if the current layout has no key
        // with that code.
        SinhalaKeyboardView view = keyboardView();
        for (android.inputmethodservice.Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] != code) continue;
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                long now = SystemClock.uptimeMillis();
                MotionEvent event = MotionEvent.obtain(now, now, action, key.x + key.width / 2f, key.y + key.height / 2f, 0);
                view.onTouchEvent(event);
                event.recycle();
            }
            idle();
            return;
        }
        throw new AssertionError("no key " + code);
    }

    /** The settings screen as the keyboard's settings key opens it. */
    private SettingsActivity openSettingsFromKeyboard() {
        // A long click on the keyboard's settings icon starts SettingsActivity from the
        // application, so the intent is taken from the application's shadow.
        View settingsKey = ReflectionHelpers.getField(keyboard, "settingsIcon");
        settingsKey.performLongClick();
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Taps the preference of that key on the settings list. */
    private static void click(PreferenceActivity screen, String key) {
        // Idles first so a list changed by an earlier step is current, then matches preferences by
        // key across the whole adapter, rows off screen included; throws if none matches.
        idle();
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** Picks an entry of the list dialog shown. */
    private static void choose(int index) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        idle();
    }

    private static void idle() {
        // Runs every task already due on the paused main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 1200 times with 50 ms real sleeps (about 60 seconds), running the looper after
     * each so results posted from background work are delivered, then asserts the condition.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theRunningKeyboardFollowsTheSettings() {
        // The keyboard must be running first: settings are opened from its key and its layout is
        // checked afterwards.
        openKeyboard();
        SettingsActivity settings = openSettingsFromKeyboard();
        click(settings, "sinhala_input");
        choose(1);                                  // Wijesekara
        // One click each toggles these two switch preferences.
        click(settings, "num_row");
        click(settings, "vibrate");
        tap(-8);                                    // to Sinhala
        assertEquals(22, ((SinhalaKeyboard) keyboardView().getKeyboard()).getKeyboardType());
        tap(3482);
        // The vibrator records a 30 ms vibration for this tap, which follows from vibrate being
        // toggled above.
        assertEquals(30, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        click(settings, "next_word_prediction");   // Pro only: a Basic user is asked to upgrade
        assertEquals(ProActivationMainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The switch stays off, because the user was sent to upgrade instead.
        assertFalse(settings.nextWordPredictionSwitch.isChecked());
        click(settings, "keyboard_height");         // the height dialog: its range bar on the stored height
        View height = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(height.findViewById(R.id.rangebar_component_keyboard_height_dialog).isShown());
        assertEquals("Normal", ((TextView) height.findViewById(R.id.selected_keyboard_height)).getText().toString());
        assertEquals("Tall", dragHeight(2, 4));    // a drag shows and, on OK, saves the height it ends on
        click(settings, "keyboard_height");
        assertEquals("Mid-tall", dragHeight(4, 3));
        // The height is stored as a tick index under keyboard_height, read with 2 as the default;
        // after the drag to tick 3 it reads 3.
        assertEquals(3, Utils.getSharedPreference(app, PREFS).getInt("keyboard_height", 2));
        click(settings, "keyboard_height");
        assertEquals("Short", dragHeight(3, 0));
        click(settings, "keyboard_height");
        assertEquals("Tall", dragHeight(0, 4));    // and out of Short again
        assertEquals(4, Utils.getSharedPreference(app, PREFS).getInt("keyboard_height", 2));
    }

    /**
     * Name of the shared-preference file that the height assertions read.
     */
    private static final String PREFS = "72d016bc-e62a-11eb-ba80-0242ac130004";

    /** Drags the height dialog's thumb with a finger from one tick to another, presses OK; the label it showed. */
    private static String dragHeight(int from, int to) {
        // The dialog is the latest one shown, so a keyboard_height click must come just before
        // this call.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View bar = dialog.findViewById(R.id.rangebar_component_keyboard_height_dialog);
        Object ticks = ReflectionHelpers.getField(bar, "mBar");     // where the bar's ticks stand
        // The bar's private left edge and tick spacing place tick n at x = left + n·step; with
        // left 20 and step 50, tick 3 is at 170.
        float left = ReflectionHelpers.getField(ticks, "mLeftX"), step = ReflectionHelpers.getField(ticks, "mTickDistance");
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < actions.length; k++) {
            long now = SystemClock.uptimeMillis();
            // DOWN lands on the from tick, and MOVE and UP on the to tick, all at the bar's
            // vertical middle.
            MotionEvent event = MotionEvent.obtain(now, now, actions[k], left + (k == 0 ? from : to) * step, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        // The label is read before OK, because OK dismisses the dialog.
        String shown = ((TextView) dialog.findViewById(R.id.selected_keyboard_height)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return shown;
    }

    @Test
    public void helpListsTheLettersWithTheirKeysAndAboutShowsTheApp() {
        // Settings are opened directly here, with no keyboard running.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "help");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ExpandableListView letters = help.findViewById(R.id.expandable_list_view);
        // Child 0 of group 1 is built straight from the adapter, so the group need not be
        // expanded.
        View row = letters.getExpandableListAdapter().getChildView(1, 0, false, null, letters);
        assertEquals("\u0d9a", ((TextView) row.findViewById(R.id.suchiya_letter)).getText().toString());
        assertEquals("ka", ((TextView) row.findViewById(R.id.suchiya_method)).getText().toString());

        click(settings, "about");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tv_copyright_about_us)).getText().toString()
                .contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        assertEquals("Rate the app", ((TextView) about.findViewById(R.id.btn_rate_btn_about_us)
                .findViewById(R.id.tv_text_about_us_buttons)).getText().toString());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The words the keyboard suggests for what is typed. */
    private List<String> suggestions() {
        // Reads the keyboard's private suggestionViews array and keeps the button text of the
        // visible ones, in array order.
        List<String> words = new ArrayList<>();
        for (SuggestionView view : (SuggestionView[]) ReflectionHelpers.getField(keyboard, "suggestionViews")) {
            if (view.getVisibility() == View.VISIBLE) words.add(view.getSuggestionButton().getText().toString());
        }
        return words;
    }

    @Test
    public void downloadsAnEmojiFontForTheKeyboard() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            // External storage must read as mounted for getExternalFilesDir to give the directory
            // the font is saved into.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            openKeyboard();
            SettingsActivity settings = openSettingsFromKeyboard();
            click(settings, "emoji_font");
            choose(2);                              // Facebook
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            File font = new File(settings.getExternalFilesDir(null), "Emoji/FacebookColorEmoji.ttf");
            // The download counts as done when the keyboard's static emojiFont holds the file's
            // path.
            await(() -> font.getPath().equals(SinhalaSoftKeyboard.emojiFont));
            // The exact byte count shows that the whole file was written.
            assertEquals(30458300, font.length());
            // server.last returns the latest request whose path matches the pattern; its host
            // shows where the font was fetched from.
            assertEquals("fonts.example", server.last(".*/FacebookColorEmoji.ttf").host);
        } finally {
            server.stop();
        }
    }

    @Test
    public void listsTheLearnedWordsAndADeletedOneIsNoLongerSuggested() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "suggestions");             // brings the suggestion database
        // Waits for the switch to read checked, which happens only after the database work started
        // by the click.
        await(() -> settings.suggestionsSwitch.isChecked());
        // a word the keyboard learned: used five times, in no dictionary
        SuggestionsDBHelper.getInstance(app).getWritableDatabase()
                .execSQL("INSERT INTO suggestionsTable_104 (word, replace, usage, frequency) VALUES ('helakuru', 'helakuru', 5, 0)");
        openKeyboard();
        // Types h, e and l by key code; for a letter key the code is its char value.
        for (char c : "hel".toCharArray()) tap(c);
        await(() -> suggestions().contains("helakuru"));

        click(settings, "preference_dictionary");
        PredictionListActivity list = Robolectric.buildActivity(PredictionListActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ViewPager pages = list.findViewById(R.id.view_pager_prediction_list);
        pages.setCurrentItem(1);                    // the words not in Sinhala
        RecyclerView words = ((StatePagerAdapter) pages.getAdapter()).getFragment(1).requireView()
                .findViewById(R.id.recycler_view_fragment_prediction_list);
        // The pager builds page 1's list and its adapter asynchronously, so the test waits for the
        // adapter.
        await(() -> words.getAdapter() != null);
        // Robolectric does no real layout here, so the list is measured and laid out at 480×800 by
        // hand before any view holder exists.
        words.measure(0, 0);
        words.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = words.findViewHolderForAdapterPosition(0);
        assertEquals("helakuru", ((TextView) row.itemView.findViewById(R.id.tv_word_component_prediction_row)).getText().toString());
        row.itemView.findViewById(R.id.iv_close_component_prediction_row).performClick();
        assertEquals("\"helakuru\" deleted", ShadowToast.getTextOfLatestToast());
        // Deleting removes the row from the adapter as well as showing the toast.
        assertEquals(0, words.getAdapter().getItemCount());

        // Clearing the keyboard's private suggestions lets the next wait tell a new lookup from
        // the old result.
        ReflectionHelpers.setField(keyboard, "suggestions", null);
        tap(-5);                                    // "he": suggested again, without the deleted word
        await(() -> ReflectionHelpers.getField(keyboard, "suggestions") != null);
        idle();
        assertFalse(suggestions().contains("helakuru"));
    }

    @Test
    public void theUpgradePromptStopsTurningItsPagesOnceClosed() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "next_word_prediction");   // Pro only: a Basic user is asked to upgrade
        ActivityController<ProActivationMainActivity> pro = Robolectric.buildActivity(ProActivationMainActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        idle();
        // The prompt is a fragment tagged pro_activation_main; one of its child fragments holds
        // the slider.
        Fragment sheet = pro.get().getSupportFragmentManager().findFragmentByTag("pro_activation_main");
        ViewPager pages = sheet.getChildFragmentManager().findFragmentByTag(ProActivationMainFragment.PROMPT_MSG_FRAGMENT_TAG)
                .requireView().findViewById(R.id.view_pager_pro_slider);
        // idleFor moves the looper clock 6 seconds forward, running the delayed posts due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, pages.getCurrentItem());    // the slider turns a page every 5 seconds
        // Once pause, stop and destroy have run, no page turn may follow; another 6 seconds must
        // leave page 1 showing.
        pro.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, pages.getCurrentItem());    // closed, it turns no more
    }

    @Test
    public void aBasicUserIsAskedToUpgradeBeforeBackupOrRestore() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "preference_suggestion_backup");
        BackupDetailsActivity backup = Robolectric.buildActivity(BackupDetailsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("Never backed up", text(backup, R.id.tv_last_backup_details));
        // Backup and restore are each tried, and each sends a Basic user to the upgrade screen.
        for (int button : new int[]{R.id.btn_backup_details, R.id.btn_restore_backup_details}) {
            backup.findViewById(button).performClick();
            idle();
            assertEquals(ProActivationMainActivity.class.getName(), shadowOf(backup).getNextStartedActivity().getComponent().getClassName());
        }
        // The progress bar stays hidden and no prediction_file is stored, so neither action
        // started.
        assertEquals(View.GONE, backup.findViewById(R.id.prg_backup_details).getVisibility());
        assertEquals(null, Utils.getSharedPreference(app, Utils.STORE).getString("prediction_file", null));
    }

    @Test
    public void setsHowAModulesAlertsCome() {
        String topic = "lk.bhasha.helakuru.news.puvath";
        // The language is set to en so the prompt's messages come out in English.
        Utils.getSharedPreference(app, Utils.STORE).edit().putString("selected_language", "en").commit();
        // The module is parsed with Gson as the app receives it; its ntto value is the topic
        // checked below.
        Module news = new Gson().fromJson("{\"id\":1,\"men\":\"News\",\"nts\":1,\"ntto\":\"" + topic + "\"}", Module.class);
        ModuleAlertSubscribeActivity prompt = Robolectric.buildActivity(ModuleAlertSubscribeActivity.class,
                new Intent(app, ModuleAlertSubscribeActivity.class).putExtra(ModuleLoader.SELECTED_MODULE, news)).setup().get();
        assertEquals("Get alerts from News?", text(prompt, R.id.txt_notification_message_dialog));

        int[] options = {R.id.layout_news_notification_all, R.id.layout_news_notification_none};
        // Both options are tried in turn on the same prompt. all adds the topic to
        // notification_subscribed and leaves critical_news_push_off false; none removes the topic
        // and sets the flag, and the message text changes to match.
        for (int option : options) {
            prompt.findViewById(R.id.txt_notification_show_dialog).performClick();
            idle();
            NotificationSettingsFragment sheet = (NotificationSettingsFragment) prompt.getSupportFragmentManager()
                    .findFragmentByTag("module_notification_settings");
            sheet.requireView().findViewById(option).performClick();
            idle();
            boolean all = option == R.id.layout_news_notification_all;
            assertEquals(all, Utils.getSharedPreferenceList(app, "notification_subscribed").contains(topic));
            assertEquals(!all, Utils.getSharedPreference(app, Utils.STORE).getBoolean("critical_news_push_off", false));
            assertEquals(all ? "You will get alerts from News" : "Get alerts from News?", text(prompt, R.id.txt_notification_message_dialog));
        }
    }
}
