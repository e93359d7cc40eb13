/*
 * Holds the current LcpMonitor config, set through setConfig, and answers the LCP sequence
 * settings from it. Each getter falls back to a fixed default while no config is set. isSampled
 * turns a percentage rate into a random yes or no for each call.
 */
package app.lcp

import app.ccms.MonitorConfig
import com.dalveren.luban.base.logger.LLog
import java.util.Random

object LcpSequenceConfig {
    private var config: MonitorConfig.LcpMonitor? = null

    /**
     * With no config the whitelist is empty, so every page returns false; a listed page is then
     * sampled with the LcpSampler rate.
     */
    fun isPageWhitelisted(pageId: String): Boolean {
        val whitelist = config?.sequenceScreenShotWhiteList.orEmpty()
        if (pageId !in whitelist) {
            LLog.debug("LcpSequenceConfig", "Page[$pageId] is not in screenshot whitelist: $whitelist")
            return false
        }
        return isSampled(sampleRate = LcpSampler)
    }

    /**
     * Rates of 100 or more always pass and rates of 0 or less never do. Otherwise, with a rate of
     * 30, nextInt(100) passes for draws 0..29, about 30% of calls. defaultValue applies only when
     * no config is set.
     */
    fun isSampled(defaultValue: Int = 0, sampleRate: (MonitorConfig.LcpMonitor) -> Int): Boolean {
        val rate = config?.let { sampleRate(it) } ?: defaultValue
        return when {
            rate >= 100 -> true
            rate <= 0 -> false
            else -> Random().nextInt(100) < rate
        }
    }

    fun isEnabled(): Boolean {
        return config?.calOverlappingArea ?: false
    }

    fun getInterval(): Long {
        return config?.blankScreenTime ?: 5000
    }

    fun getMaxSequence(): Int {
        return config?.sequenceMaxCount ?: 100
    }

    fun getMinInterval(): Long {
        return config?.sequenceCollectInterval ?: 5
    }

    fun getMomentWindow(): Long {
        return config?.sequenceTimeInterval ?: 100
    }

    fun getTimeout(): Long {
        return config?.sequencePeriodInterval ?: 300
    }

    fun isAreaRateEnabled(): Boolean {
        return config?.collectTextView ?: true
    }

    fun isRepeatEnabled(): Boolean {
        return config?.collectVideoView ?: true
    }

    fun isOverlapEnabled(): Boolean {
        return config?.collectWebView ?: false
    }

    fun isFirstRenderEnabled(): Boolean {
        return config?.forceCollectLastSequence ?: false
    }

    fun isScreenshotEnabled(): Boolean {
        return config?.notCollectSequenceRepeatedly ?: false
    }

    /**
     * With no config the default of 100 means every sequence is sampled.
     */
    fun isScreenshotSampled(): Boolean {
        return isSampled(100, ScreenshotSampler)
    }

    fun setConfig(config: MonitorConfig.LcpMonitor?) {
        this.config = config
    }
}
