/*
 * Runs a task once, or again and again with a delay between runs, and reports every failure as
 * non-fatal.
 */
package app.async

import com.dalveren.luban.threads.NonFatalExceptionHandler
import kotlinx.coroutines.delay

suspend fun <T: SuspendableTask> runRepeating(task: T) {
  // Each run's failure is reported here, so one failing run does not end the loop.
  suspend fun wrap(fn: suspend () -> Unit) {
    try {
      fn()
    } catch (e: Throwable) {
      NonFatalExceptionHandler.handle(e)
    }
  }
  try {
    if (task !is RepeatSchedule) {
      wrap {
        task.run()
      }
      return
    }
    if (!task.isRepeating) {
      wrap {
        task.run()
      }
      return
    }
    if (!task.isRunImmediately) {
      delay(task.interval)
    }
    while (true) {
      wrap {
        task.run()
      }
      delay(task.interval)
      // Read again after each delay, so a task can stop by setting isRepeating to false.
      if (!task.isRepeating) break
    }
  } catch (e: Throwable) {
    NonFatalExceptionHandler.handle(e)
  }
}
