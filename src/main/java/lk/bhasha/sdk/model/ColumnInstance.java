/*
 * Immutable description of one table column, holding its name, its type text and whether it is the
 * primary key and auto-incremented. All values are fixed at construction and are only read back.
 */
package lk.bhasha.sdk.model;

/**
 * One column of a TableInstance. The type is written straight after the name in CREATE TABLE, so
 * it starts with a space, e.g. " INTEGER".
 */
public class ColumnInstance {
    private final String columnName;
    private final String columnType;
    private final boolean primary;
    private final boolean autoIncrement;

    public ColumnInstance(String columnName, String columnType, boolean primary, boolean autoIncrement) {
        this.columnName = columnName;
        this.columnType = columnType;
        this.primary = primary;
        this.autoIncrement = autoIncrement;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }
}
