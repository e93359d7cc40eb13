package com.dalveren.sc.offline.db

class DBHelper {

    // 插入新版本 AppConfig
    // 插入计算好的 ModuleConfig，ModuleConfig 含有 AppID 与版本号信息
    companion object {

        fun insertNewAppConfig(dao: OfflineResourceDao, appConfig: AppConfig) {
            val packageInfos = appConfig.moduleConfigs

            // An existing row for the same app id and version is kept unchanged with its module
            // rows, so a version already stored is not inserted again.
            if (dao.getAppConfig(appConfig.appId, appConfig.version) != null) return
            dao.insertLatestAppConfig(appConfig)
            // Module rows get newly generated ids, so each insert adds rows.
            packageInfos.forEach {
                dao.insertModuleConfig(it)
            }
        }

        // 获取最新版本的 AppConfig 与 内含的 ModuleConfigs
        fun getLatestAppConfig(dao: OfflineResourceDao, appId: String): AppConfig? {
            // Returns null when the app has no stored versions; otherwise the highest numeric
            // version with its modules.
            return dao.getLatestAppConfig(appId)?.let {
                val packages = dao.getModuleConfigByAppId(appId, it.version) ?: emptyList()
                it.moduleConfigs = packages
                return it
            }
        }

        fun updateAppConfig(dao: OfflineResourceDao, appConfig: AppConfig) {
            dao.updateAppConfig(appConfig)
        }

        fun deleteAppConfig(dao: OfflineResourceDao, appConfig: AppConfig) {
            dao.deleteAppConfig(appConfig)
            // Module rows are matched by generated id, so pass a config loaded from the database.
            appConfig.moduleConfigs.forEach {
                dao.deleteModuleConfig(it)
            }
        }

        fun getAllConfigs(dao: OfflineResourceDao, appId: String): List<AppConfig> {
            // Newest version first, each with its modules attached; empty when nothing is stored.
            return dao.getAllConfigsOrderByVersion(appId)?.asSequence()?.map {
                val packages = dao.getModuleConfigByAppId(appId, it.version) ?: emptyList()
                it.moduleConfigs = packages
                it
            }?.toList() ?: listOf()
        }

        fun getExpiredVersion(dao: OfflineResourceDao, appId: String, expiredNum: Int): List<AppConfig> {
            return getAllConfigs(dao, appId).let {
                // Keeps the newest expiredNum versions; with 5 stored and expiredNum 2, returns
                // the 3 oldest.
                if (it.size > expiredNum) it.subList(expiredNum, it.size)
                else listOf()
            }
        }

    }

}
