/*
 * Creates a table from its TableInfo and then every index that TableInfo lists, as a Migration
 * step reporting priority 2.
 */
package db;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Set;

@SuppressLint("RestrictedApi")
public class CreateTableMigration implements Migration {

    @NonNull
    public final TableInfo table;

    /**
     * Passed to getCreateTableSql, which applies AUTOINCREMENT only when the table has a single
     * INTEGER-affinity primary key.
     */
    public final boolean autoIncrement;

    public CreateTableMigration(@NonNull TableInfo table, boolean autoIncrement) {
        this.table = table;
        this.autoIncrement = autoIncrement;
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase db) {
        // Create table
        final String sql = UpgradeSqlUtils.getCreateTableSql(table, table.name, autoIncrement, null);
        db.execSQL(sql);

        // Create indices
        Set<TableInfo.Index> indices = table.indices;
        // The null check covers a TableInfo without index data; indices are created only after the
        // table statement has run.
        if(indices != null && !indices.isEmpty()) {
            for(TableInfo.Index index : table.indices) {
                String createIndexSql = UpgradeSqlUtils.getCreateIndexSql(table.name, index);
                db.execSQL(createIndexSql);
            }
        }

    }
}
