/*
 * Extends the standard thread pool so that a failure captured inside a submitted future comes to
 * light once its task ends. The pool calls afterExecute on the worker thread after each task
 * finishes.
 */
package app.common

import app.json.AppUtils
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class DebugThreadPoolExecutor(corePoolSize: Int, maximumPoolSize: Int, keepAliveTime: Long, unit: TimeUnit?, workQueue: BlockingQueue<Runnable?>?, threadFactory: ThreadFactory?) : ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory) {
    override fun afterExecute(r: Runnable, t: Throwable?) {
        super.afterExecute(r, t)
        // Only a failure of a completed future task is rethrown, and only in debug builds.
        var cause: Throwable? = null
        // A submitted task is a future that stores its own exception, so t stays null here and
        // get() is the only way to see that exception.
        if (t == null && r is Future<*>) {
            // The isDone check keeps get() from blocking.
            if (r.isDone && !r.isCancelled) {
                try {
                    r.get()
                } catch (ce: InterruptedException) {
                } catch (ee: ExecutionException) {
                    cause = ee.cause
                } catch (e: Throwable) {
                }
            }
        }
        if (cause != null && AppUtils.isDebug()) {
            throw RuntimeException(cause)
        }
    }
}
