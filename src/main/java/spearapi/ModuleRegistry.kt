package spearapi

import java.util.concurrent.ConcurrentHashMap

/**
 * The factory registered for each module API (SpearCollector.registerSpearApis and the spear
 * loaders). A later registration for the same API replaces the earlier one.
 */
object ModuleRegistry {

    private val factoryMap = ConcurrentHashMap<Class<*>, () -> Any?>()

    @JvmStatic
    val factories: Map<Class<*>, () -> Any?>
        get() = factoryMap

    @JvmStatic
    fun register(api: Class<*>, factory: () -> Any?) {
        factoryMap[api] = factory
    }
}
