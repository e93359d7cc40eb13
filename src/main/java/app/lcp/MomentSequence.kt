/*
 * Snapshot of the recorded moments, with their start time and the stable moment's index, or -1 if
 * there is none.
 */
package app.lcp

class MomentSequence(private val moments: List<LcpMoment>, private val lcpStartTime: Long, private val lcpTimeIndex: Int = -1) {
    fun getLcpStartTime() = lcpStartTime
    fun getLcpTimeIndex() = lcpTimeIndex

    fun getMoments(): List<LcpMoment> = moments
}
