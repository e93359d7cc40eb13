/*
 * Satisfies FrameGraphModuleApi without doing any work: initResult always returns -100, dump
 * always returns false, the lock and cache directory are null, and both report calls return at
 * once.
 */
package app.framegraph

import config.CacheDir
import com.dalveren.luban.api.framegraph.EventType
import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import java.io.File
import java.util.concurrent.locks.Lock

/**
 * FrameGraph 模块的空实现。
 */
class NoopFrameGraphModule : FrameGraphModuleApi {
  override fun initResult(): Int = -100
  override fun dump(type: EventType, eventId: String?, startTime: Long?, endTime: Long?, extra: Any?): Boolean = false
  override fun fileLock(): Lock? = null
  override fun cacheDir(): CacheDir? = null
  override fun reportFrameGraphData(file: File?, scene: String, eventUUID: String) {}
  override suspend fun reportExistsData(scene: String?) {}
}
