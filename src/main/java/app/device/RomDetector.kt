/*
 * Each isX check reads one vendor property and tests it for non-empty, while its getX partner
 * returns that same property's raw text. A prop-based version getter therefore gives "" exactly
 * when its paired check is false. Flyme is the exception, going by Build.DISPLAY.
 */
package app.device

import android.annotation.SuppressLint
import android.os.Build

/**
 * Tells the vendor ROM from its system properties and reads its version; an empty string when the
 * property is not set.
 */
object RomDetector {
    @SuppressLint("PrivateApi")
    private fun prop(name: String): String = try {
        // SystemProperties is a hidden class, so its get(String) is reached by reflection, and any
        // throw or non-String result turns into "".
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java)
            .invoke(null, name) as? String ?: ""
    } catch (e: Throwable) {
        ""
    }

    fun isEmui(): Boolean = prop("ro.build.version.emui").isNotEmpty()

    fun getEmuiVersion(): String = prop("ro.build.version.emui")

    fun isMiui(): Boolean = prop("ro.miui.ui.version.name").isNotEmpty()

    fun getMiuiVersion(): String = prop("ro.miui.ui.version.name")

    /**
     * getFlymeVersion returns Build.DISPLAY even when isFlyme is false.
     */
    fun isFlyme(): Boolean = Build.DISPLAY.contains("Flyme", ignoreCase = true)

    fun getFlymeVersion(): String = Build.DISPLAY

    fun isColorOs(): Boolean = prop("ro.build.version.opporom").isNotEmpty()

    fun getColorOsVersion(): String = prop("ro.build.version.opporom")

    fun isFuntouchOs(): Boolean = prop("ro.vivo.os.version").isNotEmpty()

    fun getFuntouchOsVersion(): String = prop("ro.vivo.os.version")

    fun isSmartisan(): Boolean = prop("ro.smartisan.version").isNotEmpty()

    fun getSmartisanVersion(): String = prop("ro.smartisan.version")

    fun isEui(): Boolean = prop("ro.letv.release.version").isNotEmpty()

    fun getEuiVersion(): String = prop("ro.letv.release.version")

    fun isOneUi(): Boolean = prop("ro.build.version.oneui").isNotEmpty()

    fun getOneUiVersion(): String = prop("ro.build.version.oneui")
}
