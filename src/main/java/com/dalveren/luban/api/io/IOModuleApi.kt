/*
 * Declares an I/O module contract: reporting written files and existing data, typed path events
 * with listener registration, and an optional cache directory and lock.
 */
package com.dalveren.luban.api.io

import ioevent.IOEventListener
import config.CacheDir
import java.io.File
import java.util.concurrent.locks.Lock

interface IOModuleApi {
    fun reportWriteIOData(file: File?)
    fun notifyEvent(type: Int, path: String)
    fun registerListener(listener: IOEventListener)
    fun unregisterListener(listener: IOEventListener)
    suspend fun reportExistsData()
    fun cacheDir(): CacheDir?
    fun fileLock(): Lock?
}
