/*
 * Wraps Room's open-helper callback so that, when the schema identity hash stored in the database
 * differs from the one Room's generated helper holds, tables are reshaped to match the entity
 * definitions without hand-written migrations. On upgrade, and on open until an upgrade has
 * happened, it compares the two hashes. On a mismatch it diffs each table read from the live
 * database against the generated table map and queues a create, add-columns or rebuild operation
 * per table. It runs those in priority order inside a transaction, then drops room_master_table.
 * Every callback is still forwarded to the delegate, after the adaptive step where there is one.
 */
package com.dalveren.sc.store.db.upgrade;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;

import com.dalveren.sc.store.db.assit.DatabaseUpgradeException;
import com.dalveren.sc.store.db.base.BaseRoomDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import logcore.Logger2;

import db.AddColumnsMigration;
import db.CreateTableMigration;
import db.Migration;

@SuppressLint("RestrictedApi")
public class SelfAdaptiveUpgradeCallback extends Callback {

    /**
     * Receives every callback. Its version is reused as this callback's version.
     */
    public final Callback delegate;
    @NonNull
    public final Class<? extends BaseRoomDatabase<?>> databaseClass;

    public final String databaseName;
    /**
     * Decides whether a failed adaptive upgrade is absorbed by handing the database to the
     * delegate's onUpgrade, or rethrown.
     */
    public final boolean allowRecreate;

    /**
     * Only onUpgrade sets this. While it is false, every onOpen repeats the hash comparison.
     */
    public boolean upgraded = false;

    public SelfAdaptiveUpgradeCallback(
            @NonNull Callback delegate,
            @NonNull Class<? extends BaseRoomDatabase<?>> databaseClass,
            String databaseName,
            boolean allowRecreate) {
        super(delegate.version);
        this.delegate = delegate;
        this.databaseClass = databaseClass;
        this.databaseName = databaseName;
        this.allowRecreate = allowRecreate;
    }

    @Override
    public void onConfigure(@NonNull SupportSQLiteDatabase db) {
        delegate.onConfigure(db);
    }

    @Override
    public void onOpen(@NonNull SupportSQLiteDatabase db) {
        if (!upgraded) {
            trySelfAdaptiveUpgrade(db, "onOpen");
        }
        delegate.onOpen(db);
    }

    @Override
    public void onDowngrade(@NonNull SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(@NonNull SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs before the delegate's onUpgrade, so the delegate sees tables that are already
        // reshaped and, after a success, no room_master_table.
        trySelfAdaptiveUpgrade(db, "onUpgrade from " + oldVersion + " to " + newVersion);
        upgraded = true;
        delegate.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onCreate(@NonNull SupportSQLiteDatabase db) {
        delegate.onCreate(db);
    }

    @Override
    public void onCorruption(@NonNull SupportSQLiteDatabase db) {
        delegate.onCorruption(db);
    }

    /**
     * When the helper's hash equals the stored one, the method only logs. Any other case,
     * including a null on either side (no master table, no row, or a failed reflective read), runs
     * the migration. A null hash from the callback therefore triggers the diff on every call.
     */
    public final void trySelfAdaptiveUpgrade(@NonNull SupportSQLiteDatabase db, String reason) {
        Logger2.info("Store-DB-SelfAdaptiveUpgradeCallback", "trySelfAdaptiveUpgrade " + reason);
        String oldHashFromCallback = readIdentityHashFromCallback(delegate);
        String oldHashFromDb = readIdentityHashFromDb(db);
        if (oldHashFromCallback != null && oldHashFromCallback.equals(oldHashFromDb)) {
            Logger2.info(
                    "Store-DB-SelfAdaptiveUpgradeCallback", "DB " + databaseName + " is newest, no need to upgrade.");
            Logger2.trackEvent(
                    "store_db_open_with_no_upgrade",
                    oldHashFromCallback,
                    10,
                    10,
                    -1,
                    false);
        } else {
            try {
                long beforeAutoUpgrade = SystemClock.elapsedRealtime();
                // Joins a transaction the caller already opened instead of starting one. Only a
                // transaction begun here is marked successful and ended here.
                boolean ownTransaction = !db.inTransaction();
                if (ownTransaction) {
                    db.beginTransaction();
                }
                try {
                    // Room.getGeneratedImplementation instantiates the generated "_Impl" subclass
                    // of databaseClass, which supplies the target table map.
                    migrateTables(
                            db,
                            Room.getGeneratedImplementation(
                                    databaseClass, "_Impl"));
                    // Dropping the master table removes the stale identity hash once the tables
                    // have been brought to the new schema.
                    db.execSQL("DROP TABLE IF EXISTS `room_master_table`");
                    if (ownTransaction) {
                        db.setTransactionSuccessful();
                    }
                } finally {
                    if (ownTransaction) {
                        db.endTransaction();
                    }
                }
                Logger2.trackEvent(
                        "store_db_auto_upgrade_success",
                        oldHashFromCallback,
                        1,
                        1,
                        SystemClock.elapsedRealtime() - beforeAutoUpgrade,
                        false);
            } catch (Exception e) {
                // If this method owns the transaction, it was ended without being marked
                // successful, so its statements have already rolled back here.
                Logger2.trackEvent(
                        "store_db_auto_upgrade_fail",
                        oldHashFromCallback,
                        1,
                        1,
                        -1,
                        true);
                // With allowRecreate, the error is logged and absorbed after the delegate's
                // onUpgrade runs with these versions. Without it, the error is wrapped in
                // DatabaseUpgradeException and propagates out of onOpen or onUpgrade.
                if (allowRecreate) {
                    Logger2.warn(
                            "Store-DB-SelfAdaptiveUpgradeCallback",
                            "doSelfAdaptiveUpgrade failed, allow recreate all tables.",
                            e);
                    delegate.onUpgrade(db, 2147483646, Integer.MAX_VALUE);
                    Logger2.trackEvent(
                            "store_db_auto_upgrade_recreate_success",
                            oldHashFromCallback,
                            1,
                            1,
                            -1,
                            false);
                } else {
                    Logger2.error(
                            "Store-DB-SelfAdaptiveUpgradeCallback",
                            "doSelfAdaptiveUpgrade failed, not allow recreate all tables, rethrow it.",
                            e);
                    throw new DatabaseUpgradeException("doSelfAdaptiveUpgrade failed", e);
                }
            }
        }
    }

    /**
     * Only tables in the generated map are examined, so tables not in it are left untouched. A
     * table with no columns on disk is treated as missing and gets a CreateTableMigration.
     * Otherwise an incompatible column change, any foreign-key difference, or a new unique or
     * dropped index queues a MigrateTableOp rebuild. Only added columns or added non-unique
     * indices queue AddColumnsMigration, and identical schemas queue nothing. Nothing executes
     * until every table has been diffed.
     */
    public final void migrateTables(
            @NonNull SupportSQLiteDatabase db, @NonNull BaseRoomDatabase<?> databaseImpl) {
        Map<TableInfo, Boolean> allTableInfoMap = databaseImpl.getTableInfoMap();
        if (allTableInfoMap == null || allTableInfoMap.isEmpty()) {
            Logger2.info(
                    "Store-DB-SelfAdaptiveUpgradeCallback",
                    "No table provided for " + databaseName + ", skip self adaptive upgrade.");
            return;
        }
        List<Migration> operations = new ArrayList<>();
        for (Map.Entry<TableInfo, Boolean> entry : allTableInfoMap.entrySet()) {
            TableInfo newTable = entry.getKey();
            Boolean isBaseTable = entry.getValue();
            // A null flag counts as false.
            boolean isBase = isBaseTable != null && isBaseTable;
            String tableName = newTable.name;
            TableInfo oldTable = TableInfo.read(db, tableName);
            if (oldTable.columns.isEmpty()) {
                Logger2.info(
                        "Store-DB-SelfAdaptiveUpgradeCallback",
                        tableName + "'s old schemas are empty, add CreateTableOp.");
                operations.add(new CreateTableMigration(newTable, isBase));
            } else {
                ColumnDiff columnDiff = new ColumnDiff();
                columnDiff.compareColumns(
                        newTable, oldTable, databaseImpl.supportReservedColumn(newTable.name));
                ForeignKeyDiff foreignKeyDiff = new ForeignKeyDiff();
                foreignKeyDiff.compareForeignKeys(newTable, oldTable);
                IndexDiff indexDiff = new IndexDiff();
                indexDiff.compareIndices(newTable, oldTable);

                if (!columnDiff.isCompatible() || !foreignKeyDiff.isUnchanged() || !indexDiff.isCompatible()) {
                    Logger2.info(
                            "Store-DB-SelfAdaptiveUpgradeCallback",
                            tableName + "'s schemas change a lot, add MigrateTableOp.");
                    operations.add(
                            new MigrateTableOp(
                                    newTable, isBase, columnDiff, foreignKeyDiff, indexDiff));
                } else if (!columnDiff.addedColumns.isEmpty() || !indexDiff.addedIndices.isEmpty()) {
                    Logger2.info(
                            "Store-DB-SelfAdaptiveUpgradeCallback",
                            tableName + "'s schemas change a little, add AddColumnOrIndexOp.");
                    operations.add(
                            new AddColumnsMigration(newTable, columnDiff.addedColumns, indexDiff.addedIndices));
                } else {
                    Logger2.debug(
                            "Store-DB-SelfAdaptiveUpgradeCallback",
                            tableName + "'s schemas are the same, no need to upgrade.");
                }
            }
        }

        // Collections.sort is stable, so operations with equal priority keep the map's iteration
        // order.
        Collections.sort(
                operations, (op1, op2) -> Integer.compare(op1.getPriority(), op2.getPriority()));
        for (Migration operation : operations) {
            operation.migrate(db);
        }
    }

    public static class IndexDiff {
        public final List<TableInfo.Index> addedIndices;
        public final List<TableInfo.Index> unchangedIndices;
        public final List<TableInfo.Index> droppedIndices;
        public boolean hasNewUniqueIndex;

        public IndexDiff() {
            this.addedIndices = new ArrayList<>();
            this.unchangedIndices = new ArrayList<>();
            this.droppedIndices = new ArrayList<>();
            this.hasNewUniqueIndex = false;
        }

        /**
         * Each new index that removes an equal entry from the old set is unchanged. The others are
         * added, and whatever stays in the old set is dropped. For example, old {i1, i2} and new
         * {i2, unique i3} give unchanged [i2], added [i3], dropped [i1] and hasNewUniqueIndex
         * true. The lists are cleared first, so an instance can be reused.
         */
        public void compareIndices(@NonNull TableInfo newTable, @NonNull TableInfo oldTable) {
            addedIndices.clear();
            unchangedIndices.clear();
            droppedIndices.clear();
            hasNewUniqueIndex = false;
            // Copied because remove mutates the set. A null index set on either side is treated as
            // empty.
            Set<TableInfo.Index> oldIndices = oldTable.indices != null
                    ? new HashSet<>(oldTable.indices)
                    : new HashSet<>();
            Set<TableInfo.Index> newIndices = newTable.indices;
            if (newIndices != null && !newIndices.isEmpty()) {
                for (TableInfo.Index newIndex : newTable.indices) {
                    if (oldIndices.remove(newIndex)) {
                        unchangedIndices.add(newIndex);
                    } else {
                        hasNewUniqueIndex |= newIndex.unique;
                        addedIndices.add(newIndex);
                    }
                }
            }

            droppedIndices.addAll(oldIndices);
        }

        /**
         * A new unique index could reject existing duplicate rows, and a dropped index is not
         * handled by the lighter path. Either case sends the table to MigrateTableOp, while new
         * non-unique indices stay compatible.
         */
        public boolean isCompatible() {
            return !hasNewUniqueIndex && droppedIndices.isEmpty();
        }
    }

    public static class ForeignKeyDiff {
        public final List<TableInfo.ForeignKey> addedKeys;
        public final List<TableInfo.ForeignKey> unchangedKeys;
        public final List<TableInfo.ForeignKey> droppedKeys;

        public ForeignKeyDiff() {
            this.addedKeys = new ArrayList<>();
            this.unchangedKeys = new ArrayList<>();
            this.droppedKeys = new ArrayList<>();
        }

        /**
         * Uses the same set-based split as the indices. Unlike the other diffs, any added or
         * dropped key forces a rebuild.
         */
        public void compareForeignKeys(@NonNull TableInfo newTable, @NonNull TableInfo oldTable) {
            addedKeys.clear();
            unchangedKeys.clear();
            droppedKeys.clear();
            Set<TableInfo.ForeignKey> oldKeys = new HashSet<>(oldTable.foreignKeys);
            for (TableInfo.ForeignKey newKey : newTable.foreignKeys) {
                if (oldKeys.remove(newKey)) {
                    unchangedKeys.add(newKey);
                } else {
                    addedKeys.add(newKey);
                }
            }
            droppedKeys.addAll(oldKeys);
        }

        public boolean isUnchanged() {
            return addedKeys.isEmpty() && droppedKeys.isEmpty();
        }
    }

    public static class ColumnDiff {
        public final List<TableInfo.Column> addedColumns;
        public final List<TableInfo.Column> unchangedColumns;
        public final List<TableInfo.Column> compatibleChangedColumns;
        public final List<TableInfo.Column> changedColumns;
        public final List<TableInfo.Column> droppedColumns;

        public boolean hasAddedPrimaryKey;
        public boolean hasIncompatibleDrop;

        public ColumnDiff() {
            this.addedColumns = new ArrayList<>();
            this.unchangedColumns = new ArrayList<>();
            this.compatibleChangedColumns = new ArrayList<>();
            this.changedColumns = new ArrayList<>();
            this.droppedColumns = new ArrayList<>();
            this.hasAddedPrimaryKey = false;
            this.hasIncompatibleDrop = false;
        }

        /**
         * A compatible change still counts as incompatible here, so a table with one is rebuilt
         * rather than altered.
         */
        public boolean isCompatible() {
            return !hasAddedPrimaryKey
                    && !hasIncompatibleDrop
                    && compatibleChangedColumns.isEmpty()
                    && changedColumns.isEmpty();
        }

        /**
         * Columns are matched by exact name key. An equal definition is unchanged. A column with
         * the same name and affinity that does not go from nullable to NOT NULL is a compatible
         * change. Anything else lists the new definition as added and the old one as changed. For
         * example, `age` going from TEXT to INTEGER lands in both lists.
         */
        public void compareColumns(
                @NonNull TableInfo newTable, @NonNull TableInfo oldTable, boolean checkDrops) {
            addedColumns.clear();
            unchangedColumns.clear();
            compatibleChangedColumns.clear();
            changedColumns.clear();
            droppedColumns.clear();
            hasAddedPrimaryKey = false;
            hasIncompatibleDrop = false;

            Map<String, TableInfo.Column> oldMap = new HashMap<>(oldTable.columns);
            Set<String> lowerCaseNewColumnsSet = new HashSet<>(newTable.columns.size());

            for (Map.Entry<String, TableInfo.Column> entry : newTable.columns.entrySet()) {
                String name = entry.getKey();
                lowerCaseNewColumnsSet.add(name.toLowerCase(Locale.US));
                TableInfo.Column newColumn = entry.getValue();
                TableInfo.Column oldColumn = oldMap.remove(name);
                if (oldColumn == null) {
                    // A new primary-key column makes the diff incompatible.
                    hasAddedPrimaryKey |= newColumn.isPrimaryKey();
                    addedColumns.add(newColumn);
                } else if (newColumn.equals(oldColumn)) {
                    unchangedColumns.add(newColumn);
                } else if (newColumn.name.equals(oldColumn.name)
                        && newColumn.affinity == oldColumn.affinity
                        && (!newColumn.notNull || oldColumn.notNull)) {
                    compatibleChangedColumns.add(newColumn);
                } else {
                    addedColumns.add(newColumn);
                    changedColumns.add(oldColumn);
                }
            }

            // The old columns left here had no exact-name match. With checkDrops, a column whose
            // name differs from every new column even ignoring case is dropped, and it blocks
            // compatibility if it was in the primary key or was NOT NULL without a default.
            // Otherwise it is recorded as changed, for example old `Name` versus new `name`, which
            // also forces a rebuild.
            for (Map.Entry<String, TableInfo.Column> entry : oldMap.entrySet()) {
                String oldColumnName = entry.getKey();
                TableInfo.Column oldColumn = entry.getValue();
                if (checkDrops && !lowerCaseNewColumnsSet.contains(oldColumnName.toLowerCase(Locale.US))) {
                    if (oldColumn.primaryKeyPosition > 0 || (oldColumn.notNull && oldColumn.defaultValue == null)) {
                        hasIncompatibleDrop = true;
                    }
                    droppedColumns.add(oldColumn);
                } else {
                    changedColumns.add(oldColumn);
                }
            }
        }
    }

    /**
     * Checks sqlite_master first so that the identity query never runs against a missing table.
     */
    public static boolean hasRoomMasterTable(SupportSQLiteDatabase db) {
        Cursor cursor = db.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name='room_master_table'");
        try {
            return (cursor.moveToFirst() && cursor.getInt(0) != 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns null when the master table is absent or has no matching row. Null never equals the
     * callback's hash, so either case takes the migration path.
     */
    public static String readIdentityHashFromDb(@NonNull SupportSQLiteDatabase db) {
        if (!hasRoomMasterTable(db)) {
            return null;
        }

        String identityHash = null;
        Cursor cursor = db.query(
                new SimpleSQLiteQuery("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1"));

        try {
            if (cursor.moveToFirst()) {
                identityHash = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }

        return identityHash;
    }

    public static String readIdentityHashFromCallback(@NonNull Callback roomOpenHelperCallback) {
        // Reads the identity hash that Room's generated code stored in RoomOpenHelper, via reflection.
        String identityHash = null;

        // Returns null when the callback is not a RoomOpenHelper, or when the field is absent or
        // unreadable. A failed read is only logged.
        if (roomOpenHelperCallback instanceof RoomOpenHelper) {
            RoomOpenHelper roomOpenHelper = (RoomOpenHelper) roomOpenHelperCallback;
            Field[] declaredFields = RoomOpenHelper.class.getDeclaredFields();
            for (Field field : declaredFields) {
                if ("mIdentityHash".equals(field.getName())) {
                    field.setAccessible(true);
                    try {
                        identityHash = (String) field.get(roomOpenHelper);
                    } catch (Exception e) {
                        Logger2.warn("Store-DB-SelfAdaptiveUpgradeCallback",
                                "Can't get hash from RoomOpenHelper, self adaptive will triggered always!");
                    }
                }
            }
        }

        return identityHash;
    }


}
