package app.lcp

import app.ccms.MonitorConfig

/**
 * Picks the sample rate used by [LcpSequenceConfig.isScreenshotSampled].
 */
internal object ScreenshotSampler : (MonitorConfig.LcpMonitor) -> Int {
    /**
     * Percentage consumed by isSampled. It decides whether an LcpSequence collects at all.
     */
    override fun invoke(sampleSwitch: MonitorConfig.LcpMonitor): Int = sampleSwitch.sequenceScreenShotSampleRate
}
