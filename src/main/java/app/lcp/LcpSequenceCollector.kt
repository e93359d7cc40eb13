package app.lcp

import android.app.Activity
import appcontext.AppContextProvider
import area.ViewInfo
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.common.lcp.TraversalStatus
import lcp.tracker.ImageViewTracker
import lcp.tracker.PeriodicActivityTracker
import lcp.tracker.TextViewTracker
import lcp.tracker.VideoViewTracker
import lcp.tracker.ViewTracker
import lcp.tracker.WebViewTracker
import spearapi.ModuleLoader
import spearapi.ModuleRegistry

/**
 * LCP 序列采集器：组合多类 Tracker，周期性驱动序列遍历与 LCP 判定。
 * @param periodInterval 采集周期
 * @param lcpSequence 序列遍历与 computeLcp 执行者
 */
class LcpSequenceCollector(
    periodInterval: Long,
    private val lcpSequence: LcpSequence,
) :
    PeriodicActivityTracker(periodInterval) {

    companion object {
        /**
         * Name for the image tracker only; the other trackers in listCollectors pass their names
         * as literals.
         */
        private const val COLLECTOR_NAME = "LcpSequence_ImageViewCollector"
    }

    /**
     * Kept as a field because the constructor parameter is not a property; getLastCollectTime
     * returns it.
     */
    private val interval: Long = periodInterval
    /**
     * Read once per instance, so later config changes do not alter which trackers listCollectors
     * builds. The area-rate flag gates the text tracker, repeat gates the video tracker and
     * overlap gates the web tracker.
     */
    private val textViewEnabled = LcpSequenceConfig.isAreaRateEnabled()
    private val surfaceViewEnabled = LcpSequenceConfig.isRepeatEnabled()
    private val webViewEnabled = LcpSequenceConfig.isOverlapEnabled()

    override fun bindActivity(activity: Activity) {
        // 先取已部署的模块，取不到再回退到注册的 provider；debug 下仍取不到则直接抛出
        var lcpModuleApi: Any? = null
        try {
            // Any throwable from the loader is swallowed and leaves null, so the registry fallback
            // runs.
            lcpModuleApi = ModuleLoader.load(LcpModuleApi::class.java)
        } catch (ignored: Throwable) {
        }
        if (lcpModuleApi == null) {
            if (AppContextProvider.isDebug) {
                // The safe cast turns a factory result of another type into null, which then
                // triggers the exception below.
                lcpModuleApi = ModuleRegistry.factories[LcpModuleApi::class.java]?.invoke() as? LcpModuleApi
                if (lcpModuleApi == null) {
                    throw RuntimeException(
                        "get " + LcpModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
                }
            } else {
                lcpModuleApi = null
                try {
                    // Factory failures are swallowed here too; if this stays null, the touch
                    // dispatch at the end is skipped without error.
                    lcpModuleApi = ModuleRegistry.factories[LcpModuleApi::class.java]?.invoke() as? LcpModuleApi
                } catch (ignored: Throwable) {
                }
            }
        }
        (lcpModuleApi as LcpModuleApi?)?.dispatchTouchEvent(activity, null)
    }

    override fun listCollectors(): List<ViewTracker> {
        val collectors = ArrayList<ViewTracker>()
        // The image tracker is always added first, so the order is image, text, video, web, with
        // disabled trackers left out.
        collectors.add(ImageViewTracker(COLLECTOR_NAME))

        if (textViewEnabled) {
            collectors.add(TextViewTracker("LcpSequence_TextViewCollector"))
        }
        if (surfaceViewEnabled) {
            collectors.add(VideoViewTracker("LcpSequence_SurfaceViewCollector"))
        }
        if (webViewEnabled) {
            collectors.add(WebViewTracker("LcpSequence_WebViewCollector"))
        }

        return collectors
    }

    /**
     * @return 采集周期
     */
    override fun getLastCollectTime(): Long {
        // Returns the fixed period, not a timestamp of the last collection.
        return interval
    }

    override fun traverse(draw: Boolean, layout: Boolean): TraversalStatus {
        // The draw and layout flags are ignored; the status comes entirely from lcpSequence.
        return lcpSequence.traverse()
    }

    override fun collect(viewList: MutableList<ViewInfo>, collector: MutableList<out ViewTracker>, banners: MutableList<ViewInfo>, collectedTime: Long, force: Boolean) {
        // The banners list is not forwarded; only the views, trackers, time and force flag reach
        // computeLcp.
        lcpSequence.computeLcp(viewList, collector, collectedTime, force)
    }
}
