package crash.reporter

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Installs itself as the default uncaught-exception handler on first use, tells every listener of
 * an uncaught exception, then hands it on to the handler that was there before.
 */
class CrashReporter private constructor() : Thread.UncaughtExceptionHandler {
    interface UncaughtExceptionListener {
        fun uncaughtException(thread: Thread, throwable: Throwable)
    }

    private val listeners = CopyOnWriteArrayList<UncaughtExceptionListener>()
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun addUncaughtExceptionListener(listener: UncaughtExceptionListener) {
        listeners.addIfAbsent(listener)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        listeners.forEach {
            try {
                it.uncaughtException(thread, throwable)
            } catch (ignored: Throwable) {
            }
        }
        previous?.uncaughtException(thread, throwable)
    }

    companion object {
        private val reporter by lazy { CrashReporter() }

        @JvmStatic
        fun getInstance(): CrashReporter = reporter
    }
}
