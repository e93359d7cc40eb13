/*
 * Implements the upload-task Room database. createOpenHelper builds a RoomOpenHelper delegate that
 * creates, drops, opens and validates the uploadTask and Process tables, then hands it to the
 * SQLite open helper made by the configuration's factory. Room drives the delegate's hooks while
 * opening, so onOpen stores the database and starts invalidation tracking before user callbacks
 * run. createInvalidationTracker watches both tables, clearAllTables empties both in one
 * transaction and compacts the file, and getRequiredTypeConverters reports the converter classes
 * each entity needs.
 */
package com.dalveren.xlog.storage.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import xlogdao.ProcessConverterProvider;
import xlogdao.ProcessTypeConverters;
import xlogdao.UploadTaskConverterProvider;
import xlogdao.UploadTaskTypeConverters;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UploadTaskDataBase_Impl extends UploadTaskDataBase {
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The two strings after the delegate are the identity hash and a legacy hash.
        // RoomOpenHelper compares them with the hash stored in room_master_table to decide whether
        // the file matches this schema, so they must change whenever the tables change.
        final androidx.room.RoomOpenHelper _openHelper = new androidx.room.RoomOpenHelper(configuration, new androidx.room.RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every uploadTask column except file_path is NOT NULL. config_id is the primary
                // key without AUTOINCREMENT, unlike Process.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `uploadTask` (`config_id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `log_level` INTEGER NOT NULL, `file_path` TEXT, `chunk_size` INTEGER NOT NULL, `chunk_index` INTEGER NOT NULL, `chunk_num` INTEGER NOT NULL, `upload_id` INTEGER NOT NULL, PRIMARY KEY(`config_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Process` (`config_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `process_name` TEXT)");
                // room_master_table keeps one row, id 42, holding the identity hash. INSERT OR
                // REPLACE overwrites that row instead of adding a second.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5aa66b35e88a0ce18374c6ed0f858f22')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `uploadTask`");
                _db.execSQL("DROP TABLE IF EXISTS `Process`");
                // Callbacks are told about the destructive migration only after both tables are
                // gone. A null list skips notification.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set and the invalidation tracker started before user onOpen
                // callbacks, so those callbacks can already query and observe changes.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Room's FTS sync triggers are dropped before any migration step runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Validation builds the expected TableInfo for each table and compares it with
                // what TableInfo.read finds in the file. uploadTask is checked first, so if both
                // tables differ, only uploadTask's expected and found text is reported.
                final HashMap<String, TableInfo.Column> _columnsUploadTask = new HashMap<String, TableInfo.Column>(11);
                // Column arguments are name, SQL type, not-null flag, primary-key position,
                // default and origin. config_id is the first and only key column (position 1), and
                // every other column uses 0.
                _columnsUploadTask.put("config_id", new TableInfo.Column("config_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUploadTask.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUploadTask.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUploadTask.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUploadTask.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUploadTask.put("log_level", new TableInfo.Column("log_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // file_path is the only nullable column in uploadTask, matching its TEXT column
                // without NOT NULL.
                _columnsUploadTask.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUploadTask.put("chunk_size", new TableInfo.Column("chunk_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUploadTask.put("chunk_index", new TableInfo.Column("chunk_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUploadTask.put("chunk_num", new TableInfo.Column("chunk_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUploadTask.put("upload_id", new TableInfo.Column("upload_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUploadTask = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUploadTask = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUploadTask = new TableInfo("uploadTask", _columnsUploadTask, _foreignKeysUploadTask, _indicesUploadTask);
                final TableInfo _existingUploadTask = TableInfo.read(_db, "uploadTask");
                if (! _infoUploadTask.equals(_existingUploadTask)) {
                    return new RoomOpenHelper.ValidationResult(false, "uploadTask(com.dalveren.xlog.storage.entity.UploadTaskEntity).\n"
                            + " Expected:\n" + _infoUploadTask + "\n"
                            + " Found:\n" + _existingUploadTask);
                }
                final HashMap<String, TableInfo.Column> _columnsProcess = new HashMap<String, TableInfo.Column>(2);
                // Process is keyed by config_id too, and process_name may be null.
                _columnsProcess.put("config_id", new TableInfo.Column("config_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProcess.put("process_name", new TableInfo.Column("process_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProcess = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesProcess = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProcess = new TableInfo("Process", _columnsProcess, _foreignKeysProcess, _indicesProcess);
                final TableInfo _existingProcess = TableInfo.read(_db, "Process");
                if (! _infoProcess.equals(_existingProcess)) {
                    return new RoomOpenHelper.ValidationResult(false, "Process(com.dalveren.xlog.storage.entity.ProcessObject).\n"
                            + " Expected:\n" + _infoProcess + "\n"
                            + " Found:\n" + _existingProcess);
                }
                // Both tables matched, so opening goes ahead with no error message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5aa66b35e88a0ce18374c6ed0f858f22", "c2609ccb0ed7e447d72b93864d4ad9b0");
        // The RoomOpenHelper itself is the SQLite callback, so create, upgrade and open events all
        // pass through the delegate above. The file name comes from the configuration.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Both tables are registered for change tracking. There are no shadow tables or views to
        // map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "uploadTask","Process");
    }

    @Override
    public void clearAllTables() {
        // Rejects calls on the main thread unless the database allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs share one transaction, so either both tables are emptied or neither is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `uploadTask`");
            _db.execSQL("DELETE FROM `Process`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even if a DELETE fails, and only then does compaction start,
            // outside the transaction.
            super.endTransaction();
            // A full WAL checkpoint moves logged pages into the main file before VACUUM. The
            // cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so this step is skipped when an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each entity's converter class to the converter list its provider reports, so Room
        // can check that each required converter was supplied.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(UploadTaskTypeConverters.class, UploadTaskConverterProvider.getRequiredConverters());
        _typeConvertersMap.put(ProcessTypeConverters.class, ProcessConverterProvider.getRequiredConverters());
        return _typeConvertersMap;
    }
}
