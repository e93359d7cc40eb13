package spear

import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds one implementation per service interface. The implementation is created on the first get:
 * the module's factory first, the noop factory when the module is missing or can't be created.
 */
object SpearLookup {
    private class Entry(val noopFactory: Callable<out Any?>, val factory: Callable<out Any?>?) {
        val instance: Any? by lazy { factory?.call() ?: noopFactory.call() }
    }

    private val entries = ConcurrentHashMap<Class<*>, Entry>()

    fun <T> register(serviceInterface: Class<T>, noopFactory: Callable<out T>, factory: Callable<out T?>?) {
        entries.putIfAbsent(serviceInterface, Entry(noopFactory, factory))
    }

    fun get(serviceInterface: Class<*>): Any? = entries[serviceInterface]?.instance
}
