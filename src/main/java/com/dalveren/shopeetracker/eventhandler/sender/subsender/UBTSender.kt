/*
 * Sends cached records as a JSON array, parsed from each record's data in input order, to the
 * tracking URL exactly as configured.
 */
package com.dalveren.shopeetracker.eventhandler.sender.subsender

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.utils.GsonUtils

class UBTSender : EventSenderInterface<JsonElement> {
    override val shouldDeleteSet: HashSet<Long> = HashSet()

    override val endPoint: String
        get() = ShopeeTracker.getInstance().trackingUrl

    override val eventType: Int = 6

    override fun buildPostData(cacheModels: List<CacheModel>): JsonElement {
        val events = JsonArray()
        cacheModels.forEach {
            events.add(GsonUtils.fromString(it.data))
        }
        return events
    }
}
