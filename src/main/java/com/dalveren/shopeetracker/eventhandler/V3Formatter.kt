/*
 * Builds a TrackingEvent from a v3 action's JSON. It reads fields from the "info" object and the
 * top-level "source", fills a default for anything absent, and passes the values through an
 * EventBuilder. The UserAction overload only parses actionData and hands the result to the
 * JsonObject overload.
 */
package com.dalveren.shopeetracker.eventhandler

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dalveren.shopeetracker.model.UserAction
import com.dalveren.shopeetracker.utils.GsonUtils

import java.util.LinkedHashMap

import app.tracking.event.EventBuilder
import app.tracking.event.TrackingEvent

object V3Formatter {


    fun handle(userAction: UserAction): TrackingEvent {
        val userActionJsonObject = GsonUtils.fromString(userAction.actionData)
        return handle(userActionJsonObject)
    }

    fun handle(userActionJsonObject: JsonObject): TrackingEvent {
        // Expects an "info" key. When its value is not a JSON object, every info-derived field
        // falls back to its default.
        val info = if (userActionJsonObject.get("info").isJsonObject) {
            userActionJsonObject.get("info").asJsonObject
        } else {
            null
        }

        val operation = if (info != null && info["operation"] != null) {
            info["operation"].asString
        } else {
            ""
        }

        val pageType = if (info != null && info["page_type"] != null) {
            info["page_type"].asString
        } else {
            ""
        }

        val pageSection = if (info != null && info["page_section"] != null) {
            info["page_section"].asString
        } else {
            ""
        }

        val targetType = if (info != null && info["target_type"] != null) {
            info["target_type"].asString
        } else {
            ""
        }

        // usage_id defaults to 0, while the string fields default to empty.
        val usageId = if (info != null && info["usage_id"] != null) {
            info["usage_id"].asInt
        } else {
            0
        }

        val data = LinkedHashMap<String, JsonElement>()

        // Copies the keys of info.data one by one, in order. If data is missing or not an object,
        // the map stays empty.
        if (info != null && info["data"] != null && info["data"].isJsonObject) {
            val dataSet = info["data"].asJsonObject
            for (s in dataSet.keySet()) {
                data[s] = dataSet[s]
            }
        }

        // Source is read from the top level rather than from info, and it becomes
        // platformImplementation.
        val source = if (userActionJsonObject["source"] != null) {
            userActionJsonObject["source"].asString
        } else {
            ""
        }

        // For example, {"info":{"operation":"click","usage_id":3},"source":"android"} builds
        // operation "click", usageId 3 and platformImplementation "android". In that case
        // pageType, pageSection and targetType are empty strings, and data is empty.
        val builder = EventBuilder()
        builder.operation = operation
        builder.pageType = pageType
        builder.pageSection = pageSection
        builder.targetType = targetType
        builder.data = data
        builder.usageId = usageId
        builder.platformImplementation = source
        return TrackingEvent(builder)
    }

}
