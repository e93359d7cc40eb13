package com.dalveren.sc.store.db.base;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.RawQuery;
import androidx.room.Update;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import com.dalveren.sc.store.db.api.IDao;
import com.dalveren.sc.store.db.api.ISingleNumberPKEntity;

import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import database.DaoUtils;

import logcore.Logger2;

/**
 * Must use @Entity annotation for the entity which will extend this BaseDao.
 * You should extend this BaseDao for each of your Entity.
 * You could add more custom methods in your subclass who extends this BaseDao.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseDao<T> implements IDao<T> {

    private static final String TAG = "Store-DB-BaseDao";

    private String mTableName;
    private BaseRoomDatabase<?> mBaseRoomDatabase;

    public BaseDao() {
    }

    // Must run before any method that builds SQL. It stores the database used by the raw delete
    // and update, and resolves this DAO's table name. Until then getTableName() returns null.
    public void setBaseRoomDatabase(@NonNull BaseRoomDatabase<?> baseRoomDatabase) {
        mBaseRoomDatabase = baseRoomDatabase;
        mTableName = baseRoomDatabase.getTableName(getEntityClass());
    }

    // Walks up from the runtime class, such as a generated subclass, to the class that directly
    // extends BaseDao, and reads its first type argument. That argument must be a concrete class.
    // A type variable, as in a subclass of EmptyDao, fails the cast, so the error is logged and
    // null is returned.
    private Class<?> getEntityClass() {
        Class<?> entityCls = null;
        try {
            Class<?> clazz = this.getClass();
            while (clazz != null && clazz.getSuperclass() != BaseDao.class) {
                clazz = clazz.getSuperclass();
            }

            ParameterizedType parameterizedType = (ParameterizedType) clazz.getGenericSuperclass();
            entityCls = (Class<?>) parameterizedType.getActualTypeArguments()[0];

            Logger2.debug(TAG, "getEntityClass for baseDao: " + this + ", entityCls=" + entityCls);
        } catch (Exception e) {
            Logger2.error(TAG, "getEntityClass for baseDao: " + this + " failed.", e);
        }
        return entityCls;
    }

    // Writes the row id back only when the entity has no id yet (below 1) and the row id is valid
    // (1 or more). An id of -1 is never injected, and an id the caller already set is kept.
    // Returns id unchanged.
    private static long injectIdIfNeeded(Object entity, long id) {
        if (entity instanceof ISingleNumberPKEntity) {
            ISingleNumberPKEntity singleNumberPKEntity = (ISingleNumberPKEntity) entity;
            if (singleNumberPKEntity.getId() < 1 && id >= 1) {
                singleNumberPKEntity.setId(id);
            }
        }
        return id;
    }

    // Ids are matched to entities by iteration order. A null array or a size mismatch skips
    // injection entirely rather than giving ids to the wrong entities.
    private static long[] injectIdsIfNeeded(Collection<?> entities, long[] ids) {
        if (entities != null && ids != null && entities.size() == ids.length) {
            int i = 0;
            for (Object entity : entities) {
                injectIdIfNeeded(entity, ids[i]);
                i++;
            }
        }
        return ids;
    }

    @Insert
    public abstract long insertInternal(@NonNull T data);

    @Insert
    public abstract long[] insertsInternal(@NonNull Collection<T> datas);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertOrReplaceInternal(@NonNull T data);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long[] insertOrReplacesInternal(@NonNull Collection<T> datas);

    /**
     * @param data: data to insert
     * @return row id: > 0 if insert success
     */
    @Override
    public final long insert(T data) {
        // A null entity returns -1 without logging, the same value as a failure. Exceptions are
        // caught and never reach the caller.
        try {
            if (data != null) {
                long id = insertInternal(data);
                injectIdIfNeeded(data, id);
                logEvent("insert_success");
                return id;
            }
        } catch (Exception e) {
            logEventReportAll("insert_failed");
            Logger2.error(TAG, "insert failed for " + data, e);
        }
        return -1;
    }

    /**
     * @param data: data to insert or replace
     * @return 最后一条插入的数据的row id
     */
    @Override
    public final long insertOrReplace(T data) {
        try {
            if (data != null) {
                long id = insertOrReplaceInternal(data);
                injectIdIfNeeded(data, id);
                logEvent("insert_or_replace_success");
                return id;
            }
        } catch (Exception e) {
            logEventReportAll("insert_or_replace_failed");
            Logger2.error(TAG, "insertOrReplace failed for " + data, e);
        }
        return -1;
    }


    /**
     * @param datas: datas to insert
     * @return 所有插入数据的row id
     */
    @Override
    public final long[] inserts(Collection<T> datas) {
        try {
            // A null or empty collection returns null, the same as a failure, not an empty array.
            if (datas != null && !datas.isEmpty()) {
                long[] ids = insertsInternal(datas);
                injectIdsIfNeeded(datas, ids);
                logEvent("insert_success");
                return ids;
            }
        } catch (Exception e) {
            logEventReportAll("insert_failed");
            Logger2.error(TAG, "inserts failed for " + datas, e);
        }
        return null;
    }

    /**
     * @param datas: datas to insert
     * @return 所有插入数据的row id
     */
    @Override
    public final long[] insertOrReplaces(Collection<T> datas) {
        try {
            if (datas != null && !datas.isEmpty()) {
                long[] ids = insertOrReplacesInternal(datas);
                injectIdsIfNeeded(datas, ids);
                logEvent("insert_or_replace_success");
                return ids;
            }
        } catch (Exception e) {
            logEventReportAll("insert_or_replace_failed");
            Logger2.error(TAG, "insertOrReplaces failed for " + datas, e);
        }
        return null;
    }

    @Delete
    public abstract int deleteInternal(@NonNull T data);

    @Delete
    public abstract int deletesInternal(@NonNull Collection<T> datas);

    /**
     * @param data: data to delete
     * @return count: how many rows deleted.
     */
    @Override
    public final int delete(T data) {
        try {
            if (data != null) {
                int count = deleteInternal(data);
                logEvent("delete_success");
                return count;
            }
        } catch (Exception e) {
            logEventReportAll("delete_failed");
            Logger2.error(TAG, "delete failed for " + data, e);
        }
        return -1;
    }

    /**
     * @param datas: datas to delete
     * @return count: how many rows deleted.
     */
    @Override
    public final int deletes(Collection<T> datas) {
        try {
            if (datas != null && !datas.isEmpty()) {
                int count = deletesInternal(datas);
                logEvent("delete_success");
                return count;
            }
        } catch (Exception e) {
            logEventReportAll("delete_failed");
            Logger2.error(TAG, "deletes failed for " + datas, e);
        }
        return -1;
    }

    /**
     * 删除符合条件的数据
     *
     * @param whereClause   条件
     * @param whereArgs   条件参数
     * @return 删除的行数, 失败时返回 -1
     */
    @Override
    public final int delete(String whereClause, Object[] whereArgs) {
        BaseRoomDatabase<?> database = getBaseRoomDatabase();
        try {
            // Goes straight to the writable database rather than through Room's generated code. A
            // null whereClause deletes every row, which deleteAll relies on. Without
            // setBaseRoomDatabase the null database throws inside the try and -1 is returned.
            Integer count = database.runInTransaction(() -> database.getOpenHelper().getWritableDatabase().delete(getTableName(), whereClause, whereArgs));
            logEvent("delete_success");
            return count == null ? -1 : count;
        } catch (Exception e) {
            logEventReportAll("delete_failed");
            Logger2.error(TAG, "delete failed for " + getTableName(), e);
        }
        return -1;
    }

    /**
     * 清空表
     */
    @Override
    public final int deleteAll() {
        return delete(null, null);
    }

    @Update
    public abstract int updateInternal(@NonNull T data);

    @Update
    public abstract int updatesInternal(@NonNull Collection<T> datas);

    /**
     * @param data: data to update
     * @return count: how many rows updated.
     */
    @Override
    public final int update(T data) {
        try {
            if (data != null) {
                int count = updateInternal(data);
                // Zero means no row matched the entity's primary key. It is logged as a warning
                // but still reported and returned as a success.
                if (count < 1) {
                    Logger2.warn(TAG, "update " + data + count + " count of 1");
                }
                logEvent("update_success");
                return count;
            }
        } catch (Exception e) {
            logEventReportAll("update_failed");
            Logger2.error(TAG, "update failed for " + data, e);
        }
        return -1;
    }

    /**
     * @param datas: datas to update
     * @return count: how many rows updated.
     */
    @Override
    public final int updates(Collection<T> datas) {
        try {
            if (datas != null && !datas.isEmpty()) {
                int count = updatesInternal(datas);
                if (count < 1) {
                    Logger2.warn(TAG, "update " + datas + count + " count of " + datas.size());
                }
                logEvent("update_success");
                return count;
            }
        } catch (Exception e) {
            logEventReportAll("update_failed");
            Logger2.error(TAG, "updatesInternal failed for " + datas, e);
        }
        return -1;
    }

    /**
     * @param conflictAlgorithm: the SQL ConflictAlgorithm for on conflict specifying.
     * @param values: The column values for row, the key must be a column name and the value is the column value to use.
     * @param whereClause:The optional WHERE clause to apply.
     * @param whereArgs: You may include ?s in `whereClause`, which will be replaced by the values from `whereArgs`.
     * @return count: how many rows updated.
     */
    @Override
    public final int update(int conflictAlgorithm, @NonNull ContentValues values, String whereClause, Object[] whereArgs) {
        BaseRoomDatabase<?> database = getBaseRoomDatabase();
        try {
            // conflictAlgorithm is passed straight to SupportSQLiteDatabase.update, so it takes
            // the SQLiteDatabase CONFLICT_ constants.
            Integer count = database.runInTransaction(() -> database.getOpenHelper()
                    .getWritableDatabase().update(getTableName(), conflictAlgorithm, values, whereClause, whereArgs));
            logEvent("update_success");
            return count == null ? -1 : count;
        } catch (Exception e) {
            logEventReportAll("update_failed");
            Logger2.error(TAG, "update failed for " + getTableName(), e);
        }
        return -1;
    }

    /**
     * return all items in a class
     *
     * @return all items in a class, will return empty list when no data found or happen exception
     */
    @NonNull
    @Override
    public final List<T> queryAll() {
        // The table name is concatenated unquoted. If it could not be resolved, the statement
        // fails and query() returns an empty list.
        return query(new SimpleSQLiteQuery("SELECT * FROM " + getTableName()));
    }

    /**
     * @param query: keyword for reference {@link android.database.sqlite.SQLiteQueryBuilder}
     * @return query result
     */
    @RawQuery(observedEntities = {})
    public abstract List<T> queryInternal(@NonNull SupportSQLiteQuery query);

    /**
     * @param whereClause: 条件，例如"contextId = ?"(不带"where"关键字)
     * @param whereArgs:   条件值，要与whereClause里的?符号顺序一致
     * @return 符合条件的数据， 如果抛异常了，返回空列表
     */
    @NonNull
    @Override
    public final List<T> query(String whereClause, Object[] whereArgs) {
        // A null or empty whereClause selects every row.
        return query(SupportSQLiteQueryBuilder.builder(getTableName())
                .selection(whereClause, whereArgs)
                .create());
    }

    /**
     * @param query: keyword for reference {@link android.database.sqlite.SQLiteQueryBuilder}
     * @return query result, return empty list when happen exception
     */
    @NonNull
    @Override
    public final List<T> query(@NonNull SupportSQLiteQuery query) {
        try {
            List<T> dataList = queryInternal(query);
            logEvent("query_success");
            return dataList;
        } catch (Exception e) {
            logEventReportAll("query_failed");
            Logger2.error(TAG, "query failed for " + mTableName, e);
        }
        // The failure result is an immutable empty list, so a caller that adds to the result must
        // copy it first.
        return Collections.emptyList();
    }

    /**
     * @param query: keyword for reference {@link android.database.sqlite.SQLiteQueryBuilder}
     * @return count of matching rows
     */
    @RawQuery(observedEntities = {})
    public abstract int queryCountInternal(@NonNull SupportSQLiteQuery query);

    /**
     * @param whereClause: 条件，例如"contextId = ?"(不带"where"关键字)
     * @param whereArgs:   条件值，要与whereClause里的?符号顺序一致
     * @return 符合条件的数据数量
     */
    @Override
    public int queryCount(String whereClause, Object[] whereArgs) {
        try {
            // whereClause is appended as raw SQL after " WHERE ", and values belong in whereArgs,
            // bound by position. Null or empty counts all rows, which queryCount() relies on.
            // Unlike its siblings this method is not final, so subclasses may override it.
            String sql = "SELECT COUNT(*) FROM " + getTableName() + (TextUtils.isEmpty(whereClause) ? "" : " WHERE " + whereClause);
            int count = queryCountInternal(new SimpleSQLiteQuery(sql, whereArgs));
            logEvent("query_count_success");
            return count;
        } catch (Exception e) {
            logEventReportAll("query_count_failed");
            Logger2.error(TAG, "queryCount failed for " + mTableName, e);
        }
        return -1;
    }

    /**
     * 查询所有数据的数量
     * @return 符合条件的数据数量
     */
    @Override
    public final int queryCount() {
        return queryCount(null, null);
    }

    public String getTableName() {
        return mTableName;
    }

    public BaseRoomDatabase<?> getBaseRoomDatabase() {
        return mBaseRoomDatabase;
    }

    // Successes and failures report under the same event name and differ only in the numeric
    // arguments passed to trackEvent.
    private static void logEvent(String operation) {
        Logger2.trackEvent("store_db_curd_operation", operation,
                1000, 1000, -1, false);
    }

    private static void logEventReportAll(String operation) {
        Logger2.trackEvent("store_db_curd_operation", operation,
                1, 1, -1, false);
    }

    @Override
    public List selectAll() {
        return DaoUtils.queryAll(this);
    }

}
