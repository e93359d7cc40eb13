/*
 * Turns report calls into tracking events: each reporter method fills an EventBuilder through
 * buildEvent, then sendEvent wraps it in a TrackingEvent and hands it to EventLogger. Click and
 * view reports differ from reportEvent only in fixing the operation string.
 */
package tracking5

import app.tracking.event.EventBuilder
import app.tracking.event.TrackingEvent
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.EventLogger

class DefaultEventReporter : EventReporter {
    override fun reportEvent(operation: String, pageType: String, pageSection: String, targetType: String, data: Map<String, Any?>) {
        sendEvent(buildEvent(operation, pageType, pageSection, targetType, data));
    }

    override fun reportClick(pageType: String, pageSection: String, targetType: String, data: Map<String, Any?>) {
        sendEvent(buildEvent("click", pageType, pageSection, targetType, data));
    }

    /**
     * The "view" operation is one of the two that ViewCommonTracker.handleEvent acts on.
     */
    override fun reportView(pageType: String, pageSection: String, targetType: String, data: Map<String, Any?>) {
        sendEvent(buildEvent("view", pageType, pageSection, targetType, data));
    }

    fun buildEvent(operation: String, pageType: String, pageSection: String, targetType: String, data: Map<String, Any?>): EventBuilder {
        return EventBuilder().apply {
           this.operation = operation
           this.pageType = pageType
           this.pageSection = pageSection
           this.targetType = targetType
           this.data = data
        }
    }

    fun sendEvent(builder: EventBuilder) {
        // Events reported before the tracker SDK is initialized are dropped here, not stored for
        // later.
        if (!ShopeeTracker.isInitialized()) return
        val event = TrackingEvent(builder)
        EventLogger.logUserBehaviorModel(event)
    }
}
