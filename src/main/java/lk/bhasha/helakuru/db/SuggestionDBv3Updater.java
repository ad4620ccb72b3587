/*
 * Runs every v3 statement inside one SQLite transaction and returns true only when all of them
 * ran; any exception rolls back every row of the step and returns false.
 */
package lk.bhasha.helakuru.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * The v3 step of the suggestion database: one batch of suggestion rows written in a single
 * transaction, all or none, as the v2 and v4 updaters do. The rows of this step are not in the
 * source; the shipped database is past version 3, so the step runs only on older files.
 */
public class SuggestionDBv3Updater {

    private static final String logTag = "SuggestionDBv3Updater";

    private static final String[] insertStatements = {};

    public static boolean update(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            for (String statement : insertStatements) {
                db.execSQL(statement);
                Log.d(logTag, "executed :" + statement);
            }
            // Success is marked only after the loop, so endTransaction commits only when every
            // statement ran; an exception skips this line and endTransaction rolls the whole step
            // back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(logTag, "Error inserting rows for v3 migration", e);
            return false;
        } finally {
            // Runs on both paths, including the early return in the catch, so the transaction is
            // always closed.
            db.endTransaction();
        }
        return true;
    }
}
