package app.monitor.event

import com.dalveren.luban.common.model.MonitorEventType

/**
 * The data of one monitor event, tagged with the monitor that produced it.
 */
abstract class BaseMonitorEvent(val eventType: MonitorEventType)
