package app.albedor

import app.page.info.PageInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * The pages being viewed, by page key, and the current/last page ids and types that link each
 * view to the one before it.
 */
object PageRepository {

    private val pages = ConcurrentHashMap<String, PageInfo>()

    @Volatile private var currentPageType = ""
    @Volatile private var currentPageId = ""
    @Volatile private var lastPageId = ""
    @Volatile private var lastViewPageType = ""
    @Volatile private var lastRecordedPageType = ""

    fun getPage(pageKey: String): PageInfo? = pages[pageKey]

    fun putPage(pageKey: String, pageInfo: PageInfo) {
        pages[pageKey] = pageInfo
    }

    fun removePage(pageKey: String) {
        pages.remove(pageKey)
    }

    fun currentPageType(): String = currentPageType

    /**
     * The page type that was current before the latest update.
     */
    fun lastPageType(): String = lastViewPageType

    fun lastPageId(): String = currentPageId

    fun updateCurrentPageType(pageType: String) {
        lastViewPageType = currentPageType
        currentPageType = pageType
    }

    fun updateLastPageId(pageId: String) {
        lastPageId = pageId
    }

    fun updateCurrentPageId(pageId: String) {
        currentPageId = pageId
    }

    fun getCurrentCivId(): String = currentPageId

    fun getCurrentLastCivId(): String = lastPageId

    /**
     * The page type of the latest view event.
     */
    fun recordPageType(pageType: String?) {
        lastRecordedPageType = pageType ?: ""
    }
}
