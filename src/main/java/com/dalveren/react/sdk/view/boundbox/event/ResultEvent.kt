package com.dalveren.react.sdk.view.boundbox.event

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalveren.react.sdk.view.protocol.Box

/**
 * ImageBoundBoxView's onChanged event: the changed box (uploaded image's coordinates) and how it
 * changed.
 */
class ResultEvent(
    viewTag: Int,
    val box: Box,
    val changeType: Int
) : Event<ResultEvent>(viewTag) {
    companion object {
        const val EVENT_ON_CHANGED = "onChanged"
    }

    private fun serializeEventData(): WritableMap {
        val boxMap = Arguments.createMap()
        boxMap.putInt("boxId", box.boxId)
        boxMap.putInt("top", box.top)
        boxMap.putInt("left", box.left)
        boxMap.putInt("width", box.width)
        boxMap.putInt("height", box.height)
        val eventData = Arguments.createMap()
        eventData.putMap("box", boxMap)
        eventData.putInt("changeType", changeType)
        return eventData
    }

    /** Every change reaches JS, not only the last one of a frame. */
    override fun canCoalesce(): Boolean = false

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        rctEventEmitter.receiveEvent(viewTag, eventName, serializeEventData())
    }

    override fun getEventName() = EVENT_ON_CHANGED
}
