/*
 * Implements the block-reporting API with methods that do nothing, returning null for both the
 * cache directory and the file lock, so callers get no storage or locking.
 */
package app.block

import config.CacheDir
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import java.io.File
import java.util.concurrent.locks.Lock

internal class NoopBlockModule : BlockModuleApi {

  override suspend fun reportExistsData() {
  }

  override fun reportBlock(
    type: BlockType,
    stackTraces: Array<StackTraceElement>,
    startTime: Long,
    endTime: Long,
  ) {
  }

  override fun cacheDir(): CacheDir? {
    return null
  }

  override fun fileLock(): Lock? {
    return null
  }

  override fun reportBlockData(file: File?) {
  }
}
