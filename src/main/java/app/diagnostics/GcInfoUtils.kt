/*
 * Returns the runtime's garbage-collection statistics as a name-to-value map, or an empty map when
 * the device is below API 23 or the query throws.
 */
package app.diagnostics

import android.os.Build
import android.os.Debug
import com.dalveren.luban.base.logger.LLog

object GcInfoUtils {
    /**
     * 获取GC信息 仅 API 23 及以上设备支持
     */
    fun getGcInfoMap(): Map<String, String> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return mapOf()
        }
        try {
            return Debug.getRuntimeStats()
        } catch (e: Throwable) {
            LLog.d("GCInfoUtils", "getGcInfoMap, err: ${e.message}")
        }
        return mapOf()
    }
}
