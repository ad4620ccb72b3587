/*
 * Opens the SQLite database named DroidDictionary_V2 at schema version 2 through one shared
 * helper. Its create and upgrade callbacks only log, so this class creates and changes no tables;
 * whatever the callers read is not built here.
 */
package lk.bhasha.helakuru.dictionary_module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DictionaryDbHelper extends SQLiteOpenHelper {
    private final String TAG = DictionaryDbHelper.class.getSimpleName();
    private static DictionaryDbHelper dbHelper;
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "DroidDictionary_V2";

    private DictionaryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Dictionary Database Created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "Dictionary DB onUpgrade, old,new" + oldVersion + "," + newVersion);
    }

    /**
     * @return the single instance of DictionaryDbHelper. If the instance
     * isn't created yet, it will be created.
     */
    public static DictionaryDbHelper getInstance(Context context) {
        // Created lazily on the first call; later calls return the same helper and ignore the
        // context they pass.
        if (dbHelper == null) {
            dbHelper = new DictionaryDbHelper(context);
        }
        return dbHelper;
    }
}
