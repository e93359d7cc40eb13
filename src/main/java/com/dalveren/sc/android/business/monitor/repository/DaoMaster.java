/*
 * Wires both DAOs to one database under schema version 2. It registers DBCacheDao and
 * ReportConfigDao, creates both tables when the database file is first created, and hands out
 * sessions that give access to the DAOs. DevOpenHelper, the helper CacheManager2 uses, handles a
 * version increase by dropping and recreating both tables, so cached events and report configs do
 * not survive an upgrade.
 */
package com.dalveren.sc.android.business.monitor.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import eventcache.DaoSession;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /** Calls {@link #createAllTables(Database, boolean)} in {@link OpenHelper#onCreate(Database)} */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DBCacheDao.createTable(db, ifNotExists);
        ReportConfigDao.createTable(db, ifNotExists);
    }
    
    /** Calls {@link #dropAllTables(Database, boolean)} in {@link DevOpenHelper#onUpgrade(Database, int, int)} */
    public static void dropAllTables(Database db, boolean ifExists) {
        DBCacheDao.dropTable(db, ifExists);
        ReportConfigDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passes SCHEMA_VERSION to the Android open helper, which calls onCreate for a new
            // file and onUpgrade when the stored version is lower.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because the file is new, so no table exists yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // A file at version 1 opened with version 2 has both tables dropped, with IF EXISTS
            // tolerating a missing one, and then rebuilt empty by onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    /**
     * Raising this value triggers DevOpenHelper.onUpgrade on existing installs.
     */
    public static final int SCHEMA_VERSION = 2;

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets its own DaoConfig in daoConfigMap, which newSession passes
        // on.
        registerDaoClass(DBCacheDao.class);
        registerDaoClass(ReportConfigDao.class);
    }

    public DaoSession newSession() {
        // Uses a session identity scope: within one session, loading the same row twice returns
        // the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
