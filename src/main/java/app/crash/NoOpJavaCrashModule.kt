/*
 * Implements the Java crash module API with no behavior: the void methods do nothing, cacheDir and
 * fileLock return null, and reportSync reports failure with false.
 */
package app.crash

import config.CacheDir
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import java.io.File
import java.util.concurrent.locks.Lock

class NoOpJavaCrashModule : JavaCrashModuleApi {
    override fun cacheDir(): CacheDir? {
        return null
    }

    override fun finishMiddleActivity() {

    }

    override fun registCrashProtector() {

    }

    override fun reportJavaCrashExtraData(
        eventUUID: String,
        file: File?,
        scene: String
    ) {

    }

    override suspend fun reportExistsData(scene: String?) {

    }

    override fun reportProtectedException(t: Throwable) {

    }

    override fun reportSync(
        file: File?,
        eventUUID: String
    ): Boolean {
        return false
    }

    override fun fileLock(): Lock? {
        return null
    }
}
