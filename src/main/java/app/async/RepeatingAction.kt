/*
 * Turns a suspend lambda and fixed repeat flags into a task that runRepeating can schedule.
 */
package app.async

class RepeatingAction(
  private val action: suspend () -> Unit,
  private val runImmediately: Boolean,
  private val shouldRepeat: Boolean,
  override val interval: Long,
) : RepeatSchedule, SuspendableTask {
  override val isRepeating: Boolean
    get() = shouldRepeat

  override val isRunImmediately: Boolean
    get() = runImmediately

  override suspend fun run() {
    action()
  }
}
