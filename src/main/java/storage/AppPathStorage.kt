package storage

import android.content.Context

/**
 * The folders of one offline app: the shared cache, its versions and its module zips.
 */
class AppPathStorage(private val context: Context, private val appId: String) {
    fun getCacheDir(): String = PackagePaths.getCacheDirPath(context)

    fun getVersionDir(): String = PackagePaths.getVersionDirPath(context, appId)

    fun getPkgDir(): String = PackagePaths.getPkgDirPath(context, appId)
}
