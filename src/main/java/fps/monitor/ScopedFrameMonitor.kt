/*
 * A FrameMonitor that does not start on its own but attaches itself as a sub-monitor of
 * getOwnerMonitor(), so it receives the owner's frames; with no owner, start and stop return
 * false.
 */
package fps.monitor

import android.app.Activity
import fps.smooth.FrameSink

abstract class ScopedFrameMonitor(private val collectors: List<FrameSink>) : FrameMonitor(collectors) {

    abstract fun getOwnerMonitor(): FrameMonitor?

    override fun startMonitor(activity: Activity?): Boolean {
        return getOwnerMonitor()?.addSubMonitor(this) ?: false
    }

    override fun getSinks(): List<FrameSink> {
        return collectors
    }

    override fun stopMonitor(activity: Activity?): Boolean {
        return getOwnerMonitor()?.removeSubMonitor(this) ?: false
    }
}
