package dalvorix

import android.app.Activity

interface PageSource {
    val pageId: String
    val pageType: String
    val pageName: String
    val sourcePageId: String
    val pageDepth: Int
    val pageTitle: String

    /** Hash code of the activity on top of the page stack, or 0 when there is none. */
    val topActivityHashCode: Int

    /**
     * The activity is identified by an Int here rather than by an Activity.
     */
    fun setPageId(newPageId: String, activity: Int, isDalvoRixListener: Boolean)

    fun getActivityPageId(activity: Activity): String?
    fun isPageTracked(activity: Activity): Boolean?
}
