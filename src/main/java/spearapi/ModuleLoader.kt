package spearapi

import java.util.concurrent.ConcurrentHashMap

/**
 * Loads the implementation of a module API by the class name registered for it
 * (SpearApiRegistrar), once per API: later calls return the same instance. Null when no name is
 * registered or the class is not in the app.
 */
object ModuleLoader {

    private val loaded = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun <T> load(api: Class<T>): T? {
        loaded[api]?.let { return api.cast(it) }
        val className = SpearApiRegistrar.className(api) ?: return null
        val instance = create(className) ?: return null
        if (!api.isInstance(instance)) return null
        return api.cast(loaded.putIfAbsent(api, instance) ?: instance)
    }

    /** An instance of the named class: a Kotlin object's INSTANCE, or a new one. Null if missing. */
    @JvmStatic
    fun create(className: String): Any? = try {
        val clazz = Class.forName(className)
        runCatching { clazz.getField("INSTANCE").get(null) }.getOrNull()
            ?: clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    } catch (e: ReflectiveOperationException) {
        null
    } catch (e: LinkageError) {
        null
    }
}
