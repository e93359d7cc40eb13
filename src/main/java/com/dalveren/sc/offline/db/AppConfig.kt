/*
 * Room entity for one version of an app's offline settings, keyed by app id plus version. Its
 * module list is not a column. copyFrom fills it from a network bean, and DBHelper stores and
 * loads it separately as ModuleConfig rows.
 */
package com.dalveren.sc.offline.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import com.dalveren.sc.offline.net.bean.AppConfigBean

@Entity(primaryKeys = ["app_id", "version"])
class AppConfig(
    @ColumnInfo(name = "app_id") val appId: String,
    val version: String, // 版本号
    @ColumnInfo(name = "offline_switch") val offlineSwitch: Boolean, // 是否开启离线包配置
    val gray: Boolean // 是否为灰度包
) {
    /**
     * Room ignores this field, so a row read from the database starts with an empty list until a
     * caller fills it in.
     */
    @Ignore
    var moduleConfigs: List<ModuleConfig> = mutableListOf()

    override fun toString(): String {
        return "AppConfig(appId='$appId', offlineSwitch=$offlineSwitch, gray=$gray, version='$version', moduleConfigs=$moduleConfigs)"
    }

    // copy 外部 AppID 列表数据至数据库类
    companion object {
        fun copyFrom(appConfigBean: AppConfigBean): AppConfig {
            // A missing package_config or packages list gives an empty module list. Each module
            // copies the bean's app id and version so it can be matched to this config later.
            val configBeans = appConfigBean.package_config?.packages?.map {
                ModuleConfig(
                    appConfigBean.app_id,
                    appConfigBean.version,
                    it.id,
                    it.md5,
                    it.CDN
                )
            } ?: emptyList()

            return AppConfig(
                appConfigBean.app_id,
                appConfigBean.version,
                appConfigBean.isOfflineSwitchOn(),
                appConfigBean.isGray()
            ).also {
                it.moduleConfigs = configBeans
            }
        }
    }
}
