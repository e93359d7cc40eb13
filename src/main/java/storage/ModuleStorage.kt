package storage

import java.io.File

/**
 * Where one offline module lives: its zip (downloaded or copied from the assets), the directory it
 * is unzipped to, and the verify list in that directory (resource path -> MD5).
 */
class ModuleStorage(
    zipDir: String,
    private val parentDir: String,
    moduleId: String,
    md5: String,
    val assetPath: String
) {
    private val moduleDir: String = File(parentDir, "${moduleId}_$md5").path

    val filePath: String = File(zipDir, "${moduleId}_$md5.zip").path

    fun zipFilePath(): String = filePath

    fun moduleDirPath(): String = moduleDir

    fun md5ListPath(): String = File(moduleDir, VERIFY_FILE).path

    fun getVerifiedFile(): String = md5ListPath()

    fun getFilePath(resPath: String): String = File(moduleDir, resPath).path

    fun getDirectoryPath(): String = parentDir

    companion object {
        const val VERIFY_FILE = "verify.json"
    }
}
