package app.filecache

import android.app.Application
import java.io.File

/**
 * The APM SDK's file caches: folders under the app's files or cache directory, set up once by init.
 */
object FileCacheService {
    @Volatile
    private var application: Application? = null

    fun init(app: Application) {
        application = app
    }

    fun isInitialized(): Boolean = application != null

    internal fun rootDir(internal: Boolean): File {
        val app = application ?: throw IllegalStateException("FileCacheService is not initialized")
        return File(if (internal) app.filesDir else app.cacheDir, "apm_cache")
    }
}
