/*
 * Wraps cached events in a JSON object with uuid, meta and events fields, for the endpoint where
 * "/v4/tr" in the tracking URL becomes "/tr". Each call builds fresh tracking info, uses its
 * fingerPrint as uuid, and turns the info into a meta object that gains user fields from the
 * tracker's config.
 */
package com.dalveren.shopeetracker.eventhandler.sender.subsender

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.utils.GsonUtils
import tracking5.TrackingInfoBuilder

class V3Sender : EventSenderInterface<JsonElement> {
    private val trackingDataUUID = "uuid"
    private val trackingDataMeta = "meta"
    private val trackingDataEvents = "events"
    override val shouldDeleteSet: HashSet<Long> = HashSet()

    /**
     * A URL without "/v4/tr" comes back unchanged.
     */
    override val endPoint: String
        get() = ShopeeTracker.getInstance().trackingUrl.replace("/v4/tr", "/tr")

    override val eventType: Int = 2

    override fun buildPostData(cacheModels: List<CacheModel>): JsonElement {
        val infoJson = JsonObject()
        val info = TrackingInfoBuilder.createTrackingInfo()
        val configInterface = ShopeeTracker.getInstance().configInstance
        infoJson.addProperty(trackingDataUUID, info.fingerPrint)

        // Serializing info and parsing it back yields a JsonObject that extra fields can be added
        // to.
        val meta: JsonObject = GsonUtils.fromString(GsonUtils.toJson(info, true))

        // When configInstance is null, meta carries no userid or rn_version.
        configInterface?.let {
            meta.addProperty("userid", it.userId)
            meta.addProperty("rn_version", it.RNVersion)
        }

        infoJson.add(trackingDataMeta, meta)

        val events = JsonArray()
        cacheModels.forEach {
            // Events keep the order of cacheModels, so an empty list yields "events": [].
            events.add(GsonUtils.fromString(it.data))
        }

        infoJson.add(trackingDataEvents, events)
        return infoJson
    }
}
