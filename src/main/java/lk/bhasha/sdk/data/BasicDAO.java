/*
 * Gives each table-specific data access object shared read and write operations over the static
 * database held by DBManager. A subclass supplies its table layout through getTable, which the
 * constructor calls once, and turns a cursor row into an object through cursorToObject; the other
 * methods build their queries from that layout. Every method reads mDatabase directly, so the
 * database must have been opened through DBManager before any call.
 */
package lk.bhasha.sdk.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import lk.bhasha.sdk.model.ColumnInstance;
import lk.bhasha.sdk.model.DBDataInstance;
import lk.bhasha.sdk.model.TableInstance;

public abstract class BasicDAO extends DBManager {

    private TableInstance table;

    public BasicDAO() {
        super();
        // getTable runs while the superclass constructor is still executing, so an override must
        // not depend on its own subclass's instance fields, which are not yet assigned at that
        // point.
        table = this.getTable();
    }

    /**
     * Returns true when at least one row matches; for pId 5, table notes and column id, the query
     * is SELECT * FROM notes WHERE id='5'.
     */
    public boolean checkIfDataAvailable(int pId, String tableName, String idColumn) {
        String strSQL = "";
        strSQL = strSQL.concat("SELECT * FROM ").concat(tableName).concat(" WHERE ").concat(idColumn).concat("='");
        strSQL = strSQL.concat(String.valueOf(pId)).concat("'");

        Cursor cursor = mDatabase.rawQuery(strSQL, null);

        boolean result = cursor.moveToFirst();
        cursor.close();

        return result;
    }

    public int countRows() {

        // Counts by fetching every row and reading the cursor's row count.
        String strSQL = "SELECT * FROM " + table.getTableName() + ";";
        Cursor cursor = mDatabase.rawQuery(strSQL, null);

        int result = cursor.getCount();
        cursor.close();

        return result;
    }

    // Insert the row, or update it if a row with the same index already exists
    public boolean addData(DBDataInstance data) {
        ContentValues values = new ContentValues();
        boolean flag = false;
        long indexRow = -1;

        boolean isAlreadyAvailable = this.checkIfDataAvailable(data.getColumnIndex(), table.getTableName(), data.getIndexColumn());

        for (ColumnInstance column : table.getColumns()) {
            // Non-null values are stored as their String.valueOf form; a null value is stored as
            // SQL NULL.
            Object value = data.getValueOfColumnName(column.getColumnName());
            if (value == null)
                values.putNull(column.getColumnName());
            else
                values.put(column.getColumnName(), String.valueOf(value));
        }

        // On insert, the index column is set from getColumnIndex, replacing any value the loop
        // stored under that name; insert returns -1 on failure, which yields false.
        if (!isAlreadyAvailable) {
            values.put(data.getIndexColumn(), data.getColumnIndex());

            indexRow = mDatabase.insert(table.getTableName(), null, values);
            flag = indexRow != -1;
        } else {
            String selection = data.getIndexColumn() + "=?";
            String[] selectionArgs = {String.valueOf(data.getColumnIndex())};

            int count = mDatabase.update(table.getTableName(), values, selection, selectionArgs);
            // Update returns the number of rows changed, so the result is true only when exactly
            // one row had this index; zero matches or several matches give false.
            flag = count == 1;
        }

        return flag;
    }

    // Get All Data
    public ArrayList<? extends DBDataInstance> getAllData() {
        ArrayList<DBDataInstance> data = new ArrayList<DBDataInstance>();

        Cursor cursor = mDatabase.query(table.getTableName(), null, null, null, null, null, null);
        // looping through all rows and adding to list
        while (cursor.moveToNext()) {
            // cursorToObject must read the current row without moving the cursor, or this loop
            // would skip rows.
            data.add(this.cursorToObject(cursor));
        }

        cursor.close();
        return data;
    }

    // Get the first row whose given column matches the index
    public DBDataInstance getItem(String where, int index) {
        Cursor cursor = mDatabase.query(table.getTableName(), null, where + " =?", new String[]{String.valueOf(index)}, null, null, null);

        DBDataInstance obj = null;

        // Returns null when no row matches; when several rows match, only the first one the query
        // yields is used.
        if (cursor.moveToFirst())
            obj = this.cursorToObject(cursor);

        cursor.close();

        return obj;
    }


    public abstract TableInstance getTable();

    public abstract DBDataInstance cursorToObject(Cursor cursor);

}
