/*
 * Runs the notes screen end to end under Robolectric. Notes are seeded into the "notes" store, the
 * screen is reached by opening module 20 from a bare host activity, and each user step (compose,
 * swipe, confirm delete) is replayed by taking the intent one activity started and handing that
 * activity's result back to the list screen. Every helper idles the main looper before it acts or
 * reads, so adapter updates and posted work have landed. rows() reads only the attached child
 * views, so the expected lists rely on the tall screen qualifier keeping every row laid out.
 */
package lk.bhasha.helakuru.notes_module;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.StartTest;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.notes_module.activity.DeleteNoteActivity;
import lk.bhasha.helakuru.notes_module.activity.NoteActivity;
import lk.bhasha.helakuru.notes_module.activity.NoteComposerActivity;
import lk.bhasha.helakuru.notes_module.adapter.NoteAdapter;
import lk.bhasha.helakuru.notes_module.model.Note;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notes tile (module 20): write, pin, see the groups, swipe to delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NotesTest {
    /**
     * Written as a long (24L) so every multiple stays in long arithmetic; for example, 400 * DAY
     * is 34,560,000,000 ms, which would not fit in an int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Started fresh for each test in setUp and stopped in tearDown.
     */
    private ReplacementServer server;
    private Application app;
    /**
     * The default locale from before the test, put back in tearDown so a change made while the
     * screen runs does not reach later tests.
     */
    private Locale locale;

    @Before
    public void setUp() {
        server = ReplacementServer.start();
        app = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
        // Gives any code that reads the device id the same fixed value on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        StartTest.forgetClients();
        // These swipe flags are static, so they survive from one test to the next in the same JVM
        // unless they are reset here.
        NoteAdapter.leftSwiped = false;
        NoteAdapter.rightSwiped = false;
        // The English toast and header texts asserted below assume this stored language choice.
        Utils.getSharedPreference(app, Utils.STORE).edit().putString("selected_language", "en").apply();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        server.stop();
    }

    @Test
    public void writePinGroupAndDeleteNotes() {
        ArrayList<Note> saved = new ArrayList<>();
        // Ten days old, so it is expected under "Previous 30 days".
        saved.add(note("Groceries", System.currentTimeMillis() - 10 * DAY));
        // 400 days old: more than a year back, so it is expected under a header that shows its
        // year.
        saved.add(note("Old plan", System.currentTimeMillis() - 400 * DAY));
        // Written before the screen opens, so the list loads these two notes on its first layout.
        Utils.writeOnFile(app, "notes", saved);
        Calendar old = Calendar.getInstance();
        old.setTimeInMillis(saved.get(1).getLastUpdateTime());
        // Taken from the same timestamp as the note, so the expected header follows the clock of
        // the run instead of a fixed year.
        String oldYear = String.valueOf(old.get(Calendar.YEAR));

        NoteActivity notes = openTile();
        RecyclerView list = notes.findViewById(R.id.recycler_view_component_notes);
        assertEquals(List.of("# Previous 30 days", "Groceries", "# " + oldYear, "Old plan"), rows(list));

        // write a note
        notes.findViewById(R.id.fab_activity_note).performClick();
        // The FAB only records a start request; the composer is built by hand from that intent,
        // because Robolectric does not launch it.
        Intent compose = shadowOf(notes).getNextStartedActivity();
        NoteComposerActivity composer = Robolectric.buildActivity(NoteComposerActivity.class, compose).setup().get();
        ((EditText) composer.findViewById(R.id.et_title_note_composer)).setText("Shopping");
        ((EditText) composer.findViewById(R.id.et_note_note_composer)).setText("milk\nbread");
        composer.findViewById(R.id.btn_save_note_composer).performClick();
        ShadowActivity composed = shadowOf(composer);
        // The list only changes once the composer's result is handed back; the new note, just
        // saved, is expected to head the list under "Today".
        shadowOf(notes).receiveResult(compose, composed.getResultCode(), composed.getResultIntent());
        assertEquals(List.of("# Today", "Shopping", "# Previous 30 days", "Groceries", "# " + oldYear, "Old plan"), rows(list));

        // swipe it right: pinned
        swipe(list, 1, ItemTouchHelper.RIGHT);
        // The toast text is how the test tells that the right-swipe callback was the one that ran.
        assertEquals("Note pinned", ShadowToast.getTextOfLatestToast());
        // Pinning moves the note under a "Pinned" header, which takes the place of the "Today"
        // group.
        assertEquals(List.of("# Pinned", "Shopping", "# Previous 30 days", "Groceries", "# " + oldYear, "Old plan"), rows(list));

        // swipe Groceries left, confirm: deleted, and no longer stored
        swipe(list, 2, ItemTouchHelper.LEFT);
        // A left swipe does not delete anything by itself; it only starts the confirmation screen,
        // whose class is checked here.
        Intent ask = shadowOf(notes).getNextStartedActivity();
        assertEquals(DeleteNoteActivity.class.getName(), ask.getComponent().getClassName());
        DeleteNoteActivity dialog = Robolectric.buildActivity(DeleteNoteActivity.class, ask).setup().get();
        dialog.findViewById(R.id.btn_confirm_delete_note).performClick();
        // The note is removed only when the confirming result reaches the list.
        shadowOf(notes).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals("Note deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("# Pinned", "Shopping", "# " + oldYear, "Old plan"), rows(list));
        assertEquals("Old plan", ((List<Note>) Utils.readFromFile(app, "notes")).get(0).getTitle());
        // "notes" now holds one entry, Old plan, and the pinned note is not in it: pinned notes
        // are kept in the separate "file_pin_notes" store.
        assertEquals(1, ((List<?>) Utils.readFromFile(app, "notes")).size());
        assertEquals("Shopping", ((List<Note>) Utils.readFromFile(app, "file_pin_notes")).get(0).getTitle());

        // unpinned, it is shown first again (today), and deleting that row deletes it, not another note
        swipe(list, 1, ItemTouchHelper.RIGHT);
        // Unpinning moves the note back out of the pinned store, and it is shown again under
        // "Today" because of its recent update time.
        assertEquals(List.of("# Today", "Shopping", "# " + oldYear, "Old plan"), rows(list));
        swipe(list, 1, ItemTouchHelper.LEFT);
        ask = shadowOf(notes).getNextStartedActivity();
        dialog = Robolectric.buildActivity(DeleteNoteActivity.class, ask).setup().get();
        dialog.findViewById(R.id.btn_confirm_delete_note).performClick();
        shadowOf(notes).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // Only Old plan is left, which shows that the deleted row's own note was the one removed,
        // not a neighbour.
        assertEquals(List.of("# " + oldYear, "Old plan"), rows(list));
    }

    @Test
    public void aNoteFoundBySearchIsPinned() {
        ArrayList<Note> saved = new ArrayList<>();
        saved.add(note("Groceries", System.currentTimeMillis() - 10 * DAY));
        saved.add(note("Old plan", System.currentTimeMillis() - 400 * DAY));
        Utils.writeOnFile(app, "notes", saved);
        NoteActivity notes = openTile();
        RecyclerView list = notes.findViewById(R.id.recycler_view_component_notes);
        notes.findViewById(R.id.fab_activity_note).performClick();
        Intent compose = shadowOf(notes).getNextStartedActivity();
        NoteComposerActivity composer = Robolectric.buildActivity(NoteComposerActivity.class, compose).setup().get();
        ((EditText) composer.findViewById(R.id.et_title_note_composer)).setText("Shopping");
        composer.findViewById(R.id.btn_save_note_composer).performClick();
        // the result reaches the list as a device delivers it: a copy, with copies of the notes
        Parcel result = Parcel.obtain();
        shadowOf(composer).getResultIntent().writeToParcel(result, 0);
        result.setDataPosition(0);
        // The result is rebuilt from a parcel, so the notes the list receives are different
        // objects from the composer's; any lookup by object identity would miss them.
        shadowOf(notes).receiveResult(compose, shadowOf(composer).getResultCode(), Intent.CREATOR.createFromParcel(result));

        ((EditText) notes.findViewById(R.id.et_search_box_component_search_view)).setText("plan");
        // With the search text "plan", the row at adapter position 0 is expected to be Old plan.
        swipe(list, 0, ItemTouchHelper.RIGHT);
        assertEquals("Note pinned", ShadowToast.getTextOfLatestToast());
        assertEquals("Old plan", ((List<Note>) Utils.readFromFile(app, "file_pin_notes")).get(0).getTitle());
        // Three notes were stored (two seeded, plus Shopping), and pinning Old plan moves it out
        // of "notes", so 3 - 1 = 2 are left.
        assertEquals(2, ((List<?>) Utils.readFromFile(app, "notes")).size());
    }

    /**
     * Opens the tile through ModuleLoader, as tapping it would, then builds the NoteActivity from
     * the intent the home activity recorded.
     */
    private NoteActivity openTile() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Module tile = new Module();
        tile.setId(20);
        ModuleLoader.getInstance(home).openModule(tile, home, null);
        // Opening can finish on a later looper turn, so the looper is idled up to 500 times, 50 ms
        // of looper time each (at most 25 s), until a start request shows up.
        for (int i = 0; shadowOf(home).peekNextStartedActivity() == null && i < 500; i++) idle();
        return Robolectric.buildActivity(NoteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * The body and the description are both the title followed by " list"; only the title and the
     * time matter to the assertions.
     */
    private static Note note(String title, long time) {
        Note note = new Note();
        note.setTitle(title);
        note.setNote(title + " list");
        note.setDescription(title + " list");
        note.setLastUpdateTime(time);
        return note;
    }

    /** The user's swipe, as the list's ItemTouchHelper for that direction hands it on. */
    private static void swipe(RecyclerView list, int position, int direction) {
        idle();
        // The row must be attached after idling; a view holder at an adapter position that is off
        // screen would come back null.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // Each ItemTouchHelper attaches itself to the list as an item decoration, so scanning the
        // decorations finds every helper that was set up.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            // The private callback field is read by reflection because a helper does not expose
            // its callback.
            ItemTouchHelper.SimpleCallback callback = ReflectionHelpers.getField(list.getItemDecorationAt(i), "mCallback");
            // Matches only a helper whose swipe directions for this row are exactly the requested
            // one; calling onSwiped directly skips the gesture and its animation.
            if (callback.getSwipeDirs(list, row) == direction) {
                callback.onSwiped(row, direction);
            }
        }
        idle();
    }

    /** The group headers ("# ...") and note titles the list shows, top down. */
    private static List<String> rows(RecyclerView list) {
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.tv_title);
            // A header only counts when it is visible, so a row whose group header is hidden adds
            // just its title.
            if (header != null && header.getVisibility() == View.VISIBLE) rows.add("# " + header.getText());
            TextView title = row.findViewById(R.id.tv_title_component_notes_row);
            if (title != null) rows.add(title.getText().toString());
        }
        return rows;
    }

    private static void idle() {
        // Advances the paused looper's clock by 50 ms and runs whatever falls due in that time,
        // including delayed posts that a plain idle would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
