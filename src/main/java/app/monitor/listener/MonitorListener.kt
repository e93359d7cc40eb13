/*
 * Callbacks for when a monitor starts and for an event just before it is reported.
 */
package app.monitor.listener

import com.dalveren.luban.common.model.MonitorEventType

import app.monitor.event.BaseMonitorEvent

interface MonitorListener {
  fun onMonitorStart(eventType: MonitorEventType)

  fun onPreReport(eventType: MonitorEventType, data: BaseMonitorEvent?)
}
