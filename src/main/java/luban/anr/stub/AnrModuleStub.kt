/*
 * No-op AnrModuleApi: reporting returns false or does nothing, trace dumps and build ids return
 * null, and no lock or cache directory is given, so callers must handle null.
 */
package luban.anr.stub

import com.dalveren.luban.api.anr.AnrModuleApi
import java.io.File
import java.util.concurrent.locks.Lock
import config.CacheDir

class AnrModuleStub : AnrModuleApi {
    override fun reportAnrData(file: File?, scene: String, eventUUID: String) = false

    override fun dumpAnrTrace(pathDir: String?, sufferfix: String): String? = null

    override fun getBuildId(fileName: String?, elfStartOffset: Long): String? = null

    override fun fileLock(): Lock? = null

    override fun cacheDir(): CacheDir? = null

    override suspend fun reportExistsData(scene: String?) {
    }

    override fun reportAnrExtraData(eventUUID: String, file: File?, scene: String) {
    }
}
