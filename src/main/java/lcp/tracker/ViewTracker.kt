package lcp.tracker

import android.view.View
import area.ViewInfo
import com.dalveren.luban.common.lcp.ViewType
import java.util.IdentityHashMap

/**
 * Counts one kind of view during a single LCP collection pass. The traversal hands every visible
 * view to track() on the main thread, which snapshots whether its content is loaded, so the
 * later checkLoaded/recordLoaded calls (possibly off the main thread) never touch the view.
 */
abstract class ViewTracker(val name: String) {

    private val loadedStates = IdentityHashMap<View, Boolean>()

    @Volatile
    private var drawCount = 0

    @Volatile
    private var visibleCount = 0

    abstract fun getViewType(): ViewType

    /**
     * Whether the view is of the kind this tracker counts.
     */
    protected abstract fun isTarget(view: View): Boolean

    /**
     * Whether the view shows its content, read on the main thread.
     */
    protected abstract fun isContentLoaded(view: View): Boolean

    /**
     * Returns true when the view is of this tracker's kind and was recorded.
     */
    fun track(view: View): Boolean {
        if (!isTarget(view)) return false
        val loaded = try {
            isContentLoaded(view)
        } catch (ignored: Throwable) {
            false
        }
        synchronized(loadedStates) { loadedStates[view] = loaded }
        return true
    }

    /**
     * A tracked view that covers some of the screen counts as drawn.
     */
    fun checkLoaded(viewInfo: ViewInfo): Boolean {
        val tracked = synchronized(loadedStates) { loadedStates.containsKey(viewInfo.view) }
        if (!tracked) return false
        val rect = viewInfo.getScreenRect()
        if (rect[2] <= rect[0] || rect[3] <= rect[1]) return false
        drawCount++
        return true
    }

    /**
     * A drawn view whose content was loaded when tracked counts as visible.
     */
    fun recordLoaded(viewInfo: ViewInfo): Boolean {
        val loaded = synchronized(loadedStates) { loadedStates[viewInfo.view] } ?: false
        if (loaded) visibleCount++
        return loaded
    }

    fun getDrawCount(): Int = drawCount

    fun getVisibleCount(): Int = visibleCount
}
