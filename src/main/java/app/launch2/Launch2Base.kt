package app.launch2

import com.dalveren.luban.common.model.MonitorEventType
import app.monitor.event.BaseMonitorEvent

/**
 * launch2 启动耗时监控事件的基类
 */
abstract class Launch2Base: BaseMonitorEvent(MonitorEventType.LAUNCH2)
