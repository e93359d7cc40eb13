/*
 * Implements IOModuleApi with no behaviour: reports, listener calls and events are ignored, and
 * lookups return null.
 */
package app.io

import config.CacheDir
import ioevent.IOEventListener
import com.dalveren.luban.api.io.IOModuleApi
import java.io.File
import java.util.concurrent.locks.Lock

class NoopIOModule : IOModuleApi {
    override fun reportWriteIOData(file: File?) {
        // do nothing
    }

    override suspend fun reportExistsData() {
        // do nothing
    }

    /**
     * Callers get no cache directory and must handle null.
     */
    override fun cacheDir(): CacheDir? = null

    /**
     * Returns no lock, so callers cannot lock files through this module.
     */
    override fun fileLock(): Lock? {
        return null
    }

    override fun registerListener(listener: IOEventListener) {
        // do nothing
    }

    override fun unregisterListener(listener: IOEventListener) {
        // do nothing
    }

    override fun notifyEvent(type: Int, path: String) {
        // do nothing
    }

}
