/*
 * Repeat settings read by runRepeating; interval is a delay in milliseconds.
 */
package app.async

interface RepeatSchedule {

  val isRepeating: Boolean

  val isRunImmediately: Boolean

  val interval: Long
}
