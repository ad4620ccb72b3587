/*
 * Tracks how often each emoji is used in the emoji_usage table and returns the seven most used.
 * Both methods use the static database opened through DatabaseManager, so openDatabase must have
 * succeeded before either is called.
 */
package lk.bhasha.helakuru.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

public class EmojiUsageDAO extends DatabaseManager {

    public static String[] getMostUsedEmoji() {
        // The array size matches the query limit of 7, so the index never overruns. With fewer
        // rows the remaining slots stay null; three stored emoji give three values, then four
        // nulls.
        String[] array = new String[7];
        Cursor cursor = null;
        String[] projection = {EmojiEntry.COLUMN_NAME_EMOJI};
        // Highest count first. Rows with equal counts come in whatever order SQLite returns them.
        String sortOrder =
                EmojiEntry.COLUMN_NAME_COUNT + " DESC";

        cursor = mDatabase.query(
                EmojiEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder,               // The sort order
                "7"
        );
        if (cursor != null) {
            int i = 0;
            while (cursor.moveToNext()) {
                array[i] = cursor.getString(0);
                i++;
            }
            cursor.close();
        }
        return array;
    }

    public static void updateEmojiUsage(String emoji) {
        boolean exists = false;
        String query = "SELECT " + EmojiEntry.COLUMN_NAME_COUNT +
                " FROM " + EmojiEntry.TABLE_NAME +
                " WHERE " + EmojiEntry.COLUMN_NAME_EMOJI + "=?";
        Cursor c = mDatabase.rawQuery(query, new String[]{emoji});
        if (c != null) {
            if (c.moveToFirst()) {
                exists = true;
                c.close();
            }
        }

        // An existing row is incremented in SQL, so a count of 4 becomes 5 without reading the
        // value here. A new emoji is inserted with count 1.
        if (exists) {
            String queryUpdate = "UPDATE " + EmojiEntry.TABLE_NAME + " SET " +
                    EmojiEntry.COLUMN_NAME_COUNT + "=" + EmojiEntry.COLUMN_NAME_COUNT + "+ 1" +
                    " WHERE " + EmojiEntry.COLUMN_NAME_EMOJI + "=?";

            mDatabase.execSQL(queryUpdate, new Object[]{emoji});
        } else {
            ContentValues values = new ContentValues();
            values.put(EmojiEntry.COLUMN_NAME_COUNT, 1);
            values.put(EmojiEntry.COLUMN_NAME_EMOJI, emoji);

            mDatabase.insert(
                    EmojiEntry.TABLE_NAME,
                    null,
                    values);

        }
    }

    /**
     * Constants for the emoji_usage table and its columns as created in DatabaseHelper.
     */
    public static final class EmojiEntry implements BaseColumns {
        public static final String TABLE_NAME = "emoji_usage";
        public static final String COLUMN_NAME_EMOJI = "emoji";
        public static final String COLUMN_NAME_COUNT = "count";

    }
}
