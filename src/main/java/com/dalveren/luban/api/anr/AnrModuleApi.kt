package com.dalveren.luban.api.anr

import config.CacheDir
import java.io.File
import java.util.concurrent.locks.Lock

/**
 * The API of the ANR module, resolved through SpearCollector.
 */
interface AnrModuleApi {
    fun reportAnrData(file: File?, scene: String, eventUUID: String): Boolean

    fun dumpAnrTrace(pathDir: String?, sufferfix: String): String?

    fun getBuildId(fileName: String?, elfStartOffset: Long): String?

    fun fileLock(): Lock?

    fun cacheDir(): CacheDir?

    /** Reports the ANRs stored by an earlier run. */
    suspend fun reportExistsData(scene: String?)

    fun reportAnrExtraData(eventUUID: String, file: File?, scene: String)
}
