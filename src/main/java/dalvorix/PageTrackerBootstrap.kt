/*
 * Registers the lifecycle hooks of both page trackers, each guarded separately so one failure
 * doesn't stop the other, and returns one of them as the page source according to a toggle.
 */
package dalvorix

import app.apm.toggle.ApmToggles

/** Page tracker bootstrap. */
object PageTrackerBootstrap {
    fun initTracking() {
        try {
            PageTracker.registerCallbacks()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        try {
            PageUtils.registerLifecycle()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun getTracker(): PageSource {
        // ApmToggles decides which tracker is returned.
        return if (ApmToggles.isUsePageIdV2()) PageUtils else PageTracker
    }
}
