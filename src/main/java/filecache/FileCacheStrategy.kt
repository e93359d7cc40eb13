package filecache

import java.io.File

/**
 * Decides about a cache directory left by an older version: it is deleted, and true tells the
 * caller that it is gone.
 */
class FileCacheStrategy {

    fun shouldDelete(path: String): Boolean {
        val dir = File(path)
        return dir.exists() && dir.deleteRecursively()
    }

    companion object {
        @JvmStatic
        val instance: FileCacheStrategy by lazy { FileCacheStrategy() }
    }
}
