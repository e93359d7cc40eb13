package com.dalveren.luban.api.framegraph

import config.CacheDir
import java.io.File
import java.util.concurrent.locks.Lock

/**
 * The API of the FrameGraph module, resolved through SpearCollector.
 */
interface FrameGraphModuleApi {
    fun initResult(): Int

    fun dump(type: EventType, eventId: String?, startTime: Long?, endTime: Long?, extra: Any?): Boolean

    fun fileLock(): Lock?

    fun cacheDir(): CacheDir?

    fun reportFrameGraphData(file: File?, scene: String, eventUUID: String)

    suspend fun reportExistsData(scene: String?)
}
