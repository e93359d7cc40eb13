/*
 * Sorts each reported frame into histogram slots by its duration in ideal-frame units and derives
 * a fluency score from them. Every frame lands in one fine slot (0 to 8) and one coarse slot (9 to
 * 11) of frameRangeCounts. While a partial scroll is flagged it also lands in
 * partScrollRangeCounts, and scroll frames also land in scrollRangeCounts. Gaps between frames add
 * to slots 0 and 9. In debug mode, a log line with the scroll score is posted 500 ms after the
 * last scroll activity.
 */
package fps.smooth

import app.json.JsonParser2
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.fps.ScrollState
import fpscore.FpsScenarioConfig
import fpscore.TabReporter
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.round

open class SmoothRateCalculator(private val showDebugWindow: Boolean) : FrameSink, TabReporter.Listener {

    // 帧范围计数
    val frameRangeCounts = LongArray(12)
    /**
     * open so a subclass can swap in its own arrays; all base code reaches them through these
     * properties.
     */
    open val scrollRangeCounts = LongArray(12)
    open val partScrollRangeCounts = LongArray(12)

    // 上一帧时间(ns)
    var lastFrameTime: Long = System.nanoTime()


    // 是否在滑动过程中
    var scrolling = false

    open val tag = "SmoothRateCalculator"

    // 打印滑动流畅度
    private val idleCheck = Runnable {
        try {
            LLog.h("FPS", (tag + " Scrolling Fluency Rate: "
                    + formatFluency(
                scrollRangeCounts
            )
                    + " Scrolling Drop Frame: "
                    + JsonParser2.toJson(scrollRangeCounts)))
        } catch (t: Throwable) {
        }
    }

    override fun onScrollStateChanged(isPartScrolling: Boolean, state: Int) {
        scrolling = isPartScrolling
        // Reaching idle schedules the debug log, while the partial-scroll flag follows every call.
        if (state == ScrollState.SCROLL_STATE_IDLE.intValue) {
            scheduleIdleCheck()
        }
    }

    override fun start() {
        clearCounts()
        // Without this reset, the first frame's gap would be measured from construction or from
        // the last stop.
        lastFrameTime = System.nanoTime()
        TabReporter.registerListener(this)
    }

    override fun stop() {
        lastFrameTime = System.nanoTime()
        TabReporter.unregisterListener(this)
    }

    override fun onFrame(frameNs: Long, dropCount: Int, endTime: Long, isScroll: Boolean) {
        val svc = FpsScenarioConfig
        // Frame duration in ideal frames; on high-refresh screens it is measured against a
        // 16,666,667 ns frame.
        val threshold = frameNs.toDouble() / (if (svc.isHighRefresh()) 16666667L else svc.frameIntervalNs())
        //帧率统计
        val value = round(threshold).toInt()
        // Fine slot from the rounded ratio: 1 or less → 0, 2 → 1, 3–4 → 2, 5–6 → 3, 7–8 → 4, 9–16
        // → 5, 17–24 → 6, 25–32 → 7, more → 8. Example: 50,000,000 ns over 16,666,667 ns is
        // 2.99999994, which rounds to 3, giving slot 2.
        val range = when {
            value < 1.5 -> 0
            value < 2.5 -> 1
            value < 4.5 -> 2
            value < 6.5 -> 3
            value < 8.5 -> 4
            value < 16.5 -> 5
            value < 24.5 -> 6
            value < 32.5 -> 7
            else -> 8
        }
        val floorThreshold = floor(threshold)
        // Coarse slot from the floored ratio: below 3 → 9, 3–6 → 10, 7 and up → 11. The 2.99999994
        // above floors to 2, so that frame goes to coarse slot 9 even though its fine slot is 2.
        val coarseRange = when {
            floorThreshold < 3.0 -> 9
            floorThreshold < 7.0 -> 10
            else -> 11
        }
        this.frameRangeCounts[range]++
        this.frameRangeCounts[coarseRange]++
        //掉帧统计
        this.updateRangeCounts(endTime, frameNs)
        if (this.scrolling) {
            partScrollRangeCounts[range]++
            partScrollRangeCounts[coarseRange]++
        }
        if (isScroll) {
            this.scrollRangeCounts[range]++
            this.scrollRangeCounts[coarseRange]++
            //倒计时为滑动结束,打印评估图
            this.scheduleIdleCheck()
        }
    }

    open fun formatFluency(blockRangeCounts: LongArray): String {
        try {

            // Only fine slots 0–8 enter the score; the coarse slots would count each frame a
            // second time.
            var total: Long = 0

            for (i in 0 until 9) {
                total += blockRangeCounts[i]
            }

            var rate = 0.0
            if (total > 0) {
                for (k in 0 until 9) {
                    // Slot k weighs 2^k, so the score 1 / Σ 2^k·share is 1.00 when every frame
                    // sits in slot 0, and 0.67 for an even split between slots 0 and 1.
                    rate += 2.0.pow(k.toDouble()) * (blockRangeCounts[k] / total.toDouble())
                }
            }
            if (rate != 0.0) {
                return String.format("%.2f", 1 / rate)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // Empty histograms yield 0.0.
        return "0.0"
    }

    fun updateRangeCounts(endTime: Long, frameTime: Long): LongArray {
        //如果卡顿帧之间丢帧(lastFrameTime和本次帧check时间间隔), 那么算所有帧都漏了
        val delta =
            endTime - frameTime - this.lastFrameTime
        val svc = FpsScenarioConfig
        if (delta > svc.frameIntervalNs()) {
            // Long division already truncates: a 50,000,000 ns gap over a 16,666,667 ns interval
            // adds 2 to slots 0 and 9.
            val totalDroppedFrame = floor((delta / svc.frameIntervalNs()).toDouble()).toInt().toLong()
            this.frameRangeCounts[0] += totalDroppedFrame
            this.frameRangeCounts[9] += totalDroppedFrame
        }
        this.lastFrameTime = endTime
        // Returns the live array, not a copy.
        return this.frameRangeCounts
    }

    fun scheduleIdleCheck() {
        if (showDebugWindow) {
            try {
                val svc = FpsScenarioConfig
                // Removing first means repeated calls keep pushing back a single pending log,
                // which fires 500 ms after the last call.
                svc.removeCallback(this.idleCheck)
                svc.postDelayed(this.idleCheck, 500)
            } catch (t: Throwable) {
            }
        }
    }

    /**
     * partScrollRangeCounts is left alone; clearPartScroll resets it.
     */
    open fun clearCounts() {
        for (i in this.frameRangeCounts.indices) {
            this.frameRangeCounts[i] = 0
        }
        for (i in this.scrollRangeCounts.indices) {
            this.scrollRangeCounts[i] = 0
        }
    }

    open fun sampleRangeCounts(): LongArray {
        // A zero frame time turns the gap up to now into dropped frames and moves lastFrameTime to
        // now, so later frames count their gaps only from this call.
        return this.updateRangeCounts(System.nanoTime(), 0)
    }

    fun clearPartScroll() {
        partScrollRangeCounts.fill(0)
    }

    companion object {}
}
