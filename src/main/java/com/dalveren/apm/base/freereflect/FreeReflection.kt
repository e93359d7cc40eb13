package com.dalveren.apm.base.freereflect

import android.os.Build

/**
 * Lets the SDK reflect on hidden framework members (API 28+) by adding their signature prefix to
 * the runtime's hidden-API exemptions, itself reached through reflection on reflection.
 */
object FreeReflection {
    @JvmStatic
    fun exemptHiddenApis(vararg signaturePrefixes: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return true
        }
        return try {
            val forName = Class::class.java.getDeclaredMethod("forName", String::class.java)
            val getDeclaredMethod = Class::class.java.getDeclaredMethod(
                "getDeclaredMethod", String::class.java, arrayOf<Class<*>>()::class.java
            )
            val runtimeClass = forName.invoke(null, "dalvik.system.VMRuntime") as Class<*>
            val getRuntime = getDeclaredMethod.invoke(runtimeClass, "getRuntime", null) as java.lang.reflect.Method
            val setExemptions = getDeclaredMethod.invoke(
                runtimeClass, "setHiddenApiExemptions", arrayOf<Class<*>>(Array<String>::class.java)
            ) as java.lang.reflect.Method
            setExemptions.invoke(getRuntime.invoke(null), arrayOf(*signaturePrefixes))
            true
        } catch (e: Throwable) {
            false
        }
    }
}
