package spearapi

import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap

/**
 * Binds a module API to the class name of its implementation (loaded by ModuleLoader) and to a
 * factory that builds a fallback when that class can't be loaded.
 */
object SpearApiRegistrar {

    private val classNames = ConcurrentHashMap<Class<*>, String>()

    @JvmStatic
    fun register(api: Class<*>, className: String, factory: Callable<*>) {
        classNames[api] = className
        ModuleRegistry.register(api) { factory.call() }
    }

    @JvmStatic
    fun className(api: Class<*>): String? = classNames[api]
}
