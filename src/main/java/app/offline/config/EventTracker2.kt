/*
 * Contract for sending analytics events, supplied through ConfigHolder.setConfigs. The
 * page-oriented methods take their payload as a JSON string, while trackEvent takes parsed JSON
 * objects.
 */
package app.offline.config

import com.google.gson.JsonObject

interface EventTracker2 {
    fun getEventKey(eventName: String?): String
    fun trackEvent(type: Int, dataType: String?, data: JsonObject, extra: JsonObject?)
    fun trackPvEvent(pageType: String?, pageSection: String?, targetType: String?, jsonObjectStr: String?)
    fun trackClickEvent(pageType: String?, pageSection: String?, targetType: String?, jsonObjectStr: String?)
    fun trackCustomEvent(operation: String?, pageType: String?, pageSection: String?, targetType: String?, jsonObjectStr: String?)
}
