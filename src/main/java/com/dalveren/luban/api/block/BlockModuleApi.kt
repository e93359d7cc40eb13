package com.dalveren.luban.api.block

import config.CacheDir
import java.io.File
import java.util.concurrent.locks.Lock

/**
 * The API of the Block module, resolved through SpearCollector.
 */
interface BlockModuleApi {
    suspend fun reportExistsData()

    fun reportBlock(type: BlockType, stackTraces: Array<StackTraceElement>, startTime: Long, endTime: Long)

    fun cacheDir(): CacheDir?

    fun fileLock(): Lock?

    fun reportBlockData(file: File?)
}
