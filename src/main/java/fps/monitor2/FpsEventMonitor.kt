/*
 * Base for FPS monitor events, fixing the event type to MonitorEventType.FPS.
 */
package fps.monitor2

import com.dalveren.luban.common.model.MonitorEventType
import app.monitor.event.BaseMonitorEvent

abstract class FpsEventMonitor : BaseMonitorEvent(MonitorEventType.FPS) {

}
