/*
 * Exposes a page's identity, source and depth, and lets callers look up, assign and check page IDs
 * per activity.
 */
package dalvorix

import android.app.Activity

interface PageSource {
    val pageId: String
    val pageType: String
    val pageName: String
    val sourcePageId: String
    val pageDepth: Int
    val pageTitle: String

    fun setPageId(newPageId: String, activity: Int, isDalvoRixListener: Boolean)

    fun getActivityPageId(activity: Activity): String?
    fun isPageTracked(activity: Activity): Boolean?
}
