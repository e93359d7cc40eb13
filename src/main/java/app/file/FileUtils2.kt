/*
 * File helpers for resetting, creating and sizing files, appending text to files, and listing
 * files or folders newest first. writeSafely chains the private safelyCreate and safelyUse
 * helpers, which log failures at debug level and swallow them instead of throwing. resetFile
 * relies on ensureFileExist, which in turn relies on ensureDirectory to create missing parent
 * folders.
 */
package app.file

import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import java.io.BufferedWriter
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.Flushable
import java.io.IOException
import java.io.OutputStreamWriter

/**
 * Returns true only when the path ends up as an empty regular file; a directory or a non-empty
 * file is deleted and recreated.
 */
fun File.resetFile(): Boolean {
    if (!exists()) {
        return ensureFileExist()
    }
    if (!isFile || length() != 0L) {
        // Deleting a non-empty directory fails, so the result is false and nothing is recreated.
        if (!delete()) {
            return false
        }
        return createNewFile()
    }
    return true
}

/**
 * An existing path counts as success only when it is a regular file; missing parent folders are
 * created first.
 */
fun File.ensureFileExist(): Boolean {
    if (exists()) {
        return isFile
    }
    val parent = parentFile
    if (parent != null && !parent.ensureDirectory()) {
        return false
    }

    return try {
        createNewFile()
    } catch (error: IOException) {
        ApmLog.logError("FileExtension", "[ensureFileExist] fail: ", error)
        false
    }
}

/**
 * 返回文件夹的大小
 */
fun File.directorySize(): Long {
    // walk() descends recursively, so files in every nested level are summed; a missing path gives
    // length() 0.
    return if (isDirectory) {
        walk().filter { it.isFile }.sumOf { it.length() }
    } else {
        length()
    }
}

fun File.writeSafely(block: BufferedWriter.() -> Unit) {
    // FileOutputStream is opened in append mode, so the block's output is added after the existing
    // content; if opening throws, nothing is written.
    val file = safelyCreate { BufferedWriter(OutputStreamWriter(FileOutputStream(this, true))) }
    if (file != null) {
        file.safelyUse { block() }
    }
}

private fun <T : Closeable> safelyCreate(block: () -> T) = try {
    block()
} catch (error: Throwable) {
    if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
        ApmLog.debug("safelyCreate", "${error.message}")
    }
    null
}

/**
 * flush runs only when the block completes, and close is attempted in every case, with errors from
 * either step logged and dropped.
 */
private fun <T, R> T.safelyUse(block: T.() -> R) where T : Closeable, T : Flushable {
    try {
        block()
        flush()
    } catch (error: Throwable) {
        if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
            ApmLog.debug("safelyUse", "${error.message}")
        }
    } finally {
        try {
            close()
        } catch (error: Throwable) {
            if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
                ApmLog.debug("safelyUse", "${error.message}")
            }
        }
    }
}

/**
 * Covers every file in all subfolders, newest first; each lastModified is read once, so the sort
 * compares stored values.
 */
fun File.sortedFilesByTime(): Sequence<File> {
    return walk()
        .filter { it.isFile }
        .map { it to it.lastModified() }
        .sortedByDescending { it.second }
        .map { it.first }
}

fun File.traverseFirstLevelFolder(): Sequence<File> {
    // maxDepth(1) limits the walk to the receiver and its direct children, so nested folders
    // deeper down are not listed.
    return walk()
        .maxDepth(1)
        .filter { it.isDirectory && it.absoluteFile != this }
        .map { it to it.lastModified() }
        .sortedByDescending { it.second }
        .map { it.first }
}

/**
 * An existing path that is a file yields false; mkdirs also creates any missing parents.
 */
fun File.ensureDirectory(): Boolean {
    return if (exists()) {
        isDirectory
    } else {
        mkdirs()
    }
}
