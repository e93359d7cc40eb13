package network3

import logcore.Logger2

/**
 * The trackers' own log lines and caught errors, written to the app's log.
 */
object ErrorReporter {

    private const val TAG = "Tracker"

    @JvmStatic
    fun log(tag: String, message: String) = Logger2.debug(tag, message)

    @JvmStatic
    fun logMessage(message: String) = Logger2.debug(TAG, message)

    @JvmStatic
    fun logTagged(tag: String, message: String) = Logger2.debug(tag, message)

    @JvmStatic
    fun logThrowable(e: Throwable) = Logger2.error(TAG, e)

    @JvmStatic
    fun report(e: Throwable) = Logger2.error(TAG, "unexpected error", e)
}
