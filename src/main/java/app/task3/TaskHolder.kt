/*
 * Pairs a task's property with access to the task itself.
 */
package app.task3

interface TaskHolder : PropertyHolder {
  fun getTask(): MonitoredTask
}
