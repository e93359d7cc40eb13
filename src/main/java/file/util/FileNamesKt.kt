/*
 * Builds a timestamped file path under a CacheDir and asks the disk to create that file.
 * createFile joins buildFilePath and createFileWithParents, and createFileSafely wraps createFile
 * so any exception becomes null, logged only in debug builds.
 */
package file.util

import app.log2.LogDelegate
import config.AppConfig2
import config.CacheDir
import java.io.File

private fun CacheDir.buildFilePath(prefix: String?, ext: String?, dailyClassify: Boolean): String {
    val filePath = buildString {
        // The directory path is appended as is, with no separator added, so it must already end in
        // one.
        append(path)

        // Daily mode puts the file in a per-day subfolder: prefix crash and ext log give path +
        // yyyy-MM-dd/crash_HH-mm-ss-SSS.log.
        if (dailyClassify) {
            append(DateFormats.dateFormat.formatNow())
            append(File.separator)
            if (prefix != null) {
                append(prefix)
                append('_')
            }
            append(DateFormats.timeFormat.formatNow())
        } else {
            // Flat mode uses one name, path + crash_yyyy-MM-dd_HH-mm-ss-SSS.log; a null prefix or
            // ext drops its underscore or dot too.
            if (prefix != null) {
                append(prefix)
                append('_')
            }
            append(DateFormats.dateTimeFormat.formatNow())
        }

        if (ext != null) {
            append('.')
            append(ext)
        }
    }

    return filePath
}

internal fun CacheDir.createFileSafely(
    prefix: String? = null,
    ext: String? = null,
    dailyClassify: Boolean = false
): File? = try {
    createFile(prefix, ext, dailyClassify)
} catch (throwable: Throwable) {
    if (AppConfig2.isDebug()) {
        LogDelegate.debug("safelyCreate", throwable.message.toString())
    }
    null
}

/**
 * 根据路径创建 File，并尝试在磁盘上创建该文件.
 */
private fun String.createFileWithParents(): File {
    val file = File(this)
    // Its Boolean result is ignored, so the File is returned whether or not creation succeeded.
    file.createNewFileSafely()
    return file
}

internal fun CacheDir.createFile(
    prefix: String?,
    ext: String?,
    dailyClassify: Boolean,
): File {
    return buildFilePath(prefix, ext, dailyClassify).createFileWithParents()
}
