/*
 * Mutable holder of caller-chosen event fields, read once by TrackingEvent's constructor; fields
 * left null there get defaults such as the current time, android, or PageRepository's current ids.
 */
package app.tracking.event

class EventBuilder {
    var operation: String? = ""
    var pageType: String? = ""
    var pageSection: String? = ""
    var targetType: String? = ""
    var data: Map<String, Any?>? = null
    var eventTimestamp: Long? = null
    var autoViewId: String? = null
    var domain: String? = null
    var userAgent: String? = null
    var usageId: Int? = null
    var pubId: String? = null
    var pubContextId: String? = null
    var civId: String? = null
    var lastCivId:String? = null
    var platformImplementation: String? = null
}
