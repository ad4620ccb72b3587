/*
 * Describes a database table as a name plus an ordered list of columns; DBHelper turns this layout
 * into a CREATE TABLE statement, and BasicDAO reads it when writing rows.
 */
package lk.bhasha.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class TableInstance {

    private String tableName;
    private List<ColumnInstance> columns;

    /**
     * This constructor leaves columns null, so getColumns returns null and the for-each loops in
     * DBHelper and BasicDAO would throw; add columns before the table is used.
     */
    public TableInstance(String tableName) {
        this.tableName = tableName;
    }

    public TableInstance(String tableName, List<ColumnInstance> columns) {
        this.tableName = tableName;
        // The given list is stored, not copied, so later changes to that list change this table.
        this.columns = columns;
    }

    public void addColumn(ColumnInstance column) {
        if (columns == null) {
            columns = new ArrayList<>();
        }

        columns.add(column);
    }

    public void addAllColumns(List<ColumnInstance> columns) {
        if (this.columns == null) {
            this.columns = new ArrayList<>();
        }

        this.columns.addAll(columns);
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<ColumnInstance> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnInstance> columns) {
        this.columns = columns;
    }
}
