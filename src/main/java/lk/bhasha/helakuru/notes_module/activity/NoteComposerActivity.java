/*
 * Edits work on private copies of the two lists taken from the intent. The edited note is found by
 * its shown position, removed from whichever list holds it, updated, and put back at the head of
 * the list its pin state picks. onFinish drives the save on every exit, and save sets the result
 * before finish() runs so the caller receives it.
 */
package lk.bhasha.helakuru.notes_module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.notes_module.R;
import lk.bhasha.helakuru.notes_module.config.NoteConstants;
import lk.bhasha.helakuru.notes_module.model.Note;
import lk.bhasha.helakuru.util.Utils;

/**
 * Writes a new note or edits the one tapped in NoteActivity ("note_index", its place in the shown
 * list "extra_sorted_notes"; -1 for a new note). Saving stores both lists ("notes",
 * "file_pin_notes") with the new or edited note first in its list, and hands them back with the
 * index and whether the note is pinned; nothing typed or changed hands back -1. Delete hands the
 * index back as "deletedIndex".
 */
public class NoteComposerActivity extends ModuleBaseActivity {
    /**
     * NO_INDEX is both the "new note" value of note_index and the "nothing changed" reply.
     */
    private static final int NO_INDEX = -1;
    private static final int DESCRIPTION_LENGTH = 100;

    private EditText etTitle;
    private EditText etNote;
    private CheckBox cbPin;
    private ArrayList<Note> notes;
    private ArrayList<Note> pinNotes;
    private Note editedNote;
    private int index;
    private boolean applyAd;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_composer);
        setToolbar((Toolbar) findViewById(R.id.toolbar_note_composer), ContextCompat.getColor(this, R.color.note_color_primary));
        etTitle = findViewById(R.id.et_title_note_composer);
        etNote = findViewById(R.id.et_note_note_composer);
        cbPin = findViewById(R.id.cb_pin_note_composer);

        Intent intent = getIntent();
        index = intent.getIntExtra("note_index", NO_INDEX);
        applyAd = intent.getBooleanExtra("applyAd", false);
        // Copies are taken so that removals and insertions here leave the intent's lists
        // untouched; a missing extra becomes an empty list.
        notes = copy((ArrayList<Note>) intent.getSerializableExtra("notes"));
        pinNotes = copy((ArrayList<Note>) intent.getSerializableExtra("extra_pin_notes"));
        ArrayList<List<Note>> sortedNotes = (ArrayList<List<Note>>) intent.getSerializableExtra("extra_sorted_notes");
        // A stale or out-of-range index, or an ad row, leaves editedNote null, and the screen then
        // behaves as a new note.
        if (index != NO_INDEX && sortedNotes != null) {
            ArrayList<Note> shown = lk.bhasha.helakuru.notes_module.util.Utils.getSortedNoteList(sortedNotes);
            if (index < shown.size() && !shown.get(index).isAd()) {
                editedNote = find(shown.get(index));
            }
        }
        if (editedNote != null) {
            etTitle.setText(editedNote.getTitle());
            etNote.setText(editedNote.getNote());
            cbPin.setChecked(editedNote.isIspined());
            findViewById(R.id.btn_delete_note_composer).setVisibility(android.view.View.VISIBLE);
            findViewById(R.id.btn_delete_note_composer).setOnClickListener(v -> {
                // Returns the shown-list index, not an index in notes or pinNotes; nothing is
                // deleted or saved here.
                setResult(RESULT_OK, new Intent().putExtra("deletedIndex", index));
                finish();
            });
        }
        findViewById(R.id.btn_save_note_composer).setOnClickListener(v -> onFinish());
    }

    /** Leaving the screen (back, up or save) saves the note. */
    @Override
    protected void onFinish() {
        save();
        finish();
    }

    private void save() {
        String title = etTitle.getText().toString();
        String body = etNote.getText().toString();
        boolean pin = cbPin.isChecked();
        // An empty new note is dropped: a whitespace-only title and body give RESULT_CANCELED and
        // nothing is written.
        if (editedNote == null && title.trim().isEmpty() && body.trim().isEmpty()) {
            setResult(RESULT_CANCELED);
            return;
        }
        // An unchanged edit writes nothing and replies note_index -1; the comparison is exact, so
        // even an added trailing space counts as a change.
        if (editedNote != null && title.equals(editedNote.getTitle()) && body.equals(editedNote.getNote())
                && pin == editedNote.isIspined()) {
            setResult(RESULT_OK, new Intent().putExtra("note_index", NO_INDEX));
            return;
        }
        Note note = editedNote;
        if (note == null) {
            note = new Note();
        } else {
            // The note is removed from both lists, since its pin state may have changed and it may
            // move to the other list.
            pinNotes.remove(note);
            notes.remove(note);
        }
        note.setTitle(title);
        note.setNote(body);
        // Preview text is trimmed, line breaks become spaces, then it is cut to 100 characters; a
        // 250-character body keeps its first 100.
        String description = body.trim().replace('\n', ' ');
        note.setDescription(description.length() > DESCRIPTION_LENGTH ? description.substring(0, DESCRIPTION_LENGTH) : description);
        note.setLastUpdateTime(System.currentTimeMillis());
        note.setIspined(pin);
        int position;
        // position is 0 when pinned, otherwise pinNotes.size(), counting the pinned notes before
        // it, e.g. 3 when there are three pinned notes.
        if (pin) {
            pinNotes.add(0, note);
            position = 0;
        } else {
            notes.add(0, note);
            position = pinNotes.size();
        }
        // Both files are rewritten even when only one list changed, so they match the lists handed
        // back.
        Utils.writeOnFile(this, "notes", notes);
        Utils.writeOnFile(this, "file_pin_notes", pinNotes);

        Intent data = new Intent();
        // An edit returns its original shown index; a new note returns position, plus one when
        // applyAd is set, e.g. an unpinned note with 3 pinned notes and applyAd gives 4.
        data.putExtra("note_index", editedNote != null ? index : position + (applyAd ? 1 : 0));
        data.putExtra("notes", notes);
        data.putExtra("extra_pin_notes", pinNotes);
        data.putExtra("extra_is_pin", pin);
        setResult(RESULT_OK, data);
        Toast.makeText(this, editedNote != null ? NoteConstants.CHANGES_SAVED : NoteConstants.NEW_NOTE_SAVED, Toast.LENGTH_SHORT).show();
    }

    /** The stored note the shown one stands for (the same object, or one with the same texts). */
    private Note find(Note shown) {
        // Pinned notes are searched first in both passes, so a pinned match wins when there are
        // duplicates.
        List<ArrayList<Note>> lists = Arrays.asList(pinNotes, notes);
        for (ArrayList<Note> list : lists) {
            for (Note note : list) {
                if (note == shown) return note;
            }
        }
        // Fallback when no list holds the same object: match by pin state, title, text and update
        // time, or return null if none matches.
        for (ArrayList<Note> list : lists) {
            for (Note note : list) {
                if (note.isIspined() == shown.isIspined() && note.getTitle().equals(shown.getTitle())
                        && note.getNote().equals(shown.getNote()) && note.getLastUpdateTime() == shown.getLastUpdateTime()) {
                    return note;
                }
            }
        }
        return null;
    }

    private static ArrayList<Note> copy(ArrayList<Note> list) {
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }
}
