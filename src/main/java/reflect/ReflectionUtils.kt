package reflect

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
