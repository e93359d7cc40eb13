/*
 * Fills a Debug.MemoryInfo for this process and prints each stat sorted by name, padded to 32
 * columns, with its value right-aligned to 10, then a final total-pss row.
 */
package app.diagnostics

import android.os.Debug

/** The process's Debug.MemoryInfo as a two-column table (KB). */
object MemoryInfoTable {

    fun dumpTable(): String {
        val info = Debug.MemoryInfo()
        Debug.getMemoryInfo(info)
        val sb = StringBuilder()
        info.memoryStats.toSortedMap().forEach { (name, value) ->
            sb.append(name.padEnd(32)).append(value.padStart(10)).append("\n")
        }
        sb.append("total-pss".padEnd(32)).append(info.totalPss.toString().padStart(10)).append("\n")
        return sb.toString()
    }
}
