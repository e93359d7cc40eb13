/*
 * Carries a page-selection index from a native view to the React Native JavaScript side. dispatch
 * sends it under the event name topPageSelected, tagged with the view's id, as a map holding
 * position.
 */
package events

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

internal class PageSelectedEvent(viewId: Int, private val position: Int) : Event<PageSelectedEvent>(viewId) {
    override fun getEventName(): String {
        return "topPageSelected"
    }

    private fun serializeEventData(): WritableMap {
        return Arguments.createMap().apply { putInt("position", position) }
    }

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        rctEventEmitter.receiveEvent(viewTag, eventName, serializeEventData())
    }

    companion object
}
