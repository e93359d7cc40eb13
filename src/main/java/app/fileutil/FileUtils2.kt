package app.fileutil

import java.io.File

/** File steps of the log upload: renaming a file in its folder, deleting by path. */
object FileUtils2 {

    /** Renames [file] to [newName] in the same folder; false when it could not be renamed. */
    fun rename(file: File, newName: String): Boolean = file.renameTo(File(file.parentFile, newName))

    /** Deletes the file at [path]; false when nothing was deleted. */
    fun deleteFile(path: String): Boolean = File(path).delete()
}
