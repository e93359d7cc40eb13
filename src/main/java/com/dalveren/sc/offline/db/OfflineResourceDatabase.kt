/*
 * Room database that holds the AppConfig and ModuleConfig tables at schema version 2, migrated
 * automatically from version 1, with one DAO for all access.
 */
package com.dalveren.sc.offline.db

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [AppConfig::class, ModuleConfig::class], version = 2, autoMigrations = [AutoMigration(1, 2)])
abstract class OfflineResourceDatabase : RoomDatabase() {
    abstract fun offlineResourceDao(): OfflineResourceDao

}
