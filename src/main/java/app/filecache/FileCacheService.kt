package app.filecache

import android.app.Application
import apm.cleaner.Cleaner
import app.threadpool.AppDispatchers
import com.dalveren.apm.filecache.service.clean.TriggerType
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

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

    /**
     * Opens the cache folder [name] under the internal (files) or external (cache) root, creating
     * it; a FETCH or BOTH cleaner cleans it now, off the caller's thread.
     */
    internal fun open(name: String, internal: Boolean, cleaner: Cleaner): CacheLocation {
        val root = File(rootDir(internal), name)
        root.mkdirs()
        if (cleaner.triggerType == TriggerType.FETCH || cleaner.triggerType == TriggerType.BOTH) {
            GlobalScope.launch(AppDispatchers.io) { cleaner.clean(root.absolutePath, internal) }
        }
        return CacheLocation(root.absolutePath)
    }
}
