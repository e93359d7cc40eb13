/*
 * Tracks how long views stay on screen. startPage stores a new PageInfo under the view's key.
 * finishPage fills in that record's type, params, mapped type and stay time, then logs it.
 * discardPage deletes the record. Each of these three first checks trackability and a non-empty
 * key on the calling thread, then does its repository work on the data-service executor, where
 * exceptions are only logged. finishPage needs an earlier startPage for the same key, or it finds
 * no record and logs nothing.
 */
package app.albedor

import app.page.info.PageInfo
import app.pageinfo.PageInfoProvider
import com.dalveren.shopeetracker.eventhandler.EventLogger
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.utils.Logger
import java.util.UUID

object ViewTracker {

    @JvmStatic
    fun discardPage(view: Any) {
        // Views that do not implement PageInfoProvider pass null here, so isTrackable alone
        // decides whether they are tracked.
        val pageInfo = if (view is PageInfoProvider) view.pageInfo() else null
        if (!TrackingHelper.isTrackable(pageInfo)) {
            return
        }

        val pageKey = TrackingHelper.getPageKey(view)
        if (pageKey.isEmpty()) {
            return
        }

        ExecutorsManager.getDataService().execute {
            try {
                PageRepository.removePage(pageKey)
            } catch (e: Exception) {
                Logger.debug(e)
            }
        }
    }

    @JvmStatic
    fun finishPage(view: Any) {
        val pageInfo = if (view is PageInfoProvider) view.pageInfo() else null
        if (!TrackingHelper.isTrackable(pageInfo)) {
            return
        }

        val pageKey = TrackingHelper.getPageKey(view)
        if (pageKey.isEmpty()) {
            return
        }

        // The end time and class name are read before queuing, so any wait on the executor does
        // not lengthen the stay time.
        val endTime = System.currentTimeMillis()
        val className = view.javaClass.simpleName
        ExecutorsManager.getDataService().execute {
            try {
                // With no record from startPage under this key, the task ends without logging.
                val storedPage = PageRepository.getPage(pageKey) ?: return@execute
                var paramString = ""
                if (pageInfo != null) {
                    // A page type already set at start is kept; only a missing one is rebuilt as
                    // the class name plus an optional "|tag", e.g. "HomeActivity|feed".
                    if (storedPage.pageType.isNullOrEmpty()) {
                        var pageType = className
                        val tag = pageInfo.tag()
                        if (!tag.isNullOrEmpty()) {
                            pageType = "$pageType|$tag"
                        }
                        storedPage.pageType = pageType
                    }
                    paramString = pageInfo.paramString() ?: ""
                }
                storedPage.paramString = paramString
                storedPage.mappedPageType = PageRepository.currentPageType()
                val startTime = storedPage.startTime
                // Stay time is never negative: a start time left at 0 (isValidStartTime rejected
                // it) or an end time before the start gives 0; start 1000 and end 4500 give 3500.
                if (startTime == 0L) storedPage.stayTime = 0L else {
                    val delta = endTime - storedPage.startTime
                    storedPage.stayTime = if (delta > 0L) delta else 0L
                }
                logPageInfo(storedPage)
            } catch (e: Exception) {
                Logger.debug(e)
            }
        }
    }

    @JvmStatic
    fun startPage(view: Any) {
        val pageInfo = if (view is PageInfoProvider) view.pageInfo() else null
        if (!TrackingHelper.isTrackable(pageInfo)) {
            return
        }

        val pageKey = TrackingHelper.getPageKey(view)
        if (pageKey.isEmpty()) {
            return
        }

        val startTime = System.currentTimeMillis()
        val className = view.javaClass.simpleName
        ExecutorsManager.getDataService().execute {
            try {
                var pageType = className
                if (pageInfo != null) {
                    val tag = pageInfo.tag()
                    if (tag.isNotEmpty()) {
                        pageType = "$pageType|$tag"
                    }
                }

                val storedPage = PageRepository.getPage(pageKey)
                val lastPageType: String
                val lastPageId: String
                // A key with no record takes the previous page from the repository-wide values; a
                // key that already has a record keeps the referrer stored on it.
                if (storedPage == null) {
                    lastPageType = PageRepository.lastPageType()
                    lastPageId = PageRepository.lastPageId()
                } else {
                    lastPageType = storedPage.lastPageType ?: ""
                    lastPageId = storedPage.lastEventId ?: ""
                }

                PageRepository.updateCurrentPageType(pageType)
                // The event id is a random UUID followed by the start millis, and it also becomes
                // the current page id.
                val eventUnique = "${UUID.randomUUID()}$startTime"
                val newPage = PageInfo(
                    eventUnique,
                    lastPageId,
                    pageType,
                    lastPageType,
                )

                // When the start time is rejected, the record keeps its default start time, which
                // finishPage checks against 0.
                if (TrackingHelper.isValidStartTime(startTime)) {
                    newPage.startTime = startTime
                }

                PageRepository.updateLastPageId(lastPageId)
                PageRepository.updateCurrentPageId(eventUnique)
                PageRepository.putPage(pageKey, newPage)
            } catch (e: Exception) {
                Logger.debug(e)
            }
        }
    }

    @JvmStatic
    fun logPageInfo(pageInfo: PageInfo, source: String? = null) {
        val event = TrackingHelper.buildEvent(pageInfo, source)
        EventLogger.logUserBehaviorModel(event)
    }
}
