package reflect

import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Reads a declared field of [clazz] (private ones too) from [target].
 */
object ReflectionUtils {
    @JvmStatic
    fun getFieldValue(clazz: Class<*>, fieldName: String, target: Any?): Any? {
        val field = clazz.getDeclaredField(fieldName)
        field.isAccessible = true
        return field.get(target)
    }

    /** The declared field [fieldName] of [clazz], made accessible. */
    @JvmStatic
    fun getField(clazz: Class<*>, fieldName: String): Field =
        clazz.getDeclaredField(fieldName).apply { isAccessible = true }

    /** Writes [value] into the declared field [fieldName] of [clazz] on [target]. */
    @JvmStatic
    fun setFieldValue(clazz: Class<*>, fieldName: String, target: Any?, value: Any?) {
        val field = clazz.getDeclaredField(fieldName)
        field.isAccessible = true
        field.set(target, value)
    }

    /**
     * Reads the field [fieldName] (declared by the target's class or a superclass) of [target];
     * [default] when it is missing or null.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getFieldValue(target: Any, fieldName: String, default: T): T {
        var c: Class<*>? = target.javaClass
        while (c != null) {
            try {
                val field = c.getDeclaredField(fieldName)
                field.isAccessible = true
                return (field.get(target) as T?) ?: default
            } catch (e: NoSuchFieldException) {
                c = c.superclass
            }
        }
        return default
    }

    /** Calls the static no-argument-or-[args] method [name] of [clazz]. */
    @JvmStatic
    fun invokeStatic(clazz: Class<*>, name: String, args: Array<Any?>?): Any? {
        val method = clazz.declaredMethods.first { it.name == name && it.parameterCount == (args?.size ?: 0) }
        method.isAccessible = true
        return method.invoke(null, *(args ?: emptyArray()))
    }

    /**
     * The method [name] with [parameterTypes] declared by [clazz] or a superclass, made accessible.
     */
    @JvmStatic
    fun findMethod(clazz: Class<*>, name: String, vararg parameterTypes: Class<*>): Method {
        var c: Class<*>? = clazz
        while (c != null) {
            try {
                return c.getDeclaredMethod(name, *parameterTypes).apply { isAccessible = true }
            } catch (e: NoSuchMethodException) {
                c = c.superclass
            }
        }
        throw NoSuchMethodException("${clazz.name}.$name")
    }
}
