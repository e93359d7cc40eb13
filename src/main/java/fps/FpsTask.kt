/*
 * Installs frame-rate monitoring only when run() passes the task's sample check. Touch, tab and
 * activity lifecycle events then go to a single FpsCollector, which is also set as SceneMonitor's
 * main collector. Every public entry point does nothing until run() sets installed, and wraps its
 * work in runCatching so that failures are swallowed. Home activities are tracked per tab, with
 * tabName pairing each onTabShow with an onTabHide of the same page id. Other activities are
 * tracked through resume and pause. Named scenarios start or stop only if they won their own
 * sample draw in run().
 */
package fps

import app.registry.ActivityTypeRegistry
import android.app.Activity
import android.view.MotionEvent
import com.dalveren.luban.base.logger.LLog
import app.ccms.MonitorConfig.UiMonitor
import fps.smooth.FpsSampler
import fpscore.FpsScenarioConfig
import fpscore.TabReporter
import fps.monitor.FpsCollector
import fps.monitor.FrameMonitor
import fps.monitor.SceneMonitor
import app.lanvinia.createSynchronizedLazy
import lifecycle.ActivityLifecycleListenerAdapter
import dalvorix.PageTrackable
import dalvorix.DalvoRixHolder
import app.sampling.SamplingPolicy
import app.task3.BaseTask
import app.task3.TaskProperty
import app.apm.toggle.ApmToggles

class FpsTask(property: TaskProperty) : BaseTask(property), ActivityLifecycleListenerAdapter {
    /**
     * Stays null unless run() installs it; every use goes through ?., so a call made before that
     * does nothing.
     */
    private var monitor: FpsCollector? = null
    /**
     * Filled once in run(); startScenario and endScenario both check it, so a scenario that lost
     * its draw is neither started nor stopped.
     */
    private val hitScenarios = HashSet<String>()
    /**
     * Page ids whose tab events isTrackable ignores; the set is built on first access through a
     * synchronized lazy.
     */
    private val excludedPages by createSynchronizedLazy { hashSetOf("shopee/HOME_PAGE_FLOATING_BANNER") }
    /**
     * Page id of the home tab being measured, or null when none is; a second tab shown before the
     * first is hidden is ignored.
     */
    private var tabName: String? = null

    private var installed = false
    /**
     * Outcome of a single draw per run; onTabShow combines it with each tab's page id to decide
     * single-scroll tracking.
     */
    private var scenarioSampled = false

    override suspend fun run() {
        // One draw decides whether the whole task is active; when it fails, every callback below
        // stays a no-op.
        installed = SamplingPolicy.shouldSample(getSampleRate())
        if (LLog.isDebugEnabled()) {
                LLog.debug(TAG, "FpsTask run $property mIsInstalled:$installed")
        }

        if (installed) {
            TabReporter.install()

            if (property.config is UiMonitor) {
                // An empty bucket list leaves FpsSampler as it was, including its enabled state.
                if (property.config.bucketList.isNotEmpty()) {
                    FpsSampler.setBucketList(property.config.bucketList)
                    FpsSampler.setEnabled(true)
                }

                // The config value is multiplied by 1_000_000 before it is set, so 16 becomes
                // 16,000,000.
                FrameMonitor.setFrameThresholdNs(property.config.triggerFrameGraphThreshold * 1_000_000)
                FrameMonitor.setDropThreshold(property.config.frameGraphType)
            }

            val collector = FpsCollector(property.toggleOn, 100, ApmToggles.fpsCollectorSwitch())
            SceneMonitor.setMainCollector(collector)
            monitor = collector

            if (property.config is UiMonitor) {
                // Each scenario draws on its own, so any subset of the configured entries can end
                // up in hitScenarios.
                for (it in property.config.scenarioSampleRates) {
                    if (SamplingPolicy.shouldSample(it.sampleRate)) {
                        hitScenarios.add(it.scenario)
                        if (LLog.isDebugEnabled()) {
                                LLog.debug(TAG, "FpsTask run scenario:${it.scenario} hit sample")
                        }
                    } else {
                        if (LLog.isDebugEnabled()) {
                                LLog.debug(TAG, "FpsTask run scenario:${it.scenario} does not hit sample")
                        }
                    }
                }

                scenarioSampled = SamplingPolicy.shouldSample(property.config.singleScrollSample)
                FpsScenarioConfig.setSingleScrollLength(property.config.singleScrollLength)
                FpsScenarioConfig.setSingleScrollStringLength(property.config.singleScrollStringLength)
            }
        }
    }

    fun dispatchTouch(activity: Activity, ev: MotionEvent?) {
        runCatching {
            if (installed) {
                monitor?.onTouchEvent(activity, ev)
            }
        }
    }

    fun onTabHide(activity: Activity, dalvoRix: PageTrackable) {
        runCatching {
            if (installed && isTrackable(activity, dalvoRix)) {
                // Only the hide of the recorded tab counts; clearing tabName after the flush lets
                // the next onTabShow record a new page.
                if (tabName != null && tabName == dalvoRix.dalvoRixInfo.pageId) {
                    if (LLog.isDebugEnabled()) { LLog.debug(TAG, "onTabHide $tabName") }
                    monitor?.onPageHidden(activity, dalvoRix)

                    SceneMonitor.flushAllScenesAsync()
                    tabName = null
                }
            }
        }
    }

    fun onTabShow(activity: Activity, dalvoRix: PageTrackable) {
        runCatching {
            // The tabName == null check means a show arriving while another tab is recorded is
            // dropped until that tab is hidden.
            if (installed && isTrackable(activity, dalvoRix) && tabName == null) {
                tabName = dalvoRix.dalvoRixInfo.pageId

                // single scroll sample
                if (property.config is UiMonitor) {
                    val singleScrollPages = property.config.singleScrollPages
                    // The flag is written on every accepted show, so a tab that is not listed, or
                    // a lost draw, turns single scroll off again.
                    FpsScenarioConfig.setSingleScrollEnabled(
                        scenarioSampled && singleScrollPages != null && singleScrollPages.contains(tabName)
                    )
                }

                if (LLog.isDebugEnabled()) { LLog.debug(TAG, "onTabShow $tabName") }
                // The scroll-detect flag is updated before the collector is told the page is
                // shown.
                reportExcludedPage(activity, dalvoRix)
                monitor?.onPageShown(activity, isBaseActivity = isBaseActivity(activity))
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        runCatching {
            // Home activities are skipped here because their pages are measured through onTabShow
            // and onTabHide.
            if (installed && !isHomeActivity(activity)) {
                monitor?.onPageHidden(activity)
                SceneMonitor.flushAllScenesAsync()
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        runCatching {
            if (installed && !isHomeActivity(activity)) {
                reportExcludedPage(activity)
                monitor?.onPageShown(activity, isBaseActivity = isBaseActivity(activity))
            }
        }
    }

    fun startScenario(scenario: String, disableAutoUpload: Boolean) {
        runCatching {
            // Blank names are ignored, and unsampled names only produce a debug log.
            if (installed && scenario.isNotBlank()) {
                if (hitScenarios.contains(scenario)) {
                    SceneMonitor.enableScene(scenario, true, 100, disableAutoUpload)
                } else {
                    if (LLog.isDebugEnabled()) { LLog.debug(TAG, "$scenario does not hit sample") }
                }
            }
        }
    }

    fun endScenario(scenario: String) {
        runCatching {
            if (installed && scenario.isNotBlank() && hitScenarios.contains(scenario)) {
                SceneMonitor.stopSceneAsync(scenario)
            }
        }
    }

    private fun isBaseActivity(activity: Activity) = ActivityTypeRegistry.getActivityTypeChecker()?.isBaseActivity(activity) ?: false
    private fun isHomeActivity(activity: Activity) = ActivityTypeRegistry.getActivityTypeChecker()?.isHomeActivity(activity) ?: false

    /**
     * True only for a home activity whose page id is not in excludedPages, so tab callbacks from
     * any other activity are ignored.
     */
    private fun isTrackable(activity: Activity, dalvoRix: PageTrackable): Boolean {
        return isHomeActivity(activity) && !excludedPages.contains(dalvoRix.dalvoRixInfo.pageId)
    }

    /**
     * The page name comes from dalvoRix first, then from the activity if it is a
     * DalvoRixHolder. An empty list or a missing name leaves the scroll-detect flag unchanged.
     */
    private fun reportExcludedPage(activity: Activity?, dalvoRix: PageTrackable? = null) {
        // A config that is not a UiMonitor returns without touching TabReporter.
        val uiMonitorConfig = property.config as? UiMonitor ?: return
        if (uiMonitorConfig.noDetectScrollingPageList.isEmpty()) {
            return
        }
        var pageName: String? = dalvoRix?.dalvoRixInfo?.pageId
        if (pageName == null && activity != null && activity is DalvoRixHolder) {
            pageName = activity.dalvoRix.dalvoRixInfo.pageId
        }
        if (pageName.isNullOrEmpty()) return
        // Detection is turned off for listed pages and on for all others, so a page in
        // noDetectScrollingPageList yields false.
        TabReporter.setScrollDetectEnabled(!uiMonitorConfig.noDetectScrollingPageList.contains(pageName))
    }

    companion object {
        private const val TAG = "FPS_Task"
    }
}
