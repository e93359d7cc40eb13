package com.dalveren.luban.api.storage

import app.storage3.MemoryCacheListener
import app.storagelistener.StorageListener
import config.CacheDir
import java.io.File
import java.util.concurrent.locks.Lock

/**
 * The API of the Storage module, resolved through SpearCollector: paths and folder sizes, a
 * collection on demand, its listener, Glide's memory-cache listener, its cache dir and lock, and
 * the HTTP cache folders it measures.
 */
interface StorageModuleApi {
    fun trimPath(fullPath: String): String

    fun getFolderDiskSize(folderPath: String): Long

    fun forceCollect()

    fun getListener(): StorageListener?

    fun setListener(listener: StorageListener)

    fun getGlideMemoryCacheListener(): MemoryCacheListener

    fun cacheDir(): CacheDir?

    fun fileLock(): Lock?

    fun addHttpCacheDirs(dirs: List<File>)
}
