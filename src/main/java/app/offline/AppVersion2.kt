/*
 * Represents one app version's offline package. It creates the version's storage directory, keeps
 * a loader slot for each configured module, and routes offline web requests to the matching module
 * loader. loadModules passes each module config to OfflinePackageManager. Update callbacks move to
 * the offline executor, build a ModuleLoader into the map, and report onStop once every slot is
 * filled. Removal callbacks report onStart, guarded by the ready flag. handleRequest reads the
 * module id from the request URL and returns an error response when the switch is off, the id is
 * missing, or the module has no loader yet.
 */
package app.offline

import android.content.Context
import android.net.Uri
import app.filter.EventMeta
import app.offline2.OfflineExecutorHolder
import app.offline2.toOfflineTag
import app.pkg.interceptor.ModuleListener
import app.pkg.interceptor.OfflinePackageManager
import app.startup.StartupListener
import com.dalveren.sc.offline.db.AppConfig
import com.dalveren.sc.offline.load.LoadAction
import com.dalveren.sc.offline.load.LoadResultCode
import logcore.Logger2
import storage.AppStorage
import storage.PackagePaths
import request.OfflineError
import request.OfflineRequest
import request.OfflineResponse
import app.json.FileUtils2
import java.io.File

class AppVersion2 constructor(
    private val context: Context,
    val appConfig: AppConfig
) {
    /**
     * Set after the first removal notification so that later removals skip onStart. Nothing in
     * this class resets it.
     */
    var ready: Boolean = false

    /**
     * Keyed by module id. A null value marks a configured module whose loader has not been built
     * yet.
     */
    private val modules = hashMapOf<String, ModuleLoader?>()

    private val storage: AppStorage = PackagePaths.createAppStorage(
        context = context,
        appId = appConfig.appId,
        version = appConfig.version
    )

    /**
     * Seeding every configured module id with null lets notifyModuleReady tell when all modules
     * have loaders.
     */
    init {
        prepareDirectory()
        appConfig.moduleConfigs.forEach {
            modules[it.moduleId] = null
        }
    }

    fun loadModules(action: LoadAction, versionReadyCallback: StartupListener) {
        Logger2.info("AppVersion".toOfflineTag(), "loadModules, action: $action")
        // With no modules no callback will ever arrive, so onStop is reported right away.
        if (appConfig.moduleConfigs.isNullOrEmpty()) {
            versionReadyCallback.onStop()
            return
        }
        appConfig.moduleConfigs.forEach { moduleConfig ->
            OfflinePackageManager.handleModuleAction(
                action = action,
                moduleConfig = moduleConfig,
                moduleReadyCallback = object : ModuleListener {
                    // Both callbacks re-post their work to the offline executor, so the listener
                    // runs there rather than inside the handleModuleAction callback.
                    override fun onModuleRemoved(moduleId: String) {
                        postModuleReady(moduleId, versionReadyCallback)
                    }

                    override fun onModuleUpdated(moduleId: String, lastModifyTime: Long) {
                        postNotifyModuleReady(moduleId, lastModifyTime, versionReadyCallback)
                    }
                }
            )
        }
    }

    fun handleRequest(offlineRequest: OfflineRequest): OfflineResponse {
        if (appConfig.offlineSwitch.not()) {
            return OfflineResponse(
                webResponse = null,
                eventMeta = createRequestInfo(),
                offlineError = OfflineError(
                    code = LoadResultCode.ERROR_SWITCH_OFF,
                    message = "${appConfig.appId} ${appConfig.version} off"
                )
            )
        }
        val url = offlineRequest.url!!
        // The id comes from the _offl_id query parameter, so a URL ending in ?_offl_id=shop yields
        // shop.
        val moduleId = parseModuleId(url)
        if (moduleId.isNullOrEmpty()) {
            return OfflineResponse(
                webResponse = null,
                eventMeta = createRequestInfo(),
                offlineError = OfflineError(
                    code = LoadResultCode.ERROR_PARAM,
                    message = "not found moduleId"
                )
            )
        }

        // A missing key and a key still mapped to null both give null, so unknown and
        // not-yet-loaded modules get the same ERROR_NOT_READY answer.
        val loader = modules[moduleId]

        if (loader != null) {
            return loader.loadResource(offlineRequest)
        } else {
            return OfflineResponse(
                webResponse = null,
                eventMeta = createRequestInfo(),
                offlineError = OfflineError(
                    code = LoadResultCode.ERROR_NOT_READY,
                    message = moduleId
                )
            )
        }
    }

    fun notifyModuleReady(moduleId: String, lastModifyTime: Long, versionReadyCallback: StartupListener) {
        Logger2.info("AppVersion".toOfflineTag(), "notifyModuleReady: $moduleId, $lastModifyTime")
        val config = appConfig.moduleConfigs.firstOrNull { it.moduleId == moduleId }
        // An update for a module outside this version's config is logged and reported through
        // onStart, and the map is left unchanged.
        if (config == null) {
            Logger2.error("AppVersion".toOfflineTag(), "moduleConfig should not be null,need check the code")
            versionReadyCallback.onStart()
            return
        }
        // The update time is written onto the shared config before the loader is built from that
        // config.
        config.lastModifyTime = lastModifyTime
        val moduleLoader = ModuleLoader(context, config)
        // A later update replaces the existing loader. Readiness is checked again after every
        // update, so once all slots are filled, each further update calls onStop again.
        modules[moduleId] = moduleLoader
        if (modules.values.all { it != null }) {
            versionReadyCallback.onStop()
        }
    }

    private fun parseModuleId(url: String): String? {
        return try {
            val uri = Uri.parse(url)
            // Returns null when the parameter is absent. Opaque URIs make this call throw, and the
            // catch turns that into null.
            uri.getQueryParameter("_offl_id")
        } catch (t: Throwable) {
            Logger2.error("AppVersion", "parse module id error")
            null
        }
    }

    override fun toString(): String {
        return "AppVersion(appConfig=" + appConfig + ")"
    }

    private fun createRequestInfo(): EventMeta {
        return EventMeta(appId = appConfig.appId, appVersion = appConfig.version)
    }

    private fun prepareDirectory() {
        val file = File(storage.getDirectoryPath())
        FileUtils2.ensureDirectory(file)
    }

    private fun postModuleReady(moduleId: String, callback: StartupListener) {
        // moduleId is not used, so the removal of any module reports version readiness.
        OfflineExecutorHolder.getExecutor().execute {
            notifyVersionReady(callback)
        }
    }

    private fun notifyVersionReady(callback: StartupListener) {
        if (ready) return
        callback.onStart()
        ready = true
    }

    private fun postNotifyModuleReady(moduleId: String, lastModifyTime: Long, callback: StartupListener) {
        OfflineExecutorHolder.getExecutor().execute {
            notifyModuleReady(moduleId, lastModifyTime, callback)
        }
    }

    companion object
}
