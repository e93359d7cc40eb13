/*
 * Declares the operations on one table of entities of type T: inserts with or without replacement,
 * deletes, updates and queries. Each can work on a single entity, on a collection, or by a where
 * clause with its arguments.
 */
package com.dalveren.sc.store.db.api;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Collection;
import java.util.List;

/**
 * The store framework's access to one table of entities of type T.
 */
public interface IDao<T> {
    long insert(T data);

    long insertOrReplace(T data);

    long[] inserts(Collection<T> datas);

    long[] insertOrReplaces(Collection<T> datas);

    int delete(T data);

    int deletes(Collection<T> datas);

    int delete(String whereClause, Object[] whereArgs);

    int deleteAll();

    int update(T data);

    int updates(Collection<T> datas);

    /**
     * Writes values to the rows matched by the where clause and its arguments; conflictAlgorithm
     * decides what happens when a write clashes with a constraint.
     */
    int update(int conflictAlgorithm, @NonNull ContentValues values, String whereClause, Object[] whereArgs);

    List<T> queryAll();

    List<T> query(String whereClause, Object[] whereArgs);

    List<T> query(@NonNull SupportSQLiteQuery query);

    int queryCount(String whereClause, Object[] whereArgs);

    int queryCount();

    List selectAll();
}
