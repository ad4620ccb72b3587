/*
 * Defines the helakuru.db SQLite schema and hands out one shared helper for it. On first open,
 * onCreate builds two tables: next_word, keyed by word with a frequency count and a packed
 * next_words string, and emoji_usage, keyed by emoji with a use count. NextWordDAO and
 * EmojiUsageDAO read and write these tables by name.
 */
package lk.bhasha.helakuru.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "helakuru.db";
    private static final int DATABASE_VERSION = 1;
    private static final String COMMA_SEP = ",";
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        final String SQL_CREATE_NEXT_WORD =
                "CREATE TABLE " + "next_word" + "(" +
                        "word TEXT PRIMARY KEY" + COMMA_SEP +
                        "frequency INTEGER" + COMMA_SEP +
                        "next_words TEXT" +

                        ")";
        sqLiteDatabase.execSQL(SQL_CREATE_NEXT_WORD);

        final String SQL_CREATE_EMOJI_USAGE =
                "CREATE TABLE " + "emoji_usage" + "(" +
                        "emoji TEXT PRIMARY KEY" + COMMA_SEP +
                        "count INTEGER" +

                        ")";
        sqLiteDatabase.execSQL(SQL_CREATE_EMOJI_USAGE);
    }

    /**
     * Raising DATABASE_VERSION alone changes no tables, since this body is empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
