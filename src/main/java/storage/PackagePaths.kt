package storage

import android.content.Context
import java.io.File

/**
 * Folder layout of the offline packages under the app's files: offline/<appId>/pkg holds the
 * module zips and their unzipped directories (named by module id and MD5, so versions share equal
 * modules), offline/cache the temporary files. Built-in zips are in the assets under
 * offline/<appId>/. Creating a module's storage creates its folder.
 */
object PackagePaths {

    private fun rootDir(context: Context): File = File(context.filesDir, "offline")

    fun getPkgDirPath(context: Context, appId: String): String =
        File(rootDir(context), "$appId/pkg").path

    fun getCacheDirPath(context: Context): String = File(rootDir(context), "cache").path

    fun createModuleStorage(
        context: Context,
        appId: String,
        appVersion: String,
        moduleId: String,
        md5: String
    ): ModuleStorage {
        val pkgDir = File(getPkgDirPath(context, appId))
        pkgDir.mkdirs()
        return ModuleStorage(pkgDir.path, moduleId, md5, "offline/$appId/$moduleId.zip")
    }
}
