package app.monitor.event

import app.ccms.BaseSampleConfig
import com.dalveren.luban.common.model.MonitorEventType

/**
 * The data of one monitor event, tagged with the monitor that produced it.
 */
abstract class BaseMonitorEvent(val eventType: MonitorEventType) {
    /** The id the event is reported under; empty until one is known. */
    var monitorEventId: String = ""

    /** The event as handed to listeners; an event may fill in fields first. */
    open fun getData(): BaseMonitorEvent = this

    /** The config section the event was sampled by, if any. */
    open fun getExtraConfig(): BaseSampleConfig? = null
}
