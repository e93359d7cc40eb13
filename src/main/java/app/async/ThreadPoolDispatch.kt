/*
 * Submits Runnables to a thread pool of a given type and reports failures both inside the task and
 * at submission.
 */
package app.async

import taskpool.ThreadPoolTaskBuilder
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.threads.NonFatalExceptionHandler
import com.dalveren.threadpool.ThreadPoolType
import java.util.concurrent.RejectedExecutionException

object ThreadPoolDispatch {
  fun dispatch(task: Runnable, type: ThreadPoolType) {
    try {
      ThreadPoolTaskBuilder<Unit>().setType(type).setTask {
        // The catch here keeps a failing task from throwing on the pool thread.
        try {
          task.run()
        } catch (e: Throwable) {
          NonFatalExceptionHandler.handle(e)
        }
      }.execute()
    } catch (e: RejectedExecutionException) {
      LLog.logException("ThreadPoolUtils", e, "dispatch failed")
    } catch (e: Throwable) {
      NonFatalExceptionHandler.handle(e)
    }
  }

  fun dispatchIo(task: Runnable) {
    dispatch(task, type = ThreadPoolType.IO)
  }

  fun dispatchSingle(task: Runnable) {
    dispatch(task, type = ThreadPoolType.Single)
  }
}
