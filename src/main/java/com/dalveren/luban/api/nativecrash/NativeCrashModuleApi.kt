/*
 * Declares a native crash module contract: triggering a test crash, querying the binary
 * architecture, reporting stored crash data, and an optional cache directory and lock.
 */
package com.dalveren.luban.api.nativecrash

import config.CacheDir
import java.io.File
import java.util.concurrent.locks.Lock

interface NativeCrashModuleApi {
    fun testNativeCrash()
    fun getBinaryArch(): String?
    suspend fun reportExistsData(scene: String?)
    fun reportNativeCrashExtraData(eventUUID: String, file: File?, scene: String)
    fun reportSync(file: File?, eventUUID: String): Boolean
    fun cacheDir(): CacheDir?
    fun fileLock(): Lock?
}
