/*
 * Keeps one process-wide access point to a local greenDAO database of cached monitor events and
 * per-event-type report configurations. init opens the database and fills the DAO fields. Until
 * init runs, every method returns early with null, 0, false or no effect. Event rows count as live
 * for seven days: reads only see rows newer than now minus 604800000 ms, and deleteExpiredCache
 * removes older ones. All public methods synchronize on the single instance, so database calls
 * from different threads run one at a time.
 */
package com.dalveren.sc.android.business.monitor.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eventcache.DaoSession;
import eventcache.DbCache;
import eventcache.ResultCodes;
import monitor.log.Clock;
import monitor.log.Logger2;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

public class CacheManager2 {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile CacheManager2 instance;

    /**
     * Stays null until init runs; init and isDatabaseOpen use it as the sign that the database has
     * been opened.
     */
    public DaoMaster.DevOpenHelper dbHelper = null;
    public DBCacheDao cacheDao = null;
    public ReportConfigDao reportConfigDao = null;

    public static CacheManager2 getInstance() {
        if (instance == null) {
            synchronized (CacheManager2.class) {
                if (instance == null) {
                    instance = new CacheManager2();
                }
            }
        }
        return instance;
    }

    public synchronized void deleteExpiredCache() {
        if (cacheDao == null) {
            return;
        }

        long now = Clock.nowMillis();
        QueryBuilder<DbCache> queryBuilder = cacheDao.queryBuilder();
        // The test is strictly less than the cutoff, so a row created exactly seven days ago is
        // neither deleted here nor counted by countCache, which uses strictly greater than. Only
        // the rows are removed; entities already loaded into the session's identity scope are not
        // detached.
        queryBuilder
                .where(DBCacheDao.Properties.CreateTime.lt(now - 604800000L))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public synchronized void deleteReportConfig(int eventType) {
        if (reportConfigDao == null) {
            return;
        }

        // Loads every config for the type first, because deleteInTx removes entities by their
        // keys; an empty result deletes nothing.
        List<ResultCodes> configs = reportConfigDao.queryBuilder()
                .where(ReportConfigDao.Properties.EventType.eq(eventType))
                .list();

        reportConfigDao.deleteInTx(configs);
        Logger2.info("sca_monitor", "cleanup report config");
    }

    public synchronized long countCache(int eventType) {
        if (cacheDao == null) {
            return 0;
        }

        long now = Clock.nowMillis();
        QueryBuilder<DbCache> queryBuilder = cacheDao.queryBuilder();
        // Counts rows of the given type created within the last seven days. With now at
        // 1,000,000,000 ms, only rows with a create time above 395,200,000 count.
        return queryBuilder
                .where(DBCacheDao.Properties.CreateTime.gt(now - 604800000L))
                .where(DBCacheDao.Properties.Type.eq(eventType))
                .count();
    }

    // Removes the given cache entries.
    public synchronized void insertAllCache(@NonNull List<DbCache> caches) {
        if (cacheDao == null) {
            return;
        }

        // All deletions run in one transaction, each matched by the entity's key.
        cacheDao.deleteInTx(caches);
    }

    // Removes the given cache entry.
    public synchronized void insertCache(@NonNull DbCache dbCache) {
        if (cacheDao == null) {
            return;
        }

        cacheDao.delete(dbCache);
    }

    @Nullable
    public synchronized ResultCodes findReportConfig(int eventType, @NonNull String api) {
        if (reportConfigDao == null) {
            return null;
        }

        // unique() returns null when no row matches and throws if more than one row has the same
        // type and api.
        return reportConfigDao.queryBuilder()
                .where(ReportConfigDao.Properties.EventType.eq(eventType))
                .where(ReportConfigDao.Properties.Api.eq(api))
                .build()
                .unique();
    }

    public synchronized void replaceAllCache(@NonNull List<DbCache> caches) {
        if (cacheDao == null) {
            return;
        }

        // Runs in one transaction: rows whose key already exists are overwritten, and entities
        // without a key are inserted and get their new row id written back by
        // DBCacheDao.updateKeyAfterInsert.
        cacheDao.insertOrReplaceInTx(caches);
    }

    public synchronized boolean isDatabaseOpen() {
        if (dbHelper == null) {
            return false;
        }

        // getWritableDatabase may open, create or upgrade the file if it is not open yet, so this
        // check can do that work itself.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database != null && database.isOpen();
    }

    @Nullable
    public synchronized List<DbCache> queryCache(int type, int limit) {
        if (cacheDao == null) {
            return null;
        }

        // Returns rows of the given type created within the last seven days, newest first, at most
        // limit of them.
        long now = Clock.nowMillis();
        QueryBuilder<DbCache> builder = cacheDao.queryBuilder();
        WhereCondition createTime = DBCacheDao.Properties.CreateTime.gt(now - 604800000L);
        WhereCondition cacheType = DBCacheDao.Properties.Type.eq(type);
        return builder
                .where(createTime)
                .where(cacheType)
                .orderDesc(DBCacheDao.Properties.CreateTime)
                .limit(limit)
                .build().list();
    }

    public synchronized void saveReportConfigs(@NonNull List<ResultCodes> configs) {
        if (reportConfigDao == null) {
            return;
        }

        // Type and name together identify a config; each incoming config is matched against stored
        // rows with the same pair.
        for (ResultCodes config : configs) {
            List<ResultCodes> existConfigs = reportConfigDao.queryBuilder()
                    .where(ReportConfigDao.Properties.EventType.eq(config.getType()))
                    .where(ReportConfigDao.Properties.Api.eq(config.getName()))
                    .list();

            if (existConfigs.isEmpty()) {
                Logger2.info("sca_monitor", "insert - > " + config.getType() + "," + config.getName() + "," + config.getCodes());
                // insert writes the new row id back into the incoming config object.
                reportConfigDao.insert(config);
            } else {
                // Stops at the first stored row that already equals the incoming one; rows before
                // it that differ are overwritten and later rows are not checked. With stored A and
                // B both holding codes [1,2] and incoming [1,2], A matches, the loop breaks and
                // nothing is written. With incoming [3], both A and B are updated to [3].
                for (ResultCodes codes : existConfigs) {
                    // The query already matched type and name, so in practice only a change in the
                    // codes list makes diff true; the lists compare element by element in order.
                    boolean diff = !(codes.getType() == config.getType()
                            && codes.getName().equals(config.getName())
                            && codes.getCodes().equals(config.getCodes()));

                    if (diff) {
                        codes.setType(config.getType());
                        codes.setName(config.getName());
                        codes.setCodes(config.getCodes());

                        Logger2.info("sca_monitor", "update - > " + config.getType() + "," + config.getName() + "," + config.getCodes());
                        reportConfigDao.update(codes);
                    } else {
                        break;
                    }
                }
            }
        }

        Logger2.debug("sca_monitor", "report config completed");
    }

    public synchronized void init(@NonNull Context context) {
        if (this.dbHelper == null) {
            // Only the first call builds anything; later calls keep the existing helper and ignore
            // the new context. DevOpenHelper drops and recreates both tables when the stored
            // schema version is older than DaoMaster.SCHEMA_VERSION.
            this.dbHelper = new DaoMaster.DevOpenHelper(context, "_db_monitor_cache_.db");
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            // The default session uses a session identity scope, so the same row loaded twice
            // yields the same object.
            DaoSession daoSession = daoMaster.newSession();

            this.cacheDao = daoSession.getDbCacheDao();
            this.reportConfigDao = daoSession.getReportConfigDao();
        }
    }
}
