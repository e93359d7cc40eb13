/*
 * Records a time series of LCP moments for one activity, measured from lcpStartTime. traverse()
 * decides on the main thread whether a poll continues, skips or stops. computeLcp turns collected
 * views into a coverage rate, and buildMoment and addMoment store the result, either deduplicating
 * or windowing moments and capping the list at a configured size. Once the list is capped, the
 * traversal window has expired or finish() has run, done is set, and findStableMoment can pick a
 * settled moment. The moment list is shared across threads behind the instance lock and leaves as
 * JSON through fillInfo or as a MomentSequence through buildResult.
 */
package app.lcp

import android.app.Activity
import android.os.SystemClock
import androidx.annotation.GuardedBy
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.apm.toggle.ApmToggles
import app.async.LuBanDispatchers
import app.async.SafeGlobalScope
import app.gson2.GsonHelper
import appcontext.AppContextProvider
import area.ScreenMetrics
import area.ScreenShotCapturer
import area.TriggerFactory
import area.ViewInfo
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.lcp.TraversalStatus
import com.dalveren.luban.common.lcp.ViewType
import com.dalveren.luban.module.lcp.data.LcpInfo
import kotlin.math.abs
import kotlinx.coroutines.launch
import lcp.tracker.ViewTracker
import dalvorix.PageTrackerBootstrap
import app.uimodule.UIModuleHolder

class LcpSequence(
    private val activity: Activity,
    private val lcpStartTime: Long,
    private val pageId: String?
) {
    /**
     * Set when the list reaches its cap, when the traversal window expires or when finish() runs;
     * after that traverse() stops and buildResult computes a stable index.
     */
    @Volatile private var done: Boolean = false
    /**
     * Uptime of the last accepted traversal; 0 means none yet, so the first traverse() call only
     * records the time.
     */
    @Volatile private var lastTraversalTime: Long = 0
    /**
     * Time of the first stored moment relative to lcpStartTime; 0 means unset, so a first moment
     * at exactly 0 ms is replaced by the next moment's time.
     */
    @Volatile private var firstMomentTime: Long = 0

    private val pollInterval: Long = LcpSequenceConfig.getMinInterval()
    private val momentWindow: Long = LcpSequenceConfig.getMomentWindow()
    private val maxSequenceSize: Int = LcpSequenceConfig.getMaxSequence()
    private val lcpTimeout: Long = LcpSequenceConfig.getTimeout()
    /**
     * Hard limit on traversal after lcpStartTime; with the defaults, 100 × 300 ms gives 30 000 ms.
     */
    private val maxTraversalTime: Long = maxSequenceSize * lcpTimeout
    /**
     * Moment time, in ms since lcpStartTime, after which a page that is still blank may be
     * captured; the default is 5000.
     */
    private val screenshotTimeThreshold: Long = LcpSequenceConfig.getInterval()
    /**
     * The whitelist check and sampling run once here; the flag is cleared when a capture starts,
     * so a sequence captures at most one screenshot.
     */
    private var pendingScreenshot: Boolean = LcpSequenceConfig.isPageWhitelisted(pageId ?: PageTrackerBootstrap.getTracker().getActivityPageId(activity).orEmpty())
    private val useAreaRate = LcpSequenceConfig.isScreenshotEnabled() // by default it's false
    /**
     * When false, the activity is never registered, traverse() stops at once and finish() does
     * nothing.
     */
    @Volatile private var sampled = LcpSequenceConfig.isScreenshotSampled() // by default it's true

    private val activityName: String = activity.componentName.toShortString()
    /**
     * An explicit pageId wins; otherwise the tracker's id for the activity is used, or an empty
     * string.
     */
    private val pageIdLazy = lazy { pageId ?: PageTrackerBootstrap.getTracker().getActivityPageId(activity).orEmpty() }

    @GuardedBy("this")
    private val moments = ArrayList<LcpMoment>()
    /**
     * Written by the IO coroutine after capture and read by fillInfo; it stays empty until a
     * capture finishes.
     */
    @Volatile private var screenshot = ""

    private val viewTraverser = LcpSequenceCollector(
        lcpTimeout,
        this
    )

    init {
        if (sampled) viewTraverser.registerActivity(activity)
    }

    @WorkerThread
    fun fillInfo(outInfo: LcpInfo) {
        // toJson holds the instance lock, so the moment list is read consistently; the screenshot
        // may still be empty if its capture is in flight.
        outInfo.lcpSequenceInfo = toJson()
        outInfo.screenshotImageString = screenshot
    }

    /**
     * Finds the first moment whose rate is within 15% of both the last moment and the following
     * one. For example, with rates [10, 50, 52, 55] the base is 55: 10 differs by 4.5 and is
     * skipped, while 50 differs by 0.1 from 55 and by 0.04 from 52, so (1, that moment) is
     * returned.
     */
    fun findStableMoment(sequence: List<LcpMoment>): Pair<Int, LcpMoment>? {
        if (sequence.isEmpty()) return null

        val baseAreaRate = sequence.last().areaRateInternal
        if (baseAreaRate <= 0) return null

        // The last moment is never a candidate because each candidate needs a following moment.
        for (index in 0 until sequence.size - 1) {
            val moment = sequence[index]
            // Rates under 2 are skipped, which also keeps the divisor below away from zero.
            if (moment.areaRateInternal < 2) continue

            // compare with last moment
            val areaRate = moment.areaRateInternal
            val diff = abs(baseAreaRate - areaRate).toDouble() / abs(areaRate)
            if (diff >= 0.15) continue

            // compare with next moment
            val nextAreaRate = sequence[index + 1].areaRateInternal
            if (nextAreaRate <= 0) continue
            val nextDiff = abs(nextAreaRate - areaRate).toDouble() / abs(areaRate)
            if (nextDiff < 0.15) {
                return Pair(index, sequence[index])
            }
        }

        return null
    }

    @WorkerThread
    fun computeLcp(viewList: List<ViewInfo>, collectors: List<ViewTracker>, collectedTime: Long, force: Boolean) {
        if (force) LLog.info(TAG, "Force Computing LCP for Page[${getPageId()}]-Activity[$activityName]...")
        else LLog.info(TAG, "Computing LCP for Page[${getPageId()}]-Activity[$activityName]...")
        LcpCalculator().calculate(viewList, collectors, force) { lcp, debugInfo ->
            buildMoment(lcp, collectors, collectedTime, force, debugInfo)
        }
    }

    @WorkerThread
    @Synchronized
    fun toJson(): String {
        val data = LcpData()
        data.setSequence(moments)
        data.setInterval(momentWindow)
        data.setEnabled(sampled)
        data.setFirstRenderTime(firstMomentTime)
        data.setOverlap(LcpSequenceConfig.isEnabled())
        data.setRepeat(useAreaRate)
        val json = GsonHelper.toJson(data).orEmpty()
        LLog.logContent(TAG, json, "LCP Sequence:")
        if (AppContextProvider.isDebug) logSequenceInfo(data)
        return json
    }


    @Synchronized
    fun buildResult() : MomentSequence {
        val list = ArrayList(moments)
        return if (done) {
            val index = findStableMoment(list)?.first ?: -1
            MomentSequence(list, lcpStartTime, index)
        } else {
            MomentSequence(list, lcpStartTime)
        }
    }

    @WorkerThread
    fun buildMoment(rateInternal: Int, collectors: List<ViewTracker>, computeFinishTime: Long, force: Boolean, debugInfo: LcpDebugInfo?) {
        val lcpTime = computeFinishTime - lcpStartTime
        val moment = LcpMoment(rateInternal, lcpTime, debugInfo)
        collectors.forEach { collector ->
            when (collector.getViewType()) {
                ViewType.IMAGE -> {
                    moment.imageCount = collector.getDrawCount()
                    moment.loadedImageCount = collector.getVisibleCount()
                }
                ViewType.TEXT -> {
                    moment.textCount = collector.getDrawCount()
                    moment.loadedTextCount = collector.getVisibleCount()
                }
                ViewType.VIDEO -> {
                    moment.videoCount = collector.getDrawCount()
                    moment.loadedVideoCount = collector.getVisibleCount()
                }
                ViewType.WEB -> {
                    moment.webViewCount = collector.getDrawCount()
                    moment.loadedWebViewCount = collector.getVisibleCount()
                }
                else -> {}
            }
        }
        addMoment(moment, force)
    }

    fun logSequenceInfo(lcpdata: LcpData){
        val sequenceDetail = findStableMoment(lcpdata.getSequence())
        LLog.debug("LcpSequence_${getPageId()}", "sequenceIndex ${sequenceDetail?.first}, " +
                " lcpTime ${sequenceDetail?.second?.time}, areaRate ${sequenceDetail?.second?.areaRateInternal}")
    }

    @WorkerThread
    @Synchronized
    fun addMoment(moment: LcpMoment, force: Boolean) {
        if (firstMomentTime == 0L) firstMomentTime = moment.time
        if (moments.isEmpty()) {
            moments.add(moment)
            updateDebugStatus(moment) // UI module status update works only if it's enabled
            LLog.debug(TAG, "Record LCP: $moment")
        } else {
            val momentTime = moment.time

            // Try to get screenshot after 5s.
            if (pendingScreenshot
                && momentTime > screenshotTimeThreshold
                && moment.areaRateInternal <= 0
                && screenshot.isBlank()) {
                pendingScreenshot = false
                SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
                    screenshot = ScreenShotCapturer().captureScreenshot(activity)
                    LLog.debug(TAG, "Attached ScreenShot, Page[${getPageId()}], Size: ${screenshot.length / 1000}KB")
                }
            }

            if (useAreaRate) {
                // if 100% repeated for areaRate, don't record
                if (force || moment.areaRateInternal != moments.last().areaRateInternal) {
                    if (!force) {
                        if (moments.size >= maxSequenceSize) {
                            moments.removeAt(moments.size - 1) // remove last, add the latest to maintain sequence older
                            done = true // don't record later moments
                        }
                        updateDebugStatus(moment)
                    }
                    moments.add(moment)
                    LLog.debug(TAG, "Record LCP: $moment")
                }
            } else {
                val lastMomentTime = moments.last().time
                val interval = momentWindow
                // Integer division puts times into window buckets: with 100 ms, times 230 and 270
                // both fall in bucket 2, so the new moment replaces the old one, while 230 and 310
                // are both kept.
                if (momentTime / interval == lastMomentTime / interval) {
                    moments.removeAt(moments.size - 1) // remove last, add the latest to maintain sequence older
                }

                // The cap sees the size after any bucket replacement, so a replacement alone never
                // sets done.
                if (!force) {
                    if (moments.size >= maxSequenceSize) {
                        moments.removeAt(moments.size - 1) // remove last, add the latest to maintain sequence older
                        done = true // don't record later moments
                    }
                    updateDebugStatus(moment)
                }
                moments.add(moment)
                LLog.debug(TAG, "Record LCP: $moment")
            }
        }
    }

    @MainThread
    fun traverse(): TraversalStatus {
        if (!sampled) return TraversalStatus.STOP

        if (done) return TraversalStatus.STOP

        val currentTime = SystemClock.uptimeMillis()
        if (lastTraversalTime == 0L) {
            lastTraversalTime = currentTime
            return TraversalStatus.CONTINUE
        }

        val elapsedTime = currentTime - lastTraversalTime
        return when {
            // This is checked only after the first call has returned CONTINUE, and before the poll
            // interval, so an expired window stops even when a poll is due.
            currentTime - lcpStartTime > maxTraversalTime -> {
                done = true
                TraversalStatus.STOP
            }
            // With the default pollInterval of 5 ms, calls 5 ms or less apart return SKIP.
            elapsedTime > pollInterval -> {
                lastTraversalTime = currentTime
                TraversalStatus.CONTINUE
            }
            else -> TraversalStatus.SKIP
        }
    }

    @MainThread
    fun finish() {
        if (!sampled) return

        done = true
        viewTraverser.unregisterActivity(activity)
    }

    private fun updateDebugStatus(moment: LcpMoment) {
        // Any failure while building or posting the debug text is caught and printed, so recording
        // goes on.
        try {
            if (ApmToggles.isUiModuleOn()) UIModuleHolder.api?.updateStatus(
                "LCP",
                StringBuilder().apply {
                    appendLine("Lcp Rate: ${moment.areaRateInternal}%")
                    appendLine("Lcp Time: ${moment.time} ms")
                    appendLine()
                    appendLine("Screen Width: ${ScreenMetrics.getScreenWidth()}")
                    appendLine("Screen Height: ${ScreenMetrics.getScreenHeight()}")
                    appendLine("Image Count: loaded ${moment.loadedImageCount}, visible ${moment.imageCount}")
                    appendLine("Text Count: loaded ${moment.loadedTextCount}, visible ${moment.textCount}")
                    append("Video Count: loaded ${moment.loadedVideoCount}, visible ${moment.videoCount}")
                }.toString()
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @MainThread
    fun createTrigger(): () -> Unit = TriggerFactory.buildTrigger(
        activity,
        true,
        listOf(viewTraverser)
    )

    fun getPageId(): String = pageIdLazy.value

    companion object {
        private const val TAG = "LcpSequence"
    }
}
