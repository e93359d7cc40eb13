/*
 * Builds the Room database for offline config. createOpenHelper gives Room a delegate that
 * creates, drops and opens the AppConfig and ModuleConfig tables at schema version 2, and it
 * stores IDENTITY_HASH in room_master_table. getAutoMigrations supplies the single step from
 * version 1. offlineResourceDao creates one DAO lazily and shares it. clearAllTables empties both
 * tables in one transaction, off the main thread.
 */
package com.dalveren.sc.offline.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of OfflineResourceDatabase (what Room's annotation processor writes; the
 * build runs no Room processor): the AppConfig and ModuleConfig tables of schema version 2, the
 * automatic migration from version 1 (ModuleConfig gained lastModifyTime, default 0) and the DAO.
 */
public final class OfflineResourceDatabase_Impl extends OfflineResourceDatabase {
  /**
   * Composite primary key: there is one row per pair of app_id and version.
   */
  private static final String CREATE_APP_CONFIG = "CREATE TABLE IF NOT EXISTS `AppConfig` (`app_id` TEXT NOT NULL, `version` TEXT NOT NULL, `offline_switch` INTEGER NOT NULL, `gray` INTEGER NOT NULL, PRIMARY KEY(`app_id`, `version`))";

  /**
   * id is the only key, so rows with the same appId, appVersion and module_id are allowed.
   * lastModifyTime's DEFAULT 0 matches the migration below, so new and upgraded databases agree.
   */
  private static final String CREATE_MODULE_CONFIG = "CREATE TABLE IF NOT EXISTS `ModuleConfig` (`appId` TEXT NOT NULL, `appVersion` TEXT NOT NULL, `module_id` TEXT NOT NULL, `md5` TEXT NOT NULL, `CDN` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lastModifyTime` INTEGER NOT NULL DEFAULT 0)";

  /** MD5 of the two CREATE statements: the schema this class creates. */
  private static final String IDENTITY_HASH = "7463263e413fff2e93dd2764e104ef65";

  /**
   * volatile, so the double-checked creation in offlineResourceDao publishes a fully built DAO to
   * other threads.
   */
  private volatile OfflineResourceDao _offlineResourceDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // 2 is the schema version; a database still at version 1 is upgraded through the migration
    // from getAutoMigrations.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        _db.execSQL(CREATE_APP_CONFIG);
        _db.execSQL(CREATE_MODULE_CONFIG);
        // Room reads the hash stored in row 42 when the database opens and compares it with the
        // hashes passed to RoomOpenHelper below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AppConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `ModuleConfig`");
        // Lets registered callbacks react when Room drops the tables for a destructive migration.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // Stores the open connection and starts the invalidation tracker on it before user
        // callbacks run, so those callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name).callback(_openCallback).build();
    // The factory from the configuration builds the actual SQLite helper, and the callback above
    // drives create, upgrade and open.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // The two empty maps mean no shadow tables and no views; both tables are watched for changes.
    return new InvalidationTracker(this, new HashMap<String, String>(0),
        new HashMap<String, Set<String>>(0), "AppConfig", "ModuleConfig");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AppConfig`");
      _db.execSQL("DELETE FROM `ModuleConfig`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, even when the deletes fail. The checkpoint writes the
      // write-ahead log back into the main file, and VACUUM runs only when no outer transaction is
      // still open, since SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The converters the DAO needs, as reported by OfflineResourceDao_Impl.
    _typeConvertersMap.put(OfflineResourceDao.class, OfflineResourceDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, because the step from version 1 to 2 needs no spec class.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new Migration(1, 2) {
      @Override
      public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Existing ModuleConfig rows get lastModifyTime 0, which keeps the NOT NULL constraint
        // satisfied.
        database.execSQL("ALTER TABLE `ModuleConfig` ADD COLUMN `lastModifyTime` INTEGER NOT NULL DEFAULT 0");
      }
    });
    return _autoMigrations;
  }

  @Override
  public OfflineResourceDao offlineResourceDao() {
    // Returns without locking once the DAO exists; the second check inside the lock stops two
    // threads from each creating one.
    if (_offlineResourceDao != null) {
      return _offlineResourceDao;
    } else {
      synchronized (this) {
        if (_offlineResourceDao == null) {
          _offlineResourceDao = new OfflineResourceDao_Impl(this);
        }
        return _offlineResourceDao;
      }
    }
  }
}
