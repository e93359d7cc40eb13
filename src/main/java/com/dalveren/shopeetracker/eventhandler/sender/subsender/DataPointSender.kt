/*
 * Gathers cached records into a JSON array for the endpoint formed by replacing "/tr" with "/dp"
 * in the tracking URL, which is read again on each access.
 */
package com.dalveren.shopeetracker.eventhandler.sender.subsender

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.utils.GsonUtils

class DataPointSender : EventSenderInterface<JsonElement> {
    override val shouldDeleteSet: HashSet<Long> = HashSet()

    override val endPoint: String
        get() = ShopeeTracker.getInstance().trackingUrl.replace("/tr", "/dp")

    override val eventType: Int = 4

    /**
     * Overriding needGzip to false marks this payload as one not to be gzipped.
     */
    override val needGzip: Boolean = false

    override fun buildPostData(cacheModels: List<CacheModel>): JsonElement {
        val events = JsonArray()
        cacheModels.forEach {
            // Records are parsed and appended in input order, so an empty list yields an empty
            // array.
            events.add(GsonUtils.fromString(it.data))
        }
        return events
    }
}
