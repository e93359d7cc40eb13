package nativecrash2

import app.apm.toggle.ApmToggles

object UnwindMode {
    /**
     * Picked once when the object initializes, so later toggle changes have no effect.
     */
    private val unwindMode: Int = if (ApmToggles.isUnwindEnabled) {
        2
    } else {
        1
    }
    @JvmName("getUnwindMode")
    fun getUnwindMode() = unwindMode
}
