package timing

import android.os.SystemClock

object TimeUtils {
    /**
     * Converts a time in nanoseconds to the
     * [java.lang.System.currentTimeMillis] reference.
     *
     * @param nanoTime The time of the event in nanoseconds.
     *
     */
    fun nanoToWallClock(nanoTime: Long): Long {
        // Both clocks are read back to back so that the offset below is measured against the same
        // instant.
        val nowNs = System.nanoTime()
        val nowMs = System.currentTimeMillis()
        // The event's distance from now is added to wall time. For example, an event 3,000,000 ns
        // before now gives nowMs - 3.
        return nowMs + (nanoTime - nowNs) / 1000000
    }

    /**
     * Converts a value from [android.os.SystemClock.uptimeMillis] timed to
     * approximate [java.lang.System.currentTimeMillis] time.
     *
     * @param systemClockTime value returned by [android.os.SystemClock.uptimeMillis].
     *
     */
    fun uptimeToWallClock(systemClockTime: Long): Long {
        // The distance in uptime is applied to wall time. Any deep-sleep time that falls between
        // the two moments is not counted.
        val delta = SystemClock.uptimeMillis() - systemClockTime

        return System.currentTimeMillis() - delta
    }
}
