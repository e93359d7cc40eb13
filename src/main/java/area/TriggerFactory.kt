package area

import android.app.Activity
import androidx.annotation.MainThread
import java.lang.ref.WeakReference

/**
 * Builds one-off collections of an activity's view tree outside the periodic traversal.
 */
object TriggerFactory {

    /**
     * The returned trigger collects once for the monitors when invoked (on the main thread); it
     * does nothing once the activity is gone.
     */
    @MainThread
    fun buildTrigger(activity: Activity, force: Boolean, monitors: List<LcpMonitor>): () -> Unit {
        val activityRef = WeakReference(activity)
        val targets = ArrayList(monitors)
        return {
            activityRef.get()?.let { LcpTraversalDownloadCollector.collect(it, force, targets) }
        }
    }
}
