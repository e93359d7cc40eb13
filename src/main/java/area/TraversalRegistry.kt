/*
 * Keeps one ActivityTraversal per activity, keyed by activity.hashCode(), and serves as the entry
 * point for adding monitors, removing them and rebinding activities. Each public method hands its
 * work to ThreadUtils.post, so the map is changed only inside those posted tasks. An entry is
 * dropped when its last bucket empties or when a PeriodMonitor finds that its activity has been
 * collected.
 */
package area

import android.app.Activity
import androidx.annotation.MainThread
import com.dalveren.luban.base.logger.LLog
import java.lang.ref.WeakReference
import luban.thread.ThreadUtils

object TraversalRegistry {
  private const val TAG = "ViewTreeTraversal"

  /**
   * Keyed by hash, so the map holds no strong reference to the activity itself.
   */
  private val activityTraversals = HashMap<Int, ActivityTraversal>()

  private fun addMonitorToActivity(activity: Activity, monitor: LcpMonitor) {
    runCatching {
      LLog.o(TAG, "add view tree listener $activity")
      val activityHash = activity.hashCode()
      // The first monitor for an activity creates its traversal.
      if (!activityTraversals.containsKey(activityHash)) {
        activityTraversals[activityHash] = ActivityTraversal(WeakReference(activity))
      }

      activityTraversals[activityHash]?.addMonitor(monitor)
    }
  }

  private fun notifyActivityChanged(activity: Activity) {
    runCatching {
      val activityHash = activity.hashCode()
      if (activityTraversals.containsKey(activityHash)) {
        activityTraversals[activityHash]?.dispatchActivity(activity)
      }
    }
  }

  private fun removeMonitorFromActivity(activity: Activity, monitor: LcpMonitor) {
    runCatching {
      LLog.o(TAG, "remove view tree listener $activity")
      val activityHash = activity.hashCode()
      if (activityTraversals.containsKey(activityHash)) {
        activityTraversals[activityHash]?.let {
          val n = it.removeMonitor(monitor)
          // A result of 0 means the traversal has no buckets left.
          if (n == 0) {
            activityTraversals.remove(activityHash)
          }
        }
      }
    }
  }

  /**
   * Takes a hash rather than an activity because the caller only has it after the weak reference
   * has been cleared.
   */
  private fun clearActivity(activityHash: Int) {
    runCatching {
      if (activityTraversals.containsKey(activityHash)) {
        activityTraversals[activityHash]?.clearMonitors()
        activityTraversals.remove(activityHash)
      }
    }
  }

  @MainThread
  fun addMonitor(activity: Activity, monitor: LcpMonitor) {
    // The monitor is not attached until the posted task runs.
    ThreadUtils.post {
      addMonitorToActivity(activity, monitor)
    }
  }

  @MainThread
  fun dispatchActivity(activity: Activity) {
    ThreadUtils.post {
      notifyActivityChanged(activity)
    }
  }

  @MainThread
  fun removeActivity(activityHash: Int) {
    ThreadUtils.post {
      clearActivity(activityHash)
    }
  }

  @MainThread
  fun removeMonitor(activity: Activity, monitor: LcpMonitor) {
    ThreadUtils.post {
      removeMonitorFromActivity(activity, monitor)
    }
  }
}
