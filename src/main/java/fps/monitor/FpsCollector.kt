/*
 * Gathers frame-rate and frame-drop statistics and reports them as one record from reportInfo.
 * Frames reach the sinks in collectors through the FrameMonitor built from that same list.
 * Scroll-state callbacks from TabReporter split the frame stream into single scrolls, and each
 * return to idle stores a snapshot of per-scroll drop counts in scrollRecords. reportInfo reads
 * every sink and serializes the scroll buffer when single-scroll tracking is on, then passes the
 * record to PbReporter and clears the per-scroll state. startMonitor registers this object as a
 * TabReporter listener and stopMonitor unregisters it. With the debug window on, a once-per-second
 * timer pushes live figures to the debug panel.
 */
package fps.monitor

import android.app.Activity
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.fps.ScrollState
import com.dalveren.luban.module.fps.data.FpsInfo
import com.dalveren.luban.module.fps.data.FpsPbInfo
import fps.smooth.FpsSampler
import fps.smooth.FrameDropCounter
import fps.smooth.FrameSink
import fps.smooth.SmoothRateCalculator
import fps.smooth.VariableRateCalculator
import fpscore.BaseMonitor
import fpscore.FpsFeatureSwitch
import fpscore.FpsMonitor
import fpscore.FpsScenarioConfig
import fpscore.FrameInfo
import fpscore.ScrollRecord
import fpscore.ScrollRecordBuffer
import fpscore.TabReporter
import java.util.Timer
import java.util.TimerTask
import app.json.JsonParser2
import luban.pbreport.PbReporter
import dalvorix.PageTrackable
import dalvorix.PageTrackerBootstrap
import app.apm.toggle.ApmToggles
import app.uimodule.UIModuleHolder

/**
 * toggleOn and sampleRate are only passed on to PbReporter.report; showDebugWindow is also given
 * to both rate calculators and controls the status timer and the debug cache.
 */
open class FpsCollector(
    private val toggleOn: Boolean,
    private val sampleRate: Int,
    private val showDebugWindow: Boolean = false
) : FpsMonitor("FPS_Collector"), TabReporter.Listener {

    /**
     * Holds the last known IDLE, DRAGGING or SETTLING state, so onScrollStateChanged can detect
     * the move from idle to moving that starts a new scroll.
     */
    private var scrollState = ScrollState.SCROLL_STATE_IDLE
    private val durationCollector = FrameDropCounter()
    private val fpsCollector = FpsSampler()
    private val scrollCollector = SmoothRateCalculator(showDebugWindow)
    private val overallCollector = VariableRateCalculator(showDebugWindow)
    /**
     * The first three sinks are always present; overallCollector joins only if the new-drop switch
     * is on at construction. Without it, that collector gets no frames from this list, yet
     * onScrollStateChanged and reportInfo still read its counts.
     */
    private val collectors: ArrayList<FrameSink> = ArrayList(
        listOf(
            durationCollector,
            fpsCollector,
            scrollCollector,
        )
    ).also {
        if (FpsFeatureSwitch.instance.isNewDropEnabled()) {
            it.add(overallCollector)
        }
    }
    /**
     * getSinks on this FrameMonitor returns this same ArrayList, so resetCollectors clearing it
     * also empties the FrameMonitor's sinks.
     */
    private val frameMonitor = FrameMonitor(collectors)
    override fun getMonitor(): BaseMonitor = frameMonitor

    // single scroll
    private var singleScrollCount = 0
    /**
     * singleScrollCount counts scroll starts and scrollRecords holds one snapshot per finished
     * scroll; both accumulate until resetScrollRecords runs inside reportInfo.
     */
    private var scrollRecords = ScrollRecordBuffer()
    /**
     * Example: IDLE to DRAGGING starts scroll 1; DRAGGING to SETTLING starts nothing because
     * scrollState is no longer idle; SETTLING to IDLE stores one ScrollRecord.
     */
    override fun onScrollStateChanged(isUserScrolling: Boolean, state: Int) {
        if (scrollState == ScrollState.SCROLL_STATE_IDLE &&
            (
                state == ScrollState.SCROLL_STATE_DRAGGING.intValue ||
                    state == ScrollState.SCROLL_STATE_SETTLING.intValue
                )
        ) {
            singleScrollCount++
            TabReporter.instance.reportScrollStart()
            // Clearing the part-scroll counters at the start means the snapshot taken at idle
            // covers only this scroll.
            scrollCollector.clearPartScroll()
            overallCollector.clearPartScroll()
        } else if (state == ScrollState.SCROLL_STATE_IDLE.intValue) {
            // copyOf detaches the stored arrays from the live counters, which later frames and the
            // next clearPartScroll keep changing.
            val scrollDist = ScrollRecord(
                scrollCollector.partScrollRangeCounts.copyOf(),
                overallCollector.partScrollRangeCounts.copyOf(),
                TabReporter.instance.getTabsMap(),
            )
            val records = scrollRecords.getRecords()
            // With a cap of 20, the 25th scroll still raises singleScrollCount, but the list stays
            // at 20 records. A null list drops the snapshot.
            if (records != null) {
                if (records.size < FpsScenarioConfig.instance.getMaxScrollRecords()) {
                    records.add(scrollDist)
                }
            }
        }

        // Unknown state values leave the previous state in place.
        scrollState = when (state) {
            ScrollState.SCROLL_STATE_IDLE.intValue -> ScrollState.SCROLL_STATE_IDLE
            ScrollState.SCROLL_STATE_DRAGGING.intValue -> ScrollState.SCROLL_STATE_DRAGGING
            ScrollState.SCROLL_STATE_SETTLING.intValue -> ScrollState.SCROLL_STATE_SETTLING
            else -> scrollState
        }
    }

    /**
     * A null frameInfo gives zero durations and a null eventId. Drop times go from ns to ms by
     * integer division, so 2,500,400,000 ns becomes 2500.
     */
    override fun reportInfo(pageId: String, fromPage: String, scenario: String, frameInfo: FrameInfo?) {
        val fpsInfo = FpsInfo()
        fpsInfo.avgFps = fpsCollector.averageFps()
        fpsInfo.minFps = fpsCollector.minFps
        fpsInfo.maxFps = fpsCollector.maxFps
        fpsInfo.refreshRate = FpsScenarioConfig.instance.getRefreshRate()
        fpsInfo.totalDurationScrolling = frameInfo?.scrollDuration() ?: 0
        fpsInfo.beyondDrop3DurationScrolling = durationCollector.scrollDropNs / 1000000
        fpsInfo.totalDuration = frameInfo?.totalDuration() ?: 0
        fpsInfo.beyondDrop3DurationOverall = durationCollector.dropNs / 1000000
        fpsInfo.pageTag = pageId
        fpsInfo.fromPage = fromPage
        fpsInfo.scenarioTag = scenario
        fpsInfo.firstScrollTime = frameInfo?.firstScrollTime() ?: 0
        // The dropFrames pair comes from the scroll-smoothness calculator and the newDrop pair
        // from overallCollector; each pair has a scroll-only array and an all-samples array.
        fpsInfo.dropFrames = JsonParser2.instance.formatLongArray(scrollCollector.scrollRangeCounts)
        fpsInfo.dropFramesOverall = JsonParser2.instance.formatLongArray(scrollCollector.sampleRangeCounts())
        fpsInfo.newDropScrollFrames = JsonParser2.instance.formatLongArray(overallCollector.scrollRangeCounts)
        fpsInfo.newDropFramesOverall = JsonParser2.instance.formatLongArray(overallCollector.sampleRangeCounts())
        fpsInfo.uiStack = PageTrackerBootstrap.getTracker().pageName
        fpsInfo.eventId = frameInfo?.eventId()
        // The cap and count go into the buffer before serializing so the JSON carries them. A null
        // JSON, or one at least as long as the limit, is replaced by an error buffer with the same
        // cap and count but no records.
        if (FpsScenarioConfig.instance.isSingleScrollEnabled()) {
            scrollRecords.setMaxRecords(FpsScenarioConfig.instance.getMaxScrollRecords())
            scrollRecords.setSingleScrollCount(singleScrollCount)
            fpsInfo.singleScrollCount = singleScrollCount
            val jsonStr = JsonParser2.instance.toJson(scrollRecords)
            LLog.info("FPS_Collector", "jsonStr length: ${jsonStr?.length}")
            if (jsonStr != null && jsonStr.length < FpsScenarioConfig.instance.getMaxJsonLength()) {
                fpsInfo.singleScrollInfo = jsonStr
            } else {
                val errorRecords = ScrollRecordBuffer()
                errorRecords.setMessage("The string is too long")
                errorRecords.setMaxRecords(FpsScenarioConfig.instance.getMaxScrollRecords())
                errorRecords.setSingleScrollCount(singleScrollCount)
                fpsInfo.singleScrollInfo = JsonParser2.instance.toJson(errorRecords)
            }
            // The reset happens only on this path; with single-scroll tracking off, records and
            // the count keep growing across reports.
            resetScrollRecords()
        }
        PbReporter.report(FpsPbInfo(fpsInfo), toggleOn, sampleRate)
        // The record has already gone to PbReporter, so a debug-panel failure is only printed.
        if (showDebugWindow) {
            try {
                if (ApmToggles.isDebugPanelEnabled()) {
                    UIModuleHolder.api?.saveCache("FPS", fpsInfo)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * The listener is registered before the base start runs. Any Throwable, including one from the
     * base call, becomes a false return.
     */
    override fun startMonitor(activity: Activity?, scenario: String?, isMonitorTouch: Boolean): Boolean {
        try {
            TabReporter.instance.registerListener(this)
            if (super.startMonitor(activity, scenario, isMonitorTouch)) {
                if (showDebugWindow) {
                    startStatusTimer()
                }
                return true
            }
            return false
        } catch (t: Throwable) {
            return false
        }
    }

    /**
     * Unregisters first so no scroll callbacks arrive while stopping, then clears the debug status
     * only after the base stop has run.
     */
    override fun stopMonitor(activity: Activity?, dalvoRix: PageTrackable?, scenario: String?, fromPage: String): Boolean {
        try {
            TabReporter.instance.unregisterListener(this)
            val isStopSuccess = super.stopMonitor(activity, dalvoRix, scenario, fromPage)
            if (showDebugWindow) {
                clearStatus()
            }
            return isStopSuccess
        } catch (t: Throwable) {
            return false
        }
    }

    private var statusTimer: Timer? = null

    /**
     * Cancels the timer but leaves the field set, then blanks the panel's FPS line.
     */
    private fun clearStatus() {
        statusTimer?.cancel()
        try {
            if (ApmToggles.isDebugPanelEnabled()) {
                UIModuleHolder.api?.updateStatus("FPS", "")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Empties the shared sink list and drops the timer; any Throwable is swallowed.
     */
    fun resetCollectors() {
        try {
            collectors.clear()
            statusTimer?.cancel()
            statusTimer = null
        } catch (t: Throwable) {
        }
    }

    /**
     * Puts the buffer cap to 0 as well as emptying records, so the next reportInfo must set the
     * cap again before serializing.
     */
    private fun resetScrollRecords() {
        scrollRecords.setMaxRecords(0)
        scrollRecords.setSingleScrollCount(0)
        scrollRecords.getRecords()?.clear()
        singleScrollCount = 0
    }

    /**
     * Runs on the Timer's own thread with no delay and a 1000 ms period, reading counters that
     * frame callbacks keep updating. Indices 0 to 8 are shown as an array and 9, 10 and 11 are
     * labelled; an array shorter than 12 throws, and the catch below prints it.
     */
    private fun startStatusTimer() {
        // Inside the anonymous TimerTask, this would be the task, so self reaches the collector's
        // fields.
        val self = this
        statusTimer = Timer().apply {
            schedule(
                object : TimerTask() {
                    override fun run() {
                        try {
                            if (ApmToggles.isDebugPanelEnabled()) {
                                val api = UIModuleHolder.api
                                if (api != null) {
                                    val scrollCounts = self.scrollCollector.scrollRangeCounts
                                    val overallCounts = self.scrollCollector.sampleRangeCounts()
                                    api.updateStatus(
                                        "FPS",
                                        "Scroll Fluency: " + self.scrollCollector.formatFluency(scrollCounts) +
                                            "\nScroll Array: " + JsonParser2.instance.formatLongArray(scrollCounts.slice(0..8).toLongArray()) +
                                            "\nLittle: " + scrollCounts[9].toString() +
                                            "  Middle: " + scrollCounts[10].toString() +
                                            "  Bad: " + scrollCounts[11].toString() +
                                            "\nOverall Fluency: " + self.scrollCollector.formatFluency(overallCounts) +
                                            "\nOverall Array: " + JsonParser2.instance.formatLongArray(overallCounts.slice(0..8).toLongArray()) +
                                            "\nLittle: " + overallCounts[9].toString() +
                                            "  Middle: " + overallCounts[10].toString() +
                                            "  Bad: " + overallCounts[11].toString() +
                                            "\nDrop3 dur: " + (self.durationCollector.scrollDropNs / 1000000 / 1000.0).toString() +
                                            "  Overall Drop3 dur: " + (self.durationCollector.dropNs / 1000000 / 1000.0).toString() +
                                            "\nScroll dur: " + (self.getMonitor().getScrollDuration() / 1000000 / 1000.0).toString() +
                                            "  Page dur: " + (self.getMonitor().getPageDuration() / 1000.0).toString(),
                                    )
                                }
                            }
                        } catch (t: Throwable) {
                            // Drop and scroll times go ns to ms by integer division, then to
                            // seconds: 1,234,567,890 ns gives 1234, then 1.234. Page duration is
                            // divided only by 1000, so it is converted as if already in ms.
                            t.printStackTrace()
                        }
                    }
                },
                0,
                1000,
            )
        }
    }

    /**
     * Returns the live list itself, so changes by callers reach the frame path.
     */
    fun getCollectors(): ArrayList<FrameSink> {
        return collectors
    }
}
