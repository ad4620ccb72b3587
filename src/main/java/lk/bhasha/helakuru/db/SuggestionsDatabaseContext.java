/*
 * Wraps a Context so that SQLiteOpenHelper opens the suggestions database at one fixed file in the
 * app's data folder. getDatabasePath ignores the requested name. Both openOrCreateDatabase
 * overloads open that same path directly, and when opening fails they log and return null.
 */
package lk.bhasha.helakuru.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

public class SuggestionsDatabaseContext extends ContextWrapper {
    private static final String logTag = SuggestionsDatabaseContext.class.getSimpleName();

    public SuggestionsDatabaseContext(Context context) {
        super(context);
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public File getDatabasePath(String name) {
        return new File(getDatabasePathStr(this));
    }

    public static String getDatabasePathStr(Context context) {
        // The app's data folder: for package "x.y" on a device "/data/data/x.y/suggestionsDb.db".
        return context.getApplicationInfo().dataDir + "/" + SuggestionsDBHelper.DATABASE_NAME;
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler databaseErrorHandler) {
        // The error handler is dropped and the call goes to the three-argument overload.
        return openOrCreateDatabase(name, mode, cursorFactory);
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory) {
        try {
            // mode is passed through as the openDatabase flags, and name is not used.
            return SQLiteDatabase.openDatabase(getDatabasePathStr(this), cursorFactory, mode);
        } catch (Exception e) {
            Log.e(logTag, "Unable to open DB", e);
            return null;
        }
    }
}
