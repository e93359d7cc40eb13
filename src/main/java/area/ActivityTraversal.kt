/*
 * Groups one activity's LcpMonitors into PeriodMonitor buckets keyed by each monitor's last
 * collect time. Each bucket is a Runnable that traverses its monitors and reposts itself on the
 * decor view's handler with that key as the delay. ActivityTraversal listens for draw and
 * global-layout events on the decor view's ViewTreeObserver, and each event sets a pending flag on
 * every bucket. The first global layout after a bucket is created runs it once to start its loop.
 * Listeners are attached when the map holds one bucket after an add and detached once it becomes
 * empty.
 */
package area

import android.app.Activity
import android.view.ViewTreeObserver
import androidx.annotation.MainThread
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.lcp.TraversalStatus
import java.lang.ref.WeakReference
import luban.thread.ThreadUtils

class ActivityTraversal(weakActivity: WeakReference<Activity>) :
  ViewTreeObserver.OnDrawListener, ViewTreeObserver.OnGlobalLayoutListener {

  /**
   * Monitors sharing a getLastCollectTime() value share one PeriodMonitor and so one reschedule
   * loop.
   */
  private val periodMonitors = HashMap<Long, PeriodMonitor>()
  private val activityRef = weakActivity
  /**
   * Keys of buckets created since the last global layout; runPendingMonitors starts each once,
   * after which the bucket keeps itself going through postDelayed.
   */
  private val pendingMonitorIds = HashSet<Long>()

  fun registerListeners() {
    runCatching {
      if (LLog.f()) LLog.c(TAG, "add draw&layout listener")

      // If the weak reference is already cleared, no listener is attached.
      activityRef.get()?.let { activity ->
        postAddDrawListener(activity)
        postAddLayoutListener(activity)
      }
    }
  }

  private fun postAddDrawListener(activity: Activity) {
    ThreadUtils.post { addDrawListener(activity, this@ActivityTraversal) }
  }

  private fun postAddLayoutListener(activity: Activity) {
    ThreadUtils.post { addLayoutListener(activity, this@ActivityTraversal) }
  }

  @MainThread
  fun addMonitor(monitor: LcpMonitor) {
    runCatching {
      val monitorTime = monitor.getLastCollectTime()
      // A new key creates a bucket and queues it to start on the next layout; an existing key only
      // receives the monitor, which PeriodMonitor skips if already present.
      if (!periodMonitors.containsKey(monitorTime)) {
        periodMonitors[monitorTime] = PeriodMonitor(monitorTime, activityRef)
        pendingMonitorIds.add(monitorTime)
      }

      periodMonitors[monitorTime]?.addMonitor(monitor)
      // This runs every time the map holds exactly one bucket after an add, so repeated adds
      // re-register; the helpers remove before adding, so the observer never holds this listener
      // twice.
      if (periodMonitors.size == 1) {
        registerListeners()
      }
    }
  }

  @MainThread
  fun notifyDraw() {
    runCatching {
      // Only sets flags; each bucket reads and resets them on its next run.
      periodMonitors.values.forEach {
        it.markDrawPending()
      }
    }
  }

  @MainThread
  fun notifyLayout() {
    runCatching {
      periodMonitors.values.forEach {
        it.markLayoutPending()
      }
    }
  }

  @MainThread
  fun dispatchActivity(activity: Activity) {
    runCatching {
      this.periodMonitors.values.forEach {
        it.dispatchActivity(activity)
      }
    }
  }

  fun unregisterListeners() {
    runCatching {
      if (LLog.f()) LLog.c(TAG, "remove draw&layout listener")

      activityRef.get()?.let { activity ->
        postRemoveDrawListener(activity)
        postRemoveLayoutListener(activity)
      }
    }
  }

  override fun onGlobalLayout() {
    notifyLayout()
    // Flags are set before pending buckets run, so a newly started bucket's first traversal
    // already sees layoutPending as true.
    runPendingMonitors()
  }

  @MainThread
  fun removeMonitor(monitor: LcpMonitor): Int {
    runCatching {
      val monitorTime = monitor.getLastCollectTime()
      if (periodMonitors.containsKey(monitorTime)) {
        periodMonitors[monitorTime]?.let {
          val n = it.removeMonitor(monitor)
          // An emptied bucket is dropped together with its key in the pending set if not yet
          // started; when no buckets remain, the listeners are detached.
          if (n == 0) {
            periodMonitors.remove(monitorTime)
            pendingMonitorIds.remove(monitorTime)
          }
          if (periodMonitors.isEmpty()) {
            unregisterListeners()
          }
        }
      }
    }
    // Returns the remaining bucket count even if runCatching swallowed a failure above.
    return periodMonitors.size
  }

  @MainThread
  fun clearMonitors() {
    runCatching {
      this.periodMonitors.values.forEach {
        it.clearMonitors()
      }
      // Emptying each bucket first makes any already-posted run return at its isEmpty check
      // instead of reposting.
      this.periodMonitors.clear()
    }
  }

  @MainThread
  fun runPendingMonitors() {
    runCatching {
      if (pendingMonitorIds.size > 0) {
        pendingMonitorIds.forEach { id ->
          periodMonitors[id]?.run()
        }

        // Cleared after the loop, not inside it, so the set is not changed while being iterated.
        pendingMonitorIds.clear()
      }
    }
  }

  private fun postRemoveDrawListener(activity: Activity) {
    ThreadUtils.post { removeDrawListener(activity, this@ActivityTraversal) }
  }

  private fun postRemoveLayoutListener(activity: Activity) {
    ThreadUtils.post { removeLayoutListener(activity, this@ActivityTraversal) }
  }

  override fun onDraw() {
    notifyDraw()
  }

  companion object {
    private const val TAG = "ViewTreeTraversal"

    private fun addDrawListener(activity: Activity, traversal: ActivityTraversal) {
      activity.window.decorView.viewTreeObserver.apply {
        runCatching {
          // Remove-then-add keeps registration idempotent.
          removeOnDrawListener(traversal)
          addOnDrawListener(traversal)
        }
      }
    }

    private fun addLayoutListener(activity: Activity, traversal: ActivityTraversal) {
      activity.window.decorView.viewTreeObserver.apply {
        runCatching {
          removeOnGlobalLayoutListener(traversal)
          addOnGlobalLayoutListener(traversal)
        }
      }
    }

    fun removeDrawListener(activity: Activity, traversal: ActivityTraversal) {
      activity.window.decorView.viewTreeObserver.apply {
        runCatching {
          removeOnDrawListener(traversal)
        }
      }
    }

    fun removeLayoutListener(activity: Activity, traversal: ActivityTraversal) {
      activity.window.decorView.viewTreeObserver.apply {
        runCatching {
          removeOnGlobalLayoutListener(traversal)
        }
      }
    }
  }

  class PeriodMonitor(private val periodInterval: Long,
    private val activityRef: WeakReference<Activity>) : Runnable {
    private val monitors = ArrayList<LcpMonitor>()
    private var drawPending = false
    private var layoutPending = false
    /**
     * Saved at construction so the registry entry can still be removed by hash after the activity
     * is collected; it is 0 if the activity was already gone.
     */
    private val activityHash = activityRef.get()?.hashCode() ?: 0

    fun addMonitor(monitor: LcpMonitor) = synchronized(monitors) {
      if (!monitors.contains(monitor)) {
        monitors.add(monitor)
      }
    }

    fun dispatchActivity(activity: Activity) = synchronized(monitors) {
      for (i in (monitors.size - 1) downTo 0) {
        monitors[i].bindActivity(activity)
      }
    }

    fun removeMonitor(monitor: LcpMonitor): Int {
      synchronized(monitors) {
        if (monitors.contains(monitor)) {
          monitors.remove(monitor)
        }
      }

      // ActivityTraversal drops this bucket when the result is 0.
      return monitors.size
    }

    fun clearMonitors() = synchronized(this.monitors) {
      this.monitors.clear()
    }

    // Traverses the monitors, then re-schedules itself every periodInterval
    override fun run() {
      // An empty bucket returns without reposting, which ends its loop.
      if (monitors.isEmpty()) return

      runCatching {
        val activity = activityRef.get()
        if (activity == null) {
          // A cleared activity ends the loop and removes the whole activity from the registry by
          // its saved hash.
          TraversalRegistry.removeActivity(activityHash)
          return
        }

        val continues = ArrayList<LcpMonitor>()
        val stops = ArrayList<LcpMonitor>()

        synchronized(monitors) {
          for (i in (monitors.size - 1) downTo 0) {
            val monitor = monitors[i]
            // Statuses other than CONTINUE and STOP keep the monitor without collecting it. For
            // example, monitors returning CONTINUE, STOP and another status give one collected,
            // one removed and one left untouched.
            val status = monitor.traverse(drawPending, layoutPending)
            if (status == TraversalStatus.CONTINUE) {
              continues.add(monitor)
            } else if (status == TraversalStatus.STOP) {
              stops.add(monitor)
            }
          }
        }

        if (continues.isNotEmpty()) {
          // Both lists are built under the lock and acted on after the lock is released.
          LcpTraversalDownloadCollector.collect(activity, false, continues)
        }

        if (stops.isNotEmpty()) {
          for (i in stops) {
            TraversalRegistry.removeMonitor(activity, i)
          }
        }

        // Reset so the next tick reports only the draws and layouts that happened in between.
        drawPending = false
        layoutPending = false
        // If the decor view has no handler, nothing is posted and the loop stops.
        activity.window.decorView.handler?.postDelayed(this, periodInterval)
      }.onFailure {
        // A failure skips the repost, so this bucket's loop ends here.
        LLog.e(TAG, it)
      }
    }

    fun markDrawPending() {
      drawPending = true
    }

    fun markLayoutPending() {
      layoutPending = true
    }
  }
}
