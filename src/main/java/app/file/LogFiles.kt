/*
 * Builds log file paths under a CacheLocation from an optional prefix, a timestamp and an optional
 * extension. Only buildEnsuredFile creates the file on disk; toFile just returns the path as a
 * File.
 */
package app.file

import app.filecache.CacheLocation
import java.io.File

/**
 * path is appended with no separator added; with prefix "log", ext "txt" and dailyClassify true
 * the result is path + yyyy-MM-dd + separator + "log_HH-mm-ss-SSS.txt", otherwise path +
 * "log_yyyy-MM-dd_HH-mm-ss-SSS.txt".
 */
fun CacheLocation.buildDailyFilePath(prefix: String?, ext: String?, dailyClassify: Boolean): String {
    return buildString {
        append(path)
        if (dailyClassify) {
            append(LogNaming.dateFormat.formatNow())
            append(File.separator)
            prefix?.let {
                append(prefix)
                append('_')
            }
            append(LogNaming.timeFormat.formatNow())
        } else {
            prefix?.let {
                append(prefix)
                append('_')
            }
            append(LogNaming.dateTimeFormat.formatNow())
        }
        ext?.let {
            append('.')
            append(ext)
        }
    }
}

/**
 * Uses only the date, so every call on the same day with the same prefix and ext gives the same
 * path.
 */
fun CacheLocation.buildFilePath(prefix: String?, ext: String?): String {
    return buildString {
        append(path)
        prefix?.let {
            append(prefix)
            append('_')
        }
        append(LogNaming.dateFormat.formatNow())
        ext?.let {
            append('.')
            append(ext)
        }
    }
}

/**
 * The Boolean from ensureFileExist is ignored, so the File is returned even if creation failed.
 */
fun String.toEnsuredFile(): File = File(this).apply { ensureFileExist() }

fun CacheLocation.toFile(prefix: String? = null, ext: String? = null, dailyClassify: Boolean = false): File {
    return File(buildDailyFilePath(prefix, ext, dailyClassify))
}

fun CacheLocation.buildEnsuredFile(prefix: String? = null, ext: String? = null): File {
    return buildFilePath(prefix, ext).toEnsuredFile()
}
