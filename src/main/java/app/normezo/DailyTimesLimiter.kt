/*
 * Counts how many times each module has run today and decides whether it may run again. The count
 * lives in two in-memory maps, holding each module's count and the day it belongs to, and is
 * reloaded from preferences as a "<day>_<count>" string when the day changes or the process
 * restarts. The limit comes from the module's task config, and modules without one are always
 * allowed. Counts are written back only on every third call, so after a restart the count can
 * resume up to two lower than it really was.
 */
package app.normezo

import sdk.ApmSdk
import app.fileobserver.ThreadLocalDateFormat
import app.prefs.SpEditor
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

object DailyTimesLimiter {
    /**
     * Synchronized so that reading, incrementing and storing a module's count happen as one step
     * for concurrent callers.
     */
    @Synchronized
    fun tryAcquire(moduleName: String, sp: SpEditor): Boolean {
        val key = "${moduleName}_today_times"
        val config = ApmSdk.config.taskConfig?.get(moduleName)

        if (config != null) {
            val today = dateFormat.formatDate(Date())
            // The cached count is used only if it was recorded today; otherwise -1 forces a reload
            // from preferences.
            var current = if (summaryDay[moduleName] == today) monitorSummary[moduleName] ?: -1 else -1

            if (current < 0) {
                val last = sp.getString(key, today + "_0");
                // A stored value from an earlier day restarts the count at 0.
                current = if (last?.split("_")?.first() == today && last != null) {
                    last.split("_").last().toInt()
                } else {
                    0
                }
            }
            current += 1
            monitorSummary[moduleName] = current
            summaryDay[moduleName] = today
            // For example, after the fifth call the stored value still holds 3, so a restart
            // resumes at 3 and the next call counts as 4.
            if (current % 3 == 0) {
                sp.putString(key, "${today}_${current}").apply()
            }
            // A limit of -1 or below means no limit. With a limit of 2, calls 1 and 2 return true
            // and call 3 returns false, and the count still rises on denied calls.
            return config.reportMaxTimes <= -1 || config.reportMaxTimes >= current
        }
        return true
    }

    private val monitorSummary = ConcurrentHashMap<String, Int>()
    private val summaryDay = ConcurrentHashMap<String, String>()
    private val dateFormat = ThreadLocalDateFormat("yyyyMMdd")
}
