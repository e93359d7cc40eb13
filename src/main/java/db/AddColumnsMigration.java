/*
 * Adds new columns to an existing table and then rebuilds a set of its indices, as one Migration
 * step. Each column becomes an ALTER TABLE ADD COLUMN statement from UpgradeSqlUtils, run in list
 * order; afterwards each index is dropped and created again on the same table.
 */
package db;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.List;

@SuppressLint("RestrictedApi")
public class AddColumnsMigration implements Migration {

    @NonNull
    public final TableInfo table;

    @NonNull
    public final List<TableInfo.Column> columns;

    @NonNull
    public final List<TableInfo.Index> indices;

    public AddColumnsMigration(@NonNull TableInfo table,
                               @NonNull List<TableInfo.Column> columns,
                               @NonNull List<TableInfo.Index> indices) {
        this.table = table;
        this.columns = columns;
        this.indices = indices;
    }

    @Override
    public int getPriority() {
        // Returns 0, below the 2 that CreateTableMigration reports.
        return 0;
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase db) {
        String tableName = table.name;
        for (TableInfo.Column column : columns) {
            final String sql = UpgradeSqlUtils.getAddColumnSql(tableName, column);
            db.execSQL(sql);
        }
        // Indices come after the columns so they can cover new ones; dropping first matters
        // because the create statement uses IF NOT EXISTS and would otherwise keep an existing
        // index of that name.
        for (TableInfo.Index index : indices) {
            final String dropIndexSql = UpgradeSqlUtils.getDropIndexSql(tableName, index);
            db.execSQL(dropIndexSql);
            final String createIndexSql = UpgradeSqlUtils.getCreateIndexSql(tableName, index);
            db.execSQL(createIndexSql);
        }
    }
}
