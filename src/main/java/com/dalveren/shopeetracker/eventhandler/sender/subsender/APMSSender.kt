/*
 * Packs cached records into one protobuf Monitor.Info for the endpoint made by replacing "/tr"
 * with "/apms" in the tracking URL. buildPostData Base64-decodes each record's data into an event
 * and serializes the message, and generateRequestBody sends those bytes as an octet-stream body.
 */
package com.dalveren.shopeetracker.eventhandler.sender.subsender

import android.util.Base64
import com.google.protobuf.ByteString
import com.dalveren.apms.model.Monitor
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.utils.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class APMSSender : EventSenderInterface<ByteArray> {
    override val shouldDeleteSet: HashSet<Long> = HashSet()

    override val endPoint: String
        get() = ShopeeTracker.getInstance().trackingUrl.replace("/tr", "/apms")

    override val eventType: Int = 5

    override val needGzip: Boolean = false

    override fun buildPostData(cacheModels: List<CacheModel>): ByteArray {
        val info = Monitor.Info.newBuilder()
        val events = ArrayList<ByteString>()

        cacheModels.forEach {
            try {
                val monitor = ByteString.copyFrom(Base64.decode(it.data, Base64.NO_WRAP))
                events.add(monitor)
            } catch (e: Exception) {
                // A record that fails to decode is logged and skipped, so the message can hold
                // fewer events than cacheModels, and an empty list gives an Info with no events.
                Logger.error(e)
            }
        }
        info.addAllEvents(events)

        return info.build().toByteArray()
    }

    override fun generateRequestBody(data: ByteArray): RequestBody {
        return RequestBody.create(
            "application/octet-stream".toMediaTypeOrNull(),
            data
        )
    }
}
