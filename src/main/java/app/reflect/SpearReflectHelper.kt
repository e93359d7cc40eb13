/*
 * Looks up implementation classes by name and registers them with SpearLookup next to a fallback
 * factory. tryGetClass loads the class, createCallable wraps it in a ReflectiveCallable, and
 * register hands that callable, or null, to SpearLookup. Every lookup or construction failure is
 * logged at debug level and turned into null.
 */
package app.reflect

import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import spear.SpearLookup
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST")
object SpearReflectHelper {
    /**
     * Returns null when the class cannot be loaded; otherwise instantiation is deferred until
     * call().
     */
    fun <T> createCallable(serviceInterface: Class<T>, clzName: String): Callable<T?>? {
        return tryGetClass(clzName)?.let { ReflectiveCallable(serviceInterface, it) }
    }

    /**
     * Yields null when clazz does not implement serviceInterface or when its no-argument
     * constructor fails or cannot be reached.
     */
    fun <T> createWithCheck(serviceInterface: Class<T>, clazz: Class<*>): T? {
        if (!serviceInterface.isAssignableFrom(clazz)) {
            if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
                ApmLog.debug(SPEAR_REFLECT_HELPER_TAG, "[createWithCheck] didn't match service:${clazz.simpleName}")
            }
            return null
        }

        return try {
            clazz.newInstance() as? T
        } catch (error: Throwable) {
            if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
                ApmLog.debug(SPEAR_REFLECT_HELPER_TAG, "[createWithCheck] ${clazz.simpleName} not found: ${error.message}")
            }
            null
        }
    }

    /**
     * Each call() builds a new instance through createWithCheck.
     */
    private class ReflectiveCallable<T>(
        private val serviceInterface: Class<T>,
        private val clazz: Class<*>,
    ) : Callable<T?> {
        override fun call(): T? {
            return createWithCheck(serviceInterface, clazz)
        }
    }

    /**
     * The noop factory is registered whether or not the class was found; the return value only
     * reports whether a real implementation callable was supplied.
     */
    fun <T> register(serviceInterface: Class<T>, clzName: String, noopFactory: Callable<out T>): Boolean {
        val callable = createCallable(serviceInterface, clzName)
        val result = callable != null
        SpearLookup.register(serviceInterface, noopFactory, callable)
        return result
    }

    fun tryGetClass(clzName: String): Class<*>? {
        return try {
            // Passing false means static initializers of the class do not run during the lookup;
            // the helper's own class loader is used.
            Class.forName(clzName, false, SpearReflectHelper::class.java.classLoader)
        } catch (error: Throwable) {
            if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
                ApmLog.debug(SPEAR_REFLECT_HELPER_TAG, "[tryGetClass] can't found class:$clzName")
            }
            null
        }
    }

    const val SPEAR_REFLECT_HELPER_TAG = "SpearReflectHelper"
}
