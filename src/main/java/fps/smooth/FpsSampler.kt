/*
 * Estimates the frame rate once per second from per-frame reports and keeps the minimum, maximum
 * and running total of those per-second values. onFrame adds each frame's ratio of ideal interval
 * to duration to rateSum. A self-reposting one-second task turns the frames since the last
 * accepted tick into one sample. start resets everything and begins the ticks; stop only cancels
 * them, so the stats stay readable afterwards.
 */
package fps.smooth

import app.lanvinia.createSynchronizedLazy
import fpscore.FpsScenarioConfig
import kotlin.math.round

open class FpsSampler : FrameSink {
    // 最小fps
    var minFps = -1
    // 最大fps
    var maxFps = -1
    // 采样次数
    private var sampleCount = 0L
    /**
     * lastFrameCount and lastRateSum hold the totals at the last accepted sample, so each tick
     * works only on the difference.
     */
    private var lastFrameCount = 0L
    private var frameCount = 0L
    private var rateSum = 0f
    private var lastRateSum = 0f
    private var fpsTotal = 0L

    /**
     * One instance per sampler, so stop removes the same Runnable that start and each tick posted.
     */
    private val tickTask: Runnable by createSynchronizedLazy { TickRunnable(this) }
    private var lastFps = -1

    // 每秒采样一次
    private class TickRunnable(private val sampler: FpsSampler) : Runnable {
        override fun run() {
            val svc = FpsScenarioConfig
            sampler.sample(svc.currentFps())
            svc.postDelayed(this, 1000)
        }
    }

    override fun start() {
        reset()
        FpsScenarioConfig.postDelayed(tickTask, 1000)
    }

    override fun stop() {
        FpsScenarioConfig.removeCallback(tickTask)
    }

    override fun onFrame(frameNs: Long, dropCount: Int, endTime: Long, isScroll: Boolean) {
        // A frame with drops counts as interval / frameNs, e.g. an interval of 16,666,667 ns over
        // a 33,333,334 ns frame gives 0.5; every other frame counts as 1.
        val rate = if (dropCount > 0 && frameNs > 0) {
            val svc = FpsScenarioConfig
            svc.frameIntervalNs().toFloat() / frameNs
        } else {
            1.0f
        }
        frameCount++
        rateSum += rate
    }

    private fun sample(defaultFps:Int) {
        try {
            //秒内无帧更新, 按默认帧率计入
            val sameSecFrame = frameCount == lastFrameCount
            // When no frames arrived since the last accepted sample, the default rate is used
            // as-is, and computeFps, which would divide by zero, is skipped.
            val fps = if (sameSecFrame) defaultFps else computeFps(defaultFps, frameCount - lastFrameCount, rateSum - lastRateSum)

            // 异常数据
            if (fps < 0 || fps > defaultFps) {
                return
            }

            if (maxFps == -1 || fps > maxFps) {
                maxFps = fps
            }

            if (minFps == -1 || fps < minFps) {
                minFps = fps
            }

            fpsTotal += fps
            sampleCount++


            // 跳过无数据更新
            if (sameSecFrame) {
                return
            }

            lastFrameCount = frameCount
            lastRateSum = rateSum
        } catch (t: Throwable) {
        }
    }

    // 获取平均帧率
    fun averageFps(): Int {
        // 安全验证
        if (fpsTotal == 0L || sampleCount == 0L) {
            return -1
        }

        // Example: samples 60, 58 and 55 give 173 / 3 = 57.67, rounded to 58; with no samples the
        // result is -1.
        return round(fpsTotal.toFloat() / sampleCount).toInt()
    }

    /**
     * Scales the default rate by the mean frame ratio: 30 frames whose rates sum to 27, at a
     * default of 60, give 60 * 27 / 30 = 54.
     */
    private fun computeFps(defaultFps: Int, fpsCount: Long, fpsRate: Float):Int{
        val rate = defaultFps * fpsRate / fpsCount
        return round(rate).toInt()
    }

    /**
     * Called by start; -1 marks that no min or max has been seen yet.
     */
    open fun reset() {
        frameCount = 0
        lastFrameCount = 0
        rateSum = 0f
        lastRateSum = 0f
        fpsTotal = 0
        minFps = -1
        maxFps = -1
        sampleCount = 0
    }

    companion object {
        /** The fps buckets from the config, and whether samples are counted in them. */
        @Volatile
        private var buckets: List<Float> = emptyList()
        @Volatile
        private var bucketsEnabled = false

        fun setBucketList(list: List<Float>) {
            buckets = list
        }

        fun setEnabled(on: Boolean) {
            bucketsEnabled = on
        }
    }
}
