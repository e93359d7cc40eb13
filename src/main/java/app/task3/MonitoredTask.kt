/*
 * Task contract whose run only tells MonitorEventDispatcher that the property's monitor has
 * started; onStart and onStop fall back to TaskHooks' empty defaults.
 */
package app.task3

import app.async.SuspendableTask
import app.monitor.listener.MonitorEventDispatcher
import com.dalveren.luban.common.model.MonitorEventType

/**
 * 配合 [MonitorEventDispatcher] 使用的 [SuspendableTask]
 */
interface MonitoredTask : PropertyHolder, TaskHooks, SuspendableTask {
  override suspend fun onStart() {
    super<TaskHooks>.onStart()
  }

  override suspend fun onStop() {
    super<TaskHooks>.onStop()
  }

  override suspend fun run() {
    MonitorEventDispatcher.onMonitorStart(MonitorEventType.fromName(property.name))
  }
}
