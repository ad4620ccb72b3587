/*
 * String constants for the notes module: two ad identifiers plus a test one, short user-facing
 * messages for note actions, and tag strings for note actions.
 */
package lk.bhasha.helakuru.notes_module.config;

public class NoteConstants {
    public static final String NOTE_SQUARE_AD = "ca-app-pub-0000000000000000/0000000001";
    public static final String INTERSTITIAL_NOTE_ACTIVITY = "ca-app-pub-0000000000000000/0000000002";
    public static final String NOTE_SQUARE_AD_TEST = "ca-app-pub-3940256099942544/9214589741";
    public static final String NOTE_DELETED = "Note deleted";
    public static final String NEW_NOTE_SAVED = "Note saved";
    public static final String CHANGES_SAVED = "Note changed";
    public static final String NOTE_PINNED = "Note pinned";
    public static final String NOTE_UNPINNED = "Note unpinned";
    public static final String TAG_OPEN_NEW_NOTE = "note_module_open_new_note";
    public static final String TAG_VIEW_SAVED_NOTE = "note_module_view_saved_note";
    public static final String TAG_RESTORE_DELETED_NOTE = "note_module_restore_note";
    public static final String TAG_PIN_NOTE = "note_module_pin_note";
    public static final String TAG_DELETE_SAVE_NOTE = "note_module_delete_note";
}
