/*
 * Robolectric tests that drive the soft keyboard service through a real EditText. open builds an
 * activity with a field, starts input with the field's InputConnection and waits for the
 * suggestion database. tap and type send touch events to keys, then report the new selection as
 * the system would. suggestions and pick read and click the suggestion bar. freshKeyboard resets
 * statics and singletons before each test and binds the util service. The keyboard instance is
 * shared across opens unless a test sets it to null.
 */
package lk.bhasha.helakuru;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.net.Uri;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.adapter.GifAdapter;
import lk.bhasha.helakuru.adapter.KeyboardClipboardAdapter;
import lk.bhasha.helakuru.db.DatabaseHelper;
import lk.bhasha.helakuru.model.ClipBoard;
import lk.bhasha.helakuru.model.EmojiGrid;
import lk.bhasha.helakuru.db.DatabaseManager;
import lk.bhasha.helakuru.db.SuggestionsDBHelper;
import lk.bhasha.helakuru.util.AutoCorrectUtil;
import lk.bhasha.helakuru.util.HelakuruDbExtractor;
import lk.bhasha.helakuru.util.KeyboardUtilService;
import lk.bhasha.helakuru.util.SuggestionsUtil;
import lk.bhasha.helakuru.util.Utils;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keyboard's assists, worked from the keyboard service bound to a text field: its keys and
 * buttons tapped, and what the field and the keyboard show checked. The suggestion database comes
 * from the app's asset, extracted on first use by the keyboard's util service.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardAssistsTest {

    private Application app;
    private EditText field;
    private int cursor;
    private SinhalaSoftKeyboard keyboard;
    /** Held here: its message handler holds it weakly. */
    private KeyboardUtilService util;

    @Before
    public void freshKeyboard() {
        app = RuntimeEnvironment.getApplication();
        StartTest.forgetClients();
        // These are statics on the keyboard class, so each test starts with language 1, the update
        // flag cleared and no auto-correct words, whatever the previous test left.
        SinhalaSoftKeyboard.isUpdateVariableInvoked = false;
        SinhalaSoftKeyboard.language = 1;
        SinhalaSoftKeyboard.autoCorrectWords.clear();
        // singletons an earlier test made hold that test's application and databases
        for (Class<?> type : new Class<?>[]{SuggestionsDBHelper.class, HelakuruDbExtractor.class, AutoCorrectUtil.class,
                DatabaseHelper.class, DatabaseManager.class}) {
            // Each class's static instance field is cleared so that no singleton built in an
            // earlier test is reused.
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        ReflectionHelpers.setStaticField(DatabaseManager.class, "helper", null);
        // The counter object is kept and set to 0 instead of being replaced, matching the cleared
        // helper so that opens from earlier tests are not counted.
        ReflectionHelpers.<AtomicInteger>getStaticField(DatabaseManager.class, "openCount").set(0);
        // The util service is created directly and registered for its component, so a bindService
        // to KeyboardUtilService from the keyboard receives this instance's binder.
        util = Robolectric.buildService(KeyboardUtilService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KeyboardUtilService.class), util.onBind(new Intent()));
    }

    private void set(String key, boolean value) {
        // commit writes synchronously, so the value is stored before the keyboard next reads it.
        Utils.getSharedPreference(app, Utils.STORE).edit().putBoolean(key, value).commit();
    }

    private void open() throws InterruptedException {
        open(null);
    }

    /**
     * Opens the keyboard under a new text field, as the system does, and waits for its database.
     * With gifs, the field takes GIFs and adds each sent one's content there.
     */
    private void open(List<InputContentInfoCompat> gifs) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        field = new EditText(activity);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        activity.setContentView(field);
        field.requestFocus();
        // cursor holds the selection last reported to the keyboard; a new field starts at 0.
        cursor = 0;
        EditorInfo info = new EditorInfo();
        // The keyboard service is built once and reused by later opens. Its window is given a
        // Binder token so that showWindow can display it.
        if (keyboard == null) {
            keyboard = Robolectric.buildService(SinhalaSoftKeyboard.class).create().get();
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(keyboard, "mWindow"), "setToken",
                    ClassParameter.from(IBinder.class, new Binder()));
        }
        InputMethod input = (InputMethod) keyboard.onCreateInputMethodInterface();
        InputConnection connection = field.onCreateInputConnection(info);
        // With a GIF list, the EditorInfo advertises image/gif and the connection is wrapped. Each
        // committed content reaches the lambda, and because add returns true, the content is
        // accepted.
        if (gifs != null) {
            EditorInfoCompat.setContentMimeTypes(info, new String[]{"image/gif"});
            connection = InputConnectionCompat.createWrapper(connection, info, (content, flags, options) -> gifs.add(content));
        }
        // Input is started before the window is shown, and idle runs the posted work before the
        // wait.
        input.startInput(connection, info);
        keyboard.showWindow(true);
        idle();
        // open returns only after databaseMissing turns false, which await polls for up to about a
        // minute.
        await(() -> !(boolean) ReflectionHelpers.getField(keyboard, "databaseMissing"));
    }

    private SinhalaKeyboardView view() {
        return keyboard.getWindow().getWindow().getDecorView().findViewById(R.id.keyboard_view);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tells the keyboard where the field's cursor and composing text now are, as the system does. */
    private void report() {
        // The old selection is the last reported cursor. The new bounds come from the field, and
        // the composing span bounds are -1 when there is no composing text.
        idle();
        Editable text = field.getText();
        int at = field.getSelectionStart();
        keyboard.onUpdateSelection(cursor, cursor, at, field.getSelectionEnd(),
                BaseInputConnection.getComposingSpanStart(text), BaseInputConnection.getComposingSpanEnd(text));
        cursor = at;
        idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // 2400 tries at 25 ms allow about 60 seconds. The main looper is idled on each try so that
        // posted results can land, and the final assert fails the test if the condition never
        // holds.
        for (int i = 0; i < 2400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps, on the keyboard shown, the key that sends code. */
    private void tap(int code) {
        for (Keyboard.Key key : view().getKeyboard().getKeys()) {
            // Keys match on their primary code only. Each tap is a down and up pair at the key's
            // centre.
            if (key.codes[0] != code) continue;
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                long now = SystemClock.uptimeMillis();
                MotionEvent event = MotionEvent.obtain(now, now, action, key.x + key.width / 2f, key.y + key.height / 2f, 0);
                view().onTouchEvent(event);
                event.recycle();
            }
            // Reporting after every tap keeps the keyboard's view of the cursor in step with the
            // field.
            report();
            return;
        }
        // A code that is not on the keyboard shown fails the test at once.
        throw new AssertionError("no key " + code);
    }

    /** Taps the keys of the qwerty letters given (the same keys on the Sinhala keyboard). */
    private void type(String letters) {
        for (char c : letters.toCharArray()) {
            // The letter's index in KEYCODES_QWERTY is used as the key index on the current
            // layout, so both must list keys in the same order. A letter not in the array runs
            // past its end and throws.
            int at = 0;
            while (Constants.KEYCODES_QWERTY[at] != c) at++;
            tap(view().getKeyboard().getKeys().get(at).codes[0]);
        }
    }

    private String text() {
        return field.getText().toString();
    }

    private SuggestionView[] suggestionViews() {
        return ReflectionHelpers.getField(keyboard, "suggestionViews");
    }

    /** The words on the suggestion bar. */
    private List<String> suggestions() {
        List<String> words = new ArrayList<>();
        // A hidden candidate bar counts as no suggestions, even if its views still hold words.
        if (keyboard.getWindow().getWindow().getDecorView().findViewById(R.id.candidate_view).getVisibility() != View.VISIBLE)
            return words;
        for (SuggestionView view : suggestionViews()) {
            // A view counts only if both it and its parent are visible, so slots hidden through
            // their row are skipped.
            if (view.getVisibility() == View.VISIBLE && view.getParent() != null && ((View) view.getParent()).getVisibility() == View.VISIBLE)
                words.add(view.getSuggestionButton().getText().toString());
        }
        return words;
    }

    /** Waits for word on the suggestion bar and taps it. */
    private void pick(String word) throws InterruptedException {
        // Waits first because suggestions arrive after the database lookup, then clicks the first
        // view whose text matches exactly.
        await(() -> suggestions().contains(word));
        for (SuggestionView view : suggestionViews()) {
            if (view.getSuggestionButton().getText().toString().equals(word)) {
                view.performClick();
                report();
                return;
            }
        }
    }

    @Test
    public void suggestsWordsWhileTypingAndAPickedOneReplacesTheWord() throws Exception {
        open();
        type("hel");
        pick("hello");
        tap(-8);                                // Sinhala: "amm" is අම්ම්
        type("amm");
        pick("අම්මා");
        // Each pick replaces the composing word and adds a space, hence the trailing spaces.
        assertEquals("hello අම්මා ", text());
    }

    @Test
    public void autoCorrectsASinhalaWordOnSpace() throws Exception {
        set("auto_correct", true);
        open();                                 // the first use builds the corrections from the words
        // The built corrections land in the auto_correct_words file, which must exist before the
        // next open can load them.
        await(() -> Utils.readFromFile(app, "auto_correct_words") != null);
        open();                                 // the next field loads them
        tap(-8);
        type("lankaava ");                      // ලන්කාව is written ලංකාව
        assertEquals("\u0dbd\u0d82\u0d9a\u0dcf\u0dc0 ", text());
    }

    private int usage(String word) {
        // Reads the word's usage from its table as named by getTableName. -1 means there is no
        // row, while 0 is a row whose usage was cleared.
        Cursor row = SuggestionsDBHelper.getInstance(app).getReadableDatabase()
                .rawQuery("select usage from " + SuggestionsUtil.getTableName(word) + " where word = ?", new String[]{word});
        int usage = row.moveToFirst() ? row.getInt(0) : -1;
        row.close();
        return usage;
    }

    @Test
    public void learnsTypedWordsAndABasicUserPastTheLimitIsAskedToUpgrade() throws Exception {
        // Starts the stored learned-word count at 1 so that the limit is reached within this test.
        Utils.getSharedPreference(app, Utils.STORE).edit().putInt("pref_self_learned_word_count", 1).commit();
        open();
        type("zorb ");
        // Each word ended by a space raises its usage by one. await allows for the write landing
        // after type returns.
        await(() -> usage("zorb") == 1);
        type("zorb ");
        await(() -> usage("zorb") == 2);
        type("zo");                             // used twice: now suggested, and deletable
        await(() -> suggestions().contains("zorb"));
        SuggestionView learned = suggestionViews()[0];
        // A long click brings up the delete mark. Looper tasks due within 200 ms run before child
        // 2 is clicked.
        learned.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        learned.getChildAt(2).performClick();   // its delete mark
        idle();
        assertEquals(0, usage("zorb"));
        assertFalse(suggestions().contains("zorb"));

        // Two backspaces remove the "zo" left over from the prefix typed above.
        tap(-5);
        tap(-5);
        type("qwix ");                          // two learned words are a Basic user's limit
        await(() -> usage("qwix") == 1);
        type("blap ");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(WordPredictionProDialogActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // blap gets no row at all: past the limit, the upgrade screen opens instead of the word
        // being learned.
        assertEquals(-1, usage("blap"));
    }

    @Test
    public void predictsTheNextWordAfterAPickedOne() throws Exception {
        open();
        // The first sentence teaches the word pairs, so picking see should then offer you as the
        // next word.
        type("see you tomorrow ");
        type("se");
        pick("see");
        pick("you");                            // learned after the field's first word too
        type("say good morning ");
        type("goo");
        pick("good");
        pick("morning");
        assertEquals("see you tomorrow see you say good morning good morning ", text());
    }

    @Test
    public void aDeletedNextWordIsTheOneRemoved() throws Exception {
        open();
        type("we going we go ");
        type("we");
        pick("we");
        // Both going and go were learned after we, so both must be offered before one is deleted.
        await(() -> suggestions().containsAll(List.of("going", "go")));
        for (SuggestionView next : suggestionViews()) {
            if (!next.getSuggestionButton().getText().toString().equals("go")) continue;
            next.performLongClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next.getChildAt(2).performClick();  // its delete mark
            break;
        }
        // Waiting for going shows the bar was rebuilt after the delete; go must be the one
        // missing.
        await(() -> suggestions().contains("going"));
        assertFalse(suggestions().contains("go"));
    }

    @Test
    public void extractsTheSuggestionDatabaseOnFirstUseAndMigratesIt() throws Exception {
        // No database exists before the first open; the keyboard's start extracts it.
        assertFalse(SuggestionsUtil.isDatabaseExist(app));
        open();
        SQLiteDatabase database = ReflectionHelpers.getField(keyboard, "readDatabase");
        // Version 6 and the looked-up emoji row show that the migrations ran on the extracted
        // copy.
        assertEquals(6, database.getVersion());
        assertTrue(Utils.getSharedPreference(app, Utils.STORE).getBoolean("suggestions_enabled", false));
        Cursor emoji = database.rawQuery("select replace from suggestionsTable_116 where word = 'tea e'", null);
        assertTrue(emoji.moveToFirst());        // the emoji rows the migration adds
        emoji.close();
    }

    /** Taps emoji on the emoji page shown, which must be page. */
    private void emoji(int page, String emoji) {
        EmojiGrid grid = ((EmojiGrid[]) ReflectionHelpers.getField(keyboard, "emojiGrids"))[page];
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The emoji is found by scanning the grid's adapter; an emoji missing from the page runs
        // past the end and fails the test.
        int at = 0;
        while (!emoji.equals(grid.getAdapter().getItem(at))) at++;
        // Clicks the view the adapter builds for that position, as a tap on the grid cell would.
        grid.getAdapter().getView(at, null, grid).performClick();
        idle();
    }

    @Test
    public void emojiPanelTypesByPageAndPutsTheRecentAndMostUsedFirst() throws Exception {
        // additional_row is stored as 2 before opening; with it, the letters page shows the
        // extraEmojiViews row checked below.
        Utils.getSharedPreference(app, Utils.STORE).edit().putInt("additional_row", 2).commit();
        open();
        ReflectionHelpers.<View>getField(keyboard, "emojiIcon").performClick();
        emoji(1, "\uD83D\uDC4D");                  // 👍 on the people page
        LinearLayout tabs = ReflectionHelpers.getField(keyboard, "gifContainer");
        tabs.getChildAt(7).performClick();          // the food page
        emoji(6, "\u2615");
        emoji(6, "\u2615");
        tap(-9);                                    // the letters, with the most used emoji above
        TextView[] row = ReflectionHelpers.getField(keyboard, "extraEmojiViews");
        // The emoji typed twice outranks the one typed once, so it comes first in the row.
        assertEquals("\u2615", row[0].getText().toString());
        type(" tea");
        pick("\u2615");                             // the emoji for a word
        // The expected text is the three emoji typed, the space from type, then the picked emoji
        // with its trailing space.
        assertEquals("\uD83D\uDC4D\u2615\u2615 \u2615 ", text());
        ReflectionHelpers.<View>getField(keyboard, "emojiIcon").performClick();
        EmojiGrid recent = ((EmojiGrid[]) ReflectionHelpers.getField(keyboard, "emojiGrids"))[0];
        assertEquals(View.VISIBLE, recent.getVisibility());
        // The recent page lists the last used emoji first: the twice-typed one, then the earlier
        // one.
        assertEquals("\u2615", recent.getAdapter().getItem(0));
        assertEquals("\uD83D\uDC4D", recent.getAdapter().getItem(1));
    }

    @Test
    public void brandButtonOpensTheHomeScreenAndTappedTwiceTheQrScanner() throws Exception {
        open();
        View brand = ReflectionHelpers.getField(keyboard, "brandIcon");
        // A long press starts the home screen with show_interstitial set to true.
        brand.performLongClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("lk.bhasha.helakuru.activity.DashboardActivity", home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("show_interstitial", false));
        // Two quick clicks are a double tap. Idling one second runs any delayed click handling
        // before the started activity is read.
        brand.performClick();
        brand.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("lk.bhasha.helakuru.helapay.activity.HelaPayScanActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private List<String> gifs() {
        return ReflectionHelpers.<GifAdapter>getField(keyboard, "gifAdapter").getGifImages();
    }

    @Test
    public void gifPanelShowsTheServersCategoriesAndSendsAGifIntoTheField() throws Exception {
        // The local server answers the GIF requests, and finally stops it even when an assertion
        // fails.
        ReplacementServer server = ReplacementServer.start();
        try {
            List<InputContentInfoCompat> sent = new ArrayList<>();
            open(sent);
            ReflectionHelpers.<View>getField(keyboard, "emojiIcon").performClick();
            tap(-42);                               // the GIFs of the first category
            String media = "https://media.gif.example/gifs/";
            // The first category's list must match exactly, in this order.
            await(() -> gifs().equals(List.of(media + "dance.gif", media + "heart.gif", media + "six.gif")));
            tap(-41);                               // back to the emoji: the categories come from the server
            LinearLayout tabs = ReflectionHelpers.getField(keyboard, "emojiTabLayout");
            // Four tabs exist once the categories have loaded from the server.
            await(() -> tabs.getChildCount() == 4);
            tap(-42);
            Button cricket = (Button) tabs.getChildAt(3);
            assertEquals("Cricket", cricket.getText().toString());
            cricket.performClick();
            await(() -> gifs().equals(List.of(media + "six.gif", media + "wicket.gif")));

            RecyclerView list = ReflectionHelpers.getField(keyboard, "gifRecyclerView");
            // RecyclerView creates view holders only when laid out, so the list is measured and
            // laid out at 480 by 120 before a holder is looked up.
            list.measure(0, 0);
            list.layout(0, 0, 480, 120);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            await(() -> sent.size() == 1);
            // The sent content links to the second GIF, is labelled with the category in lower
            // case and is served from a content URI. The server saw that file requested with its
            // host.
            assertEquals(media + "wicket.gif", sent.get(0).getLinkUri().toString());
            assertEquals("cricket", sent.get(0).getDescription().getLabel().toString());
            assertEquals("content", sent.get(0).getContentUri().getScheme());
            assertEquals("media.gif.example", server.last("/gifs/wicket.gif").host);
        } finally {
            server.stop();
        }
    }

    /** The clipboard list's texts, in order (tips too; the facts entry has none). */
    private List<String> clips() {
        // Retries until a full copy of the list is read without a ConcurrentModificationException.
        while (true) {
            try {
                List<String> texts = new ArrayList<>();
                for (ClipBoard clip : ReflectionHelpers.<List<ClipBoard>>getField(keyboard, "clipboardItems")) texts.add(clip.getContent());
                return texts;
            } catch (java.util.ConcurrentModificationException e) {
                // the keyboard's loader thread is still filling the list: read it again
            }
        }
    }

    /** The card at position of the clipboard list shown. */
    private LinearLayout card(int position) {
        RecyclerView list = ReflectionHelpers.getField(keyboard, "categoryRecyclerView");
        list.measure(0, 0);
        // A 2000 px tall layout makes sure the requested position is bound. The card is the
        // holder's parent view.
        list.layout(0, 0, 480, 2000);
        return (LinearLayout) ((KeyboardClipboardAdapter.KeyboardClipboardViewHolder) list.findViewHolderForAdapterPosition(position)).getParent();
    }

    @Test
    public void clipboardListsCopiedTextsToPastePinAndRemove() throws Exception {
        open();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        View clipboardButton = ReflectionHelpers.getField(keyboard, "clipboardIcon");
        for (String copied : new String[]{"first", "second"}) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", copied));
            clipboardButton.performClick();
            // Each copied text must reach the top of the list, newest first, and the list view
            // must exist before the next copy.
            await(() -> clips().get(0).equals(copied) && ReflectionHelpers.getField(keyboard, "categoryRecyclerView") != null);
        }
        assertEquals("first", clips().get(1));
        card(1).getChildAt(1).performClick();       // pins "first": to the top
        assertEquals(List.of("first", "second"), clips().subList(0, 2));
        card(1).performClick();                     // pastes "second"
        assertEquals("second", text());

        clipboardButton.performClick();
        await(() -> ReflectionHelpers.getField(keyboard, "categoryRecyclerView") != null);
        RecyclerView list = ReflectionHelpers.getField(keyboard, "categoryRecyclerView");
        // The swipe callback is read from the ItemTouchHelper attached as the list's first item
        // decoration, and onSwiped is called directly instead of a gesture.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");
        // card(0) lays out the list so that position 0 has a holder. The loop stops when one
        // entry, the facts entry, is left.
        while (clips().size() > 1) {                // each swiped away, the tips too
            card(0);
            swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        }
        FrameLayout panel = ReflectionHelpers.getField(keyboard, "gifContainer2");
        ViewGroup empty = (ViewGroup) panel.getChildAt(0);
        assertEquals("No Clips", ((TextView) empty.getChildAt(0)).getText().toString());
        TextView links = (TextView) empty.getChildAt(1);
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facts.typing-app.example/sinhala-typing/clipboard"));
        // A browser activity is registered for this exact view intent so that the link's activity
        // start can resolve.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browse, browser);
        ((Spanned) links.getText()).getSpans(0, 15, ClickableSpan.class)[0].onClick(links);
        // Clicking the first clickable span within the first 15 characters must start an activity
        // with that same URI.
        assertEquals(browse.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    private static Bundle heard(String... texts) {
        Bundle results = new Bundle();
        // Recognition results are a string list under RESULTS_RECOGNITION, the shape the
        // recogniser delivers.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(texts)));
        return results;
    }

    @Test
    public void voiceTypingCommitsTheMostSinhalaOfWhatTheRecogniserHears() throws Exception {
        // The microphone permission is granted first so that the mic tap starts recognition.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        ReflectionHelpers.<View>getField(keyboard, "micIcon").performClick();
        ShadowSpeechRecognizer recogniser = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The recogniser must be asked for the si-LK language.
        assertEquals("si-LK", recogniser.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        recogniser.triggerOnPartialResults(heard("\u0d86\u0dba\u0dd4\u0db6\u0ddd\u0dc0\u0db1\u0dca helakuru"));
        idle();
        // Of the two alternatives given, the keyboard commits the Sinhala one, although it comes
        // second.
        recogniser.triggerOnResults(heard("ayubowan helakuru stop", "\u0d86\u0dba\u0dd4\u0db6\u0ddd\u0dc0\u0db1\u0dca helakuru stop"));
        idle();                                     // "stop" ends the sentence
        // The partial result adds nothing on its own: the field holds only the final text, ended
        // by a full stop and a space.
        assertEquals("\u0d86\u0dba\u0dd4\u0db6\u0ddd\u0dc0\u0db1\u0dca \u0dc4\u0dd9\u0dc5\u0d9a\u0dd4\u0dbb\u0dd4. ", text());
        // After the final results the recogniser is destroyed.
        assertTrue(recogniser.isDestroyed());
    }

    @Test
    public void anImageThemeFallsBackToTheColourThemeForABasicUser() throws Exception {
        // An image theme with a background path is stored before the first open, which rewrites
        // theme_type to 1.
        Utils.getSharedPreference(app, Utils.STORE).edit().putInt("theme_type", 2)
                .putString("background_path", app.getFilesDir() + "/bg.png").commit();
        open();
        assertEquals(1, Utils.getSharedPreference(app, Utils.STORE).getInt("theme_type", 0));
        keyboard = null;                            // the keyboard's next start
        open();
        // On the second start, the keyboard's parent layout must use colour theme 1's background
        // as its first gradient colour.
        int colour = SinhalaSoftKeyboard.colorThemes[1].keyboardBackgroundColor;
        GradientDrawable background = (GradientDrawable) keyboard.getWindow().getWindow().getDecorView()
                .findViewById(R.id.layout_keyboard_parent).getBackground();
        assertEquals(colour, background.getColors()[0]);
    }
}
