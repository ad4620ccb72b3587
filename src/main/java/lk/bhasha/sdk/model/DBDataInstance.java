/*
 * Implementations give the identifying column, the row's value there and a lookup of any column's
 * value by name.
 */
package lk.bhasha.sdk.model;

/**
 * A row handled by BasicDAO: the column that identifies it, its value there, and its value for
 * each column of the table.
 */
public interface DBDataInstance {
    String getIndexColumn();

    /**
     * The identifying value is an int, so the index column must hold integers.
     */
    int getColumnIndex();

    Object getValueOfColumnName(String columnName);
}
