/*
 * Records each activity's page id in a stack ordered by creation and, on start and stop events,
 * derives the from, to and current page ids from the top two entries. A lifecycle listener
 * registered by registerCallbacks pushes an entry when an activity is created, recomputes the ids
 * when one starts, recomputes them on stop only if the stopped activity is on top, and removes the
 * entry when it is destroyed. registerDalvoRix lets a page set the to and current ids directly.
 * Stack access and id updates hold the object's monitor, and the three ids are volatile so readers
 * on other threads see fresh values.
 */
package dalvorix

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.MainThread
import com.dalveren.luban.base.logger.LLog
import java.lang.ref.WeakReference
import lifecycle.ActivityEventHub
import lifecycle.ActivityLifecycleListenerAdapter

/** Keeps a stack of the open activities and tracks the from, to and current page ids. */
object PageTracker : PageSource, DalvoRixRegistrar {
    /**
     * The bottom entry is the root added by registerCallbacks, which has no activity. Each later
     * entry holds its activity weakly, so a collected activity leaves behind an entry whose ref
     * returns null.
     */
    private val pageStack = mutableListOf<PageInfo>()
    @Volatile
    var fromPageId = "Application"
    @Volatile
    var toPageId = ""
    @Volatile
    var currentPageId = "Application"

    override val pageId: String
        get() = toPageId
    override val pageType: String
        get() = fromPageId
    override val sourcePageId: String
        get() = currentPageId

    init {
        DalvoRixListeners.addListener(this)
    }

    @Synchronized
    fun registerCallbacks() {
        // The root entry takes the initial fromPageId, "Application". Its null ref means findPage
        // never matches it, so popPage never removes it. This must run before any activity events
        // arrive; each further call adds another root entry and another listener.
        pageStack.add(PageInfo(null, fromPageId))
        ActivityEventHub.register(ActivityLifecycleListener())
    }

    /**
     * Fills in the entry for an activity that was already pushed. DalvoRixHolder activities supply
     * their declared page id and transparency, and other activities use their class simple name.
     * If the activity has no entry, nothing happens. An exception from the info lookup is logged
     * and leaves the old values in place.
     */
    fun updatePageInfo(activity: Activity) {
        if (activity is DalvoRixHolder) {
            val dalvoRix = activity.dalvoRix
            findPage(activity)?.apply {
                try {
                    pageId = dalvoRix.dalvoRixInfo.pageId
                    isTransparentActivity = dalvoRix.dalvoRixInfo.isTransparent
                } catch (e: Exception) {
                    LLog.logException("PageUtils", e, null)
                }
            }
        } else {
            findPage(activity)?.apply {
                try {
                    pageId = activity::class.java.simpleName
                } catch (e: Exception) {
                    LLog.logException("PageUtils", e, null)
                }
            }
        }
    }

    /**
     * Computes the id by the same rule as updatePageInfo, without touching the stack.
     */
    override fun getActivityPageId(activity: Activity): String {
        return if (activity is DalvoRixHolder) {
            activity.dalvoRix.dalvoRixInfo.pageId
        } else {
            activity?.javaClass?.simpleName ?: ""
        }
    }

    @Synchronized
    private fun pushPage(activity: Activity) {
        // The entry is pushed on create, which comes before onActivityStarted, so the new activity
        // is already on top when updatePages runs.
        pageStack.add(PageInfo(WeakReference(activity)))
        updatePageInfo(activity)
    }

    @Synchronized
    private fun popPage(activity: Activity) {
        findPage(activity)?.let {
            pageStack.remove(it)
        }
        JumpingPageTracker.onActivityDestroyed(activity)
    }

    private fun logCurrentPage(activity: Activity) {
        findPage(activity)
            ?.let {
                if (LLog.isDebugEnabled()) {
                    LLog.log("MonkeyTest", "current page id is ${it.pageId}")
                }
            }
    }

    @Synchronized
    private fun onPageStarted() {
        updatePages(false)
    }

    @Synchronized
    private fun onPageStopped(activity: Activity) {
        // Stopping an activity beneath the top leaves the ids unchanged. Only the top page going
        // away counts as going back.
        if (getTopPage() == findPage(activity)) {
            updatePages(true)
        }
    }

    @Synchronized
    private fun findPage(activity: Activity): PageInfo? {
        pageStack.forEach {
            // Matches on the activity itself, so entries whose activity was collected, or that
            // never had one, never match.
            if (it.activityRef?.get() == activity) {
                return it
            }
        }
        return null
    }

    @Synchronized
    override fun registerDalvoRix(
        context: Context,
        dalvoRix: PageTrackable
    ) {
        LLog.log("PageUtils", "manualUpdatePageInfo change name from $currentPageId to ${dalvoRix.dalvoRixInfo.pageId}")
        // Only the to and current ids change here. fromPageId keeps the value from the last
        // lifecycle update.
        toPageId = dalvoRix.dalvoRixInfo.pageId
        currentPageId = toPageId
        if (LLog.isDebugEnabled()) {
            LLog.log("MonkeyTest", "current page id is $currentPageId")
        }
    }

    private fun resolveTransitionId(previous: PageInfo, current: PageInfo): String {
        // Falls back to the previous entry's own id when either activity is gone, which includes
        // the root entry. Otherwise JumpingPageTracker chooses the from id.
        val fromActivity = previous.activityRef?.get() ?: return previous.pageId
        val toActivity = current.activityRef?.get() ?: return previous.pageId
        return JumpingPageTracker.resolveFromPage(previous.pageId, fromActivity, toActivity)
    }

    override val topActivityHashCode: Int
        /**
         * Yields 0 when the stack is empty or the top activity has been collected.
         */
        @Synchronized get() = pageStack.lastOrNull()?.activityRef?.get()?.hashCode() ?: 0

    @Synchronized
    private fun getTopPage():PageInfo {
        return pageStack[pageStack.size -1]
    }

    @MainThread
    private fun updatePages(isBack: Boolean) {
        val pages = pageStack
        val size = pages.size
        val intermediatePageId = if (isBack) {
            if (size - 1 >= 0) pages[size - 1].pageId else ""
        } else {
            if (size - 2 >= 0) resolveTransitionId(pages[size - 2], pages[size - 1]) else ""
        }
        fromPageId = intermediatePageId
        toPageId = if (isBack) {
            if (size - 2 >= 0) pages[size - 2].pageId else ""
        } else {
            if (size - 1 >= 0) pages[size - 1].pageId else ""
        }
        currentPageId = toPageId
        if (LLog.isDebugEnabled()) {
            LLog.log("PageUtils", "from $fromPageId to $toPageId currentPage is $currentPageId")
        }
    }

    override val pageTitle: String
        /**
         * Lists the entries from top to bottom, each on its own line as pageId_hexHash, with 0
         * when the activity is gone. The result therefore starts with a newline, and any error
         * yields "".
         */
        @Synchronized get() = try {
            with(StringBuilder()) {
                for (index in pageStack.size - 1 downTo 0) {
                    pageStack[index].apply {
                        append("\n")
                        append(pageId)
                        append("_")
                        append(Integer.toHexString(activityRef?.get()?.hashCode() ?: 0))
                    }
                }
                toString()
            }
        } catch (e: Throwable) {
            ""
        }

    override val pageName: String
        /**
         * Uses the same top-to-bottom order as pageTitle, but with page ids only.
         */
        @Synchronized get() = try {
            with(StringBuilder()) {
                for (index in pageStack.size - 1 downTo 0) {
                    pageStack[index].apply {
                        append("\n")
                        append(pageId)
                    }
                }
                toString()
            }
        } catch (e: Throwable) {
            ""
        }

    override val pageDepth: Int
        get() = getTopPage().activityRef?.get().hashCode()

    override fun setPageId(
        newPageId: String,
        activity: Int,
        isDalvoRixListener: Boolean
    ) {
    }



    override fun isPageTracked(activity: Activity): Boolean? {
        // Returns null when the activity has no entry; otherwise returns the transparency flag set
        // by updatePageInfo.
        return findPage(activity)?.isTransparentActivity
    }


    /**
     * Maps lifecycle callbacks onto the tracker: create pushes, start recomputes the ids, resume
     * only logs, stop recomputes them for the top page, and destroy pops.
     */
    class ActivityLifecycleListener : ActivityLifecycleListenerAdapter {
        @MainThread
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)
            pushPage(activity)
        }

        @MainThread
        override fun onActivityStarted(activity: Activity) {
            onPageStarted()
        }

        @MainThread
        override fun onActivityResumed(activity: Activity) {
            logCurrentPage(activity)
        }

        @MainThread
        override fun onActivityDestroyed(activity: Activity) {
            popPage(activity)
        }

        @MainThread
        override fun onActivityStopped(activity: Activity) {
            onPageStopped(activity)
        }

    }

    /**
     * Equality and hash include the mutable pageId and transparency flag, so both change after
     * updatePageInfo. WeakReference compares by identity, so two entries pushed separately for the
     * same activity are unequal.
     */
    class PageInfo(val activityRef: WeakReference<Activity>?, var pageId: String = "", var isTransparentActivity: Boolean = false) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PageInfo) return false

            if (activityRef != other.activityRef) return false
            if (pageId != other.pageId) return false
            if (isTransparentActivity != other.isTransparentActivity) return false

            return true
        }

        override fun hashCode(): Int {
            var result = activityRef?.hashCode() ?: 0
            result = 31 * result + pageId.hashCode()
            result = 31 * result + if (isTransparentActivity) 1 else 0
            return result
        }

        override fun toString(): String {
            return "ActivityLifeCycleData(activity=$activityRef, name=$pageId, isTransparentActivity=$isTransparentActivity)"
        }
    }
}
