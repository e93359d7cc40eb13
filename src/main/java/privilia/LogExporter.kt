/*
 * Bundles APM files whose names contain the current formatted timestamp, plus one main log file
 * modified at that time, into a zip in the app's external files directory. It then reports the
 * outcome in a toast. The work runs on the io dispatcher.
 */
package privilia

import android.widget.Toast
import app.apm.storage.ApmPaths
import app.file.resetFile
import app.file.LogNaming
import app.device.ZipUtil
import app.storage5.StorageDirs
import app.threadpool.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sdk.ApmSdk
import java.io.File

object LogExporter {

    fun startExport() = GlobalScope.launch(AppDispatchers.io) {
        // This one string both names the zip and selects which files go into it, so only files
        // stamped with the current formatted time match.
        val timeStr = LogNaming.dateFormat.formatNow()
        val apmPath = ApmPaths.internalApmDir
        val apmPathExt = ApmPaths.externalApmDir
        val netPath = StorageDirs.keyResolver.resolveKey("", true) + "ApmNet/"
        val zipName = "Apm-$timeStr.zip"
        val filePath = "${ApmSdk.getContext().getExternalFilesDir(null)}/$zipName"
        val outputFile = File(filePath)
        outputFile.resetFile()

        val filesToZip = mutableListOf<File>()
        filesToZip.addAll(collectFiles(apmPath, timeStr))
        filesToZip.addAll(collectFiles(apmPathExt, timeStr))
        filesToZip.addAll(collectFiles(netPath, timeStr))

        findLogFile(timeStr)?.let { filesToZip.add(it) }

        val success = ZipUtil.zipFileList(filesToZip, outputFile.absolutePath)

        // Switches to the fastMain dispatcher to show the toast, because this coroutine runs on
        // io.
        GlobalScope.launch(AppDispatchers.fastMain) {
            val msg = if (success) "export to ${outputFile.absolutePath}" else "zip failed"
            Toast.makeText(ApmSdk.getContext(), msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Searches only two levels below each top-level subdirectory of pathStr. A child whose name
     * contains timeStr is added whole, even if it is a directory. Otherwise, a child directory's
     * own entries are checked by name. Plain files directly under pathStr and anything deeper are
     * ignored, and a missing or empty root gives an empty list.
     */
    private fun collectFiles(pathStr: String, timeStr: String): List<File> {
        val files = mutableListOf<File>()
        val rootFile = File(pathStr)
        if (!rootFile.exists()) return files

        val listFiles = rootFile.listFiles()
        if (listFiles.isNullOrEmpty()) {
            return files
        } else {
            for (file in listFiles) {
                val childFiles = file.listFiles() ?: continue
                for (childFile in childFiles) {
                    if (childFile.name.contains(timeStr)) {
                        files.add(childFile)
                    } else if (childFile.isDirectory) {
                        val grandsonFiles = childFile.listFiles() ?: continue
                        for (grandsonFile in grandsonFiles) {
                            if (grandsonFile.name.contains(timeStr)) {
                                files.add(grandsonFile)
                            }
                        }
                    }
                }
            }
        }

        return files
    }

    private fun findLogFile(timeStr: String): File? {
        val logPath = "${ApmSdk.getContext().getExternalFilesDir(null)}/FLogger/FLogger_main/"
        val dir = File(logPath)
        if (!dir.exists() || !dir.isDirectory) return null
        // Returns the first file in the tree whose last-modified time, formatted with the same
        // date format, equals timeStr. It returns null if none matches.
        return dir.walk()
            .filter { it.isFile }
            .find { LogNaming.dateFormat.formatTime(it.lastModified()) == timeStr }
    }
}
