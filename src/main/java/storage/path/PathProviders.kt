/*
 * Resolves app storage directories. It prefers the external cache or files directory and falls
 * back to the internal one when the external call returns null or throws. The lazily created
 * provider places a key under files storage when persist is true and under cache storage
 * otherwise.
 */
package storage.path

import android.content.Context
import config.AppConfig2
import com.dalveren.luban.base.logger.LLog
import file.util.appendSeparator
import java.io.File

internal object PathProviders {
    fun cacheDirectory(context: Context): File {
        return try {
            // A throw here becomes null, so the elvis operator falls back to the internal cache
            // directory.
            context.externalCacheDir
        } catch (throwable: Throwable) {
            null
        } ?: context.cacheDir
    }

    fun filesDirectory(context: Context): File {
        var result: File? = null
        try {
            result = context.getExternalFilesDir(null)
        } catch (throwable: Throwable) {
            LLog.d("PathProviders", "message " + throwable.message)
            throwable.printStackTrace()
        }
        return if (result != null) result else context.filesDir
    }

    val provider: FileKeyProvider by lazy {
        DirectoryFileKeyProvider()
    }


    private class DirectoryFileKeyProvider() : FileKeyProvider {
        override fun resolveKey(key: String, persist: Boolean): String {
            val context = AppConfig2.applicationContext()
            val root = if (persist) {
                filesDirectory(context)
            } else {
                cacheDirectory(context)
            }.absolutePath
            // appendSeparator is applied to the root before the key is added and again to the
            // result, so the key sits between separators.
            return (root.appendSeparator() + key).appendSeparator()
        }
    }
}
