/*
 * Snapshots page tracker values into Gson-serialized fields at construction. toPage and pageId
 * both take the source page id, and only fromPage and pageId have getters.
 */
package app.pagejump

import com.google.gson.annotations.SerializedName
import dalvorix.PageSource
import dalvorix.PageTrackerBootstrap

class PageJumpInfo(pageUtil: PageSource = PageTrackerBootstrap.getTracker()) {

    @SerializedName("fromPage")
    private var fromPage = pageUtil.pageType

    @SerializedName("toPage")
    private var toPage = pageUtil.sourcePageId

    @SerializedName("pageId")
    private var pageId = pageUtil.sourcePageId

    fun getFromPage(): String {
        return fromPage
    }

    fun getPageId(): String {
        return pageId
    }
}
