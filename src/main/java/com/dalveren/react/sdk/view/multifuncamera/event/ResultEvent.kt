/*
 * Carries a camera result from the native view to JavaScript as an "onResult" event. On dispatch,
 * the result's mode and writable map are packed into one map and sent under the view's tag.
 */
package com.dalveren.react.sdk.view.multifuncamera.event

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalveren.react.sdk.view.protocol.MultiCameraResult
import com.dalveren.react.sdk.view.protocol.WritableResult

class ResultEvent<T : WritableResult>(
    viewTag: Int,
    val result: MultiCameraResult<T>
) : Event<ResultEvent<T>>(viewTag) {
    companion object {
        const val EVENT_ON_RESULT = "onResult"
    }

    private fun serializeEventData(): WritableMap {
        val eventData = Arguments.createMap()
        eventData.putInt("mode", result.mode)
        eventData.putMap("result", result.result.writableMap)
        return eventData
    }

    /**
     * Results are never merged, so every queued event reaches JavaScript.
     */
    override fun canCoalesce(): Boolean = false

    /**
     * A null emitter drops the event silently.
     */
    override fun dispatch(rctEventEmitter: RCTEventEmitter?) {
        rctEventEmitter?.receiveEvent(
                viewTag,
                eventName,
                serializeEventData()
        )
    }

    override fun getEventName() = EVENT_ON_RESULT
}
