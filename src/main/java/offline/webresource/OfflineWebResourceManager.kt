/*
 * Serves web requests from offline packages, one OfflineAppManager per configured appId. The first
 * init call stores the application and config, then queues work on the shared executor that wipes
 * the cache directory and registers a manager per appId, seeded from that app's asset config when
 * it can be read. interceptRequest finds the manager by the request's appId and returns its
 * WebResourceResponse, or the fallback. Start, success and error events go through EventForwarder,
 * which reposts each one onto the executor; there every listener added with addLoadEventListener
 * receives it. Most members read the lateinit context or offlinePkgConfig, so they must not run
 * before init.
 */
package offline.webresource

import android.app.Application
import android.webkit.WebResourceResponse
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.dalveren.sc.offline.db.AppConfig
import com.dalveren.sc.offline.load.LoadResultCode
import com.dalveren.sc.offline.net.bean.AppConfigBean
import com.dalveren.sc.offline.net.bean.OfflineInfo
import app.offline3.OfflineConfig
import app.offline3.OfflineConfig.AppInitConfig
import app.filter.DebugLogger
import app.filter.EventMeta
import app.filter.StatisticTracker
import app.json.FileUtils2
import app.json.GsonUtils2
import logcore.Logger2
import app.offline.OfflineAppManager
import request.LoadEventListener
import request.OfflineError
import request.OfflineRequest
import request.OfflineResponse
import app.startup.StartupListener
import storage.PackagePaths
import app.offline2.OfflineExecutorHolder
import app.offline2.toOfflineTag
import java.io.File
import java.io.InputStreamReader
import java.util.Collections

object OfflineWebResourceManager {
    lateinit var offlinePkgConfig: OfflineConfig
    lateinit var context: Application
    /**
     * Keyed by appId. Written by registerAppConfig from executor tasks and read by
     * interceptRequest and getOfflineInfo on the callers' threads. A second registration for the
     * same appId replaces the earlier manager.
     */
    private val resourceHandlers = Collections.synchronizedMap(HashMap<String, OfflineAppManager>())
    private const val TAG = "OfflineWebResourceManager"
    /**
     * Only executor tasks read or change this list: registration and the notify methods.
     */
    private val loadEventListeners = arrayListOf<LoadEventListener>()
    private val statisticTracker = StatisticTracker()
    @Volatile
    private var initialized = false
    var appIdListener: AppReadyListener? = null
        private set
    private var reporter = DebugLogger()


    /**
     * Adding the same listener twice keeps a single entry, because registerLoadEventListener
     * checks contains first.
     */
    fun addLoadEventListener(loadEventListener: LoadEventListener) {
        OfflineExecutorHolder.getExecutor().execute({
            registerLoadEventListener(
                loadEventListener
            )
        })
    }

    private fun registerLoadEventListener(loadEventListener: LoadEventListener) {
        if (!loadEventListeners.contains(loadEventListener)) {
            loadEventListeners.add(loadEventListener)
        }
    }

    /**
     * Throws if init has not yet set offlinePkgConfig.
     */
    fun setUseOffline(useOffline: Boolean) {
        offlinePkgConfig.useOffline = useOffline
    }

    /**
     * 拦截请求并尝试从缓存中获取响应。
     *
     * 该方法首先检查全局开关是否打开，如果未打开，则直接返回null。
     * 接着，它会使用请求和资源处理器来尝试获取响应。
     * 如果没有得到响应，则调用 createFallbackResponse 获取后备响应。
     * 处理过程中，它通过事件监听器转发请求和响应的相关信息。
     *
     * @param offlineRequest 请求离线操作的请求对象。
     * @return WebResourceResponse? 返回一个Web资源响应对象，如果无法获取响应则可能为null。
     */
    fun interceptRequest(offlineRequest: OfflineRequest): WebResourceResponse? {
        var resourceResponse: OfflineResponse? = null

        // 检查离线开关是否已开启，如果未开启，返回null
        if (!isGlobalSwitchOn()) {
            Logger2.debug(TAG, "global switch off")
            return null
        }

        // 为请求设置一个事件监听器以转发相关事件
        offlineRequest.eventListener = EventForwarder()
        offlineRequest.getEventListener()?.onLoadStart(
            offlineRequest.getUrl(),
            EventMeta(offlineRequest.getAppId())
        )


        // 检查请求中的URL是否为空，如果为空，则报告错误并跳过处理
        val url = offlineRequest.getUrl()
        // An empty URL is reported but not returned early: resourceResponse stays null, so the
        // method ends in createFallbackResponse.
        if (url.isNullOrEmpty()) {
            offlineRequest.getEventListener()?.onLoadError(
                offlineRequest.getUrl(),
                EventMeta(offlineRequest.getAppId()),
                OfflineError(LoadResultCode.ERROR_PARAM, "url null")
            )
        }else{
            // 尝试使用资源处理器处理请求
            val resourceHandler = resourceHandlers[offlineRequest.getAppId()]
            // Until the queued init work has registered this appId, the handler is null. The
            // request then reports ERROR_INNER and gets the fallback response.
            resourceResponse = resourceHandler?.handleOfflineRequest(offlineRequest)

            // 如果资源响应为null，报告内部错误
            if (resourceResponse==null) {
                offlineRequest.getEventListener()?.onLoadError(
                    offlineRequest.getUrl(),
                    EventMeta(),
                    OfflineError(LoadResultCode.ERROR_INNER, "OfflineResponse should not be null")
                )
            }else{
                // 资源响应的webResourceResponse为null时回调onLoadError，否则回调onLoadSuccess
                if (resourceResponse.getWebResourceResponse() == null) {
                    // A response without a WebResourceResponse still carries its own EventMeta and
                    // error into onLoadError.
                    offlineRequest.getEventListener()?.onLoadError(
                        offlineRequest.getUrl(),
                        resourceResponse.getEventMeta(),
                        resourceResponse.getError()
                    )
                } else {
                    // The success event also forwards the response's error object as its load
                    // result.
                    offlineRequest.getEventListener()?.onLoadSuccess(
                        offlineRequest.getUrl(),
                        resourceResponse.getEventMeta(),
                        resourceResponse.getError()
                    )
                }
            }
        }
        // 如果资源响应不为null，直接返回其webResourceResponse；否则使用后备响应
        return resourceResponse?.getWebResourceResponse()?: createFallbackResponse(
            offlineRequest
        )

    }

    /**
     * Reads each app's asset config; when the asset is missing or unreadable, the app is still
     * registered, with a null config. Each run builds new managers, replacing those from earlier
     * runs.
     */
    fun loadAllAppConfigs() {
        val appIds = offlinePkgConfig.appIds

        for (appInitConfig in appIds) {
            var config = readAssetConfig(appInitConfig.appId)
            val dbConfig =
                if (config != null) AppConfig.copyFrom(config) else null
            registerAppConfig(appInitConfig, dbConfig)
        }
    }

    /**
     * 获取离线信息的方法。
     *
     * @param appId 表示应用的唯一标识符。
     * @param needAllInfo 指示是否需要获取所有离线信息的布尔值。
     * @return 返回一个表示离线信息的对象。
     */
    fun getOfflineInfo(appId: String, needAllInfo: Boolean): OfflineInfo {
        // For an unknown appId this returns an empty OfflineInfo. With needAllInfo, it also
        // includes a mutable copy of the manager's non-current configs.
        val appManager = resourceHandlers[appId]
        return if (appManager != null) {
            if (needAllInfo) OfflineInfo(appManager.getCurrentConfig(), appManager.getConfigsNotCurrent().toMutableList())
            else OfflineInfo(appManager.getCurrentConfig(), null)
        } else {
            OfflineInfo()
        }
    }


    /**
     * The log line runs on every call. Only the first call stores context and config; later calls,
     * even with a different config, change nothing. The caches are built asynchronously, so
     * interceptRequest may return the fallback for requests made just after this returns.
     */
    fun init(context: Application, config: OfflineConfig) {

        Logger2.info(TAG.toOfflineTag(), "init SCWebResourceOffline start")

        if (initialized) return

        initialized = true // 确保只执行一次
        this.context = context
        offlinePkgConfig = config

        OfflineExecutorHolder.getExecutor().execute({
            initCaches()
        })

    }

    private fun initCaches() {
        // Runs before any manager exists, so every app starts from an emptied cache directory.
        clearCache() // first time init will do release

        loadAllAppConfigs()
    }

    /**
     * A region change: the config takes the new region and the apps' configs are loaded again.
     */
    fun refresh(region: String?) {
        // The region is set on the caller's thread, and the reload is queued. Requests in between
        // are still served by the old managers until each one is replaced.
        offlinePkgConfig.region = region
        OfflineExecutorHolder.getExecutor().execute({
            loadAllAppConfigs()
        })
    }

    /**
     * Public, so it can run again after init. Each call deletes the cache directory and calls
     * registerListeners and register again.
     */
    fun clearCache() {
        // 清除缓存目录
        FileUtils2.deleteFile(File(PackagePaths.getCacheDirPath(context)))
        statisticTracker.registerListeners()
        reporter.register()
    }

    fun registerAppConfig(appInitConfig: AppInitConfig, assetConfig: AppConfig?) {
        val offlineAppManager = OfflineAppManager(
            context,
            appInitConfig.appId,
            appInitConfig.appKey,
            assetConfig
        )
        offlineAppManager.setVersionUpdateListener(offlinePkgConfig.versionUpdateListener)
        // The manager goes into the map before its ready callback is set, so it can already be
        // looked up if that callback fires at once.
        resourceHandlers[appInitConfig.appId] = offlineAppManager

        offlineAppManager.setVersionReadyCallback(InitCallback(appInitConfig))
    }

    /**
     * Only onStop acts: it passes the appId to appIdListener when one has been set.
     */
    private class InitCallback(private val appInitConfig: AppInitConfig) :
        StartupListener {
        override fun onStart() {
        }

        override fun onStop() {
            appIdListener?.onAppReady(appInitConfig.appId)
        }
    }


    /**
     * Any Throwable, such as a missing asset or bad JSON, is logged and gives null. The reader is
     * closed in finally whether or not parsing succeeded.
     */
    fun readAssetConfig(appId: String): AppConfigBean? {
        var isr: InputStreamReader? = null
        var config: AppConfigBean? = null
        try {
            val configAssetPath = PackagePaths.getAssetPaths(context, appId).getConfigAssetPath()

            isr = InputStreamReader(context.assets.open(configAssetPath))
            config = GsonUtils2.fromReader(isr, AppConfigBean::class.java)
        } catch (e: Throwable) {
            Logger2.error(TAG.toOfflineTag(), "read asset error: $e")
        } finally {
            isr?.close()
        }
        return config
    }

    /**
     * Does nothing when the config has no versionUpdateListener.
     */
    fun bindLifecycle(fragmentActivity: FragmentActivity, lifecycleOwner: LifecycleOwner) {
        val configLoader = offlinePkgConfig.versionUpdateListener
        configLoader?.init(fragmentActivity, lifecycleOwner)
    }

    /**
     * 创建一个后备响应
     *
     * 当离线资源没有给出响应时使用。
     *
     * @param request 产生响应的请求对象。
     * @return 目前总是返回 null。
     */
    fun createFallbackResponse(request: OfflineRequest?): WebResourceResponse? {
        return null
    }

    fun getMaxCacheSize() = offlinePkgConfig.timeout
    fun getStoreConfig() = offlinePkgConfig.urlInterceptor
    /**
     * Read at the start of every interceptRequest; setUseOffline changes it.
     */
    fun isGlobalSwitchOn() = offlinePkgConfig.useOffline

    fun postLoadSuccess(
        url: String?,
        eventMeta: EventMeta,
        loadResult: OfflineError
    ) {
        // Each post method queues the matching notify method on the executor, so the caller never
        // waits for the listeners.
        OfflineExecutorHolder.getExecutor().execute(
            { notifyLoadSuccess(url, eventMeta, loadResult) }
        )
    }

    private fun notifyLoadSuccess(
        url: String?,
        eventMeta: EventMeta,
        loadResult: OfflineError
    ) {
        // Listeners are called in the order they were added.
        for (listener in loadEventListeners)
            listener.onLoadSuccess(url, eventMeta, loadResult)
    }

    fun postLoadError(
        url: String?,
        eventMeta: EventMeta,
        loadResult: OfflineError
    ) {
        OfflineExecutorHolder.getExecutor().execute(
            { notifyLoadError(url, eventMeta, loadResult) }
        )
    }

    private fun notifyLoadError(
        url: String?,
        eventMeta: EventMeta,
        loadResult: OfflineError
    ) {
        for (listener in loadEventListeners)
            listener.onLoadError(url, eventMeta, loadResult)
    }

    fun postLoadStart(url: String?, eventMeta: EventMeta) {
        OfflineExecutorHolder.getExecutor().execute(
            { notifyLoadStart(url, eventMeta) }
        )
    }

    private fun notifyLoadStart(url: String?, eventMeta: EventMeta) {
        for (listener in loadEventListeners)
            listener.onLoadStart(url, eventMeta)
    }

    /**
     * Holds no state. It only moves each callback from the request's thread onto the executor
     * through the post methods.
     */
    private class EventForwarder : LoadEventListener {
        override fun onLoadSuccess(url: String?, eventMeta: EventMeta, loadResult: OfflineError) {
            postLoadSuccess(
                url,
                eventMeta,
                loadResult
            )
        }

        override fun onLoadStart(url: String?, eventMeta: EventMeta) {
            postLoadStart(url, eventMeta)
        }

        override fun onLoadError(
            url: String?,
            eventMeta: EventMeta,
            loadResult: OfflineError
        ) {
            postLoadError(
                url,
                eventMeta,
                loadResult
            )
        }
    }

    /**
     * Receives the appId once that app's manager reports ready through InitCallback.onStop.
     */
    interface AppReadyListener {
        fun onAppReady(appId: String)
    }
}
