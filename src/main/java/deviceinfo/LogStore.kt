/*
 * Reads screen size, total memory and data partition size afresh on each access, converting bytes
 * with integer division.
 */
package deviceinfo

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs

/**
 * Rarely changing device facts: screen size in pixels, total memory (KB) and total data storage
 * (MB).
 */
class LogStore(private val context: Context) {
    val screenWidth: Int
        get() = context.resources.displayMetrics.widthPixels

    val screenHeight: Int
        get() = context.resources.displayMetrics.heightPixels

    val totalMemory: Long
        get() {
            val info = ActivityManager.MemoryInfo()
            (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(info)
            // When no ActivityManager is found, info is never filled.
            return info.totalMem / 1024
        }

    val totalStorage: Long
        get() = try {
            // For example, 64,000,000,000 bytes give 61035 MB. Any exception reports 0.
            StatFs(Environment.getDataDirectory().path).totalBytes / (1024 * 1024)
        } catch (e: Exception) {
            0L
        }
}
