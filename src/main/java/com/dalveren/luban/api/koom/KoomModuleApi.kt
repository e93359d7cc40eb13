package com.dalveren.luban.api.koom

/**
 * The API of the Koom module (memory-leak watching), resolved through SpearCollector: objects to
 * watch under a key, and a heap dump on demand.
 */
interface KoomModuleApi {
    fun addWatchObject(obj: Any, key: String)

    fun forceDump()
}
