/*
 * Tracks the timing of each image load in an ImageInfo2 entry, held in a pool keyed by request
 * UUID or URL. onRequestStart creates the entry. The memory, disk, download and decode callbacks
 * stamp start and end times and compute costs. onRequestEnd computes the total cost and passes the
 * entry to reportImage, which removes it and hands it to ImageReporter. Download and decode ends
 * also notify observers through a lazily loaded ImageModuleApi. When a callback throws, its entry
 * is dropped, so later stages for that request only log that no entry was found.
 */
package app.image.monitor

import android.util.Log
import app.registry.ActivityTypeRegistry
import appcontext.AppContextProvider as AppEnv
import imagemonitor.ImageEventListener
import imagemonitor.ImageInfo2
import app.zentadex.ImageUtils
import app.lanvinia.createSynchronizedLazy
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import com.dalveren.luban.api.image.IImageCallback
import com.dalveren.luban.api.image.ImageModuleApi
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.base.logger.LLog
import image.monitor.ImageMonitorPool
import netcode.ErrorCodeMapper.errorCodeToString
import dalvorix.PageTrackerBootstrap

@Suppress("TooManyFunctions")
open class ApmImageEventListener : ImageEventListener {
    companion object {
        private const val TAG = "ApmImageEventListener"

        /**
         * Shared listener, created on first access under a lock. The class is still open and
         * constructible, and any other instance keeps its own separate pool.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ApmImageEventListener()
        }
    }

    /**
     * Pool of in-flight entries keyed by getRequestKey, built on first use.
     */
    private val imageInfoCache by createSynchronizedLazy { ImageMonitorPool() }

    /**
     * The UUID wins whenever it is non-null. With a null UUID the URL is the key, so two
     * overlapping loads of the same URL without UUIDs share, and overwrite, one entry.
     */
    private fun getRequestKey(model: String, requestUUid: String?): String {
        return requestUUid ?: model
    }

    private fun getImageCache(): ImageMonitorPool {
        return imageInfoCache
    }

    private fun getLcpModuleApi(): LcpModuleApi? {
        return lcpModuleLazy.value
    }

    private fun getImageModuleApi(): ImageModuleApi? {
        return imageModuleLazy.value
    }

    /**
     * Resolved once on first use. A null result makes every safe call below skip the page-loading
     * flag.
     */
    private val lcpModuleLazy = createSynchronizedLazy {
        loadModuleApi<LcpModuleApi>()
    }

    /**
     * Resolved once on first use. When it is null, download and decode events reach no observers.
     */
    private val imageModuleLazy = createSynchronizedLazy {
        loadModuleApi<ImageModuleApi>()
    }

    // Looks the module up first, then falls back to its registered factory; in debug a missing module is fatal.
    private inline fun <reified T : Any> loadModuleApi(): T? {
        var module: T? = null
        try {
            module = ModuleLoader.load(T::class.java)
        } catch (e: Throwable) {
            // fall back to the registered factory below
        }
        // In debug, a missing factory or one yielding another type throws. Callers reach this
        // inside their own try blocks, so the throw removes that request's entry. An exception
        // thrown by the factory itself also propagates in debug.
        if (module == null) {
            module = if (AppEnv.isDebug) {
                ModuleRegistry.factories[T::class.java]?.invoke() as? T
                    ?: throw RuntimeException(
                        "get " + T::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                // In release, any factory failure becomes null, so image monitoring carries on
                // without the module.
                try {
                    ModuleRegistry.factories[T::class.java]?.invoke() as? T
                } catch (e: Throwable) {
                    null
                }
            }
        }
        return module
    }

    override fun onRequestStart(model: String, requestUUid: String?, dataSource: String) {
        LLog.debug(TAG, "requestStart: $model, source: $dataSource")
        // The key is computed outside the try block so that the catch can still remove the entry.
        val requestKey = getRequestKey(model, requestUUid)
        try {
            val imageInfo = ImageInfo2().apply {
                this.setDataSource(dataSource)
                this.setUrl(model)
                this.setRequestStartTime(System.currentTimeMillis().toDouble())
                // With no LCP module the safe call yields null, and toString stores the text
                // "null".
                this.setInPageLoading(getLcpModuleApi()?.isInPageLoading().toString())
                setPageId(PageTrackerBootstrap.getTracker().sourcePageId)
                this.setCacheSize(ImageUtils.getCacheSize())
            }
            getImageCache().putMonitor(requestKey, imageInfo)
        } catch (e: Throwable) {
            // Any failure while building the entry, including the debug module exception, clears
            // whatever sits under this key.
            Log.e(TAG, "msg: ${e.message}")
            getImageCache().removeMonitor(requestKey)
        }
    }

    override fun onRequestEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?) {
        val requestKey = getRequestKey(model, requestUUid)
        try {
            // The early return inside run exits onRequestEnd itself, so an end without a matching
            // start only logs.
            val imageInfo = getImageCache().getMonitor(requestKey) ?: run {
                LLog.debug(TAG, "requestEnd: not matched imageInfo found, should call requestStart first, url: $model")
                return
            }
            imageInfo.setRequestEndTime(System.currentTimeMillis().toDouble())
            // Costs are wall-clock milliseconds as doubles: a start of 1000.0 and an end of 1250.0
            // give 250.0.
            imageInfo.setRequestCost(imageInfo.getRequestEndTime() - imageInfo.getRequestStartTime())
            // A case-insensitive substring test on the exception message, so "Request Cancelled"
            // counts as a cancel, and no exception means false. This is the last setCancel in a
            // normal sequence, so it overrides the download and decode values.
            val isCancel = (exception?.message ?: "").contains("cancel", true)
            imageInfo.setCancel(isCancel)
            imageInfo.setRequestFail(fail)
            imageInfo.setRequestErrorMessage(exception?.message ?: "")
            // After reporting, the entry is gone from the pool, and any later callbacks for this
            // key find nothing.
            reportImage(imageInfo, model, requestUUid)
        } catch (e: Throwable) {
            Log.e(TAG, "msg: ${e.message}")
            getImageCache().removeMonitor(requestKey)
        }
    }

    override fun onMemoryLoadStart(model: String, requestUUid: String?) {
        val requestKey = getRequestKey(model, requestUUid)
        try {
            val imageInfo = getImageCache().getMonitor(requestKey) ?: run {
                LLog.debug(TAG, "memoryLoadStart: not matched imageInfo found, should call requestStart first, url: $model")
                return
            }
            imageInfo.setMemoryLoadStartTime(System.currentTimeMillis().toDouble())
        } catch (e: Throwable) {
            Log.e(TAG, "msg: ${e.message}")
            getImageCache().removeMonitor(requestKey)
        }
    }

    override fun onMemoryLoadEnd(model: String, requestUUid: String?) {
        val requestKey = getRequestKey(model, requestUUid)
        try {
            val imageInfo = getImageCache().getMonitor(requestKey) ?: run {
                LLog.debug(TAG, "memoryLoadEnd: not matched imageInfo found, should call requestStart first, url: $model")
                return
            }
            imageInfo.setMemoryLoadEndTime(System.currentTimeMillis().toDouble())
            // fromMemory stays true unless a later onDownloadEnd resets it to false.
            imageInfo.setFromMemory(true)
        } catch (e: Throwable) {
            Log.e(TAG, "msg: ${e.message}")
            getImageCache().removeMonitor(requestKey)
        }
    }

    override fun onDownloadStart(model: String, requestUUid: String?) {
        val requestKey = getRequestKey(model, requestUUid)
        try {
            val imageInfo = getImageCache().getMonitor(requestKey) ?: run {
                LLog.debug(TAG, "downloadStart: not matched imageInfo found, should call requestStart first, url: $model")
                return
            }
            // Only the first start is kept, so retries lengthen the measured download: a start at
            // 100, a retry at 300 and an end at 500 give a cost of 400.
            if (imageInfo.getDownloadStartTime() > 0) {
                LLog.debug(TAG, "downloadStartTime has set")
                return
            }
            imageInfo.setDownloadStartTime(System.currentTimeMillis().toDouble())
        } catch (e: Throwable) {
            Log.e(TAG, "msg: ${e.message}")
            getImageCache().removeMonitor(requestKey)
        }
    }

    override fun onDownloadEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?) {
        val requestKey = getRequestKey(model, requestUUid)
        try {
            val imageInfo = getImageCache().getMonitor(requestKey) ?: run {
                LLog.debug(TAG, "downloadEnd: not matched imageInfo found, should call requestStart first, url: $model")
                return
            }
            imageInfo.setDownloadEndTime(System.currentTimeMillis().toDouble())
            // The cost is measured from the first recorded download start.
            imageInfo.setDownloadCost(imageInfo.getDownloadEndTime() - imageInfo.getDownloadStartTime())
            imageInfo.setDownloaded(true)
            // A finished download overrides any earlier memory or disk hit flags.
            imageInfo.setFromMemory(false)
            imageInfo.setFromDisk(false)
            imageInfo.setDownloadFail(fail)
            imageInfo.setDownloadErrorMessage(exception?.message ?: "")
            // Cancel is re-derived from the download message the same way as in onRequestEnd,
            // replacing any earlier value.
            imageInfo.setCancel(imageInfo.getDownloadErrorMessage().contains("cancel", true))
            // The error code is written only when there is an exception, so a success leaves any
            // earlier code in place.
            exception?.let {
                imageInfo.setDownloadErrorCode(errorCodeToString(exception))
            }
            // Observers get the start time and cost truncated to whole milliseconds, plus the
            // error code. Nothing is sent without an ImageModuleApi or observer.
            getImageModuleApi()?.getImageObserver()?.notifyListeners {
                it.onImageEvent(
                    IImageCallback.ImageEventType.DOWNLOAD,
                    imageInfo.getUrl(),
                    imageInfo.getDownloadStartTime().toLong(),
                    imageInfo.getDownloadCost().toLong(),
                    imageInfo.getDownloadErrorCode()
                )
            }
        } catch (e: Throwable) {
            Log.e(TAG, "msg: ${e.message}")
            getImageCache().removeMonitor(requestKey)
        }
    }

    override fun onDiskLoadStart(model: String, requestUUid: String?) {
        val requestKey = getRequestKey(model, requestUUid)
        try {
            val imageInfo = getImageCache().getMonitor(requestKey) ?: run {
                LLog.debug(TAG, "diskLoadStart: not matched imageInfo found, should call requestStart first, url: $model")
                return
            }
            imageInfo.setDiskLoadStartTime(System.currentTimeMillis().toDouble())
        } catch (e: Throwable) {
            Log.e(TAG, "msg: ${e.message}")
            getImageCache().removeMonitor(requestKey)
        }
    }

    override fun onDiskLoadEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?) {
        val requestKey = getRequestKey(model, requestUUid)
        try {
            val imageInfo = getImageCache().getMonitor(requestKey) ?: run {
                LLog.debug(TAG, "diskLoadEnd: not matched imageInfo found, should call requestStart first, url: $model")
                return
            }
            imageInfo.setDiskLoadEndTime(System.currentTimeMillis().toDouble())
            // The disk cost spans this end and the last onDiskLoadStart: 40.0 and 55.0 give 15.0.
            imageInfo.setDiskLoadCost(imageInfo.getDiskLoadEndTime() - imageInfo.getDiskLoadStartTime())
            imageInfo.setFromDisk(true)
        } catch (e: Throwable) {
            Log.e(TAG, "msg: ${e.message}")
            getImageCache().removeMonitor(requestKey)
        }
    }

    override fun onDecodeStart(model: String, requestUUid: String?) {
        val requestKey = getRequestKey(model, requestUUid)
        try {
            val imageInfo = getImageCache().getMonitor(requestKey) ?: run {
                LLog.debug(TAG, "decodeStart: not matched imageInfo found, should call requestStart first, url: $model")
                return
            }
            imageInfo.setDecodeStartTime(System.currentTimeMillis().toDouble())
            // fromDisk is true only when no download has finished and none has started. A download
            // start at 0 with no finish gives true, while any positive start time gives false.
            imageInfo.setFromDisk(!imageInfo.isDownloaded() && !(imageInfo.getDownloadStartTime() > 0))
        } catch (e: Throwable) {
            Log.e(TAG, "msg: ${e.message}")
            getImageCache().removeMonitor(requestKey)
        }
    }

    override fun onDecodeEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?) {
        val requestKey = getRequestKey(model, requestUUid)
        try {
            val imageInfo = getImageCache().getMonitor(requestKey) ?: run {
                LLog.debug(TAG, "decodeEnd: not matched imageInfo found, should call requestStart first, url: $model")
                return
            }
            imageInfo.setDecodeEndTime(System.currentTimeMillis().toDouble())
            imageInfo.setDecodeCost(imageInfo.getDecodeEndTime() - imageInfo.getDecodeStartTime())
            imageInfo.setDecoded(true)
            imageInfo.setDecodeFail(fail)
            imageInfo.setDecodeErrorMessage(exception?.message ?: "")
            val isCancel = imageInfo.getDecodeErrorMessage().contains("cancel", true)
            // This overwrites the cancel flag set by onDownloadEnd, and onRequestEnd overwrites it
            // again.
            imageInfo.setCancel(isCancel)

            // Unlike the download event, the decode event carries no error code.
            getImageModuleApi()?.getImageObserver()?.notifyListeners {
                it.onImageEvent(
                    IImageCallback.ImageEventType.DECODE,
                    imageInfo.getUrl(),
                    imageInfo.getDecodeStartTime().toLong(),
                    imageInfo.getDecodeCost().toLong()
                )
            }
        } catch (e: Throwable) {
            Log.e(TAG, "msg: ${e.message}")
            getImageCache().removeMonitor(requestKey)
        }
    }

    private fun reportImage(imageInfo: ImageInfo2, model: String, requestUUid: String?) {
        try {
            // A null checker gives null == false, which is false, so reporting goes ahead. Only an
            // explicit false skips the report, and in that case the entry is left in the pool.
            if (ActivityTypeRegistry.getActivityTypeChecker()?.isInnerImageMonitor() == false) {
                LLog.debug(TAG, "Image Monitor is in out reporting model, skip")
                return
            }
            val requestKey = getRequestKey(model, requestUUid)
            // The entry is removed before ImageReporter.report runs, so it is gone even if
            // reporting throws.
            getImageCache().removeMonitor(requestKey)
            ImageReporter.report(imageInfo)
        } catch (e: Throwable) {
            // Failures here are only logged at debug level and are not rethrown to onRequestEnd.
            Log.d(TAG, "msg: ${e.message}")
        }
    }

    /**
     * Returns the live in-flight entry, or null once it has been reported or dropped after a
     * failure.
     */
    override fun getImageInfo(model: String, requestUUid: String?): ImageInfo2? {
        val requestKey = getRequestKey(model, requestUUid)
        return imageInfoCache.getMonitor(requestKey)
    }
}
