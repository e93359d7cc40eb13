/*
 * Room entity for one module of an app version, with its md5 and CDN fields. Rows are tied to an
 * AppConfig only by matching appId and appVersion values.
 */
package com.dalveren.sc.offline.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ModuleConfig(
    val appId: String,
    val appVersion: String,
    @ColumnInfo(name = "module_id") val moduleId: String,
    val md5: String,
    val CDN: String
) {
    /**
     * The starting value of zero lets Room generate the key on insert.
     */
    @field:PrimaryKey(autoGenerate = true)var id = 0
    @ColumnInfo(defaultValue = "0")var lastModifyTime = 0L

    override fun toString(): String {
        return "ModuleConfig(appId='$appId', appVersion='$appVersion', moduleId='$moduleId', md5='$md5', CDN='$CDN', id=$id, lastModifyTime=$lastModifyTime)"
    }
}
