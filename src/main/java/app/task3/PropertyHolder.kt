/*
 * Gives any holder access to a task's TaskProperty configuration.
 */
package app.task3

interface PropertyHolder {
  val property: TaskProperty
}
