package lcp.tracker

import android.app.Activity
import area.LcpMonitor
import area.TraversalRegistry

/**
 * An LcpMonitor run every periodInterval ms on the activities it is registered with.
 */
abstract class PeriodicActivityTracker(private val periodInterval: Long) : LcpMonitor {

    override fun getLastCollectTime(): Long = periodInterval

    fun registerActivity(activity: Activity) {
        TraversalRegistry.addMonitor(activity, this)
    }

    fun unregisterActivity(activity: Activity) {
        TraversalRegistry.removeMonitor(activity, this)
    }
}
