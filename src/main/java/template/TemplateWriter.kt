package template

import java.io.File
import java.io.Writer

/**
 * The process status (/proc/self/status) as report sections.
 */
object TemplateWriter {

    /** The fields of /proc/self/status by name, values as written there. */
    class ProcessStatus(private val fields: Map<String, String>) {
        /** VmSize in KB; 0 when unknown. */
        fun getVmSizeKb(): Long = fields["VmSize"]?.trim()?.split(" ")?.firstOrNull()?.toLongOrNull() ?: 0L
    }

    private fun readStatus(): String = try {
        File("/proc/self/status").readText()
    } catch (e: Throwable) {
        ""
    }

    fun getStatus(): ProcessStatus = ProcessStatus(
        readStatus().lines().mapNotNull { line ->
            val i = line.indexOf(':')
            if (i > 0) line.substring(0, i) to line.substring(i + 1).trim() else null
        }.toMap()
    )

    /** Writes the section [name]: the process status lines. */
    fun writeTemplate(writer: Writer, name: String) {
        writer.append("\n").append(name).append(":\n")
        writer.append(readStatus())
    }
}
