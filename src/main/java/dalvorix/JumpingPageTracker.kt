/*
 * Remembers which page an activity really came from so that later from-page reports can be
 * rewritten. setJumpingPage records a source keyed by the launching activity, and setTargetPage
 * records one keyed by the destination. resolvePageSource prefers the destination entry, then a
 * launching entry whose target matches, and otherwise returns fromPage. Both maps are keyed by
 * Activity.hashCode(). onActivityDestroyed must be called to clear an activity's entries, or they
 * stay. Every method is a no-op while the toggle is off.
 */
package dalvorix

import android.app.Activity
import app.apm.toggle.ApmToggles
import com.dalveren.luban.base.logger.LLog

object JumpingPageTracker {

    private const val TAG = "JumpingPageSource"

    private var appStartPending = false

    private val sourceByFromAct = HashMap<Int, PageJumpSource>()
    private val sourceByToAct = HashMap<Int, PageJumpSource>()

    /**
     * Read once when the object is first initialized, so later toggle changes are not seen.
     */
    internal val enabled = ApmToggles.isFromPageSourceOpt()

    fun resolveFromPage(fromPage: String, fromAct: Activity?, toAct: Activity?): String {
        // Disabled tracking or a missing activity passes the caller's fromPage through unchanged.
        if (!enabled || fromAct == null || toAct == null) return fromPage
        return resolvePageSource(fromPage, fromAct.hashCode(), toAct.hashCode(), toAct.javaClass.name)
    }

    fun resolvePageSource(fromPage: String, fromAct: Int, toAct: Int, toPageName: String): String {
        if (!enabled) return fromPage

        // A destination entry wins outright, even when a launching entry exists for the same jump.
        sourceByToAct[toAct]?.let { source ->
            LLog.i(TAG, "Replace fromPageId[$fromPage] to RealSource[${source.fromPage}] in Page[$toPageName].")
            return source.fromPage
        }

        sourceByFromAct[fromAct]?.let { source ->
            if (source.matchesTarget(toAct, toPageName)) {
                LLog.i(TAG, "Replace fromPageId[$fromPage] to RealSource[${source.fromPage}] in Page[$toPageName].")
                return source.fromPage
            }
        }

        return fromPage
    }

    fun onActivityDestroyed(act: Activity) {
        if (!enabled) return

        val actHashCode = act.hashCode()

        sourceByFromAct.remove(actHashCode)
        sourceByToAct.remove(actHashCode)
    }

    fun setJumpingPage(act: Activity, realFrom: String, link: String) {
        if (!enabled) return

        var pageId = realFrom
        if (appStartPending && StartFromUtil.isEnabled) {
            // For example, realFrom "home" becomes "home_app_start".
            pageId = "${pageId}_app_start"
        }

        val actHashCode = act.hashCode()

        // Only the first source per activity is kept, and later calls are ignored until the
        // activity is destroyed.
        if (!sourceByFromAct.containsKey(actHashCode)) {
            sourceByFromAct[actHashCode] = PageJumpSource(pageId, link)
            LLog.v(TAG, "JumpingPage[${act.componentName}] is set as RealSource[$pageId].")
        }
    }

    fun setTargetPage(act: Activity, realFrom: String, link: String) {
        if (!enabled) return

        var pageId = realFrom
        if (appStartPending && StartFromUtil.isEnabled) {
            pageId = "${pageId}_app_start"
        }

        val actHashCode = act.hashCode()

        // As with launching pages, the first recorded target source sticks until
        // onActivityDestroyed removes it.
        if (!sourceByToAct.containsKey(actHashCode)) {
            sourceByToAct[actHashCode] = PageJumpSource(pageId, link)
            LLog.v(TAG, "TargetPage[${act.componentName}]'s from-page is set to RealSource[$pageId].")
        }
    }
}
