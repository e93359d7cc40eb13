package reflect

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
}
