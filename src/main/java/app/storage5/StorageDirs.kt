/*
 * Resolves the app's cache and files directories, preferring external storage and falling back to
 * internal storage. A lazily created KeyResolver maps a key to a directory path under the files
 * dir when persist is true, or under the cache dir otherwise.
 */
package app.storage5

import android.content.Context
import app.file.withTrailingSeparator
import sdk.ApmSdk
import java.io.File

/**
 * 集中管理 cache/files 目录解析
 */
object StorageDirs {
    // 懒加载 KeyResolver
    private val resolverLazy: Lazy<KeyResolver> = lazy {
        object : KeyResolver {
            override fun resolveKey(key: String, persist: Boolean): String {
                // The context is fetched on every call rather than when the resolver is created.
                val base = if (persist) {
                    StorageDirs.filesDir(ApmSdk.getContext()).absolutePath
                } else {
                    StorageDirs.cacheDir(ApmSdk.getContext()).absolutePath
                }
                // Both the base path and the joined path are passed through withTrailingSeparator.
                return (base.withTrailingSeparator() + key).withTrailingSeparator()
            }
        }
    }

    val keyResolver: KeyResolver
        get() = resolverLazy.value

    // 优先外部 cache，失败回退内部 cache
    fun cacheDir(context: Context): File {
        return try {
            // externalCacheDir is null when shared storage is unavailable, and then the internal
            // cache is used.
            context.externalCacheDir ?: context.cacheDir
        } catch (_: Throwable) {
            context.cacheDir
        }
    }

    // 优先外部 files，失败回退内部 files
    fun filesDir(context: Context): File {
        return try {
            // getExternalFilesDir returns null when shared storage is unavailable, and then the
            // internal files dir is used.
            context.getExternalFilesDir(null) ?: context.filesDir
        } catch (_: Throwable) {
            context.filesDir
        }
    }

}
