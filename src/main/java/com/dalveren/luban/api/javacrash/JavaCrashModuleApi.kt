/*
 * Declares a Java crash module contract: installing a crash protector, reporting protected
 * exceptions and stored crash data, and an optional cache directory and lock.
 */
package com.dalveren.luban.api.javacrash

import config.CacheDir
import java.io.File
import java.util.concurrent.locks.Lock

interface JavaCrashModuleApi {
    fun registCrashProtector()
    fun reportProtectedException(t: Throwable)
    fun finishMiddleActivity()
    suspend fun reportExistsData(scene: String?)
    fun reportJavaCrashExtraData(eventUUID: String, file: File?, scene: String)
    /**
     * Unlike the suspending reportExistsData, this blocks the caller and returns a Boolean.
     */
    fun reportSync(file: File?, eventUUID: String): Boolean
    fun cacheDir(): CacheDir?
    fun fileLock(): Lock?
}
