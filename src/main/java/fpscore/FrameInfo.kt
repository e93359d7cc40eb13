package fpscore

/**
 * What a frame monitor measured between its start and stop: the time monitored (ms), the time
 * spent scrolling (ms), the first scroll's wall time (ms, 0: none) and the id of the last frame
 * graph dump (null: none).
 */
class FrameInfo(
    private val totalDuration: Long,
    private val scrollDuration: Long,
    private val firstScrollTime: Long,
    private val eventId: String?,
) {
    fun totalDuration(): Long = totalDuration
    fun scrollDuration(): Long = scrollDuration
    fun firstScrollTime(): Long = firstScrollTime
    fun eventId(): String? = eventId
}
