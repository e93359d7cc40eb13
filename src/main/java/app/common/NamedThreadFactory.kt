/*
 * Creates worker threads named from a prefix and a running count, logs each new thread in debug
 * builds, and keeps weak references to the threads it has made. Each thread is a PriorityThread.
 * When it starts running, it reads its factory's priority and sets the Android thread priority
 * before running its task.
 */
package app.common

import android.os.Process
import android.util.Log
import app.json.AppUtils
import com.dalveren.sc.utils.AThreadPriority
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory : ThreadFactory {
    private val counter = AtomicInteger(0)
    var namePrefix: String = ""
    private var priority = AThreadPriority.NORMAL
    private val threads = LinkedList<WeakReference<Thread>>()


    constructor(prefix: String){
        this.namePrefix = prefix
    }

    constructor(prefix: String,pri: AThreadPriority){
        this.namePrefix = prefix
        this.priority = pri
    }

    override fun newThread(r: Runnable?): Thread {
        // The counter starts at 0, so a prefix of io gives io-1, then io-2.
        val threadName = "$namePrefix-${counter.incrementAndGet()}"
        if (AppUtils.isDebug()) {
            Log.i("Thread", "new Thread:$threadName")
        }
        val t = PriorityThread(r, threadName, this)
        synchronized(threads) {
            // Cleared references are pruned on each call. The lock covers callers that create
            // threads concurrently.
            threads.removeAll { it.get() == null }
            threads.add(WeakReference(t))
        }
        return t
    }

    override fun toString(): String {
        return super.toString()+" name = "+namePrefix
    }

    class PriorityThread(
        r: Runnable?,
        threadName: String?,
        private val factory: NamedThreadFactory
    ) :
        Thread(r, threadName) {
        override fun run() {
            // The priority is set inside run because setThreadPriority changes the calling thread.
            // NORMAL leaves the default priority.
            when (factory.priority) {
                AThreadPriority.LOW -> {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                }
                AThreadPriority.HIGH -> {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY)
                }
                else -> {}
            }
            super.run()
        }
    }
}
