/*
 * Packs files into one output file, either as ZIP entries or as a single GZIP stream. zipFileList
 * and zipDirectory each reduce their input to a list of existing absolute paths and hand it to
 * zipFilePathList. That method opens the output, copies each file through it and reports success
 * as a Boolean. Only zipFileList can delete its sources, and only after the archive was written
 * successfully.
 */
package app.device

import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.Deflater
import java.util.zip.GZIPOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * zip files
 */
object ZipUtil {

    @JvmName("zipFileList")
    fun zipFileList(
        allFiles: List<File>,
        outputPath: String,
        isGzip: Boolean = false,
        isDeleteSource: Boolean = false
    ): Boolean {
        // When isDeleteSource is set, sources are deleted only if zipping succeeded.
        var zipped = false
        // If zipFilePathList throws instead of returning, zipped stays false, nothing is deleted
        // and the exception propagates to the caller.
        return try {
            val dataMap = ArrayList<String>()

            // Missing files are skipped silently rather than failing the call.
            allFiles.filter {
                it.exists()
            }.forEach {
                dataMap.add(it.absolutePath)
            }

            zipFilePathList(dataMap, outputPath, isGzip).also { zipped = it }
        } finally {
            try {
                if (isDeleteSource && zipped) {
                    // Errors while deleting are swallowed and do not change the returned result.
                    allFiles.forEach {
                        if (it.exists()) {
                            it.delete()
                        }
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    @JvmName("zipFilePathList")
    fun zipFilePathList(allFiles: List<String>, outputPath: String, isGzip: Boolean): Boolean {
        try {
            // In GZIP mode, the bytes of all files go into one compressed stream with no names. In
            // ZIP mode, each file becomes its own entry.
            val stream = if (isGzip) GZIPOutputStream(BufferedOutputStream(FileOutputStream(File(outputPath))))
            else ZipOutputStream(BufferedOutputStream(FileOutputStream(File(outputPath))))
            // failures while writing are logged and make the result false
            var ok = true
            try {
                allFiles.filter {
                    val file = File(it)
                    file.exists()
                }.forEach {
                    val file = File(it)
                    // Entries are named by base name only, so two files with the same name in
                    // different folders produce a duplicate entry; ZipOutputStream rejects it with
                    // an exception, which ends the loop and returns false.
                    if (!isGzip) {
                        (stream as? ZipOutputStream)?.putNextEntry(ZipEntry(file.name))
                        (stream as? ZipOutputStream)?.setLevel(Deflater.BEST_COMPRESSION)
                    }
                    // Copies in 20 KiB chunks; use closes the input even when copying fails.
                    FileInputStream(file).use { inputStream ->
                        inputStream.copyTo(stream, 1024 * 20)
                    }
                    stream.flush()
                    if (!isGzip) {
                        (stream as? ZipOutputStream)?.closeEntry()
                    }
                }
            } catch (e: Throwable) {
                // The first failure stops all later files, and the partial output stays on disk.
                ok = false
                if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
                    ApmLog.logDebug("safelyUse", e.message.toString())
                }
            } finally {
                try {
                    // Closing finishes the archive and releases the file; a close error also makes
                    // the result false.
                    stream.close()
                } catch (e: Throwable) {
                    ok = false
                    if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
                        ApmLog.logDebug("safelyUse", e.message.toString())
                    }
                }
            }

            // True only when every file was written and the output closed cleanly. An
            // IOException while opening also returns false.
            return ok
        } catch (e: IOException) {
            ApmLog.logError("ZipUtil", "outputPath: $outputPath", e)
            return false
        }
    }

    fun zipDirectory(dir: String, outputPath: String, isGzip: Boolean = false): Boolean {
        val dirFile = File(dir)
        // listFiles returns null when dir is not a readable directory, giving false; an empty
        // directory still produces an empty archive.
        val allFiles = dirFile.listFiles() ?: return false
        val dataMap = ArrayList<String>()

        allFiles.asSequence()
            .filter {
                it.exists()
            }.filter {
                // Only direct regular files are included; subdirectories and their contents are
                // left out.
                it.isFile
            }.mapTo(dataMap) {
                it.absolutePath
            }

        return zipFilePathList(dataMap, outputPath, isGzip)
    }
}
