/*
 * Tracks which page the app is on by following activity lifecycle events and explicit page-id
 * registrations. Lifecycle callbacks feed updateCurrentPage, which appends to a bounded history
 * and moves the current name into currentPageId. Created and destroyed events push and remove
 * entries on activityStack. setPageId and registerDalvoRix rename matching entries and the current
 * name, and pageIdByHash keeps per-activity overrides that updateCurrentPage prefers. The
 * PageSource getters read this shared state, which only follows lifecycle events once
 * registerLifecycle has been called.
 */
package dalvorix

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.MainThread
import androidx.annotation.UiThread
import com.facebook.react.uimanager.ThemedReactContext
import com.dalveren.luban.base.logger.LLog
import lifecycle.ActivityEventHub
import lifecycle.ActivityLifecycleListener

/**
 * Registers itself with DalvoRixListeners on first access, so every registerDalvoRix
 * broadcast also updates this object.
 */
internal object PageUtils : PageSource, DalvoRixRegistrar {
    /**
     * Created with a bound of 20; repeated events for the same activity add one entry only,
     * because updateCurrentPage compares each activity with the last item before adding it.
     */
    val activityHistory: BoundedQueue<ActivityInfo> = BoundedQueue(20)

    /**
     * Entries are kept in creation order, pushed in onActivityCreated and removed by hash in
     * onActivityDestroyed; the last element is read as the top activity.
     */
    val activityStack = mutableListOf<ActivityInfo>()

    /**
     * Keyed by an activity's hashCode and filled by setPageId; the entry is removed when that
     * activity is destroyed.
     */
    val pageIdByHash: MutableMap<Int, String> = LinkedHashMap()

    override val topActivityHashCode: Int
        get() = activityStack.lastOrNull()?.activityHash ?: 0

    @Volatile
    private var currentName: String = "Application"

    @Volatile
    private var previousPageId: String = ""

    @Volatile
    var currentPageId: String = ""

    @Volatile
    var currentHash: Int = 0

    init {
        DalvoRixListeners.addListener(this)
    }

    override val pageTitle: String
        @UiThread
        get() {
            // Walks the stack from top to bottom, so entries A (hash 5) then B (hash 9) give
            // "\nB_9\nA_5", with a newline before each line.
            val sb = StringBuilder()
            for (i in activityStack.size - 1 downTo 0) {
                val activityInfo = activityStack[i]
                sb.append("\n")
                sb.append(activityInfo.pageId)
                sb.append("_")
                sb.append(activityInfo.activityHash)
            }
            return sb.toString()
        }

    /**
     * The hash-to-id override is stored even when the flag is false. A matching history entry is
     * preferred over a stack entry, and currentName changes in every case. Any Throwable is
     * swallowed.
     */
    override fun setPageId(newPageId: String, activity: Int, isDalvoRixListener: Boolean) {
        try {
            pageIdByHash[activity] = newPageId
            if (isDalvoRixListener) {
                // firstOrNull takes the oldest matching history entry; a stack entry with the same
                // hash keeps its old pageId when a history entry matched.
                var shouldByUpdate = activityHistory.items.firstOrNull { it.activityHash == activity }
                if (shouldByUpdate == null) {
                    shouldByUpdate = activityStack.find { it.activityHash == activity }
                }
                shouldByUpdate?.let {
                    it.pageId = newPageId
                }
            }

            if (LLog.f()) {
                // sourcePageId is read before currentName is overwritten below, so the log shows
                // the old name.
                LLog.c("PageUtilsV2", "manualUpdatePageInfo change name from $sourcePageId  to $newPageId")
            }
            currentName = newPageId
        } catch (e: Throwable) {
            // failures are ignored
        }
    }

    override val sourcePageId: String
        get() = currentName

    override val pageType: String
        get() = currentPageId

    override val pageId: String
        get() = currentName

    override val pageDepth: Int
        get() = currentHash

    override val pageName: String
        @UiThread
        get() {
            // The same top-to-bottom walk as pageTitle, without the hash suffix.
            val sb = StringBuilder()
            for (i in activityStack.size - 1 downTo 0) {
                val activityInfo = activityStack[i]
                sb.append("\n")
                sb.append(activityInfo.pageId)
            }
            return sb.toString()
        }

    override fun isPageTracked(activity: Activity): Boolean? =
        when (activity) {
            is DalvoRixHolder -> {
                activity.dalvoRix.dalvoRixInfo.isTransparent
            }
            else -> null
        }

    override fun getActivityPageId(activity: Activity): String {
        // For a holder, the lookup order is a renamed history entry, then a stack entry, then the
        // id the holder declares; any other activity gets the current name instead of its own.
        return if (activity is DalvoRixHolder) {
            (
                activityHistory.items.find { it.activityHash == activity.hashCode() }
                    ?: activityStack.find { it.activityHash == activity.hashCode() }
                )?.pageId ?: activity.dalvoRix.dalvoRixInfo.pageId
        } else {
            sourcePageId
        }
    }

    private fun createActivityInfo(activity: Activity): ActivityInfo? {
        // Both branches build an entry, so this never returns null; a non-holder uses its class
        // name as page id and is marked non-transparent.
        return if (activity !is DalvoRixHolder) {
            LLog.c("PageUtilsV2", "not Trackable page, use activity name as default pageId")
            ActivityInfo(
                activity.javaClass.name,
                activity.javaClass.name,
                activity.hashCode(),
                false
            )
        } else {
            val dalvoRix = activity.dalvoRix
            ActivityInfo(
                dalvoRix.dalvoRixInfo.pageId,
                activity.javaClass.name,
                activity.hashCode(),
                dalvoRix.dalvoRixInfo.isTransparent
            )
        }
    }

    @UiThread
    private fun updateCurrentPage(activity: Activity) {
        val activityInfo = createActivityInfo(activity) ?: return
        // The old name has to be copied into currentPageId before currentName is overwritten. A
        // stored override in pageIdByHash wins over the activity's declared id.
        val resolvedPageId = pageIdByHash[activity.hashCode()] ?: activityInfo.pageId
        // Example: currentName "Home" and the activity resolves to "Detail", so currentPageId
        // becomes "Home" and currentName becomes "Detail"; resuming "Detail" again changes
        // neither.
        if (sourcePageId != resolvedPageId) {
            currentPageId = sourcePageId
            currentName = resolvedPageId
        }
        // Read before the add, so this is the previously recorded activity, not the current one.
        val lastActivity = activityHistory.last()
        if (lastActivity == null || activity.hashCode() != lastActivity.activityHash) {
            activityHistory.add(activityInfo)
            if (lastActivity != null) {
                // The tracker may replace currentPageId only on a switch between two different
                // activities, and it gets the just-updated pageType as its input.
                currentPageId = JumpingPageTracker.resolvePageSource(pageType, lastActivity.activityHash, activityInfo.activityHash, activityInfo.className)
            }
        }
        // Set to the previous entry's hash, or to this activity's own hash when it was already
        // last; it is 0 while the history is empty.
        currentHash = lastActivity?.activityHash ?: 0
    }

    @UiThread
    override fun registerDalvoRix(
        context: Context,
        dalvoRix: PageTrackable
    ) {
        LLog.c("PageUtilsV2", "manualUpdatePageInfo change name from ${sourcePageId} to ${dalvoRix.dalvoRixInfo.pageId}")
        val newPageId = dalvoRix.dalvoRixInfo.pageId
        // For a React context the current activity may be null, and then only currentName is updated.
        val activity = when (context) {
            is Activity -> {
                context
            }
            is ThemedReactContext -> {
                context.currentActivity
            }
            else -> null
        }
        activity?.let {
            // Both the history entry and the stack entry are renamed, and nothing is written to
            // pageIdByHash.
            activityHistory.items.find { it.activityHash == activity.hashCode() }?.let {
                it.pageId = newPageId
            }
            activityStack.find { it.activityHash == activity.hashCode() }?.let {
                it.pageId = newPageId
            }
        }
        if (newPageId != sourcePageId) {
            currentPageId = sourcePageId
            currentName = newPageId
        }
    }

    /**
     * Activities created before this call never reach activityStack or the history.
     */
    fun registerLifecycle() {
        ActivityEventHub.register(LifecycleCallbacks())
    }

    private class LifecycleCallbacks : ActivityLifecycleListener {
        @MainThread
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // updateCurrentPage runs before the push; the onResume that follows finds this
            // activity already last and adds no second history entry.
            updateCurrentPage(activity)
            val activityStackItem = createActivityInfo(activity)
            if (activityStackItem != null) {
                activityStack.add(activityStackItem)
            }
        }

        @MainThread
        override fun onActivityResumed(activity: Activity) {
            updateCurrentPage(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Removal matches on activityHash only, so a renamed entry is still removed.
            activityStack.removeAll { it.activityHash == activity.hashCode() }
            // When the last activity is gone, the previous name moves to currentPageId and
            // currentName becomes "NoActivity".
            if (activityStack.isEmpty()) {
                currentPageId = sourcePageId
                currentName = "NoActivity"
            }
            if (pageIdByHash.containsKey(activity.hashCode())) {
                pageIdByHash.remove(activity.hashCode())
            }

            JumpingPageTracker.onActivityDestroyed(activity)
        }
    }

    /**
     * pageId is a var, so a rename changes the entry in place wherever it is held, in the history
     * or in the stack.
     */
    class ActivityInfo(
        var pageId: String = "",
        val className: String = "",
        val activityHash: Int = -1,
        val isTransparentActivity: Boolean = false
    ) {
        override fun equals(other: Any?): Boolean {
            if (other === this) {
                return true
            }
            if (other !is ActivityInfo) {
                return false
            }
            return (other.pageId == pageId && other.activityHash == activityHash)
        }

        override fun hashCode(): Int {
            var hash = 17
            hash = hash * 31 + pageId.hashCode()
            hash = hash * 31 + className.hashCode()
            hash = hash * 31 + activityHash
            return hash
        }

        override fun toString(): String {
            return "\n ActivityInfo(\n pageId='$pageId',\n className='$className',\n hashcode= $activityHash,\n isTransparentActivity=$isTransparentActivity)"
        }
    }
}
