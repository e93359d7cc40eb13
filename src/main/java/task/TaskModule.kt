/*
 * Every member has a default, so implementers override only what they supply.
 */
package task

import app.task3.TaskHolder

interface TaskModule {
    fun install() { }
    fun taskFactory(): TaskHolder? { return null }
    fun taskFactories(): List<TaskHolder>? { return null }
}
