package com.dalveren.react.sdk.view.boundbox.event

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

/**
 * ImageBoundBoxView's onError event: the code of the config check that failed, as errNo.
 */
class ErrorEvent(
    viewTag: Int,
    val errorNo: Int
) : Event<ErrorEvent>(viewTag) {
    companion object {
        const val EVENT_ON_ERROR = "onError"
    }

    private fun serializeEventData(): WritableMap {
        val eventData = Arguments.createMap()
        eventData.putInt("errNo", errorNo)
        return eventData
    }

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        rctEventEmitter.receiveEvent(viewTag, eventName, serializeEventData())
    }

    override fun getEventName() = EVENT_ON_ERROR
}
