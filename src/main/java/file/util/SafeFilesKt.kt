/*
 * Wraps java.io file creation, reading and writing so failures do not propagate: the plain
 * variants swallow throwables and log only in debug builds, while the Handler variants pass each
 * throwable to a caller callback. Readers and writers are opened, handed to a block, and closed in
 * finally, where close failures are caught as well.
 */
package file.util

import app.log2.LogDelegate
import config.AppConfig2
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import kotlin.comparisons.compareValues

/**
 * mkdirs' own false result is discarded; true only means no exception was thrown.
 */
internal fun File.mkdirsSafely(): Boolean = try {
    mkdirs()
    true
} catch (throwable: Throwable) {
    false
}

internal fun File.createNewFileSafely(): Boolean = try {
    // True even when the file already existed, since createNewFile's result is discarded.
    createNewFile()
    true
} catch (throwable: Throwable) {
    false
}

/**
 * 删除原有文件 & 创建新文件。创建过程抛出异常时，返回 false
 */
internal fun File.recreateFile(): Boolean = try {
    // Parent folders are made before creation so it can succeed in a directory that does not exist
    // yet.
    if (exists()) delete()
    parentFile?.mkdirs()
    createNewFile()
    true
} catch (throwable: Throwable) {
    false
}

/**
 * Same steps as recreateFile, but the throwable reaches errorHandler instead of being dropped.
 */
internal fun File.recreateFileWithHandler(
    errorHandler: (Throwable) -> Unit
): Boolean = try {
    if (exists()) delete()
    parentFile?.mkdirs()
    createNewFile()
    true
} catch (e: Throwable) {
    errorHandler(e)
    false
}

internal fun File.readTextSafely(): String {
    return buildString {
        // Lines are joined without their terminators, so lines a and b come back as ab; an
        // unopenable file gives an empty string, and a failure mid-read keeps the lines read so
        // far.
        readWithReader() { br ->
            while (true) {
                val line: String = br.readLine() ?: break
                append(line)
            }
        }
    }
}

internal fun <T> File.readWithReader(block: (BufferedReader) -> T): T? {
    // A missing or unreadable file returns null before block runs.
    val reader: BufferedReader = try {
        BufferedReader(InputStreamReader(FileInputStream(this@readWithReader)))
    } catch (throwable: Throwable) {
        if (AppConfig2.isDebug()) {
            LogDelegate.debug("safelyCreate", throwable.message.toString())
        }
        return null
    }

    // A throwing block also yields null, which cannot be told apart from block itself returning
    // null.
    val res: T? = try {
        block(reader)
    } catch (throwable: Throwable) {
        if (AppConfig2.isDebug()) {
            LogDelegate.debug("safelyUse", throwable.message.toString())
        }
        null
    } finally {
        try {
            reader.close()
        } catch (throwable: Throwable) {
            if (AppConfig2.isDebug()) {
                LogDelegate.debug("safelyUse", throwable.message.toString())
            }
        }
    }

    return res
}

internal fun <T> File.readWithReaderHandler(
    block: (BufferedReader) -> T,
    errorHandler: (Throwable) -> Unit
): T? {
    val reader: BufferedReader = try {
        BufferedReader(InputStreamReader(FileInputStream(this@readWithReaderHandler)))
    } catch (throwable: Throwable) {
        errorHandler(throwable)
        return null
    }

    val res: T = try {
        block(reader)
    } catch (throwable: Throwable) {
        errorHandler(throwable)
        // Returns at once on a block failure, but finally still closes the reader first.
        return null
    } finally {
        try {
            reader.close()
        } catch (throwable: Throwable) {
            errorHandler(throwable)
        }
    }
    return res
}

internal fun File.writeTextSafely(block: (BufferedWriter) -> Unit) {
    val writer = try {
        // false opens in truncating mode, so existing content is replaced.
        BufferedWriter(OutputStreamWriter(FileOutputStream(this@writeTextSafely, false)))
    } catch (throwable: Throwable) {
        if (AppConfig2.isDebug()) {
            LogDelegate.debug("safelyCreate", throwable.message.toString())
        }
        null
    } ?: return

    try {
        block(writer)
        // Flushing inside the try means a flush failure is logged like a block failure rather than
        // lost at close.
        writer.flush()
    } catch (throwable: Throwable) {
        if (AppConfig2.isDebug()) {
            LogDelegate.debug("safelyUse", throwable.message.toString())
        }
    } finally {
        try {
            writer.close()
        } catch (throwable: Throwable) {
            if (AppConfig2.isDebug()) {
                LogDelegate.debug("safelyUse", throwable.message.toString())
            }
        }
    }
}

internal fun File.appendTextSafely(block: (BufferedWriter) -> Unit) {
    val writer = try {
        // true opens in append mode, keeping existing content.
        BufferedWriter(OutputStreamWriter(FileOutputStream(this@appendTextSafely, true)))
    } catch (throwable: Throwable) {
        if (AppConfig2.isDebug()) {
            LogDelegate.debug("safelyCreate", throwable.message.toString())
        }
        null
    } ?: return

    try {
        block(writer)
        writer.flush()
    } catch (throwable: Throwable) {
        if (AppConfig2.isDebug()) {
            LogDelegate.debug("safelyUse", throwable.message.toString())
        }
    } finally {
        try {
            writer.close()
        } catch (throwable: Throwable) {
            if (AppConfig2.isDebug()) {
                LogDelegate.debug("safelyUse", throwable.message.toString())
            }
        }
    }
}

internal fun File.appendTextWithHandler(
    block: (BufferedWriter) -> Unit,
    errorHandler: (Throwable) -> Unit,
): Boolean {
    // The file is recreated first, so despite the append-mode stream below, block writes into an
    // empty file.
    if (!recreateFileWithHandler(errorHandler)) return false

    val writer: BufferedWriter = try {
        BufferedWriter(OutputStreamWriter(FileOutputStream(this@appendTextWithHandler, true)))
    } catch (throwable: Throwable) {
        errorHandler(throwable)
        null
    } ?: return false

    return try {
        block(writer)
        writer.flush()
        // True only when block and flush both succeed; a later close failure goes to errorHandler
        // without changing this result.
        true
    } catch (throwable: Throwable) {
        errorHandler(throwable)
        false
    } finally {
        try {
            writer.close()
        } catch (throwable: Throwable) {
            errorHandler(throwable)
        }
    }
}

/**
 * 根据文件最后修改时间（从新到旧）获取 File List
 */
internal fun File.walkByModifiedTime(isDir: Boolean = false): Sequence<File> {
    // walk includes this file itself, which directory mode excludes by path; sorting consumes the
    // whole sequence, newest first, so times 100, 300, 200 come out 300, 200, 100.
    return walk()
        .filter { if (isDir) it.isDirectory && it.path != path else it.isFile }
        .sortedWith { o1, o2 ->
            compareValues(o2.lastModified(), o1.lastModified())
        }
}
