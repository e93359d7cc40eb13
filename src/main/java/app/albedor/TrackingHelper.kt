package app.albedor

import app.page.info.PageInfo
import app.pageinfo.PageInfoProvider
import app.tracking.event.EventBuilder
import app.tracking.event.TrackingEvent
import com.dalveren.shopeetracker.ShopeeTracker

/**
 * Page-view rules: which pages are tracked, their keys and the view event built when a page ends.
 */
object TrackingHelper {

    /**
     * Pages are tracked once the event tracker is up and enabled.
     */
    fun isTrackable(pageInfo: PageInfoProvider.PageTrackInfo?): Boolean =
        ShopeeTracker.isInitialized() && ShopeeTracker.getInstance().isEnabled

    /**
     * One key per screen object, e.g. "com.example.HomeActivity@1a2b3c".
     */
    fun getPageKey(view: Any): String =
        view.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(view))

    fun isValidStartTime(startTime: Long): Boolean = startTime > 0L

    /**
     * A "view" event for the page: its type, the page before it and how long it was shown.
     */
    fun buildEvent(pageInfo: PageInfo, source: String?): TrackingEvent {
        val data = mutableMapOf<String, Any?>(
            "stay_time" to pageInfo.stayTime,
            "last_page_type" to pageInfo.lastPageType,
            "mapped_page_type" to pageInfo.mappedPageType,
        )
        if (!pageInfo.paramString.isNullOrEmpty()) data["params"] = pageInfo.paramString
        if (!source.isNullOrEmpty()) data["source"] = source
        val builder = EventBuilder().apply {
            operation = "view"
            pageType = pageInfo.pageType
            eventTimestamp = pageInfo.startTime.takeIf { it > 0L }
            civId = pageInfo.eventId
            lastCivId = pageInfo.lastEventId
        }
        builder.data = data
        return TrackingEvent(builder)
    }
}
