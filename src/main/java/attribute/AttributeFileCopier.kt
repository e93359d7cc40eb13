package attribute

import android.os.Build
import appcontext.AppContextProvider
import java.io.File
import java.io.Writer

/**
 * Copies and reads the files a crash or ANR report carries as attributes (the /proc files of the
 * process, log files), and writes the device's base facts into a report's extra-info file.
 */
object AttributeFileCopier {

    /** Copies [srcFile] over [dstFile]; false when the source is missing or the copy fails. */
    fun copyFile(srcFile: File, dstFile: File): Boolean = try {
        if (!srcFile.exists()) {
            false
        } else {
            dstFile.parentFile?.mkdirs()
            srcFile.copyTo(dstFile, overwrite = true)
            true
        }
    } catch (e: Throwable) {
        false
    }

    /** The text of the file at [path], or "" when it can't be read. */
    fun readFile(path: String): String = try {
        File(path).readText()
    } catch (e: Throwable) {
        ""
    }

    fun writeBaseInfo(writer: Writer) {
        val context = AppContextProvider.getContext()
        writer.append("Package: ").append(context?.packageName ?: "").append("\n")
        writer.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n")
        writer.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ")
            .append(Build.VERSION.SDK_INT.toString()).append(")\n")
        writer.append("ABI: ").append(Build.SUPPORTED_ABIS.joinToString(",")).append("\n")
    }

    /** The process's open file descriptors, one line each. */
    fun writeOtherData(writer: Writer) {
        val fds = File("/proc/self/fd").listFiles()
        writer.append("\nOpen files: ").append((fds?.size ?: 0).toString()).append("\n")
        fds?.forEach {
            val target = try {
                it.canonicalPath
            } catch (e: Throwable) {
                "?"
            }
            writer.append(it.name).append(" -> ").append(target).append("\n")
        }
    }

    /** The process's memory maps. */
    fun writeOtherDetails(writer: Writer) {
        writer.append("\nMemory maps (From: /proc/self/maps)\n")
        writer.append(readFile("/proc/self/maps"))
    }
}
