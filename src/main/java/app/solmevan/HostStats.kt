/*
 * Counts outcomes for one IP or host: totals, successes, failures, and the current run of
 * consecutive successes or failures. Changes go only through the synchronized record and reset, so
 * every counter moves together within one lock. Fields are volatile with private setters, so other
 * threads read the latest values without locking, although reading several fields in turn can
 * straddle an update.
 */
package app.solmevan

import androidx.annotation.AnyThread

/**
 * Stats of a ip or a host
 */
class HostStats {
    @Volatile
    var total: Int = 0
        private set

    @Volatile
    var success: Int = 0
        private set

    @Volatile
    var consecutiveSuccess: Int = 0
        private set

    @Volatile
    var fail: Int = 0
        private set

    @Volatile
    var consecutiveFail: Int = 0
        private set

    @AnyThread
    @Synchronized
    fun record(succeed: Boolean) {
        // Each outcome extends one streak and zeroes the other; for example, success, fail, fail
        // gives total 3, success 1, fail 2, consecutiveFail 2, consecutiveSuccess 0.
        total++
        if (succeed) {
            success++
            consecutiveSuccess++
            consecutiveFail = 0
        } else {
            fail++
            consecutiveFail++
            consecutiveSuccess = 0
        }
    }

    @Synchronized
    @AnyThread
    fun reset() {
        total = 0
        success = 0
        consecutiveSuccess = 0
        fail = 0
        consecutiveFail = 0
    }

    override fun toString(): String {
        return "total:$total success:$success consecutiveSuccess:$consecutiveSuccess fail:$fail consecutiveFail:$consecutiveFail"
    }
}
