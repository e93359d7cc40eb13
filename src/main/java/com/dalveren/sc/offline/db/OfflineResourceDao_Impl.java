/*
 * Persists and reads two tables through a Room database: AppConfig, whose delete and update match
 * on app_id plus version, and ModuleConfig, matched on id. The constructor builds one
 * prepared-statement adapter per write operation. Each write method wraps its adapter call in its
 * own transaction, which commits only if the call returns normally. Each read binds its arguments
 * into a pooled RoomSQLiteQuery, maps cursor columns by name into entities, and closes the cursor
 * and releases the query in a finally block. Booleans are stored as 1 and 0.
 */
package com.dalveren.sc.offline.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineResourceDao_Impl implements OfflineResourceDao {
  // Database that every adapter and query runs against.
  private final RoomDatabase __db;

  // Skips, without error, an AppConfig row that conflicts with an existing one.
  private final EntityInsertionAdapter<AppConfig> __insertionAdapterOfAppConfig;

  // Aborts and throws on a constraint conflict.
  private final EntityInsertionAdapter<ModuleConfig> __insertionAdapterOfModuleConfig;

  private final EntityDeletionOrUpdateAdapter<AppConfig> __deletionAdapterOfAppConfig;

  private final EntityDeletionOrUpdateAdapter<ModuleConfig> __deletionAdapterOfModuleConfig;

  // Rewrites every column of the row matched on the entity's own app_id and version.
  private final EntityDeletionOrUpdateAdapter<AppConfig> __updateAdapterOfAppConfig;

  private final EntityDeletionOrUpdateAdapter<ModuleConfig> __updateAdapterOfModuleConfig;

  public OfflineResourceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each adapter is built once here and reused for every write of its kind.
    this.__insertionAdapterOfAppConfig = new EntityInsertionAdapter<AppConfig>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE: when the new row clashes with an existing row on a unique or primary key,
        // nothing is written and the old row, flags included, stays.
        return "INSERT OR IGNORE INTO `AppConfig` (`app_id`,`version`,`offline_switch`,`gray`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppConfig value) {
        if (value.getAppId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppId());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVersion());
        }
        final int _tmp;
        // SQLite has no boolean type, so true binds as 1 and false as 0; the readers turn any
        // non-zero value back into true.
        _tmp = value.getOfflineSwitch() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getGray() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
      }
    };
    this.__insertionAdapterOfModuleConfig = new EntityInsertionAdapter<ModuleConfig>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which lets the table pick the id when that
        // column is an integer primary key. Any other id is inserted as given, and OR ABORT makes
        // a clash throw.
        return "INSERT OR ABORT INTO `ModuleConfig` (`appId`,`appVersion`,`module_id`,`md5`,`CDN`,`id`,`lastModifyTime`) VALUES (?,?,?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleConfig value) {
        if (value.getAppId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppId());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppVersion());
        }
        if (value.getModuleId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getModuleId());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMd5());
        }
        if (value.getCDN() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCDN());
        }
        // The id goes into the nullif slot; lastModifyTime is stored as a long.
        stmt.bindLong(6, value.getId());
        stmt.bindLong(7, value.getLastModifyTime());
      }
    };
    this.__deletionAdapterOfAppConfig = new EntityDeletionOrUpdateAdapter<AppConfig>(__db) {
      @Override
      public String createQuery() {
        // Both key parts must match. A null appId or version binds NULL, which equals nothing in
        // SQL, so such a config deletes no row.
        return "DELETE FROM `AppConfig` WHERE `app_id` = ? AND `version` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppConfig value) {
        if (value.getAppId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppId());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVersion());
        }
      }
    };
    this.__deletionAdapterOfModuleConfig = new EntityDeletionOrUpdateAdapter<ModuleConfig>(__db) {
      @Override
      public String createQuery() {
        // Only the id is used; the other fields of the passed entity are ignored.
        return "DELETE FROM `ModuleConfig` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleConfig value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAppConfig = new EntityDeletionOrUpdateAdapter<AppConfig>(__db) {
      @Override
      public String createQuery() {
        // The WHERE values come from the same entity as the SET values, so this can rewrite only
        // offline_switch and gray of an existing row, never move it to another key. No matching
        // row means no change.
        return "UPDATE OR ABORT `AppConfig` SET `app_id` = ?,`version` = ?,`offline_switch` = ?,`gray` = ? WHERE `app_id` = ? AND `version` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppConfig value) {
        if (value.getAppId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppId());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVersion());
        }
        final int _tmp;
        _tmp = value.getOfflineSwitch() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getGray() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        // Slots 5 and 6 repeat the key from slots 1 and 2 to locate the row.
        if (value.getAppId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAppId());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVersion());
        }
      }
    };
    this.__updateAdapterOfModuleConfig = new EntityDeletionOrUpdateAdapter<ModuleConfig>(__db) {
      @Override
      public String createQuery() {
        // Matched on id alone; every other column, appId and appVersion included, is replaced.
        return "UPDATE OR ABORT `ModuleConfig` SET `appId` = ?,`appVersion` = ?,`module_id` = ?,`md5` = ?,`CDN` = ?,`id` = ?,`lastModifyTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleConfig value) {
        if (value.getAppId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppId());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppVersion());
        }
        if (value.getModuleId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getModuleId());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMd5());
        }
        if (value.getCDN() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCDN());
        }
        stmt.bindLong(6, value.getId());
        stmt.bindLong(7, value.getLastModifyTime());
        // The id is bound again for the WHERE clause, so the SET of id just rewrites the same
        // value.
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public void insertLatestAppConfig(final AppConfig config) {
    // Room check that throws if this is called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppConfig.insert(config);
      // Reached only if insert returns. An exception skips this call, and endTransaction then
      // rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertModuleConfig(final ModuleConfig config) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Throws on a conflicting row because of OR ABORT. The finally block still ends the
      // transaction, which then rolls back.
      __insertionAdapterOfModuleConfig.insert(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAppConfig(final AppConfig config) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this one entity; zero matching rows is not an error.
      __deletionAdapterOfAppConfig.handle(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteModuleConfig(final ModuleConfig config) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by id only, whatever the other fields hold.
      __deletionAdapterOfModuleConfig.handle(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAppConfig(final AppConfig config) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A row that is not found is silent: handle just affects zero rows.
      __updateAdapterOfAppConfig.handle(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateModuleConfig(final ModuleConfig config) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as the other writes; a clash with another row's key aborts and
      // rolls back.
      __updateAdapterOfModuleConfig.handle(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ModuleConfig> getModuleConfigByAppId(final String id, final String version) {
    // A null id or version binds NULL, and appId = NULL is never true, so the result is an empty
    // list, not every row.
    final String _sql = "select * from ModuleConfig where appId = ? and appVersion = ?";
    // Takes a pooled statement sized for two arguments; the finally below must release it to
    // return it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (version == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, version);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned rather than copied first; null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column is looked up by name once, throwing if the table lacks it, so the loop can
      // read by index.
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "module_id");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfCDN = CursorUtil.getColumnIndexOrThrow(_cursor, "CDN");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifyTime");
      // Presized to the row count; no match gives an empty list, never null.
      final List<ModuleConfig> _result = new ArrayList<ModuleConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpAppId;
        if (_cursor.isNull(_cursorIndexOfAppId)) {
          _tmpAppId = null;
        } else {
          _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        }
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        final String _tmpModuleId;
        if (_cursor.isNull(_cursorIndexOfModuleId)) {
          _tmpModuleId = null;
        } else {
          _tmpModuleId = _cursor.getString(_cursorIndexOfModuleId);
        }
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        final String _tmpCDN;
        if (_cursor.isNull(_cursorIndexOfCDN)) {
          _tmpCDN = null;
        } else {
          _tmpCDN = _cursor.getString(_cursorIndexOfCDN);
        }
        // The constructor takes only the five strings, so id and lastModifyTime are filled in by
        // setters afterward.
        final ModuleConfig _item = new ModuleConfig(_tmpAppId,_tmpAppVersion,_tmpModuleId,_tmpMd5,_tmpCDN);
        final int _tmpId;
        // id is read as an int and lastModifyTime as a long, matching their setters.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpLastModifyTime;
        _tmpLastModifyTime = _cursor.getLong(_cursorIndexOfLastModifyTime);
        _item.setLastModifyTime(_tmpLastModifyTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the statement goes back to the
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ModuleConfig> getAllModuleConfigsByAppId(final String id) {
    // Same mapping as getModuleConfigByAppId, but across every appVersion of the app; the query
    // sets no order.
    final String _sql = "select * from ModuleConfig where appId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "module_id");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfCDN = CursorUtil.getColumnIndexOrThrow(_cursor, "CDN");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifyTime");
      final List<ModuleConfig> _result = new ArrayList<ModuleConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpAppId;
        if (_cursor.isNull(_cursorIndexOfAppId)) {
          _tmpAppId = null;
        } else {
          _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        }
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        final String _tmpModuleId;
        if (_cursor.isNull(_cursorIndexOfModuleId)) {
          _tmpModuleId = null;
        } else {
          _tmpModuleId = _cursor.getString(_cursorIndexOfModuleId);
        }
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        final String _tmpCDN;
        if (_cursor.isNull(_cursorIndexOfCDN)) {
          _tmpCDN = null;
        } else {
          _tmpCDN = _cursor.getString(_cursorIndexOfCDN);
        }
        final ModuleConfig _item = new ModuleConfig(_tmpAppId,_tmpAppVersion,_tmpModuleId,_tmpMd5,_tmpCDN);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpLastModifyTime;
        _tmpLastModifyTime = _cursor.getLong(_cursorIndexOfLastModifyTime);
        _item.setLastModifyTime(_tmpLastModifyTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AppConfig getAppConfig(final String id, final String version) {
    // Returns the first matching row or null; a null argument always gives null.
    final String _sql = "select * from AppConfig where app_id = ? and version = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (version == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, version);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOfflineSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_switch");
      final int _cursorIndexOfGray = CursorUtil.getColumnIndexOrThrow(_cursor, "gray");
      final AppConfig _result;
      // moveToFirst is false when there are no rows, giving null; rows after the first are
      // ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpAppId;
        if (_cursor.isNull(_cursorIndexOfAppId)) {
          _tmpAppId = null;
        } else {
          _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        }
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        final boolean _tmpOfflineSwitch;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOfflineSwitch);
        // Any non-zero stored value reads as true.
        _tmpOfflineSwitch = _tmp != 0;
        final boolean _tmpGray;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfGray);
        _tmpGray = _tmp_1 != 0;
        _result = new AppConfig(_tmpAppId,_tmpVersion,_tmpOfflineSwitch,_tmpGray);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AppConfig getLatestAppConfig(final String id) {
    // cast(version as int) sorts numerically, so '10' ranks above '9', where text order would put
    // '9' first. A dotted version like '2.5' casts to 2 and one with no leading digits casts to 0,
    // so those sort by that prefix. limit 1 keeps only the highest.
    final String _sql = "select * from AppConfig where app_id = ? ORDER BY cast(version as int) DESC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOfflineSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_switch");
      final int _cursorIndexOfGray = CursorUtil.getColumnIndexOrThrow(_cursor, "gray");
      final AppConfig _result;
      // Null when the app has no rows; among versions that cast to the same number, the query does
      // not fix which one comes back.
      if(_cursor.moveToFirst()) {
        final String _tmpAppId;
        if (_cursor.isNull(_cursorIndexOfAppId)) {
          _tmpAppId = null;
        } else {
          _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        }
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        final boolean _tmpOfflineSwitch;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOfflineSwitch);
        _tmpOfflineSwitch = _tmp != 0;
        final boolean _tmpGray;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfGray);
        _tmpGray = _tmp_1 != 0;
        _result = new AppConfig(_tmpAppId,_tmpVersion,_tmpOfflineSwitch,_tmpGray);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppConfig> getAllConfigsOrderByVersion(final String id) {
    // Same numeric ordering as getLatestAppConfig but returns all rows, so the first element
    // matches what getLatestAppConfig returns when no versions tie.
    final String _sql = "select * from AppConfig where app_id = ? order by cast(version as int) DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOfflineSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_switch");
      final int _cursorIndexOfGray = CursorUtil.getColumnIndexOrThrow(_cursor, "gray");
      // An empty list, not null, when no row matches.
      final List<AppConfig> _result = new ArrayList<AppConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpAppId;
        if (_cursor.isNull(_cursorIndexOfAppId)) {
          _tmpAppId = null;
        } else {
          _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        }
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        final boolean _tmpOfflineSwitch;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOfflineSwitch);
        _tmpOfflineSwitch = _tmp != 0;
        final boolean _tmpGray;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfGray);
        _tmpGray = _tmp_1 != 0;
        final AppConfig _item = new AppConfig(_tmpAppId,_tmpVersion,_tmpOfflineSwitch,_tmpGray);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed: every column maps to a string, an integer or a boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
