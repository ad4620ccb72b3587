/*
 * Keeps one process-wide SQLiteDatabase open while any caller holds it, using a reference count.
 * initializeInstance must run first to store the helper. openDatabase opens the writable database
 * on the first call, and closeDatabase closes it when the count returns to zero. The DAO
 * subclasses use the shared mDatabase directly.
 */
package lk.bhasha.helakuru.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static final AtomicInteger openCount = new AtomicInteger();
    private static DatabaseManager instance;
    protected static SQLiteDatabase mDatabase;
    private static DatabaseHelper helper;

    protected DatabaseManager() {
    }

    public static synchronized DatabaseManager initializeInstance(DatabaseHelper sDbHelper) {
        if (instance == null) {
            instance = new DatabaseManager();
            helper = sDbHelper;
        }
        return instance;
    }

    public synchronized boolean openDatabase() {
        // Only the first open returns true. Nested opens return false while the database stays
        // open.
        if (openCount.incrementAndGet() == 1) {
            if (helper != null) {
                mDatabase = helper.getWritableDatabase();
                return true;
            }
        }
        return false;
    }

    public synchronized void closeDatabase() {
        if (mDatabase != null && openCount.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }

    public static boolean isDatabaseClosed() {
        return !mDatabase.isOpen();
    }

}
