/*
 * Lists this process's thread names from /proc and runs code on the main looper. The main thread's
 * id is read once, when the companion is first used. runOnMainThread compares it with the current
 * thread's id to either run inline or post, while post always queues.
 */
package luban.thread

import android.os.Looper
import app.async.AsyncHandler
import com.dalveren.luban.base.logger.LLog
import java.io.File

class ThreadUtils {
  companion object {
    private val mainThreadId = Looper.getMainLooper().thread.id;

    @Suppress("BlockingMethodInNonBlockingContext")
    fun dumpThreadNames(): String {
      val startTime = System.currentTimeMillis()
      // If listing fails or returns null, an empty array is used, so the joined result is an empty
      // string.
      val tasks = try {
        File("/proc/self/task").listFiles()
      } catch (e: Throwable) {
        LLog.warn(
          "ThreadUtils",
          "/proc/self/task child files is empty"
        ); null
      } ?: arrayOf()
      val names =
        tasks.map { task ->
          try {
            File(task, "comm").readText()
          } catch (e: Throwable) {
            "failed to read $task/comm"
          }
        }
          .map { it ->
            // comm files end with a trailing newline
            if (it.endsWith("\n")) {
              it.substring(0, it.length - 1)
            } else it
          }
          .sorted()
          .joinToString(",")
      val cost = System.currentTimeMillis() - startTime
      LLog.info("ThreadUtils", "dump threads name cost: $cost")
      return names
    }

    fun isMainThread() = Thread.currentThread().id == mainThreadId

    fun runOnMainThread(r: Runnable) {
      if (isMainThread()) {
        r.run()
      } else {
        AsyncHandler(Looper.getMainLooper()).post { r.run() }
      }
    }

    /**
     * Always queues r on the main looper, even when already on the main thread.
     */
    fun post(r: Runnable) {
      AsyncHandler(Looper.getMainLooper()).post { r.run() }
    }
  }
}
