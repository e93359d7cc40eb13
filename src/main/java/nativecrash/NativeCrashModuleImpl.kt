/*
 * Satisfies NativeCrashModuleApi without doing any work.
 */
package nativecrash

import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import java.io.File
import java.util.concurrent.locks.Lock
import config.CacheDir

// No-op implementation of the native crash module.
internal class NativeCrashModuleImpl : NativeCrashModuleApi {
    /**
     * A sync report returns false for every input.
     */
    override fun reportSync(file: File?, eventUUID: String): Boolean = false
    override suspend fun reportExistsData(scene: String?) {}
    /**
     * The lock, architecture and cache directory are always null, so callers must handle their
     * absence.
     */
    override fun fileLock(): Lock? = null
    override fun getBinaryArch(): String? = null
    override fun reportNativeCrashExtraData(eventUUID: String, file: File?, scene: String) {}
    override fun testNativeCrash() {}
    override fun cacheDir(): CacheDir? = null
}
