/*
 * Helpers for Room schema checks and DAO wiring. equals compares an existing table's info with an
 * entity's expected info. injectDatabaseToDaoIfNeeded hands a BaseRoomDatabase to a BaseDao so the
 * DAO can resolve its table name.
 */
package com.dalveren.sc.store.db.base;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("RestrictedApi")
public final class DatabaseUtils {

    public static boolean equals(@NonNull TableInfo oldDBTableInfo, @NonNull TableInfo entityTableInfo) {
        return equals(oldDBTableInfo, entityTableInfo, null);
    }

    public static boolean equals(@NonNull TableInfo oldDBTableInfo,
                                 @NonNull TableInfo entityTableInfo,
                                 RoomDatabase roomDatabase) {
        // A null or non-BaseRoomDatabase argument turns off the relaxed comparison, so the
        // two-argument overload always compares strictly.
        boolean supportReservedColumn = roomDatabase instanceof BaseRoomDatabase && ((BaseRoomDatabase<?>) roomDatabase).supportReservedColumn(oldDBTableInfo.name);
        if (supportReservedColumn) {
            // 只保留旧表中已存在的实体字段再比较
            Map<String, TableInfo.Column> columns = oldDBTableInfo.columns;

            Map<String, TableInfo.Column> columnMap = entityTableInfo.columns;
            Map<String, TableInfo.Column> newColumns = new HashMap<>(columnMap.size());
            // Keeps only entity columns that the old table already has. For example, entity
            // columns {id, name, age} against old {id, name, extra} leave {id, name}, so the new
            // column is ignored while the extra old column still makes the check fail.
            for (Map.Entry<String, TableInfo.Column> entry : columnMap.entrySet()) {
                String key = entry.getKey();
                if (columns.containsKey(key)) {
                    newColumns.put(key, entry.getValue());
                }
            }

            entityTableInfo = new TableInfo(entityTableInfo.name, newColumns, entityTableInfo.foreignKeys, entityTableInfo.indices);
        }

        return oldDBTableInfo.equals(entityTableInfo);
    }

    @SuppressWarnings("rawtypes")
    public static void injectDatabaseToDaoIfNeeded(@NonNull final RoomDatabase database,
                                                   @NonNull final Object dao) {
        // Any other pairing is skipped silently, leaving the DAO without a database or table name.
        if (database instanceof BaseRoomDatabase && dao instanceof BaseDao) {
            ((BaseDao) dao).setBaseRoomDatabase((BaseRoomDatabase<?>) database);
        }
    }

    private DatabaseUtils() {

    }
}
