/*
 * Opens the suggestions database at a fixed path through SuggestionsDatabaseContext and upgrades
 * it in steps to schema version 6. onCreate only logs. onUpgrade runs every step whose threshold
 * exceeds the stored version, and a failed step records the starting version. SQLiteOpenHelper
 * calls onOpen after it has stored the new version, and onOpen writes that starting version back
 * so the next open runs the upgrade again.
 */
package lk.bhasha.helakuru.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import lk.bhasha.helakuru.SinhalaSoftKeyboard;

public class SuggestionsDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "suggestionsDb.db";
    public static final String TAG = SuggestionsDBHelper.class.getSimpleName();
    private static SuggestionsDBHelper instance;
    private int failedFromVersion = -1;

    private SuggestionsDBHelper(Context context) {
        super(new SuggestionsDatabaseContext(context), DATABASE_NAME, null, 6);
    }

    public static SuggestionsDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SuggestionsDBHelper(context);
        }
        return instance;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase database) {
        Log.d(TAG, "Suggestions DB onCreate");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onOpen(SQLiteDatabase database) {
        super.onOpen(database);
        if (failedFromVersion >= 0) {
            database.setVersion(failedFromVersion);
            failedFromVersion = -1;
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        char c;
        Log.d(TAG, "Suggestions DB onUpgrade, old,new" + oldVersion + "," + newVersion);
        // The steps are independent ifs, so a database at version 1 passes through every step and
        // one at version 5 runs only the last. No step is keyed to version 5.
        if (oldVersion < 2) {
            boolean v2Success = SuggestionDBv2Updater.update(database);
            Log.d(TAG, "v2 migration status:" + v2Success);
            if (!v2Success) {
                // A later failure writes the same value, so every step from oldVersion, including
                // ones that succeeded, runs again on the next open.
                failedFromVersion = oldVersion;
            }
        }
        if (oldVersion < 3) {
            boolean v3Success = SuggestionDBv3Updater.update(database);
            Log.d(TAG, "v3 migration status:" + v3Success);
            if (!v3Success) {
                failedFromVersion = oldVersion;
            } else if (SinhalaSoftKeyboard.thisService != null) {
                SinhalaSoftKeyboard.thisService.createAutoCreateHashMap();
            }
        }
        if (oldVersion < 4) {
            Log.d(TAG, "v4 migration added last_used column");
            // Latin letter tables are named by character code
            for (c = 'a'; c <= 'z'; c = (char) (c + 1)) {
                try {
                    // Each ALTER runs on its own and a failure is only logged, so a missing table
                    // or an already added column does not stop the others.
                    database.execSQL("ALTER TABLE suggestionsTable_" + ((int) c) + " ADD COLUMN last_used long DEFAULT null");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The tables with suffixes 3461 through 3526 get the same column.
            for (int i = 3461; i <= 3526; i++) {
                try {
                    database.execSQL("ALTER TABLE suggestionsTable_" + i + " ADD COLUMN last_used long DEFAULT null");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (oldVersion < 6) {
            boolean v6Success = SuggestionDBv4Updater.update(database);
            Log.d(TAG, "v6 migration status:" + v6Success);
            if (!v6Success) {
                failedFromVersion = oldVersion;
            } else if (SinhalaSoftKeyboard.thisService != null) {
                SinhalaSoftKeyboard.thisService.createAutoCreateHashMap();
            }
        }
    }
}
