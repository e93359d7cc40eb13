/*
 * Runs offline module package loads in the background and reports their progress and result.
 * handleModuleAction builds a PackageRequest from a ModuleConfig and its storage paths, then
 * queues it on a thread pool. There it is passed through a chain of interceptors picked by the
 * LoadAction. The outcome goes to the caller's ModuleListener as an update or a removal. A
 * per-request callback adapter forwards start, phase and response events, tagged with the module's
 * EventMeta, to every registered PackageEventListener.
 */
package app.pkg.interceptor

import app.filter.EventMeta
import app.offline2.toOfflineTag
import com.dalveren.sc.offline.db.ModuleConfig
import com.dalveren.sc.offline.load.LoadAction
import com.dalveren.sc.offline.pkg.PkgPhaseCode
import logcore.Logger2
import offline.webresource.OfflineWebResourceManager
import storage.PackagePaths
import java.util.concurrent.Executors

object OfflinePackageManager {

    /**
     * A cached pool lets several modules load at once, and handleModuleAction returns before its
     * load finishes.
     */
    private val executor = Executors.newCachedThreadPool()

    /**
     * Guarded by locking on the list itself. Notifiers copy it under the lock and call listeners
     * outside it, so a listener added during a dispatch first hears the next event.
     */
    private val eventListeners = ArrayList<PackageEventListener>()

    /**
     * Stores factories rather than lists, so each load gets fresh interceptor instances that
     * concurrent loads never share.
     */
    private val interceptorsByAction: Map<LoadAction, () -> List<Interceptor2>> = hashMapOf(
        LoadAction.CHECK_LOCAL to { createCheckLocalInterceptors() },
        LoadAction.FETCH to { createFetchInterceptors() },
        LoadAction.ASSETS to { createAssetsInterceptors() }
    )

    /**
     * Builds the EventMeta once per request, from the module config plus the request id, and
     * reuses it for every event of that request.
     */
    private class ModuleCallbackAdapter(
        config: ModuleConfig,
        request: PackageRequest
    ) : RequestCallback {

        private val eventMeta = EventMeta(
            appId = config.appId,
            appVersion = config.appVersion,
            moduleId = config.moduleId
        ).apply { setRequestId(request.requestId) }

        override fun onStart(requestId: String) {
            notifyStart(eventMeta)
        }

        override fun onResponse(requestId: String, response: PackageResponse) {
            notifyResponse(response, eventMeta)
        }

        override fun onPhase(requestId: String, phaseCode: PkgPhaseCode) {
            notifyPhase(phaseCode, eventMeta)
        }
    }

    fun handleModuleAction(
        action: LoadAction,
        moduleConfig: ModuleConfig,
        moduleReadyCallback: ModuleListener
    ) {

        Logger2.info(
            "OfflinePackageManager".toOfflineTag(),
            "handleModuleAction: $action, module: $moduleConfig"
        )

        val moduleStorage = PackagePaths.createModuleStorage(
            OfflineWebResourceManager.context,
            moduleConfig.appId,
            moduleConfig.appVersion,
            moduleConfig.moduleId,
            moduleConfig.md5
        )

        val request = PackageRequest.PackageRequestBuilder.newBuilder()
            .setModuleId(moduleConfig.moduleId)
            .setMd5(moduleConfig.md5)
            .setLastModifyTime(moduleConfig.lastModifyTime)
            .setDownloadUrl(moduleConfig.CDN)
            .setModuleFileStructure(moduleStorage)
            .build()

        // Must be set before the task is queued, because runModuleLoad reads request.callback to
        // fire onStart and onResponse.
        request.callback = ModuleCallbackAdapter(moduleConfig, request)

        executor.execute {
            runModuleLoad(request, action, moduleReadyCallback, moduleConfig)
        }
    }

    private fun runModuleLoad(
        request: PackageRequest,
        action: LoadAction,
        moduleReadyCallback: ModuleListener,
        config: ModuleConfig
    ) {
        try {
            request.callback?.onStart(request.requestId)
            // An action with no factory entry falls back to an empty interceptor list.
            val chains = interceptorsByAction[action]?.invoke() ?: arrayListOf()
            val realChain = RealChain(request, chains)
            val response = realChain.proceed(request)
            if (response.success) {
                // Reports the lastModifyTime carried by the response, not the value from the
                // config.
                moduleReadyCallback.onModuleUpdated(
                    config.moduleId,
                    response.lastModifyTime
                )
            } else {
                Logger2.error(
                    "OfflinePackageManager".toOfflineTag(),
                    "load module: ${response.moduleId} error, ${response.reason}, ${response.reasonMsg}"
                )
                // A failed load also removes the module, so the caller stops treating it as
                // usable.
                moduleReadyCallback.onModuleRemoved(config.moduleId)
            }

            // Listeners get the response only after the ModuleListener has been told, on both the
            // success and failure paths.
            request.callback?.onResponse(request.requestId, response)

        } catch (e: Throwable) {
            // Any throwable from the chain or the callbacks also removes the module, but
            // onResponse is skipped, so listeners see a start with no response.
            Logger2.error("OfflinePackageManager".toOfflineTag(), "interceptor error:$e")
            moduleReadyCallback.onModuleRemoved(config.moduleId)
        }
    }

    // 本地资源拷贝、解压、校验
    private fun createAssetsInterceptors(): List<Interceptor2> {
        // Order matters: the copied archive is unzipped and then checked.
        return arrayListOf<Interceptor2>(
            AssetsCopyInterceptor(OfflineWebResourceManager.context),
            UnzipInterceptor(),
            VerifyInterceptor()
        )
    }

    // 本地预校验
    private fun createCheckLocalInterceptors(): List<Interceptor2> {
        return arrayListOf<Interceptor2>(
            PreVerifyInterceptor()
        )
    }

    // 下载、解压、校验
    private fun createFetchInterceptors(): List<Interceptor2> {
        return arrayListOf<Interceptor2>(
            DownloadInterceptor(),
            UnzipInterceptor(),
            VerifyInterceptor()
        )
    }

    private fun notifyStart(eventMeta: EventMeta) {
        synchronized(eventListeners) { eventListeners.toList() }.forEach {
            it.onStart(eventMeta)
        }
    }

    private fun notifyPhase(phaseCode: PkgPhaseCode, eventMeta: EventMeta) {
        synchronized(eventListeners) { eventListeners.toList() }.forEach {
            it.onPhase(phaseCode, eventMeta)
        }
    }

    private fun notifyResponse(response: PackageResponse, eventMeta: EventMeta) {
        synchronized(eventListeners) { eventListeners.toList() }.forEach {
            it.onResponse(response, eventMeta)
        }
    }

    fun addEventListener(eventListener: PackageEventListener) {
        synchronized(eventListeners) {
            // Registering the same listener twice is ignored, judged by equals, so it is never
            // notified twice.
            if (!eventListeners.contains(eventListener)) {
                eventListeners.add(eventListener)
            }
        }
    }
}
