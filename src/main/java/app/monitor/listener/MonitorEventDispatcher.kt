/*
 * Acts as a single MonitorListener that forwards each start and pre-report callback to every
 * registered listener through notifyListeners, which catches each listener's exceptions.
 */
package app.monitor.listener

import com.dalveren.luban.common.model.MonitorEventType

import app.monitor.event.BaseMonitorEvent

internal object MonitorEventDispatcher : ListenerRegistry<MonitorListener>(), MonitorListener {

  override fun onMonitorStart(monitorName: MonitorEventType) {
    notifyListeners { it.onMonitorStart(monitorName) }
  }

  override fun onPreReport(eventType: MonitorEventType, data: BaseMonitorEvent?) {
    notifyListeners { it.onPreReport(eventType, data) }
  }
}
