package lcpdebug

/**
 * Debug view of a moment sequence. lcpTimeIndex is -1 when no stable moment was found.
 */
data class SequenceInfo(
    val moments: List<MomentInfo>,
    val lcpStartTime: Long,
    val lcpTimeIndex: Int,
)
