package fpscore

/**
 * Feature switches of the FPS collector: the variable-rate ("new") drop histogram runs on high
 * refresh screens.
 */
object FpsFeatureSwitch {
    @JvmStatic
    val instance: FpsFeatureSwitch
        get() = this

    fun isNewDropEnabled(): Boolean = VariableRateConfig.isVariableRate()
}
