package com.dalveren.apm.base.config

import monitor.config2.UserConfig

/**
 * Where the APM user config comes from: the cache (enabled flag and config) and the remote
 * fetch that refreshes it.
 */
interface IConfigProxy {
    fun currentState(): String

    fun loadFromCache(): Pair<Boolean, UserConfig?>

    fun fetchFromRemote(isUserChange: Boolean)

    fun storeToCache(config: UserConfig?)
}
