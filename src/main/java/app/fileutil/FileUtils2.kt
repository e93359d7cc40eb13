package app.fileutil

import java.io.File

/** File steps of the log upload and lag reports: renaming a file in its folder, deleting by path, copying into a folder. */
object FileUtils2 {

    /** Renames [file] to [newName] in the same folder; false when it could not be renamed. */
    fun rename(file: File, newName: String): Boolean = file.renameTo(File(file.parentFile, newName))

    /** Deletes the file at [path]; false when nothing was deleted. */
    fun deleteFile(path: String): Boolean = File(path).delete()

    /** Copies [srcFile] into the folder [dstDir] under its own name; false when it could not be copied. */
    fun copyFile(srcFile: File, dstDir: File): Boolean = try {
        if (!srcFile.isFile) {
            false
        } else {
            dstDir.mkdirs()
            srcFile.copyTo(File(dstDir, srcFile.name), overwrite = true)
            true
        }
    } catch (e: Throwable) {
        false
    }
}
