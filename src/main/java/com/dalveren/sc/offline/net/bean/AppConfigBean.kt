/*
 * Holds one app's config as strings. Each helper is true only for the exact string "1", so "true",
 * " 1" or "0" all read as false.
 */
package com.dalveren.sc.offline.net.bean

data class AppConfigBean(
    val app_id: String,
    val switch: String, //"1" 开、"0" 关
    val gray: String, //"1" 灰度、"0" 非灰度
    val version: String,
    val package_config: PackageConfigBean?=null,
    // "1" 服务端强制更新，"0" 不强制更新
    val force_update: String
) {
    fun isOfflineSwitchOn(): Boolean {
        return "1" == switch
    }

    fun isGray(): Boolean {
        return "1" == gray
    }

    fun isOfflineForceUpdate(): Boolean {
        return "1" == force_update
    }
}
