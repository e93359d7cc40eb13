package com.dalveren.apm.base.config

import monitor.config2.UserConfig

/**
 * Used when no remote config module is in the app: nothing is cached or fetched, so the SDK keeps
 * its default (disabled) config.
 */
class DefaultConfigProxy : IConfigProxy {
    override fun currentState(): String = "default"

    override fun loadFromCache(): Pair<Boolean, UserConfig?> = false to null

    override fun fetchFromRemote(isUserChange: Boolean) {
    }

    override fun storeToCache(config: UserConfig?) {
    }
}
