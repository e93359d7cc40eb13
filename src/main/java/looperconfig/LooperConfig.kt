package looperconfig

import app.ccms.MonitorConfig

/**
 * The thresholds and queue limits the looper monitors read, taken from the LOOPER task's config
 * when the task runs (the config's defaults until then). All times are in milliseconds.
 */
object LooperConfig {

    @Volatile
    private var config = MonitorConfig.LooperMonitor()

    fun applyConfig(looperMonitor: MonitorConfig.LooperMonitor) {
        config = looperMonitor
    }

    /** How many executed messages the message monitor keeps. */
    fun getMessageQueueSize(): Long = config.maxMonitorLength

    /** How far back (first to last entry) a monitor queue may reach. */
    fun getQueueTimeLimit(): Long = config.maxMonitorInterval

    /** A message running longer than this is a fat message and gets a stack. */
    fun getFatThreshold(): Long = config.messageLagInterval

    /** Messages shorter than this are merged into one aggregate entry. */
    fun getAggregateThreshold(): Long = config.messageAggregateThreshold

    /** A gap between two messages longer than this is recorded as idle. */
    fun getIdleThreshold(): Long = config.messageIdleInterval

    /** An idle handler running longer than this is a lag. */
    fun getIdleHandlerLagInterval(): Long = config.idleHandlerLagInterval

    /** How many lag stacks the touch and idle-handler monitors keep. */
    fun getStackTraceQueueSize(): Long = config.maxStackTraceCacheSize.toLong()

    /** A touch event handled slower than this is a lag. */
    fun getTouchLagInterval(): Long = config.touchEventLagInterval

    fun getInterceptMinInterval(): Long = config.touchEventInterceptMinInterval

    fun getInterceptMaxInterval(): Long = config.touchEventInterceptMaxInterval
}
