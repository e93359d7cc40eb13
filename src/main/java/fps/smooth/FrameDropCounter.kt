/*
 * Sums the duration of frames with at least three drops, both overall and while scrolling; start
 * clears both sums.
 */
package fps.smooth

open class FrameDropCounter : FrameSink {
    var dropNs = 0L
    var scrollDropNs = 0L

    override fun start() = reset()
    override fun stop() {}

    override fun onFrame(frameNs: Long, dropCount: Int, endTime: Long, isScroll: Boolean) {
        if (dropCount >= 3) {
            dropNs += frameNs
            if (isScroll) scrollDropNs += frameNs
        }
    }

    open fun reset() {
        dropNs = 0
        scrollDropNs = 0
    }
}
