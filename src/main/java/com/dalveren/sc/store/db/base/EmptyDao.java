/*
 * A DAO that touches no database. Each internal operation returns -1, null or an empty list, and
 * BaseDao's public methods pass these back while logging success. One shared instance serves every
 * entity type.
 */
package com.dalveren.sc.store.db.base;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class EmptyDao<T> extends BaseDao<T> {

    @SuppressWarnings("WeakerAccess")
    public static final BaseDao<?> EMPTY_DAO = new EmptyDao<>();

    @SuppressWarnings("unchecked")
    public static <T> BaseDao<T> emptyDao() {
        // The cast is unchecked; it works for any T because no method here reads or stores a T.
        return (BaseDao<T>) EMPTY_DAO;
    }

    @Override
    public long insertInternal(@NonNull T data) {
        return -1;
    }

    @Override
    public long[] insertsInternal(@NonNull Collection<T> datas) {
        return null;
    }

    @Override
    public long insertOrReplaceInternal(@NonNull T data) {
        return -1;
    }

    @Override
    public long[] insertOrReplacesInternal(@NonNull Collection<T> datas) {
        return null;
    }

    @Override
    public int deleteInternal(@NonNull T data) {
        return -1;
    }

    @Override
    public int deletesInternal(@NonNull Collection<T> datas) {
        return -1;
    }

    @Override
    public int updateInternal(@NonNull T data) {
        return -1;
    }

    @Override
    public int updatesInternal(@NonNull Collection<T> datas) {
        return -1;
    }

    @NonNull
    @Override
    public List<T> queryInternal(@NonNull SupportSQLiteQuery query) {
        return Collections.emptyList();
    }

    @Override
    public int queryCountInternal(@NonNull SupportSQLiteQuery query) {
        return -1;
    }

    /**
     * Always returns an empty name, whatever table name BaseDao may hold, so queryAll and
     * queryCount build SQL with no table.
     */
    @Override
    public String getTableName() {
        return "";
    }
}
