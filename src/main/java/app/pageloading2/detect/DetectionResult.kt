package app.pageloading2.detect

/**
 * One screenshot's verdict: blank or not, the main colour's share and the colour count of the
 * whole band, when the screenshot was taken, the grid cells' figures (new method) and whether the
 * verdict comes without a screenshot to judge (none taken, or no colours found).
 */
data class DetectionResult(
    val isBlank: Boolean,
    val mainColorRatio: Double,
    val numberOfColors: Int,
    val screenshotTime: Long,
    val detectionData: String,
    val isMatched: Boolean,
)
