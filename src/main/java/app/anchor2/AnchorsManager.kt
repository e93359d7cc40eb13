/*
 * Provides static helpers for anchor tasks: a guard that throws unless called on the main thread,
 * and a comparator for sorting tasks.
 */
package app.anchor2

import android.os.Looper
import anchors.task.AnchorTask

object AnchorsManager {

    @JvmStatic
    fun ensureMainThread() {
        if (Thread.currentThread() !== Looper.getMainLooper().thread) {
            throw RuntimeException("AnchorsManager#start should be invoke on MainThread!")
        }
    }

    /** Higher priority first; on equal priority, lower order first. */
    @JvmStatic
    fun compareTasks(task: AnchorTask, o: AnchorTask): Int {
        // For example, priority 5 against priority 3 returns -1, so the priority-5 task sorts
        // first.
        if (task.priority < o.priority) return 1 else if (task.priority > o.priority) return -1

        if (task.order < o.order) return -1 else if (task.order > o.order) return 1
        return 0
    }
}
