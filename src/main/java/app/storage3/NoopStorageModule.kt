/*
 * Implements StorageModuleApi with no behavior. Collection, listener and cache-directory calls are
 * ignored, lookups return null, and the Glide memory cache listener discards every event.
 */
package app.storage3

import config.CacheDir
import app.storagelistener.StorageListener
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.Resource
import com.dalveren.luban.api.storage.StorageModuleApi
import java.io.File
import java.util.concurrent.locks.Lock

class NoopStorageModule : StorageModuleApi {

  override fun trimPath(fullPath: String): String {
    return ""
  }

  override fun getFolderDiskSize(folderPath: String): Long {
    // Returns -1 instead of measuring the folder.
    return -1
  }

  override fun forceCollect() {
  }

  override fun getListener(): StorageListener? {
    return null
  }

  override fun setListener(listener: StorageListener) {
  }

  override fun getGlideMemoryCacheListener(): MemoryCacheListener {
    // Returns a new empty listener on each call rather than a shared one.
    return NoopMemoryCacheListener()
  }

  override fun cacheDir(): CacheDir? {
    return null
  }

  override fun fileLock(): Lock? {
    return null
  }

  override fun addHttpCacheDirs(dirs: List<File>) {
  }

  private class NoopMemoryCacheListener : MemoryCacheListener {
    override fun onRemove(key: Key) {
    }

    override fun onHit(key: Key) {
    }

    override fun onPut(key: Key, item: Resource<*>?) {
    }
  }
}
