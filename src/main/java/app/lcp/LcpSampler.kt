package app.lcp

import app.ccms.MonitorConfig

/**
 * Picks the sample rate used by [LcpSequenceConfig.isPageWhitelisted].
 */
internal object LcpSampler : (MonitorConfig.LcpMonitor) -> Int {
    /**
     * Percentage consumed by isSampled for whitelisted pages, gating the one-shot screenshot.
     */
    override fun invoke(sampleSwitch: MonitorConfig.LcpMonitor): Int = sampleSwitch.sequenceSampleRate
}
