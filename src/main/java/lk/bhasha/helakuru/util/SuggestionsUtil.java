package lk.bhasha.helakuru.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

import lk.bhasha.helakuru.db.SuggestionsDatabaseContext;

/**
 * The suggestion database file (extracted from the suggestionsDb asset) and the word usage kept
 * in it: one table suggestionsTable_&lt;code point of the first letter&gt; per initial letter.
 */
public class SuggestionsUtil {

    private static final String TAG = "SuggestionsUtil";

    /** Whether the suggestion database has been extracted to its place. */
    public static boolean isDatabaseExist(Context context) {
        return new File(SuggestionsDatabaseContext.getDatabasePathStr(context)).exists();
    }

    /** Counts one more use of word (as typed or picked), and when it was last used. */
    public static void updateUsageDb(Context context, SQLiteDatabase database, String word) {
        if (database == null || word == null || word.trim().isEmpty()) return;
        word = word.trim();
        int first = Character.toLowerCase(word.charAt(0));
        try {
            database.execSQL("update suggestionsTable_" + first + " set usage = usage + 1, last_used = ? where word = ?",
                    new Object[]{System.currentTimeMillis(), word});
        } catch (Exception e) {
            // no table for this initial letter
            Log.d(TAG, "usage not updated for " + word + ": " + e.getMessage());
        }
    }
}
