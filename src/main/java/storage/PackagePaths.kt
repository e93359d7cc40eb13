package storage

import android.content.Context
import java.io.File

/**
 * Folder layout of the offline packages under the app's files: offline/<appId>/pkg holds the
 * module zips (temporary), offline/<appId>/version/<version> each version's unzipped modules
 * (named by module id and MD5), offline/cache the temporary files. Built-in zips and the built-in
 * config are in the assets under offline/<appId>/. Creating a storage creates its folders.
 */
object PackagePaths {

    private fun rootDir(context: Context): File = File(context.filesDir, "offline")

    fun getPkgDirPath(context: Context, appId: String): String =
        File(rootDir(context), "$appId/pkg").path

    fun getCacheDirPath(context: Context): String = File(rootDir(context), "cache").path

    fun getVersionDirPath(context: Context, appId: String): String =
        File(rootDir(context), "$appId/version").path

    fun getVersionPath(context: Context, appId: String, version: String): File =
        File(getVersionDirPath(context, appId), version)

    fun getModulePath(context: Context, appId: String, version: String, moduleId: String, md5: String): File =
        File(getVersionPath(context, appId, version), "${moduleId}_$md5")

    fun createAppStorage(context: Context, appId: String, version: String): AppStorage =
        AppStorage(getVersionPath(context, appId, version).path)

    fun getAssetPaths(context: Context, appId: String): AssetPaths = AssetPaths(appId)

    class AssetPaths(private val appId: String) {
        fun getConfigAssetPath(): String = "offline/$appId/config.json"
    }

    fun createModuleStorage(
        context: Context,
        appId: String,
        appVersion: String,
        moduleId: String,
        md5: String
    ): ModuleStorage {
        val pkgDir = File(getPkgDirPath(context, appId))
        pkgDir.mkdirs()
        val versionDir = getVersionPath(context, appId, appVersion)
        versionDir.mkdirs()
        return ModuleStorage(pkgDir.path, versionDir.path, moduleId, md5, "offline/$appId/$moduleId.zip")
    }
}
