/*
 * Builds and maintains the SQLite schema from the table layouts a subclass returns from getTables.
 * On first creation, one CREATE TABLE statement per table is run. On a version change, the
 * subclass's own two-argument onUpgrade is tried first; if it returns false, every listed table is
 * dropped and created again, which discards its rows.
 */
package lk.bhasha.sdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.sdk.model.ColumnInstance;
import lk.bhasha.sdk.model.TableInstance;

public abstract class DBHelper extends SQLiteOpenHelper {

    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
    private static final String CREATE_TABLE = "CREATE TABLE ";

    private static final String PRIMARY_KEY = " PRIMARY KEY";
    private static final String AUTO_INCREMENT = " AUTOINCREMENT";

    private static final String CLOSE_PARENTHESES = ")";
    private static final String OPEN_PARENTHESES = "(";
    private static final String COMMA_SEP = ",";

    public DBHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : getCreateStatements()) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (!onUpgrade(db, oldVersion)) {

            for (TableInstance table : getTables()) {
                db.execSQL(DROP_TABLE + table.getTableName());
            }

            onCreate(db);
        }
    }

    private List<String> getCreateStatements() {
        List<String> tableList = new ArrayList<>();
        for (TableInstance table : getTables()) {
            tableList.add(getCreateStatement(table));
        }

        return tableList;
    }


    private String getCreateStatement(TableInstance table) {
        // For a table notes with an autoincrement primary key id of type text " INTEGER" and a
        // column title of " TEXT", this builds CREATE TABLE notes(id INTEGER PRIMARY KEY
        // AUTOINCREMENT,title TEXT).
        StringBuilder stringBuilder = new StringBuilder(CREATE_TABLE + table.getTableName() + OPEN_PARENTHESES);
        String seperator = "";
        for (ColumnInstance column : table.getColumns()) {

            stringBuilder.append(seperator).append(column.getColumnName()).append(column.getColumnType().toString());

            if (column.isPrimary()) {
                stringBuilder.append(PRIMARY_KEY);
            }

            // SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY column, so flagging any
            // other column makes the statement fail when it is executed.
            if (column.isAutoIncrement()) {
                stringBuilder.append(AUTO_INCREMENT);
            }

            seperator = COMMA_SEP;
        }

        stringBuilder.append(CLOSE_PARENTHESES);

        return stringBuilder.toString();
    }

    /**
     * Return true when the migration was handled here; false makes onUpgrade drop and recreate
     * every table. The new version number is not passed in.
     */
    public abstract boolean onUpgrade(SQLiteDatabase db, int oldVersion);

    public abstract List<TableInstance> getTables();

}
