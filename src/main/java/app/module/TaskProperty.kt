/*
 * Immutable holder of a task name and its DispatchType, read through PropertyHolder.
 */
package app.module

import com.dalveren.apm.base.api.module.DispatchType

class TaskProperty(
    val name: String,
    val dispatchType: DispatchType
)
