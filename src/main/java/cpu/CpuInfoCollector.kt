package cpu

import android.os.Process
import android.os.SystemClock
import java.io.File

/**
 * The CPU state of the process at the moment a report is made: its CPU time, its threads and the
 * system load, with how long ago the event ([occurTime], uptime ms) happened.
 */
object CpuInfoCollector {

    private fun read(path: String): String = try {
        File(path).readText().trim()
    } catch (e: Throwable) {
        ""
    }

    fun getCpuInfo(occurTime: Long): String {
        val sb = StringBuilder()
        sb.append("event ").append(SystemClock.uptimeMillis() - occurTime).append(" ms ago\n")
        // Fields 14 and 15 of /proc/self/stat: user and system time in clock ticks.
        val stat = read("/proc/self/stat").substringAfter(") ").split(" ")
        if (stat.size > 13) {
            sb.append("pid ").append(Process.myPid())
                .append(" utime ").append(stat[11]).append(" stime ").append(stat[12]).append(" ticks\n")
        }
        sb.append("threads ").append(File("/proc/self/task").list()?.size ?: 0).append("\n")
        sb.append("loadavg ").append(read("/proc/loadavg"))
        return sb.toString()
    }
}
