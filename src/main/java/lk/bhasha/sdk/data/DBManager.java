/*
 * Keeps one process-wide helper and writable database in static fields, and counts openDatabase
 * and closeDatabase calls so the connection closes only when the last user closes it.
 */
package lk.bhasha.sdk.data;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DBManager {
    protected static SQLiteDatabase mDatabase;
    private static DBHelper mDatabaseHelper;
    private static DBManager instance;
    /**
     * The counter belongs to each instance while the database is static, so each BasicDAO, being
     * its own DBManager, counts separately against the shared connection.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    protected DBManager() {
    }

    public static synchronized DBManager initializeInstance(DBHelper helper) {
        if (instance == null) {
            instance = new DBManager();
            // Only the first call stores a helper; later calls return the existing instance and
            // ignore their argument.
            mDatabaseHelper = helper;
        }
        return instance;
    }

    public synchronized boolean openDatabase() {
        // Calls must pair with closeDatabase: open, open, close, close moves the counter through
        // 1, 2, 1, 0, opening on the first step and closing on the last.
        if (mOpenCounter.incrementAndGet() == 1) {
            if (mDatabaseHelper != null) {
                mDatabase = mDatabaseHelper.getWritableDatabase();
                return true;
            }
        }

        return mDatabase != null;
    }

    // Closing database connection
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database connection
            mDatabase.close();
        }
    }
}
