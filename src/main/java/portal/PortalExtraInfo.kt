/*
 * Writes diagnostic files into a given directory: a text dump of header, base info, memory, CPU
 * and template data; a JSON file of threads; and a copy of an attribute file. Every writer takes
 * an isSample flag and, when it is false, only logs and returns. Both dump methods recreate their
 * file before appending, so each dump replaces the earlier content, and they hand any exception to
 * NonFatalExceptionHandler instead of throwing it to the caller.
 */
package portal

import android.os.SystemClock
import attribute.AttributeFileCopier
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.threads.NonFatalExceptionHandler
import cpu.CpuInfoCollector
import file.util.appendTextSafely
import file.util.recreateFile
import java.io.File
import app.gson2.GsonHelper
import app.diagnostics.MemoryUtils
import template.TemplateWriter
import app.diagnostic.PortalDataProvider
import writer.BufferedWriterUtils

class PortalExtraInfo {

    companion object {

        /**
         * The 5000 ms value is only returned here; callers decide what it delays.
         */
        fun getSampleDelay() = SAMPLE_DELAY_MS

        fun getExtraInfoFileName() = EXTRA_INFO_FILE_NAME

        fun getThreadsFileName() = THREADS_FILE_NAME

        private const val SAMPLE_DELAY_MS = 5000L
        private const val EXTRA_INFO_FILE_NAME = "log_fd_memory.txt"
        private const val THREADS_FILE_NAME = "threads.txt"

        /**
         * Returns false when not sampled, otherwise whatever the copier reports.
         */
        fun copyAttributeFile(srcFile: File, dstFile: File, isSample: Boolean): Boolean {
            if (!isSample) {
                LLog.debug("PortalExtraInfo", "drop attributeSampled")
                return false
            }
            return AttributeFileCopier.copyFile(srcFile, dstFile)
        }

        /* Dump other info */
        fun dumpExtraInfo(dirPath: String,
                          collectOtherData: Boolean = false,
                          occurTime: Long = SystemClock.uptimeMillis(),
                          isSample: Boolean = true) {
            // occurTime defaults to uptime at the moment of the call and is passed to the CPU
            // collector; collectOtherData adds two extra sections at the end.
            try {
                if (!isSample) {
                    LLog.debug("PortalExtraInfo", "drop attributeSampled")
                    return
                }
                LLog.debug("PortalExtraInfo", "dumpExtraInfo to dir " + dirPath)

                val extraInfoFile = File("$dirPath/$EXTRA_INFO_FILE_NAME")
                // Recreating the file first keeps appended content from building up across dumps.
                extraInfoFile.recreateFile()
                extraInfoFile.appendTextSafely {
                    BufferedWriterUtils.writeHeader(it)
                    AttributeFileCopier.writeBaseInfo(it)
                    it.append(MemoryUtils.describeMemory())
                    it.append("\nCPU info: ").append("\n")
                            .append(CpuInfoCollector.getCpuInfo(occurTime))
                            .append("\n")
                    TemplateWriter.writeTemplate(it, "ApmTemplateInfo")
                    if (collectOtherData) {
                        AttributeFileCopier.writeOtherData(it)
                        AttributeFileCopier.writeOtherDetails(it)
                    }
                    it.flush()
                }
            } catch (t: Throwable) {
                NonFatalExceptionHandler.handle(t)
            }
        }

        fun dumpThreadsInfo(dirPath: String, exception: Throwable?, isSample: Boolean) {
            try {
                if (!isSample) {
                    LLog.debug("PortalExtraInfo", "drop attributeSampled")
                    return
                }
                LLog.debug("PortalExtraInfo", "dumpThreadsInfo to dir " + dirPath)
                // The exception and true are passed through unchanged; the result is serialized to
                // JSON before the file is touched.
                val threads = PortalDataProvider.collectThreads(exception, true)
                val threadsStr = GsonHelper.toJson(threads)

                val extraInfoFile = File("$dirPath/$THREADS_FILE_NAME")
                extraInfoFile.recreateFile()
                extraInfoFile.appendTextSafely {
                    // The output is wrapped as {"threads": <json>}, so the file is a single object
                    // whose threads key holds the serialized collection.
                    it.append("{\"threads\":")
                    it.append(threadsStr)
                    it.append("}")
                    it.flush()
                }
            } catch (t: Throwable) {
                NonFatalExceptionHandler.handle(t)
            }
        }
    }
}
