/*
 * Room data access for the two offline tables. Version strings are cast to integers for ordering,
 * so versions compare numerically and the latest is the highest number.
 */
package com.dalveren.sc.offline.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface OfflineResourceDao {

    /**
     * A row whose app id and version already exist is skipped, and the stored row stays unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertLatestAppConfig(appConfig: AppConfig)

    @Update
    fun updateAppConfig(appConfig: AppConfig)

    @Update
    fun updateModuleConfig(moduleConfig: ModuleConfig)

    @Insert
    fun insertModuleConfig(moduleConfig: ModuleConfig)

    /**
     * Newest first: because of the integer cast, version "10" sorts before "9".
     */
    @Query("select * from AppConfig where app_id = :appId order by cast(version as int) DESC")
    fun getAllConfigsOrderByVersion(appId: String): List<AppConfig>

    @Query("select * from AppConfig where app_id = :appId and version = :version")
    fun getAppConfig(appId: String, version: String): AppConfig?

    @Query("select * from AppConfig where app_id = :appId ORDER BY cast(version as int) DESC limit 1")
    fun getLatestAppConfig(appId: String): AppConfig?

    @Query("select * from ModuleConfig where appId = :appId and appVersion = :version")
    fun getModuleConfigByAppId(appId: String, version: String): List<ModuleConfig>?

    @Query("select * from ModuleConfig where appId = :appId")
    fun getAllModuleConfigsByAppId(appId: String): List<ModuleConfig>

    @Delete
    fun deleteAppConfig(appConfig: AppConfig)

    @Delete
    fun deleteModuleConfig(moduleConfig: ModuleConfig)
}
