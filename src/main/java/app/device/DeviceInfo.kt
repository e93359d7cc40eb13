/*
 * Collects device and app facts for callers: locale language, model, version code, kernel version,
 * CPU ABIs, ROM version, root status and whether the install has never been updated. The costlier
 * checks (fresh install, root, ABI, ROM) each run once, through lazy holders, the first time their
 * public property is read. The version code is memoised in a plain field, while the kernel version
 * is re-read from /proc/version on every call. Several readers catch their own failures and fall
 * back to an empty string, "unknown" or false.
 */
package app.device

import android.content.Context
import android.os.Build
import app.fenvania.StringBuilderPool
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

object DeviceInfo {

    /**
     * Zero means not yet read; if package info stays null, the lookup is repeated on every call.
     */
    private var cachedVersionCode: Int = 0
    private var cachedText = ""
    /**
     * True when first install time equals last update time, that is, no update since installing;
     * false when package info is unavailable.
     */
    private val isFreshInstallLazy = lazy {
        PackageHelper().getPackageInfo()?.run { firstInstallTime == lastUpdateTime }
            ?: false
    }

    /**
     * The file probes run once per process, and later reads of rooted reuse that result.
     */
    private val isRootedLazy = lazy {
        isRooted()
    }

    private val abiLazy = lazy {
        getCpuAbi()
    }
    private val romVersionLazy = lazy {
        getRomVersion()
    }

    @JvmStatic
    /** The language the app runs in (the default locale's). */
    fun getAppLanguage(): String = java.util.Locale.getDefault().language

    fun getDeviceModel(): String = Build.MODEL ?: ""

    fun getVersionCode(context: Context): Int {
        // Only a non-zero result is cached.
        if (cachedVersionCode == 0) {
            val pkgInfo = PackageHelper(context).getPackageInfo()
            if (pkgInfo != null) {
                cachedVersionCode = pkgInfo.versionCode
            }
        }

        return cachedVersionCode
    }

    // 获取 kernel 版本
    @JvmStatic
    fun getKernelVersion(): String {
        // Collects the whole file as one string, with lines joined without separators.
        val kernelVersion = StringBuilderPool(8 * 1024).acquire()

        // If opening fails, the reader is null and the method returns "" without reading anything.
        val reader: BufferedReader? = try {
            BufferedReader(InputStreamReader(FileInputStream("/proc/version")), 8 * 1024)
        } catch (e: Throwable) {
            if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
                ApmLog.logDebug("safelyCreate", e.message.toString())
            }
            null
        }

        var result = ""
        if (reader != null) {
            try {
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    kernelVersion.append(line)
                }

                if (kernelVersion.isNotEmpty()) {
                    // For a line such as "Linux version 4.19.113 (builder@host) ...", start is 6
                    // and the version begins at 14, past the 8 characters of "version ". End is
                    // the next space, giving "4.19.113".
                    val start = kernelVersion.indexOf("version ")
                    val end = kernelVersion.indexOf(" ", start + 8)
                    result = kernelVersion.substring(start + 8, end)
                }
            } catch (e: Throwable) {
                if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
                    ApmLog.logDebug("safelyUse", e.message.toString())
                }
            } finally {
                // Closing in finally releases the file even when reading or parsing fails; a close
                // error is only logged.
                try {
                    reader.close()
                } catch (e: Throwable) {
                    if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
                        ApmLog.logDebug("safelyUse", e.message.toString())
                    }
                }
            }
        }

        return result
    }

    @JvmName("readCpuAbi")
    private fun getCpuAbi(): String {
        return try {
            // An empty supported list falls back to the single legacy ABI, and any exception
            // yields "unknown".
            if (Build.SUPPORTED_ABIS.isEmpty()) {
                //noinspection deprecation
                Build.CPU_ABI?.takeIf { !it.isNullOrBlank() } ?: "unknown"
            } else {
                // Gives a list such as "arm64-v8a, armeabi-v7a, armeabi", in the order the
                // platform reports.
                Build.SUPPORTED_ABIS.joinToString(", ")
            }
        } catch (e: Exception) {
            "unknown"
        }
    }

    @JvmName("readRomVersion")
    private fun getRomVersion(): String {
        // The checks run in this order and the first match wins, so a device matching several
        // checks reports the earlier one; with no match, the build display string is returned.
        return with(RomDetector) {
            when {
                isEmui() -> getEmuiVersion()
                isMiui() -> getMiuiVersion()
                isFlyme() -> getFlymeVersion()
                isColorOs() -> getColorOsVersion()
                isFuntouchOs() -> getFuntouchOsVersion()
                isSmartisan() -> getSmartisanVersion()
                isEui() -> getEuiVersion()
                isOneUi() -> getOneUiVersion()
                else -> Build.DISPLAY
            }
        }
    }

    /**
     * Check if device is rooted
     */
    private fun isRooted(): Boolean {
        val binPaths = arrayOf(
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/system/xbin/su",
            "/system/bin/su",
            "/system/bin/.ext/su",
            "/system/bin/failsafe/su",
            "/system/sd/xbin/su",
            "/system/usr/we-need-root/su",
            "/sbin/su",
            "/su/bin/su"
        )

        // Stops at the first su binary found; a path whose check throws counts as absent.
        for (path in binPaths) {
            val isExists = try {
                File(path).exists()
            } catch (e: Exception) {
                false
            }

            if (isExists) {
                return true
            }
        }

        return false
    }

    @JvmStatic
    fun getPackageName(context: Context): String {
        return context.packageName
    }

    /**
     * These accessors trigger the lazy computations on first read and return the cached values
     * afterwards.
     */
    val isFreshInstall: Boolean
        get() = isFreshInstallLazy.value

    val rooted: Boolean
        get() = isRootedLazy.value

    val cpuAbi: String
        get() = abiLazy.value

    val romVersion: String
        get() = romVersionLazy.value
}
