/*
 * Manages word usage in the keyboard's suggestion database, which has one table per folded initial
 * letter. updateUsageDb raises usage and last_used for an existing word, matching without regard
 * to case. When no row changes and self-learning is on, learnWord inserts the word with usage 1
 * and frequency 0. For a non-Pro user, learnWord first counts the frequency-0 rows across all
 * tables and, past the limit, skips the insert and may open the Pro dialog instead.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.File;

import lk.bhasha.helakuru.SinhalaSoftKeyboard;
import lk.bhasha.helakuru.WordPredictionProDialogActivity;
import lk.bhasha.helakuru.db.SuggestionsDatabaseContext;

/**
 * The suggestion database file (extracted from the suggestionsDb asset) and the word usage kept
 * in it: one table suggestionsTable_&lt;code point of the first letter&gt; per initial letter.
 * Words the user types that no table holds are learned there with frequency 0; the query shows
 * them once used twice. A Basic user keeps twice "pref_self_learned_word_count" learned words (the
 * limit WordPredictionProDialogActivity tells of); past it nothing more is learned and that dialog
 * opens, at most once a day.
 */
public class SuggestionsUtil {

    private static final String TAG = "SuggestionsUtil";

    /** Whether the suggestion database has been extracted to its place. */
    public static boolean isDatabaseExist(Context context) {
        return new File(SuggestionsDatabaseContext.getDatabasePathStr(context)).exists();
    }

    /**
     * The table holding word: by its first letter, A-Z folded to lower case and the Sinhala letters
     * folded to the base letter the keyboard's lookups use.
     */
    public static String getTableName(String word) {
        // An empty word would throw here; updateUsageDb trims the word and rejects it when empty
        // before calling.
        int first = word.charAt(0);
        // Adds 32: 'K' (75) becomes 'k' (107), giving suggestionsTable_107. Any other letter keeps
        // its own code, with no check that such a table exists.
        if (first >= 'A' && first <= 'Z') first += 'a' - 'A';
        if (first == '\u0d9b' || first == '\u0da0' || first == '\u0da1') first = '\u0d9a';
        else if (first == '\u0d9d') first = '\u0d9c';
        else if (first == '\u0db3') first = '\u0dac';
        else if (first == '\u0db5') first = '\u0db4';
        else if (first == '\u0db7') first = '\u0db6';
        else if (first == '\u0dc1') first = '\u0dc3';
        else if (first == '\u0dad' || first == '\u0dae') first = '\u0da7';
        else if (first == '\u0daf' || first == '\u0db0') first = '\u0da9';
        // first is an int, so the table name carries the number, not the character.
        return "suggestionsTable_" + first;
    }

    /** Counts one more use of word (as typed or picked), and when it was last used; learns a new one. */
    public static void updateUsageDb(Context context, SQLiteDatabase database, String word) {
        // Null databases and blank words are ignored; trimming makes " hello " and "hello" count
        // as the same word.
        if (database == null || word == null || word.trim().isEmpty()) return;
        word = word.trim();
        String table = getTableName(word);
        try {
            // The table name comes from the word's first letter, so a letter with no table makes
            // the compile throw, and the catch below handles it.
            SQLiteStatement update = database.compileStatement("update " + table
                    + " set usage = usage + 1, last_used = ? where lower(word) = lower(?)");
            // last_used is stored as epoch milliseconds.
            update.bindLong(1, System.currentTimeMillis());
            update.bindString(2, word);
            // executeUpdateDelete returns the number of rows changed; 0 means no row holds the
            // word in any case, so it becomes a candidate to learn.
            if (update.executeUpdateDelete() == 0 && SinhalaSoftKeyboard.selfLearnedWordsEnabled) {
                learnWord(context, database, table, word);
            }
        } catch (Exception e) {
            // no table for this initial letter
            Log.d(TAG, "usage not updated for " + word + ": " + e.getMessage());
        }
    }

    private static void learnWord(Context context, SQLiteDatabase database, String table, String word) {
        SharedPreferences preferences = Utils.getSharedPreference(context, Utils.STORE);
        // The Pro status is read again from the encrypted preference on every learn attempt.
        boolean pro = "ACTIVE".equals(Utils.getActivationStatusFromPreference(context));
        // The stored limit, 500 by default, is doubled, so with the default a Basic user stops
        // learning at 1000 frequency-0 rows. Pro users skip the count.
        if (!pro && countLearnedWords(database) >= preferences.getInt("pref_self_learned_word_count", 500) * 2) {
            long now = System.currentTimeMillis();
            // At most once per 24 hours; with no stored time the default 0 lets the first overrun
            // show the dialog.
            if (now - preferences.getLong("word_prediction_pro_dialog_shown", 0) > DateUtils.DAY_IN_MILLIS) {
                // The time is saved before the activity starts, so a word typed straight after
                // does not open it again.
                preferences.edit().putLong("word_prediction_pro_dialog_shown", now).apply();
                Intent intent = new Intent(context, WordPredictionProDialogActivity.class);
                // Starting an activity from a context that is not an activity requires NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            // Past the limit the word is never inserted, whether or not the dialog showed.
            return;
        }
        // The new row gets usage 1, frequency 0 and replace equal to the word. Frequency 0 is what
        // countLearnedWords and the word list treat as learned.
        database.execSQL("insert into " + table + " (word, replace, usage, frequency, last_used) values (?, ?, 1, 0, ?)",
                new Object[]{word, word, System.currentTimeMillis()});
    }

    /** The words learned by typing, in every table (emoji shortcut rows aside). */
    private static int countLearnedWords(SQLiteDatabase database) {
        // Counts over every table, so the result sums all initial letters.
        int count = 0;
        // Reads the table names from the schema instead of a fixed set of letters.
        Cursor tables = database.rawQuery("select name from sqlite_master where type = 'table' and name like 'suggestionsTable_%'", null);
        while (tables.moveToNext()) {
            Cursor rows = database.rawQuery("select count(*) from " + tables.getString(0)
                    + " where frequency = 0 and word not like '% e'", null);
            if (rows.moveToFirst()) count += rows.getInt(0);
            // Each table's cursor is closed before the next table is queried.
            rows.close();
        }
        tables.close();
        return count;
    }
}
