/*
 * Declares a looper module contract for dumping message queues and handling detected ANRs, with
 * non-null cache directory and lock accessors.
 */
package com.dalveren.luban.api.looper

import config.CacheDir
import java.util.concurrent.locks.Lock

interface LooperModuleApi {
    fun dumpMessageQueue(folderPath: String?, dumpPending: Boolean, suffix: String, deadline: Long)
    fun cacheDir(): CacheDir
    fun fileLock(): Lock
    fun onAnrDetected(anrFilePath: String?, deadline: Long)
}
