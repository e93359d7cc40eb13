/*
 * Manages one offline app's versions. At construction it wipes the cache and pkg directories,
 * applies the newest stored config once its modules load, and installs the bundled asset config if
 * that one is numerically newer. A timer then fetches the remote config on an IO coroutine and
 * hands each result to an executor. There, a newer version is downloaded and stored, or a
 * same-version switch or gray change is written in place. Only applyVersion sets currentVersion,
 * which handleOfflineRequest serves from, so a downloaded version is stored but does not become
 * current here.
 */
package app.offline

import android.content.Context
import androidx.room.Room
import app.offline.api.DefaultOfflineApi
import app.startup.ConfigLoader
import app.startup.StartupListener
import com.dalveren.sc.offline.db.AppConfig
import com.dalveren.sc.offline.db.DBHelper
import com.dalveren.sc.offline.db.OfflineResourceDatabase
import com.dalveren.sc.offline.load.LoadAction
import com.dalveren.sc.offline.load.LoadResultCode
import com.dalveren.sc.offline.net.bean.AppConfigBean
import com.dalveren.sc.offline.net.bean.AppConfigRequestBody
import app.json.FileUtils2
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logcore.Logger2
import api.ConfigApi.ConfigCallback
import app.filter.EventMeta
import app.filter.StatisticTracker
import request.OfflineError
import request.OfflineRequest
import request.OfflineResponse
import storage.AppPathStorage
import storage.PackagePaths
import app.offline2.CommonLogHolder
import app.offline2.NetworkChecker
import app.offline2.OfflineExecutorHolder
import app.offline2.toOfflineTag
import offline.webresource.OfflineWebResourceManager

/**
 * appId scopes the path storage and every database query; assetConfig, when given, is installed
 * when no stored config exists or it is numerically newer than the stored one.
 */
class OfflineAppManager(
    private val context: Context,
    private val appId: String,
    private val appKey: String,
    private val assetConfig: AppConfig?,
) {

    /**
     * Supplies the cache, pkg and version directories for this appId; cache and pkg are wiped at
     * construction, and version and pkg are pruned by cleanInvalidCache.
     */
    private val pathStorage = AppPathStorage(context, appId)

    /**
     * Opened on first use; with fallbackToDestructiveMigration, a schema change without a
     * migration drops and recreates the tables, losing stored configs.
     */
    private val databaseLazy = lazy {
        val db = Room.databaseBuilder(
            context, OfflineResourceDatabase::class.java, "offline_resource.db"
        ).fallbackToDestructiveMigration().build()
        db
    }

    /**
     * The version requests are served from; set only by applyVersion and null until a local or
     * asset load applies one.
     */
    private var currentVersion: AppVersion2? = null
    /**
     * The version string stored before the latest applyVersion, read back before the new value
     * overwrites it.
     */
    private var lastApplyVersion: String? = null
    /**
     * Set by the first handleOfflineRequest; once true, applyVersionIfEmpty no longer installs the
     * asset version.
     */
    private var versionApplied: Boolean = false
    /**
     * Keeps handleNetResult from starting a second update while one is underway; cleared in each
     * branch, and in both listener callbacks when a download runs.
     */
    private var checkingUpdate = false
    private var updateTimer: Timer? = null
    private var versionReadyCallback: StartupListener? = null
    private var versionUpdateListener: ConfigLoader? = null

    /**
     * Temp directories are wiped before any version loading starts; the database is first opened
     * inside loadLocalVersion.
     */
    init {
        Logger2.info(
            LOG_TAG.toOfflineTag(), "load offline app $appId, asset config $assetConfig"
        )
        clearTempDirs()
        loadLocalVersion()
    }

    private fun loadLocalVersion() {
        Logger2.info(LOG_TAG.toOfflineTag(), "loadLocalVersion")
        // Newest stored config according to DBHelper, or null when nothing has been stored for
        // this app.
        val localVersion = DBHelper.getLatestAppConfig(getDatabase().offlineResourceDao(), appId)
            ?.let { AppVersion2(context, it) }
        val assetVersion = assetConfig?.let { AppVersion2(context, it) }
        // The stored version is applied whenever its load reaches onStop, and its module configs
        // are then written back to the database; onStart does nothing here.
        localVersion?.loadModules(LoadAction.CHECK_LOCAL, object : StartupListener {
            override fun onStart() {
            }

            override fun onStop() {
                applyVersion(localVersion)
                updateModuleConfigs()
            }
        })
        // Example: stored "3" and asset "5" loads the asset; stored "5" and asset "3", or no asset
        // at all, go straight to the update timer. With no stored version, any asset config is
        // loaded.
        if (canUpdateTo(localVersion, assetVersion)) {
            assetVersion?.loadModules(LoadAction.ASSETS, object : StartupListener {
                val startTime = System.currentTimeMillis()

                // Reports code -1 with the elapsed milliseconds; only onStop stores the version
                // and starts the update timer.
                override fun onStart() {
                    val costTime = System.currentTimeMillis() - startTime
                    assetVersion.appConfig!!.let {
                        StatisticTracker.reportUpgradeAll(
                            it.version,
                            it.appId,
                            -1,
                            costTime.toInt(),
                            LoadAction.ASSETS.name,
                        )
                    }
                }

                // Stores the asset config as a new row and applies it only if nothing is current
                // and no request has arrived yet. It then prunes old versions, starts the timer
                // and reports code 0.
                override fun onStop() {
                    updateVersion(assetVersion)
                    applyVersionIfEmpty(assetVersion)
                    cleanInvalidCache()
                    scheduleUpdateCheck()
                    val costTime = System.currentTimeMillis() - startTime
                    assetVersion.appConfig!!.let {
                        StatisticTracker.reportUpgradeAll(
                            it.version,
                            it.appId,
                            0,
                            costTime.toInt(),
                            LoadAction.ASSETS.name,
                        )
                    }
                }
            })
        } else {
            scheduleUpdateCheck()
        }
    }

    /**
     * Marks that a request arrived, then delegates to the current version. The previous applied
     * version is attached to the event meta either way, as the text "null" when none was recorded.
     */
    fun handleOfflineRequest(offlineRequest: OfflineRequest): OfflineResponse {
        versionApplied = true
        return currentVersion?.let {
            it.handleRequest(offlineRequest).apply {
                this.getEventMeta().putExtra(LAST_OFFLINE_VERSION, "${lastApplyVersion}")
            }
        } ?: kotlin.run {
            val meta = EventMeta(appId)
            meta.putExtra(LAST_OFFLINE_VERSION, "${lastApplyVersion}")
            val error = OfflineError(
                LoadResultCode.ERROR_NOT_READY, "not found available app version"
            )
            OfflineResponse(null, meta, error)
        }
    }

    /**
     * True only when both versions exist with equal version strings but differ in offlineSwitch or
     * gray. Example: both "7" with gray changed gives true; "7" against "8" gives false, since
     * that case is left to canUpdateTo.
     */
    private fun isConfigChanged(old: AppVersion2?, new: AppVersion2?): Boolean {
        val oldVersion = old?.appConfig?.version
        val newVersion = new?.appConfig?.version
        if (oldVersion != newVersion) return false
        if (new == null) return false
        if (old == null) return false
        return old.appConfig!!.offlineSwitch != new.appConfig!!.offlineSwitch || old.appConfig!!.gray != new.appConfig!!.gray
    }

    /**
     * Reports the cache directory size in whole kilobytes by integer division: 1,536,000 bytes
     * becomes 1500.
     */
    private fun updateCacheSize() {
        val size = FileUtils2.getDirSize(File(pathStorage.getCacheDir())) / 1024
        StatisticTracker.reportStorage(appId, size.toInt())
    }

    /**
     * Writes each module config of the current version to the database; a failure is logged and
     * swallowed, so it stops the remaining rows but not the caller.
     */
    private fun updateModuleConfigs() {
        try {
            currentVersion?.appConfig?.moduleConfigs?.forEach {
                getDatabase().offlineResourceDao().updateModuleConfig(it)
            }
        } catch (e: Throwable) {
            Logger2.error(LOG_TAG.toOfflineTag(), "tryToAddModifyTimeTmp error: $e")
        }
    }

    /**
     * Overwrites the stored config for an unchanged version number; it is reached only when switch
     * or gray differ.
     */
    private fun updateContent(appVersion: AppVersion2) {
        Logger2.info(LOG_TAG.toOfflineTag(), "updateContent: $appVersion")
        DBHelper.updateAppConfig(getDatabase().offlineResourceDao(), appVersion.appConfig!!)
    }

    /**
     * Inserts the config as a new row, which then counts toward cleanInvalidCache's keep limit.
     */
    private fun updateVersion(appVersion: AppVersion2) {
        Logger2.info(LOG_TAG.toOfflineTag(), "updateVersion: $appVersion")
        DBHelper.insertNewAppConfig(getDatabase().offlineResourceDao(), appVersion.appConfig!!)
    }

    /**
     * The stored value is read before the new version is written, so lastApplyVersion holds the
     * version applied before this one. Then the ready callback fires, the version is reported and
     * the cache size is measured.
     */
    private fun applyVersion(appVersion: AppVersion2) {
        Logger2.info(LOG_TAG.toOfflineTag(), "applyVersion: $appVersion")
        val start = System.currentTimeMillis()
        this.currentVersion = appVersion
        lastApplyVersion =
            CommonLogHolder.getLogger().getString(KEY_OFFLINE_LAST_APPLY_VERSION)
        CommonLogHolder.getLogger()
            .putString(KEY_OFFLINE_LAST_APPLY_VERSION, this.currentVersion?.appConfig?.version.toString())
        versionReadyCallback?.onStop()
        appVersion.appConfig!!.let {
            StatisticTracker.reportVersion(it.version, it.appId)
        }
        updateCacheSize()
    }

    /**
     * Applies only when no version is current and handleOfflineRequest has never run, so requests
     * never see the version swap under them.
     */
    private fun applyVersionIfEmpty(appVersion: AppVersion2) {
        if (currentVersion == null && !versionApplied) {
            Logger2.info(LOG_TAG.toOfflineTag(), "applyVersionIfEmpty: $appVersion")
            applyVersion(appVersion)
        }
    }

    /**
     * Keeps the first DEFAULT_KEEP_CACHE_COUNT configs in DBHelper's order, plus the current
     * version. It deletes every version directory and pkg entry not belonging to them, then
     * deletes expired rows. Example: with four configs and the current one third, the first and
     * third are kept.
     */
    private fun cleanInvalidCache() {
        val allConfigs = DBHelper.getAllConfigs(getDatabase().offlineResourceDao(), appId)
        Logger2.info(LOG_TAG.toOfflineTag(), "check Cache ${allConfigs.size}")
        // Two or fewer stored configs: nothing is pruned, on disk or in the database.
        if (allConfigs.size <= DEFAULT_KEEP_CACHE_COUNT) {
            return
        }
        val currentKeepDbs = allConfigs.subList(
            0, DEFAULT_KEEP_CACHE_COUNT
        ).toMutableList()
        val target = currentVersion?.appConfig?.version
        target?.let {
            // The version in use is always kept, replacing the last of the newest ones if needed
            if (null == currentKeepDbs.firstOrNull { it.version == target }) {
                val lastInvalid = allConfigs.firstOrNull { it.version == target }
                if (lastInvalid == null) {
                    Logger2.error(LOG_TAG.toOfflineTag(), "not found current version config in db!!!")
                    return
                } else {
                    currentKeepDbs.removeLast()
                    currentKeepDbs.add(lastInvalid)
                }
            }
        }


        // Entries are matched by exact absolute path, so any entry in the version directory whose
        // path differs from a kept PackagePaths result is removed recursively.
        currentKeepDbs.map {
            PackagePaths.getVersionPath(context, it.appId, it.version).path.orEmpty()
        }.also { validDirs ->
            File(pathStorage.getVersionDir()).listFiles()?.toList().orEmpty().forEach {
                if (!validDirs.contains(it.absolutePath)) {
                    Logger2.info(
                        LOG_TAG.toOfflineTag(),
                        "invalid version path: ${it.absolutePath}, need remove"
                    )
                    it.deleteRecursively()
                }
            }
        }

        // A module path includes the module id and md5, so when a kept version's module has a new
        // md5, the directory under the old md5 is removed.
        currentKeepDbs.flatMap {
            it.moduleConfigs.map { moduleConfig ->
                PackagePaths.getModulePath(
                    context, it.appId, it.version, moduleConfig.moduleId, moduleConfig.md5
                ).path.orEmpty()
            }
        }.let { validModulePaths ->
            File(pathStorage.getPkgDir()).listFiles()?.toList().orEmpty().forEach {
                if (!validModulePaths.contains(it.absolutePath)) {
                    Logger2.info(
                        LOG_TAG.toOfflineTag(),
                        "invalid pkg path ${it.absolutePath}, need remove"
                    )
                    it.deleteRecursively()
                }
            }

        }

        // Rows are deleted after the disk cleanup, and DBHelper picks the expired ones from the
        // keep count alone, without the current-version swap above.
        DBHelper.getExpiredVersion(
            getDatabase().offlineResourceDao(), appId, DEFAULT_KEEP_CACHE_COUNT
        ).forEach {
            DBHelper.deleteAppConfig(getDatabase().offlineResourceDao(), it)
        }
    }

    /**
     * Runs on the offline executor. It rejects configs without an app id or version, then compares
     * against the newest stored config rather than currentVersion.
     */
    private fun handleNetResult(bean: AppConfigBean) {
        bean.app_id.let {
            bean.version.let {
                if (bean.app_id.isNullOrEmpty() || bean.version.isNullOrEmpty()) {
                    Logger2.error(
                        LOG_TAG.toOfflineTag(),
                        "handleNetResult error: appid or version is null, skip version update"
                    )
                    return
                }
            }
        }
        // A result arriving while a check is underway is dropped, not queued; the next timer tick
        // fetches again.
        if (checkingUpdate) {
            Logger2.info(LOG_TAG.toOfflineTag(), "checking for updates, try later")
            return
        }
        checkingUpdate = true
        val remoteVersion = AppVersion2(context, AppConfig.copyFrom(bean))
        val localVersion = DBHelper.getLatestAppConfig(getDatabase().offlineResourceDao(), appId)
            ?.let { AppVersion2(context, it) }
        if (canUpdateTo(localVersion, remoteVersion)) {
            // A numerically newer remote version downloads its modules. On onStop the listener
            // receives the raw bean, the config is stored as a new row and old versions are
            // pruned; onStart reports -1 and releases the guard.
            remoteVersion.loadModules(LoadAction.FETCH, object : StartupListener {
                val startTime = System.currentTimeMillis()
                override fun onStart() {
                    checkingUpdate = false
                    val costTime = System.currentTimeMillis() - startTime
                    remoteVersion.appConfig!!.let {
                        StatisticTracker.reportUpgradeAll(
                            it.version,
                            it.appId,
                            -1,
                            costTime.toInt(),
                            LoadAction.FETCH.name,
                        )
                    }
                }

                override fun onStop() {
                    checkingUpdate = false

                    versionUpdateListener?.applyConfig(bean)
                    updateVersion(remoteVersion)
                    cleanInvalidCache()
                    val costTime = System.currentTimeMillis() - startTime
                    remoteVersion.appConfig!!.let {
                        StatisticTracker.reportUpgradeAll(
                            it.version,
                            it.appId,
                            0,
                            costTime.toInt(),
                            LoadAction.FETCH.name,
                        )
                    }
                }
            })
        } else if (isConfigChanged(localVersion, remoteVersion)) {
            updateContent(remoteVersion)
            checkingUpdate = false
        } else {
            Logger2.info(LOG_TAG.toOfflineTag(), "version not changed, do nothing")
            checkingUpdate = false
        }
    }

    /**
     * Returns quietly when there is no network. Otherwise it sends the request on an IO coroutine
     * with the app id and key as headers and passes a successful result to handleNetResultAsync.
     * Errors and throwables are only logged.
     */
    private fun fetchNetConfig() {
        if (!NetworkChecker.isNetworkConnected(context)) {
            Logger2.info(LOG_TAG.toOfflineTag(), "has no network and fetch from net fail")
            return
        }
        Logger2.info(LOG_TAG.toOfflineTag(), "check net version")
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val pkgConfig = OfflineWebResourceManager.offlinePkgConfig
                val request = AppConfigRequestBody()
                val headers = hashMapOf<String, String>().apply {
                    this["X-Version-App-Id"] = appId
                    this["X-Version-Access-Key"] = appKey
                }
                val api = DefaultOfflineApi(pkgConfig)
                api.fetchAppConfig(headers, request, object : ConfigCallback<AppConfigBean> {
                    override fun onError(error: String) {
                        Logger2.error(
                            LOG_TAG.toOfflineTag(),
                            "fetchAppConfig error: $error"
                        )
                    }

                    override fun onSuccess(data: AppConfigBean) {
                        handleNetResultAsync(data)
                    }
                })
            } catch (th: Throwable) {
                Logger2.error(LOG_TAG.toOfflineTag(), "fetchAppConfig throwable: $th")
            }

        }
    }

    /**
     * The first run is immediate; the period is getMaxCacheSize multiplied by 1000 milliseconds.
     * Each tick fetches only while the global switch is on.
     */
    private fun scheduleUpdateCheck() {
        updateTimer = Timer().also {
            it.schedule(object : TimerTask() {
                override fun run() {
                    if (OfflineWebResourceManager.isGlobalSwitchOn()) {
                        fetchNetConfig()
                    }
                }
            }, 0, OfflineWebResourceManager.getMaxCacheSize().toLong() * 1000)
        }
    }

    /**
     * Every stored config whose version differs from the current one; with nothing current, all
     * configs are returned.
     */
    fun getConfigsNotCurrent(): List<AppConfig> {
        return DBHelper.getAllConfigs(getDatabase().offlineResourceDao(), appId)
            .filter { it.version != currentVersion?.appConfig?.version }
    }

    /**
     * Removes the cache and pkg directories for this app; version directories are left to
     * cleanInvalidCache.
     */
    private fun clearTempDirs() {
        FileUtils2.deleteDir(File(pathStorage.getCacheDir()))
        FileUtils2.deleteDir(File(pathStorage.getPkgDir()))
    }

    // Versions are compared as integers; a non-numeric version never counts as newer
    private fun canUpdateTo(old: AppVersion2?, new: AppVersion2?): Boolean {
        // A null new version never updates and a null old one always does. Example: "9" to "10"
        // updates because 9 < 10 as integers, and a value beyond Int range also throws
        // NumberFormatException and counts as no update.
        if (new == null) {
            return false
        }
        if (old == null) {
            return true
        }
        return try {
            old.appConfig!!.version.toInt() < new.appConfig!!.version.toInt()
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * The callback's onStop fires on each applyVersion; a version applied by the loads started in
     * init before this is set goes unsignalled.
     */
    fun setVersionReadyCallback(onVersionReadyCallback: StartupListener) {
        this.versionReadyCallback = onVersionReadyCallback
    }

    /**
     * Its applyConfig receives the raw remote bean after a newer version finishes downloading.
     */
    fun setVersionUpdateListener(versionUpdateListener: ConfigLoader?) {
        this.versionUpdateListener = versionUpdateListener
    }

    fun getCurrentConfig(): AppConfig? {
        return currentVersion?.appConfig
    }

    /**
     * Opens the database on the first call; later calls reuse the same instance.
     */
    private fun getDatabase(): OfflineResourceDatabase {
        return databaseLazy.value
    }

    /**
     * Moves result handling off the API callback onto the shared offline executor; any throwable
     * is logged, so the guard flag is not cleared if handleNetResult throws after setting it.
     */
    private fun handleNetResultAsync(configResult: AppConfigBean) {
        OfflineExecutorHolder.getExecutor().execute {
            try {
                Logger2.info(LOG_TAG.toOfflineTag(), "handleNetResult: $configResult")
                handleNetResult(configResult)
            } catch (throwable: Throwable) {
                Logger2.error(LOG_TAG.toOfflineTag(), "handleNetResult error: $throwable")
            }
        }
    }

    companion object {
        private const val LOG_TAG = "OfflineApp"
        private const val KEY_OFFLINE_LAST_APPLY_VERSION = "key_offline_last_apply_version"
        private const val LAST_OFFLINE_VERSION = "lastOfflineVersion"
        /**
         * Number of stored versions kept on disk and in the database, not counting the current
         * version's possible swap-in.
         */
        private const val DEFAULT_KEEP_CACHE_COUNT = 2
    }
}
