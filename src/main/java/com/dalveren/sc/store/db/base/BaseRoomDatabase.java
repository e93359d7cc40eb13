/*
 * Base for Room databases where subclasses supply maps from entity class to DAO, table name and
 * primary-key data. BaseDao.setBaseRoomDatabase reads the table name from here, so a class missing
 * from getTableNameMap leaves that DAO with an empty table name.
 */
package com.dalveren.sc.store.db.base;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.List;

import logcore.Logger2;

@SuppressWarnings("rawtypes")
public abstract class BaseRoomDatabase<S> extends RoomDatabase {

    public static final String TAG = "Store-DB-BaseRoomDatabase";

    @NonNull
    public abstract <T extends S> BaseDao<T> getDefaultDao(@NonNull Class<?> cls);

    public abstract HashMap<TableInfo, Boolean> getTableInfoMap();

    public abstract HashMap<Class<?>, Pair<List<String>, Boolean>> getTablePrimaryKeyMap();

    private HashMap<Class<?>, Pair<List<String>, Boolean>> mTablePrimaryKeyMap;

    public abstract HashMap<Class<?>, String> getTableNameMap();

    /**
     * Looks the class up on every call. An unknown class is logged as a warning and yields an
     * empty string rather than null.
     */
    public String getTableName(@NonNull Class<?> cls) {
        String tableName = getTableNameMap().get(cls);
        if (tableName != null) {
            return tableName;
        }

        String msg = "Can't get tableName for wrong class: " + cls + " at " + this;
        Logger2.warn(TAG, msg);
        return "";
    }

    public Pair<List<String>, Boolean> getTablePrimaryKey(@NonNull Class<?> cls) {
        // Fetched from the subclass once, on first use, and reused afterwards. A class absent from
        // the map gives null.
        if (mTablePrimaryKeyMap == null) {
            mTablePrimaryKeyMap = getTablePrimaryKeyMap();
        }
        return mTablePrimaryKeyMap.get(cls);
    }

    // 表结构校验时, 是否只比较旧表中已存在的字段
    public boolean supportReservedColumn(@NonNull String table) {
        // Defaults to true for every table, which makes DatabaseUtils.equals compare only entity
        // columns that already exist in the old table.
        return true;
    }

    public RoomDatabase getRoomDatabase() {
        return this;
    }

}
