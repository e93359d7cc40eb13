/*
 * Extends MonitorListener with start and end callbacks for each event type, and gives no-op bodies
 * to the start and pre-report callbacks. Implementers override only the stages they need. The
 * event data may be null.
 */
package com.dalveren.luban.provider

import androidx.annotation.Keep
import com.dalveren.luban.common.model.MonitorEventType
import app.monitor.event.BaseMonitorEvent
import app.monitor.listener.MonitorListener

@Keep
interface MonitorEventListener : MonitorListener {
    @Keep
    fun onEventStart(eventType: MonitorEventType, data: BaseMonitorEvent?) = Unit

    @Keep
    fun onEventEnd(eventType: MonitorEventType, data: BaseMonitorEvent?) = Unit

    @Keep
    override fun onMonitorStart(eventType: MonitorEventType) = Unit

    @Keep
    override fun onPreReport(eventType: MonitorEventType, data: BaseMonitorEvent?) = Unit
}
