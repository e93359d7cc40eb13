/*
 * Builds a JSON array of the cached records, parsed one by one in input order, for the endpoint
 * made by replacing "/tr" with "/ubta" in the tracking URL.
 */
package com.dalveren.shopeetracker.eventhandler.sender.subsender

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.utils.GsonUtils

class RealtimeSender : EventSenderInterface<JsonElement>{
    override val shouldDeleteSet: HashSet<Long> = HashSet()

    override val endPoint: String
        get() = ShopeeTracker.getInstance().trackingUrl.replace("/tr", "/ubta")

    /**
     * Type 7 sets this sender apart from the other senders here, which use 2 to 6.
     */
    override val eventType: Int = 7

    override fun buildPostData(cacheModels: List<CacheModel>): JsonElement {
        val events = JsonArray()
        cacheModels.forEach {
            events.add(GsonUtils.fromString(it.data))
        }
        return events
    }
}
