/*
 * Confirmation screen started for a result; it only echoes back the extras it was given and leaves
 * the deleting to the caller.
 */
package lk.bhasha.helakuru.notes_module.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import lk.bhasha.helakuru.notes_module.R;

/**
 * Asks whether to delete the note the user swiped away. Delete hands the note's index back to
 * NoteActivity ("deletedIndex"), which deletes it; cancel or back leaves it (the row is reset).
 */
public class DeleteNoteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_note);
        // Touches outside the window do not close it, so only the two buttons or back end the
        // screen.
        setFinishOnTouchOutside(false);
        findViewById(R.id.btn_confirm_delete_note).setOnClickListener(v -> {
            Intent data = new Intent();
            // Both values pass through unchanged; either reads -1 when the starter did not supply
            // it.
            data.putExtra("deletedIndex", getIntent().getIntExtra("deletedIndex", -1));
            data.putExtra("position", getIntent().getIntExtra("position", -1));
            setResult(RESULT_OK, data);
            finish();
        });
        findViewById(R.id.btn_cancel_delete_note).setOnClickListener(v -> {
            // Gives the same result as back, which keeps an Activity's default RESULT_CANCELED
            // with no data Intent.
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
