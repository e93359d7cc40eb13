/*
 * Measures how long an activity takes from creation to its first resume and hands the result to a
 * PageLoadingDetector. run stores the sampling and report switches and the page config, which
 * onActivityCreated then checks. Created activities are recorded in a shared map keyed by hash
 * code, and onActivityResumed turns that record, once, into a timed snapshot. React Native
 * messages are forwarded to RnMsgCollector.
 */
package app.pageloading2

import android.app.Activity
import android.os.Bundle
import addon.dispatch.AddonCallback
import app.ccms.MonitorConfig
import app.lifecycle.ActivityLifecycleListener
import app.sampling.SamplingPolicy
import app.task3.BaseTask
import app.task3.TaskProperty
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.pageloading.data.PageLoadingInfo
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import dalvorix.PageTrackerBootstrap

class PageLoadingTask(
    property: TaskProperty,
    private val newMethod: Boolean
) : BaseTask(property), ActivityLifecycleListener, AddonCallback {
    companion object {
        /**
         * Shared by every task instance; entries stay after reporting and are only marked, so a
         * re-resumed activity is not measured again.
         */
        val pageLoadingInfos = ConcurrentHashMap<Int, PageLoadingInfo>()
    }

    private var lastReporter: PageLoadingDetector? = null

    override suspend fun run() {
        LLog.info("PAGE_LOADING_Task", "PageLoadingTask run: $property")
        PageLoadingState.Companion.run {
            setLoadState(getSampleRate())
            setReportEnabled(property.toggleOn)
        }

        PageLoadingInfo.Companion.run {
            // The cast throws ClassCastException if the config is any other type.
            setPageConfig(property.config as MonitorConfig.PageMonitor)
            setNewMethod(newMethod)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        if (PageLoadingState.isReportEnabled() && SamplingPolicy.shouldSample(PageLoadingState.getLoadState())) {
            // Pages whose id is in the configured page_black_list are not recorded.
            if (!PageLoadingUtils.isTrackedPage(activity)) {
                val info = PageLoadingInfo().apply {
                    this.techStartTime = System.currentTimeMillis()
                    this.hashCode = activity.hashCode()
                }

                pageLoadingInfos[info.hashCode] = info
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        val hashcode = activity.hashCode()
        val info = pageLoadingInfos[hashcode]
        // hasReported is set before the snapshot is built, so only the first resume after creation
        // produces a measurement.
        info?.takeIf { !it.hasReported }?.let {
            it.hasReported = true
            PageLoadingInfo().also { ui ->
                ui.hashCode = it.hashCode
                ui.techStartTime = it.techStartTime

                ui.fromPage = PageTrackerBootstrap.getTracker().pageId
                ui.toPage = PageTrackerBootstrap.getTracker().getActivityPageId(activity) ?: ""
                ui.pageId = PageTrackerBootstrap.getTracker().getActivityPageId(activity) ?: ""
                ui.uiStack = PageTrackerBootstrap.getTracker().pageTitle

                ui.techEndTime = System.currentTimeMillis()
                // An activity created at 1000 ms and first resumed at 1350 ms gets a load time of
                // 350 ms.
                ui.techLoadTime = ui.techEndTime - ui.techStartTime

                // The previous detector is cancelled first, so this task runs one detection loop
                // at a time; the WeakReference lets the activity be collected while the loop runs.
                lastReporter?.cancelDetection()
                lastReporter =
                    PageLoadingDetector(WeakReference(activity), ui).apply { startDetectionLoop() }
            }

        }
    }

    override fun onMessage(type: String?, msg: Any?) {
        RnMsgCollector.handleRnMessage(type, msg)
    }
}
