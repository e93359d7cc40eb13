/*
 * Keeps one LcpModel per accepted activity, keyed by its hashCode, each owning an LcpSequence
 * collector started when the model is built, plus child models for tab pages shown inside that
 * activity. Create and new-intent callbacks add models, and destroy drops them. Pause, stop and
 * reportActivity all go through reportModels, which reports the activity model first and then each
 * tab model. A report finishes the collector and fills timing and page fields on the calling
 * thread, then fills collector data and sends it on an IO coroutine. No model is created or
 * reported until run() has read the config and sampling has set enabled.
 */
package lcp

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.annotation.MainThread
import app.async.LuBanDispatchers
import app.async.SafeGlobalScope
import app.lanvinia.createSynchronizedLazy
import app.lcp.LcpSequence
import app.lcp.LcpSequenceConfig
import app.lcp.MomentSequence
import app.task3.BaseTask
import app.task3.TaskProperty
import app.apm.toggle.ApmToggles
import app.ccms.MonitorConfig
import app.sampling.SamplingPolicy
import screen.ScreenUtils
import com.facebook.react.uimanager.ThemedReactContext
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.lcp.LcpHelper
import com.dalveren.luban.module.lcp.data.LcpInfo
import com.dalveren.luban.module.lcp.data.LcpPbInfo
import kotlinx.coroutines.launch
import lifecycle.ActivityLifecycleListener
import dalvorix.PageTrackable
import dalvorix.PageTrackerBootstrap
import app.registry.ActivityTypeRegistry
import luban.pbreport.PbReporter
import appcontext.AppContextProvider
import app.uimodule.UIModuleHolder

/**
 * 1、监听页面的拥有权的变化，并启动LcpSequence进行采集
 * 2、页面结束自己的拥有权时，调用LcpSequence查询出lcp结果并上报
 */
class LcpTask(property: TaskProperty) : BaseTask(property), ActivityLifecycleListener {

    /**
     * State for one page, either the activity itself or one tab inside it (pageId is non-null only
     * for tabs). lcpViewWillAppearTime defaults to the uptime at construction, and the collector
     * in init receives that same time, so the measured window starts when the model is built.
     * tabInfo and currentPageId are used only on activity-level models.
     */
    data class LcpModel(
        val activity: Activity,
        val pageId: String?,
        val activityHasCode: Int,
        var lcpInfo: LcpInfo,
        var isTransparentActivity: Boolean = false,
        // lcp存储数据
        val lcpViewWillAppearTime: Long = SystemClock.uptimeMillis(),
        val tabInfo: MutableMap<String, LcpModel> = mutableMapOf(),
        var currentPageId: String? = null,
        var isLayout: Boolean = false,
    ) {
        val collector : LcpSequence

        init {
            collector = LcpSequence(activity, lcpViewWillAppearTime, pageId)
        }
    }


    /**
     * Keyed by Activity.hashCode(). Lookups return null for activities that were filtered out,
     * already destroyed, or removed by a repeated create.
     */
    private val lcpModels: MutableMap<Int, LcpModel> = mutableMapOf()

    private val maxPageCount by createSynchronizedLazy { ScreenUtils().getScreenWidth() }

    private val minPageCount by createSynchronizedLazy { ScreenUtils().getScreenHeight() }

    /**
     * Stays false until run() samples, so every hook that checks it does nothing before then.
     */
    var enabled: Boolean = false


    fun onActivityInit(activity: Activity) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (enabled) {
             val isTransparentActivity = PageTrackerBootstrap.getTracker().isPageTracked(activity)
             LLog.c(TAG, "onActivityCreated->${activity.javaClass.name}, isTransparentActivity->$isTransparentActivity")
             // 仅处理明确为非透明的页面
             if (isTransparentActivity != false) return

             // A second create for the same hash removes the existing model and returns without
             // building a new one, so that activity has no model until a new intent adds one.
             if (lcpModels.containsKey(activity.hashCode())) {
                 lcpModels.remove(activity.hashCode())
                 return
             }
             // The start time is taken here, so lcpUserTime is later measured from
             // onActivityCreated.
             lcpModels[activity.hashCode()] = LcpModel(activity, null, activity.hashCode(), LcpInfo(), false)


            if (AppContextProvider.isDebug) {
                LLog.c(TAG, "onActivityCreated ${activity}#${activity.hashCode()} ${lcpModels[activity.hashCode()]?.lcpViewWillAppearTime} ")
            }
         } // enabled
     }

    /**
     * Handles only a plain Activity context or a ThemedReactContext (through its current
     * activity). Any other context, such as a ContextThemeWrapper around an activity, gives null,
     * and the tab is then ignored.
     */
    private fun getActivityFromView(mine: View): Activity? {
        val context = mine.context
        return if (context is Activity) {
            context
        } else if (context is ThemedReactContext) {
            context.currentActivity
        } else {
            null
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (enabled) {
            super<ActivityLifecycleListener>.onActivityDestroyed(activity)
            val activityHasCode = activity.hashCode()
            // Removing the model drops its collector without finishing or reporting it; reports
            // happen only from pause, stop or reportActivity.
            lcpModels.remove(activityHasCode)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        super<ActivityLifecycleListener>.onActivityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        super<ActivityLifecycleListener>.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (enabled) {
            super<ActivityLifecycleListener>.onActivityPaused(activity)

            // Source 2.0 marks lifecycle reports and 1.0 marks reportActivity. A stop after a
            // pause finds the models already marked reported, so reportModel only finishes their
            // collectors again.
            reportModels(activity, 2.0)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (enabled) {
             super<ActivityLifecycleListener>.onActivityStopped(activity)
            reportModels(activity, 2.0)
         }
     }

     override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        super<ActivityLifecycleListener>.onActivitySaveInstanceState(activity, outState)
     }


    private fun getModel(activity: Activity): LcpModel? {
        return lcpModels[activity.hashCode()]
    }

    /**
     * Returns the tab model named by currentPageId when that id is set and present in tabInfo;
     * otherwise it returns the activity model.
     */
    private fun getModelByHash(actHashCode: Int): LcpModel? {
        val pageModel = lcpModels[actHashCode] ?: return null
        var tabModel: LcpModel? = null
        if (pageModel.currentPageId != null) {
            synchronized(pageModel.tabInfo) {
                val pageId = pageModel.currentPageId
                tabModel = pageModel.tabInfo[pageId ?: ""]
            }
        }
        return tabModel ?: pageModel
    }

    private fun getCurrentModel(): LcpModel? {
        // The top activity's hash code is the key here, so the result is the top activity's model
        // or its current tab's model.
        val pageId = PageTrackerBootstrap.getTracker().topActivityHashCode
        val pageModel = lcpModels[pageId] ?: return null
        var tabModel: LcpModel? = null
        if (pageModel.currentPageId != null) {
            synchronized(pageModel.tabInfo) {
                val currentPageId = pageModel.currentPageId
                tabModel = pageModel.tabInfo[currentPageId ?: ""]
            }
        }
        return tabModel ?: pageModel
    }

    /**
     * -1 表示没有找到页面数据
     * 0 表示已上报
     * 1 表示尚未上报
     */
    fun getReportStatus(): Int {
        return getCurrentModel()?.run {
            return if (!this.lcpInfo.hasReported) {
                1
            } else {
                0
            }
        } ?: -1
    }

    /**
     * Null when no model exists for the hash; otherwise the result built by the resolved tab or
     * activity collector.
     */
    fun getMomentSequence(actHashCode: Int): MomentSequence? {
        return getModelByHash(actHashCode)?.collector?.buildResult()
    }

    fun onActivityNewIntent(activity: Activity) {
        if (enabled) {
            val isTransparentActivity = PageTrackerBootstrap.getTracker().isPageTracked(activity)
            LLog.c(
                TAG,
                "onActivityNewIntent->${activity.javaClass.name}, isTransparentActivity->$isTransparentActivity"
            )
            if (isTransparentActivity != false) return

            // Unlike onActivityCreated, an existing model is replaced with a fresh one, which
            // restarts the time window at the new intent.
            if (lcpModels.containsKey(activity.hashCode())) {
                lcpModels.remove(activity.hashCode())
            }
            lcpModels[activity.hashCode()] = LcpModel(activity, null, activity.hashCode(), LcpInfo(), false)

            if (AppContextProvider.isDebug) {
                LLog.c(
                    TAG,
                    "onActivityNewIntent $activity#${activity.hashCode()} ${lcpModels[activity.hashCode()]?.lcpViewWillAppearTime}"
                )
            }
        }
    }

    @MainThread
    fun reportActivity(activity: Activity) {
        if (enabled) {
            reportModels(activity, 1.0)
        }
    }

    @MainThread
    private fun reportModels(activity: Activity, reportSource: Double) {
        // The activity-level hasReported is set to true at the end, whether or not reportModel
        // returned early.
        val model = getModel(activity) ?: return
        lcpModels[activity.hashCode()]?.lcpInfo?.run {
            val activityTypeChecker =
                ActivityTypeRegistry.getActivityTypeChecker()?.getDreBundleVersion(activity)
            // Falls back to an empty string when no checker is registered or the checker returns
            // null.
            this.dreBundleVersion = activityTypeChecker ?: ""
        }
        reportModel(activity, model, reportSource)
        // 分别对其进行上报
        val map = mutableMapOf<String, LcpModel>()
        // Tabs are copied under the tabInfo lock and reported from the copy, so the shared map is
        // not iterated while reports run.
        synchronized(model.tabInfo) {
            map.putAll(model.tabInfo)
        }
        map.forEach { (_, tabModel) ->
            reportModel(activity, tabModel, reportSource)
            if (AppContextProvider.isDebug) {
                LLog.c(
                    TAG,
                    "report tabModel:${tabModel} hasReported:${tabModel.lcpInfo.hasReported} isTransparentActivity:${tabModel.isTransparentActivity}"
                )
            }
        }
        model.lcpInfo.hasReported = true
    }

    /**
     * Filled from the config's tabViewBlackList in run(), and only when enabled; tabs with these
     * ids never get a model.
     */
    private val layoutPageIds = mutableSetOf<String>()
    /**
     * Example: showing A creates model A and makes A current; showing B creates model B and makes
     * B current; showing A again clears currentPageId, so lookups then fall back to the activity
     * model.
     */
    fun onTabShow(view: View, dalvoRix: PageTrackable, shouldBeLcp: Boolean) {
        if (enabled) {

             val activity = getActivityFromView(view)
             val pageId = dalvoRix.dalvoRixInfo.pageId
             if (activity != null && shouldBeLcp && !layoutPageIds.contains(pageId)) {
                 // Tabs are tracked only inside an activity that already has a model.
                 val model = getModel(activity) ?: return
                 model.currentPageId = pageId
                 if (!model.tabInfo.containsKey(pageId)) {
                     model.tabInfo[pageId] = LcpModel(activity, pageId, activity.hashCode(), LcpInfo())
                     if (AppContextProvider.isDebug) {
                         LLog.c(
                             TAG,
                             "OnTabShow view:${view} dalvoRix:${dalvoRix?.dalvoRixInfo?.pageId} activity:${activity}#${activity.hashCode()} lcpViewWillAppearTime:${
                                 model.tabInfo[pageId]?.lcpViewWillAppearTime
                             }"
                         )
                     }
                 } else {
                     // 只在首次赋值，切换重置
                     model.currentPageId = null
                 }
             }
         } // enabled
     }

    fun onTabHide(view: View, dalvoRix: PageTrackable) {
    }

    @MainThread
    private fun reportModel(activity: Activity, model: LcpModel, reportSource: Double) {
        // An already reported or transparent model still has its collector finished, so collection
        // stops even when nothing is sent.
        if (model.lcpInfo.hasReported || model.isTransparentActivity) {
            model.collector.finish()
            LLog.c(TAG, "report no, return ")
            return
        }
        runCatching {
            // 结束数据搜集
            model.collector.finish()

            // 标记是否已经上报
            model.lcpInfo.hasReported = true
            // The trigger runs after finish() and before the fields below are filled.
            if (LcpSequenceConfig.isFirstRenderEnabled()) {
                val trigger = model.collector.createTrigger()
                if (trigger != null) {
                    trigger.invoke()
                }
            }
            val info = model.lcpInfo
            // 上报事件来源
            info.reportSource = reportSource
            info.layout = model.isLayout

            // 用户感知耗时
            info.lcpUserTime = SystemClock.uptimeMillis().toDouble() - model.lcpViewWillAppearTime
            info.fromPage = PageTrackerBootstrap.getTracker().pageType

            // Tab models report their own pageId; activity models use the tracker's page id for
            // the activity, or an empty string.
            info.toPage = model.pageId
                ?: PageTrackerBootstrap.getTracker().getActivityPageId(activity).orEmpty()

            // 唯一标识
            info.eventId = LcpHelper.getPageUUID(info.toPage, activity)
            // firstReportedPages is companion state, so firstReported is true only for the first
            // report of a given toPage in the process.
            info.firstReported = !firstReportedPages.contains(info.toPage)
            if (info.firstReported) {
                firstReportedPages.add(info.toPage)
            }

            // 异步开始进行数据上报
            SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
                // Failures from fillInfo or PbReporter are caught here and dropped. The UI-module
                // cache write has its own try, so its failure only prints a stack trace.
                runCatching {
                    if (AppContextProvider.isDebug) {
                        LLog.c(
                            TAG,
                            "report $reportSource  pageId=${model.pageId ?: PageTrackerBootstrap.getTracker().getActivityPageId(activity)} activity=${activity}#${activity.hashCode()} " +
                                    "lcpViewWillAppearTime=${model.lcpViewWillAppearTime}"
                        )
                    }
                    // info is the same object as model.lcpInfo, so collector data is added to the
                    // fields set above before the report is sent.
                    model.collector.fillInfo(model.lcpInfo)

                    PbReporter.report(LcpPbInfo(info), property.toggleOn, 100)
                    LLog.k(TAG, info, "collect lcp info:")
                    try {
                        if (ApmToggles.isUiModuleOn()) {
                            UIModuleHolder.api?.saveCache("LCP", info)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Copies the thresholds and toggles from the LcpMonitor config into the companion, pushes the
     * config to LcpSequenceConfig, then sets enabled from getSampleRate through SamplingPolicy.
     * The blacklist is loaded only when sampling passes.
     */
    override suspend fun run() {
        super.run()
        LLog.c(TAG, "LcpTask run ${property}")
        val lcp = property.config as MonitorConfig.LcpMonitor
        thresholdOne = lcp.diffPercentWidth
        thresholdTwo = lcp.diffPercentHeight
        thresholdThree = lcp.diffPercentY
        lcpEnabled = lcp.bannerToggle
        shouldCollect = lcp.removeImageSdkRestriction
        LcpSequenceConfig.setConfig(lcp)
        enabled = SamplingPolicy.shouldSample(getSampleRate())
        if (enabled) {
            layoutPageIds.addAll(lcp.tabViewBlackList)
        }
    }

    companion object {
         private const val TAG = "LCP_Task"

         /**
         * LCP的差异百分比
         */
        var thresholdOne = 0.9
        /**
         * Set from diffPercentHeight and diffPercentY in run(); they hold 0.9 only until then.
         */
        var thresholdTwo = 0.9
        var thresholdThree = 0.9
        /**
         * Set in run() from bannerToggle and removeImageSdkRestriction respectively.
         */
        var lcpEnabled = false
        var shouldCollect = true

        /**
         * Holds the toPage values already reported; it grows with each new page and is never
         * cleared here.
         */
        private var firstReportedPages = mutableSetOf<String>()
    }
}
