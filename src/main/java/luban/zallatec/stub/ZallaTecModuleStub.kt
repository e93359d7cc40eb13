package luban.zallatec.stub

import com.dalveren.luban.api.zallatec.ZallaTecModuleApi
import java.io.File
import java.util.concurrent.locks.Lock
import config.CacheDir

/**
 * No-op ZallaTecModuleApi. Reporting does nothing, and the lock and cache dir are null.
 */
class ZallaTecModuleStub : ZallaTecModuleApi {
    override fun reportZallaTecData(file: File?) {
    }

    override fun fileLock(): Lock? = null

    override fun cacheDir(): CacheDir? = null

    override suspend fun reportExistsData() {
    }
}
