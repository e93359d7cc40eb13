package fpscore

/**
 * The slots of the variable-rate drop histogram: a frame of n 60 Hz frames long goes to the first
 * slot whose threshold is at least n. Gaps between frames are counted only on variable (high)
 * refresh screens.
 */
object VariableRateConfig {
    private val thresholds = intArrayOf(1, 2, 4, 6, 8, 16, 24, 32, Int.MAX_VALUE)

    fun frameThresholds(): IntArray = thresholds

    fun isVariableRate(): Boolean = FpsScenarioConfig.isHighRefresh()
}
