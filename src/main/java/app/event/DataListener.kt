/*
 * Callback interface that hands a TrackingEvent to a listener.
 */
package app.event

import app.tracking.event.TrackingEvent

interface DataListener {
    fun onData(data: TrackingEvent)
}
