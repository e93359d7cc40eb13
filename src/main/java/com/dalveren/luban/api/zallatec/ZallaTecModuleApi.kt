package com.dalveren.luban.api.zallatec

import config.CacheDir
import java.io.File
import java.util.concurrent.locks.Lock

/**
 * The API of the ZallaTec module, resolved through SpearCollector.
 */
interface ZallaTecModuleApi {
    fun reportZallaTecData(file: File?)

    fun fileLock(): Lock?

    fun cacheDir(): CacheDir?

    /** Reports the data stored by an earlier run. */
    suspend fun reportExistsData()
}
