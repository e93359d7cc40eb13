/*
 * Abstract BaseMonitorEvent whose constructor always passes MonitorEventType.PAGE_LOADING to its
 * superclass.
 */
package app.pageloading

import app.monitor.event.BaseMonitorEvent
import com.dalveren.luban.common.model.MonitorEventType

abstract class PageLoadingModuleBase : BaseMonitorEvent(MonitorEventType.PAGE_LOADING)
