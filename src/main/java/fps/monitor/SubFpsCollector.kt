/*
 * An FpsCollector for one scene that keeps its own sinks but routes frames through a
 * SubFrameMonitor attached to the main collector's monitor, with the debug window always off.
 */
package fps.monitor

import fps.smooth.FrameSink
import fpscore.BaseMonitor

class SubFpsCollector(toggleOn: Boolean, sampleRate: Int, mainFpsCollector: FpsCollector?) : FpsCollector(toggleOn, sampleRate, false) {

    private val subMonitor = SubFrameMonitor(mainFpsCollector, getCollectors())
    override fun getMonitor(): BaseMonitor = subMonitor

    class SubFrameMonitor(ownerMonitor: FpsCollector?, list: ArrayList<FrameSink>) : ScopedFrameMonitor(list) {

        /**
         * Resolved once at construction; null when there is no main collector or when its monitor
         * is not a FrameMonitor.
         */
        private val ownerMonitorRef: FrameMonitor? = (ownerMonitor?.getMonitor() as? FrameMonitor)

        override fun getOwnerMonitor(): FrameMonitor? {
            return ownerMonitorRef
        }
    }
}
