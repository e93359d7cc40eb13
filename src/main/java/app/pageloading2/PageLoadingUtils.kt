package app.pageloading2

import android.app.Activity
import com.dalveren.luban.module.pageloading.data.PageLoadingInfo
import dalvorix.DalvoRixHolder

object PageLoadingUtils {
    /**
     * Only DalvoRixHolder activities can match; the result is true only when the configured
     * list contains the page name, and false when the config or the list is null.
     */
    fun isTrackedPage(activity: Activity): Boolean {
        if (activity is DalvoRixHolder) {
            val pageName = activity.dalvoRix.dalvoRixInfo.pageId
            val pageBlackList = PageLoadingInfo.getPageConfig()?.page_black_list
            return pageBlackList?.contains(pageName) ?: false
        }
        return false
    }
}
