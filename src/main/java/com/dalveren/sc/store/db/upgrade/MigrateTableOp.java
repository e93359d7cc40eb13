/*
 * Rebuilds one table whose changed schema SelfAdaptiveUpgradeCallback judged incompatible, using
 * its column, foreign-key and index diffs. It creates a temporary table named "_new_" plus the
 * table name from the target TableInfo and recreates the added and unchanged indices on it. It
 * then copies the rows that still fit, drops the original and renames the temporary table into its
 * place. getPriority decides where this rebuild runs among the other operations queued in the same
 * pass.
 */
package com.dalveren.sc.store.db.upgrade;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import logcore.Logger2;

import db.Migration;
import db.UpgradeSqlUtils;
import db.CollectionJoiner;

/**
 * Operation to drop a table and re-construct it, copying its rows into the new schema.
 */
@SuppressLint("RestrictedApi")
public class MigrateTableOp implements Migration {

    /**
     * Target schema. Its name is both the table being rebuilt and the final name after the rename.
     */
    @NonNull
    public final TableInfo table;
    @NonNull
    public final List<Column> addedColumns;
    @NonNull
    public final List<Column> sameColumns;
    @NonNull
    public final List<Column> changedColumns;
    @NonNull
    public final List<Column> replacedColumns;
    /**
     * Old columns absent from the new schema. The copy names them in its INSERT column list, so
     * the temporary table created with this list must contain them, or the insert fails.
     */
    @NonNull
    public final List<Column> droppedColumns;
    @NonNull
    public final List<ForeignKey> addedForeignKeys;
    @NonNull
    public final List<ForeignKey> sameForeignKeys;
    @NonNull
    public final List<ForeignKey> droppedForeignKeys;

    @NonNull
    public final List<Index> addedIndices;
    @NonNull
    public final List<Index> sameIndices;
    @NonNull
    public final List<Index> droppedIndices;

    /**
     * Taken from the table map's base-table flag and passed only to the create statement.
     */
    public final boolean keepForeignKeys;

    /**
     * Stores the diff lists by reference. Mind the mapping: changedColumns receives the diff's
     * compatible changes, while replacedColumns receives the diff's changedColumns, which hold old
     * column definitions.
     */
    public MigrateTableOp(
            @NonNull TableInfo table,
            boolean isBaseTable,
            @NonNull SelfAdaptiveUpgradeCallback.ColumnDiff columnDiff,
            @NonNull SelfAdaptiveUpgradeCallback.ForeignKeyDiff foreignKeyDiff,
            @NonNull SelfAdaptiveUpgradeCallback.IndexDiff indexDiff) {
        this.table = table;
        this.keepForeignKeys = isBaseTable;

        this.addedColumns = columnDiff.addedColumns;
        this.sameColumns = columnDiff.unchangedColumns;
        this.changedColumns = columnDiff.compatibleChangedColumns;
        this.replacedColumns = columnDiff.changedColumns;
        this.droppedColumns = columnDiff.droppedColumns;

        this.addedForeignKeys = foreignKeyDiff.addedKeys;
        this.sameForeignKeys = foreignKeyDiff.unchangedKeys;
        this.droppedForeignKeys = foreignKeyDiff.droppedKeys;

        this.addedIndices = indexDiff.addedIndices;
        this.sameIndices = indexDiff.unchangedIndices;
        this.droppedIndices = indexDiff.droppedIndices;
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase db) {
        final String tableName = table.name;
        final String tempTableName = "_new_" + tableName;
        // Clears any table already holding the temporary name before the create runs.
        db.execSQL(UpgradeSqlUtils.getDropTableSql(tempTableName));
        db.execSQL(
                UpgradeSqlUtils.getCreateTableSql(
                        table, tempTableName, keepForeignKeys, droppedColumns));

        // Counted only for the row-count log. A new unique index can make INSERT OR REPLACE
        // discard rows that collide on it.
        int addedUniqueIndexCount = 0;
        for (final TableInfo.Index addedIndex : addedIndices) {
            db.execSQL(UpgradeSqlUtils.getDropIndexSql(tempTableName, addedIndex));
            db.execSQL(UpgradeSqlUtils.getCreateIndexSql(tempTableName, addedIndex));
            if (addedIndex.unique) {
                addedUniqueIndexCount++;
            }
        }

        // Unchanged indices are rebuilt on the temporary table too. Entries in droppedIndices are
        // not recreated, and they disappear when the old table is dropped.
        for (final TableInfo.Index sameIndex : sameIndices) {
            db.execSQL(UpgradeSqlUtils.getDropIndexSql(tempTableName, sameIndex));
            db.execSQL(UpgradeSqlUtils.getCreateIndexSql(tempTableName, sameIndex));
        }

        // Rows are copied only when some old column survives as same, compatibly changed or
        // dropped. Otherwise the old table is just replaced by the empty new one. Columns whose
        // new definition went to addedColumns are not copied. For example, `age` changing from
        // TEXT to INTEGER NOT NULL with no default gets the affinity default instead of its old
        // values.
        if (!sameColumns.isEmpty() || !changedColumns.isEmpty() || !droppedColumns.isEmpty()) {
            List<Column> validColumns = new ArrayList<>(sameColumns.size() + changedColumns.size() + droppedColumns.size());
            validColumns.addAll(sameColumns);
            validColumns.addAll(changedColumns);
            validColumns.addAll(droppedColumns);
            String columnsExpr =
                    CollectionJoiner.joinItems(validColumns, ",", MigrateTableOp::quoteColumnName);
            String sql;
            // A new NOT NULL column without a default would fail the NOT NULL constraint during
            // the copy. Each such column is therefore given an explicit value in the SELECT list.
            List<Column> newsNotNullColumns = new ArrayList<>();
            for (Column addedColumn : addedColumns) {
                if (addedColumn.notNull && addedColumn.defaultValue == null) {
                    Logger2.warn("MigrateTableOp",
                            "New notNull column "
                                    + tableName
                                    + "."
                                    + addedColumn.name
                                    + " added without a default value! Will use the default value by affinity");
                    newsNotNullColumns.add(addedColumn);
                }
            }

            final String insertColumns;
            final String selectColumns;

            // With copied columns `a`,`b` and one such column `c`, this builds INSERT ...
            // (`a`,`b`,`c`) SELECT `a`,`b`,<default text for c's affinity> FROM the old table.
            if (!newsNotNullColumns.isEmpty()) {
                insertColumns = columnsExpr + "," + CollectionJoiner.joinItems(newsNotNullColumns, ",", MigrateTableOp::quoteColumnForInsert);
                selectColumns = columnsExpr + "," + CollectionJoiner.joinItems(newsNotNullColumns, ",", MigrateTableOp::getAffinityType);
            } else {
                insertColumns = columnsExpr;
                selectColumns = columnsExpr;
            }

            // OR REPLACE lets conflicting rows be replaced instead of aborting the copy. The
            // before and after counts are compared, and a mismatch is only logged, never thrown.
            int originRowCount = UpgradeSqlUtils.getRowCount(db, tableName);
            sql =
                    "INSERT OR REPLACE INTO `"
                            + tempTableName
                            + "` ("
                            + insertColumns
                            + ") SELECT "
                            + selectColumns
                            + " FROM `"
                            + tableName
                            + "`";

            Logger2.info("Store-DB-MigrateTableOp", "getMigrateSql for " + tableName + ": " + sql);
            db.execSQL(sql);

            int newRowCount = UpgradeSqlUtils.getRowCount(db, tempTableName);
            if (originRowCount != newRowCount) {
                Logger2.error("Store-DB-MigrateTableOp",
                        "Row count not equals after migrate on table " + tableName
                                + ", originRowCount=" + originRowCount + ", newRowCount=" + newRowCount
                                + ", addedUniqueIndexCount=" + addedUniqueIndexCount
                                + "!! Please check which unique constraints cause this problem!");
            }
        }
        // Runs whether or not rows were copied. The rename gives the rebuilt table the original
        // name.
        db.execSQL(UpgradeSqlUtils.getDropTableSql(tableName));
        db.execSQL(UpgradeSqlUtils.getRenameTableSql(tempTableName, tableName));
    }

    public static String quoteColumnName(Column column) {
        return "`" + column.name + "`";
    }

    public static String quoteColumnForInsert(Column column) {
        return "`" + column.name + "`";
    }

    /**
     * The returned text is placed unquoted in the SELECT list, so it must be a valid SQL
     * expression.
     */
    public static String getAffinityType(Column column) {
        return UpgradeSqlUtils.defaultValueForAffinity(column.affinity);
    }

    /**
     * The callback sorts operations ascending by this value, so the rebuild runs after any
     * operation with a lower priority.
     */
    @Override
    public int getPriority() {
        return 1;
    }

}
