/*
 * Replaces the fixed 12-slot histogram with one whose slots come from
 * VariableRateConfig.frameThresholds(). The overridden tag and scroll-array getters route the base
 * class's logging and clearing code to this class's arrays. onFrame no longer updates
 * frameRangeCounts, and sampleRangeCounts returns varRangeCounts instead.
 */
package fps.smooth

import fpscore.FpsScenarioConfig
import fpscore.VariableRateConfig
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.round

open class VariableRateCalculator(showDebugWindow: Boolean) : SmoothRateCalculator(showDebugWindow) {
    override val tag get() = varTag
    override val scrollRangeCounts get() = varScrollRangeCounts
    override val partScrollRangeCounts get() = varPartScrollRangeCounts
    private val varTag = "VarSmoothRateCalculator"
    /**
     * Sizes are fixed at construction from the thresholds of that moment; each frame goes to
     * exactly one slot, with no coarse slots.
     */
    private val varRangeCounts = LongArray(VariableRateConfig.frameThresholds().size)
    private val varScrollRangeCounts = LongArray(VariableRateConfig.frameThresholds().size)
    private val varPartScrollRangeCounts = LongArray(VariableRateConfig.frameThresholds().size)

    private fun updateVarRangeCounts(endTime: Long, frameTime: Long): LongArray {
        // When variable rate is off, gaps are not counted and lastFrameTime stays put, so the next
        // counted gap spans back to the last update.
        if (!VariableRateConfig.isVariableRate()) {
            return varRangeCounts
        }
        val delta = endTime - frameTime - lastFrameTime
        val svc = FpsScenarioConfig
        if (delta > svc.frameIntervalNs()) {
            // Same truncation as in the base class, but only slot 0 grows.
            val totalDroppedFrame = floor((delta / svc.frameIntervalNs()).toDouble()).toInt()
            varRangeCounts[0] += totalDroppedFrame
        }
        lastFrameTime = endTime
        return varRangeCounts
    }

    override fun onFrame(frameNs: Long, dropCount: Int, endTime: Long, isScroll: Boolean) {
        val svc = FpsScenarioConfig
        val threshold = frameNs.toDouble() / (if (svc.isHighRefresh()) 16666667L else svc.frameIntervalNs())
        val value = round(threshold).toInt()
        val frameThresholds = VariableRateConfig.frameThresholds()
        // The slot is the first index whose threshold is at least the rounded ratio, else the last
        // one. With thresholds [1, 2, 4], a ratio of 3 gives slot 2, and a ratio of 9 also gives
        // slot 2.
        var range = frameThresholds.size - 1
        for (i in frameThresholds.indices) {
            if (value <= frameThresholds[i]) {
                range = i
                break
            }
        }
        varRangeCounts[range]++
        //掉帧统计
        updateVarRangeCounts(endTime, frameNs)
        if (scrolling) {
            partScrollRangeCounts[range]++
        }
        if (isScroll) {
            scrollRangeCounts[range]++
            //倒计时为滑动结束,打印评估图
            scheduleIdleCheck()
        }
    }

    override fun formatFluency(blockRangeCounts: LongArray): String {
        try {
            var total: Long = 0
            // Unlike the base class, every slot is weighed, slot k by 2^k.
            for (i in blockRangeCounts.indices) {
                total += blockRangeCounts[i]
            }
            var rate = 0.0
            if (total > 0) {
                for (k in blockRangeCounts.indices) {
                    rate += 2.0.pow(k.toDouble()) * (blockRangeCounts[k] / total.toDouble())
                }
            }
            if (rate != 0.0) {
                return "%.2f".format(1 / rate)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return "0.0"
    }

    override fun clearCounts() {
        // super clears frameRangeCounts and, through the overridden getter, varScrollRangeCounts;
        // the part-scroll array still needs clearPartScroll.
        super.clearCounts()
        varRangeCounts.fill(0)
    }

    override fun sampleRangeCounts(): LongArray {
        return updateVarRangeCounts(System.nanoTime(), 0)
    }
}
