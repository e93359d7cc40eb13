package db;

import android.annotation.SuppressLint;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logcore.Logger2;

/**
 * Builds the SQL statements used when upgrading the database schema.
 */
@SuppressLint("RestrictedApi")
public final class UpgradeSqlUtils {

    /**
     * Internal utility method for building proper ALTER TABLE sql query to add a new column.
     *
     * @param tableName tableName
     * @param column    A column that need to add
     * @return SQL query
     */
    @NonNull
    public static String getAddColumnSql(@NonNull String tableName, TableInfo.Column column) {
        // SQLite rejects ADD COLUMN with NOT NULL and a NULL default, so such columns get the
        // affinity default.
        String defaultValue = column.defaultValue;
        if (column.notNull && defaultValue == null) {
            // Add the default value for the column affinity
            defaultValue = defaultValueForAffinity(column.affinity);
            Logger2.warn("UpgradeSqlUtils", "New notNull column " + tableName + "." + column.name
                    + " added without a default value! Will use the default value by affinity: " + defaultValue);
        }

        // E.g. a notNull INTEGER "age" on "user" gives ALTER TABLE `user` ADD COLUMN `age` INTEGER
        // NOT NULL DEFAULT 0; a nullable column without a default gets DEFAULT NULL.
        final String sql = "ALTER TABLE `" + tableName + "` ADD COLUMN `" + column.name + "` " + column.type
                + (column.notNull ? " NOT NULL" : "")
                + " DEFAULT " + defaultOrNull(defaultValue, column.affinity);

        Logger2.debug("Store-DB-UpgradeSqlUtils", "getAddColumnSql for " + tableName + "." + column.name + ": " + sql);
        return sql;
    }

    /**
     * Internal utility method for building proper RENAME TABLE sql query.
     *
     * @param oldTableName old table name
     * @param newTableName new table name
     * @return SQL query
     */
    @NonNull
    public static String getRenameTableSql(@NonNull String oldTableName, @NonNull String newTableName) {
        final String sql = "ALTER TABLE `" + oldTableName + "` RENAME TO `" + newTableName + "`";
        Logger2.debug("Store-DB-UpgradeSqlUtils", "getRenameTableSql: " + sql);
        return sql;
    }

    /**
     * Internal utility method for building proper DROP INDEX SQL query.
     *
     * @param tableName the table name of the index
     * @param index     The index that need to be dropped
     * @return SQL query
     */
    @NonNull
    public static String getDropIndexSql(@NonNull String tableName, @NonNull TableInfo.Index index) {
        // Index names are schema-wide in SQLite, so the name alone identifies the index.
        final String sql = "DROP INDEX IF EXISTS `" + index.name + "`";
        Logger2.debug("Store-DB-UpgradeSqlUtils", "getDropIndexSql for " + index.name + ": " + sql);
        return sql;
    }

    /**
     * Internal utility method for building proper DROP TABLE SQL query.
     *
     * @param tableName the table to drop
     * @return SQL query
     */
    @NonNull
    public static String getDropTableSql(@NonNull String tableName) {
        final String sql = "DROP TABLE IF EXISTS `" + tableName + "`";
        Logger2.debug("Store-DB-UpgradeSqlUtils", "getDropTableSql for " + tableName + ": " + sql);
        return sql;
    }

    /**
     * Internal utility method for building proper CREATE INDEX SQL query.
     *
     * @param tableName the table name of the index
     * @param index     The index that need to be create
     * @return SQL query
     */
    @NonNull
    public static String getCreateIndexSql(@NonNull String tableName, @NonNull TableInfo.Index index) {

        // For Index.orders
        String columnList;
        // Sort directions are used only when there is one per column; e.g. [a, b] with [ASC, DESC]
        // gives "`a` ASC, `b` DESC".
        if(index.columns.size() == index.orders.size()) {
            columnList = CollectionJoiner.joinPairs(index.columns, index.orders, ", ", (columnName, sortOrder) -> "`" + columnName + "` " + sortOrder);
        } else {
            columnList = CollectionJoiner.joinItems(index.columns, ", ", (columnName) -> "`" + columnName + "`");
        }

        // IF NOT EXISTS leaves an existing index of that name untouched, even if its definition
        // differs.
        final String sql = "CREATE" + (index.unique ? " UNIQUE" : "") + " INDEX IF NOT EXISTS `" + index.name + "` " +
                "ON `" + tableName + "` (" + columnList + ")";
        Logger2.debug("Store-DB-UpgradeSqlUtils", "getCreateIndexSql for " + index.name + ": " + sql);
        return sql;
    }

    /**
     * Internal utility method for building proper CREATE TABLE SQL query.
     * Returns an empty string when the table has no primary key.
     *
     * @param tableInfo        Database table info
     * @param tableName        Table name
     * @param autoIncrement    Primary key autoincrement
     * @param coverColumnsList Extra columns appended after the table's own columns
     * @return SQL query
     */
    @NonNull
    public static String getCreateTableSql(@NonNull TableInfo tableInfo, @NonNull String tableName,
                                           boolean autoIncrement, List<TableInfo.Column> coverColumnsList) {
        // Calculate the schema
        List<TableInfo.Column> primaryKeys = new ArrayList<>();
        List<TableInfo.Column> notPrimaryKeys = new ArrayList<>();

        // Columns are split so keys are emitted first, then the rest in map order.
        for (TableInfo.Column column : tableInfo.columns.values()) {
            if (column.isPrimaryKey()) {
                primaryKeys.add(column);
            } else {
                notPrimaryKeys.add(column);
            }
        }

        // Composite key columns follow primaryKeyPosition, not the map's iteration order.
        Collections.sort(primaryKeys, (l, r) -> Integer.compare(l.primaryKeyPosition, r.primaryKeyPosition));

        if (primaryKeys.isEmpty()) {
            return "";
        }

        // The name comes from the parameter, so a copy under another name can be built from the
        // same TableInfo.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(tableName).append("` (");

        // A single-column primary key with INTEGER affinity is marked AUTOINCREMENT when requested
        final boolean isSingleColumnPrimaryKey = primaryKeys.size() == 1;

        // 首先处理主键
        TableInfo.Column primaryKey = primaryKeys.get(0);
        if (isSingleColumnPrimaryKey) {
            // SQLite allows AUTOINCREMENT only on an INTEGER PRIMARY KEY, hence the affinity
            // check.
            boolean isAutoGenerate = (autoIncrement && (primaryKey.affinity == ColumnInfo.INTEGER));
            appendColumn(sb, primaryKey, true, isAutoGenerate, true);
        } else {
            // Composite keys are declared by a table-level PRIMARY KEY clause further down, not
            // inline.
            appendColumn(sb, primaryKey, false, false, true);
            for (int i = 1; i < primaryKeys.size(); i++) {
                appendColumn(sb, primaryKeys.get(i), false, false, false);
            }
        }

        // 然后处理其他列
        for (TableInfo.Column column : notPrimaryKeys) {
            appendColumn(sb, column, false, false, false);
        }

        // 增加 COVER 的列
        if(coverColumnsList != null && !coverColumnsList.isEmpty()) {
            for(TableInfo.Column column : coverColumnsList) {
                // Cover columns are the only ones given an affinity default when NOT NULL has no
                // default of its own.
                appendColumnDef(sb, column, false, false, false, true);
            }
        }

        if (!isSingleColumnPrimaryKey) {
            sb.append(", PRIMARY KEY(").append(CollectionJoiner.joinItems(primaryKeys, ", ", (column) -> "`" + column.name + "`")).append(")");
        }

        // 处理外键
        for (TableInfo.ForeignKey foreignKey : tableInfo.foreignKeys) {
            // onUpdate and onDelete are appended as stored, e.g. "CASCADE" or "NO ACTION".
            sb.append(", FOREIGN KEY(")
                    .append(CollectionJoiner.joinItems(foreignKey.columnNames, ", ", (columnName) -> "`" + columnName + "`"))
                    .append(") REFERENCES `")
                    .append(foreignKey.referenceTable)
                    .append("`(")
                    .append(CollectionJoiner.joinItems(foreignKey.referenceColumnNames, ", ", (columnName) -> "`" + columnName + "`"))
                    .append(") ON UPDATE ")
                    .append(foreignKey.onUpdate)
                    .append(" ON DELETE ")
                    .append(foreignKey.onDelete);
        }

        sb.append(")");
        final String sql = sb.toString();
        Logger2.debug("Store-DB-UpgradeSqlUtils", "getCreateTableSql for " + tableName + ": " + sql);
        return sql;
    }

    /**
     * Counts the rows of the given table.
     *
     * @param db        database
     * @param tableName table name
     * @return number of rows, 0 when the query returns nothing
     */
    public static int getRowCount(@NonNull SupportSQLiteDatabase db, String tableName) {
        // COUNT(*) yields one row; the moveToFirst check only guards an empty cursor.
        Cursor cursor = db.query("SELECT COUNT(*) FROM `" + tableName + "`");
        try {
            if (!cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getInt(0);
        } finally {
            // Closed in finally so the cursor is released even when reading throws.
            cursor.close();
        }
    }

    /**
     * Never fills defaults: a NOT NULL column without its own default gets no DEFAULT clause.
     */
    public static void appendColumn(@NonNull StringBuilder sb,
                                    @NonNull TableInfo.Column column, boolean isPrimaryKey,
                                    boolean autoIncrement, boolean isFirst) {
        appendColumnDef(sb, column, isPrimaryKey, autoIncrement, isFirst, false);
    }

    public static void appendColumnDef(@NonNull StringBuilder sb,
                                       @NonNull TableInfo.Column column, boolean isPrimaryKey,
                                       boolean autoIncrement, boolean isFirst, boolean allowDefaultNotNull) {
        if (!isFirst) {
            sb.append(", ");
        }
        // Renders e.g. "`name` TEXT NOT NULL DEFAULT ''" for a reserved TEXT column without a
        // default.
        sb.append("`").append(column.name).append("`").append(" ").append(column.type);

        if (isPrimaryKey) {
            sb.append(" PRIMARY KEY");
            if (autoIncrement) {
                sb.append(" AUTOINCREMENT");
            }
        }

        // This is the defaultValue is set at the Column level if the Column is annotated with
        // @ColumnInfo(defaultValue = ...)
        String defaultValue = column.defaultValue;

        if (column.notNull) {
            sb.append(" NOT NULL");

            // Assign a default value if a @ColumnInfo#defaultValue is not specified on a reserved @NonNull column
            if (allowDefaultNotNull && (defaultValue == null)) {
                defaultValue = defaultValueForAffinity(column.affinity);
                Logger2.warn("UpgradeSqlUtils", "Reserved column " + column.name
                        + " reserved without a default value! Will use the default value by affinity: " + defaultValue);
            }
        }

        // The value is inserted as is, so it must already be an SQL literal or expression, e.g.
        // 'abc' with its quotes.
        if (defaultValue != null) {
            sb.append(" DEFAULT ").append(defaultValue);
        }
    }

    /**
     * Default literal for a column affinity: 0 for numbers, an empty blob for BLOB, an empty string otherwise.
     */
    @NonNull
    public static String defaultValueForAffinity(@ColumnInfo.SQLiteTypeAffinity int affinity) {
        if (affinity != ColumnInfo.INTEGER && affinity != ColumnInfo.REAL) {
            if (affinity != ColumnInfo.BLOB) {
                return "''";
            }
            return "X''";
        }
        return "0";
    }

    @NonNull
    public static String defaultOrNull(String defaultValue, @ColumnInfo.SQLiteTypeAffinity int affinity) {
        // Emits the literal NULL when no default exists; any other value is inserted unquoted.
        return defaultValue == null ? "NULL" : defaultValue;
    }

}
