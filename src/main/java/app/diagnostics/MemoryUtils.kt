/*
 * Gathers memory figures for diagnostics from three sources: the Java runtime heap counters,
 * ActivityManager system RAM, and Debug.MemoryInfo PSS statistics. Small getters return single
 * numbers, and the derived values are built from the runtime counters. getProcessMemorySummary
 * formats a PSS table whose fields depend on the API level. describeMemory joins /proc readings,
 * that table, object counts and MemoryInfoTable into one text report. The only state kept is the
 * lazily cached total RAM.
 */
package app.diagnostics

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import appcontext.AppContextProvider
import attribute.AttributeFileCopier
import template.TemplateWriter
import com.dalveren.luban.base.logger.LLog
import java.util.Locale

object MemoryUtils {
    fun getTotalRamKb(): Long = totalRam

    /**
     * Computed on first access and then cached for the process; totalMem is in bytes, so dividing
     * by 1024 gives KB. If the context is null, casting null to ActivityManager throws, the catch
     * turns that into -1, and that -1 stays cached for all later calls.
     */
    private val totalRam: Long by lazy {
        var ram: Long = -1
        try {
            val memInfo = ActivityManager.MemoryInfo()
            val am = AppContextProvider.getContext()
                ?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.getMemoryInfo(memInfo)
            ram = memInfo.totalMem / 1024
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ram
    }

    fun getFreeMemory(): Long = Runtime.getRuntime().freeMemory()

    fun getMaxMemory(): Long = Runtime.getRuntime().maxMemory()

    fun getTotalMemory(): Long = Runtime.getRuntime().totalMemory()

    /**
     * Heap the runtime has claimed minus the unused part of it, in bytes: with 100 MB total and 40
     * MB free, 60 MB are used.
     */
    fun getUsedMemory(): Long = getTotalMemory() - getFreeMemory()

    /**
     * Room left before the heap limit: with a 256 MB max and 60 MB used, 196 MB remain.
     */
    fun getAvailableHeap(): Long = getMaxMemory() - getUsedMemory()

    /**
     * Float division keeps the fraction: 60 MB used of a 256 MB max gives about 0.23.
     */
    fun getHeapUsageRatio(): Float = getUsedMemory() * 1.0f / getMaxMemory()

    /**
     * Multiplying by 1024 converts the KB figure to bytes before dividing, so 2,097,152 KB becomes
     * 2 GiB and yields 0.5.
     */
    fun getHeapUsedRatio(): Float {
        // KB value scaled against a 4 GiB address space
        return TemplateWriter.getStatus().getVmSizeKb() * 1.0f * 1024 / (4L * 1024 * 1024 * 1024)
    }

    /**
     * availMem is in bytes, so the result is in KB; any exception leaves -1.
     */
    fun getAvailableRamKb(context: Context): Long {
        var ram: Long = -1
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            am.getMemoryInfo(memInfo)
            ram = memInfo.availMem / 1024
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ram
    }

    fun getProcessMemorySummary(): String {
        val sb = StringBuilder()
        sb.append("Process Summary (From: android.os.Debug.MemoryInfo)\n")
        // Each row right-aligns its label in 21 columns and its value in 8, so the values line up
        // under the Pss(KB) header.
        sb.append(String.format(Locale.US, "%21s %8s\n", "", "Pss(KB)"))
        sb.append(String.format(Locale.US, "%21s %8s\n", "", "------"))

        try {
            val memInfo = Debug.MemoryInfo()
            Debug.getMemoryInfo(memInfo)

            // getMemoryStat and these summary keys exist from API 23; older devices take the else
            // branch, which rebuilds the rows from per-heap fields.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sb.append(
                    String.format(
                        Locale.US,
                        "%21s %8s\n",
                        "Java Heap:",
                        memInfo.getMemoryStat("summary.java-heap")
                    )
                )
                sb.append(
                    String.format(
                        Locale.US,
                        "%21s %8s\n",
                        "Native Heap:",
                        memInfo.getMemoryStat("summary.native-heap")
                    )
                )
                sb.append(
                    String.format(
                        Locale.US,
                        "%21s %8s\n",
                        "Code:",
                        memInfo.getMemoryStat("summary.code")
                    )
                )
                sb.append(
                    String.format(
                        Locale.US,
                        "%21s %8s\n",
                        "Stack:",
                        memInfo.getMemoryStat("summary.stack")
                    )
                )
                sb.append(
                    String.format(
                        Locale.US,
                        "%21s %8s\n",
                        "Graphics:",
                        memInfo.getMemoryStat("summary.graphics")
                    )
                )
                sb.append(
                    String.format(
                        Locale.US,
                        "%21s %8s\n",
                        "Private Other:",
                        memInfo.getMemoryStat("summary.private-other")
                    )
                )
                sb.append(
                    String.format(
                        Locale.US,
                        "%21s %8s\n",
                        "System:",
                        memInfo.getMemoryStat("summary.system")
                    )
                )
                sb.append(
                    String.format(
                        Locale.US, "%21s %8s %21s %8s\n",
                        "TOTAL:", memInfo.getMemoryStat("summary.total-pss"),
                        "TOTAL SWAP:", memInfo.getMemoryStat("summary.total-swap")
                    )
                )
            } else {
                // The tilde marks an approximate figure, with private dirty pages standing in for
                // the whole heap; Code, Stack, Graphics and swap get no row on this path.
                sb.append(
                    String.format(
                        Locale.US,
                        "%21s %8s\n",
                        "Java Heap:",
                        "~ " + memInfo.dalvikPrivateDirty
                    )
                )
                sb.append(
                    String.format(
                        Locale.US,
                        "%21s %8s\n",
                        "Native Heap:",
                        memInfo.nativePrivateDirty.toString()
                    )
                )
                sb.append(
                    String.format(
                        Locale.US,
                        "%21s %8s\n",
                        "Private Other:",
                        "~ " + memInfo.otherPrivateDirty
                    )
                )
                // System is what remains of PSS after private pages: PSS 100000, private dirty
                // 60000 and private clean 10000 leave 30000.
                sb.append(
                    String.format(
                        Locale.US, "%21s %8s\n", "System:",
                        (memInfo.totalPss - memInfo.totalPrivateDirty - memInfo.totalPrivateClean).toString()
                    )
                )
                sb.append(
                    String.format(
                        Locale.US,
                        "%21s %8s\n",
                        "TOTAL:",
                        memInfo.totalPss.toString()
                    )
                )
            }
        } catch (e: Exception) {
            // After a failure the text built so far, at least the header, is still returned.
            LLog.error("MemoryUtils", e, "getProcessMemoryInfo failed->")
        }

        return sb.toString()
    }

    fun getDebugMemoryInfo(): Debug.MemoryInfo {
        val info = Debug.MemoryInfo()
        Debug.getMemoryInfo(info)
        return info
    }

    /**
     * With null info, each of these getters takes a new snapshot, so separate calls may read
     * different moments; passing one getDebugMemoryInfo result keeps them consistent.
     */
    fun getDalvikPss(info: Debug.MemoryInfo?): Int =
        info?.dalvikPss ?: getDebugMemoryInfo().dalvikPss

    fun getNativePss(info: Debug.MemoryInfo?): Int =
        info?.nativePss ?: getDebugMemoryInfo().nativePss

    fun getTotalPss(info: Debug.MemoryInfo?): Int =
        info?.totalPss ?: getDebugMemoryInfo().totalPss

    fun describeMemory(): String {
        val sb = StringBuilder()
        sb.append("\n")
        sb.append("memory info:\n")
        sb.append("System Summary (From: /proc/meminfo)\n")
        // /proc/self resolves to the calling process, so the status and limits sections describe
        // this app.
        sb.append(AttributeFileCopier.readFile("/proc/meminfo"))
        sb.append("-\n")
        sb.append("Process Status (From: /proc/PID/status)\n")
        sb.append(AttributeFileCopier.readFile("/proc/self/status"))
        sb.append("-\n")
        sb.append("Process Limits (From: /proc/PID/limits)\n")
        sb.append(AttributeFileCopier.readFile("/proc/self/limits"))
        sb.append("-\n")
        sb.append(getProcessMemorySummary())
        sb.append("\n")
        sb.append(ObjectCountUtils.describeObjectCounts())
        sb.append("\n")
        sb.append("MemoryInfo table:\n")
        sb.append(MemoryInfoTable.dumpTable())
        sb.append("\n")
        sb.append("               ")
        return sb.toString()
    }
}
