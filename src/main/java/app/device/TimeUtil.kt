/*
 * Gives a server-adjusted clock: serverTimeMillis adds the configured timeOffset to the wall
 * clock, and formatDate turns a millisecond timestamp into a yyyyMMdd string in the default time
 * zone.
 */
package app.device

import android.annotation.SuppressLint
import android.os.SystemClock
import java.text.SimpleDateFormat
import java.util.Date
import sdk.ApmSdk
import util.LazyFactory

@SuppressLint("SimpleDateFormat")
object TimeUtil {
    /**
     * Server time minus time since boot, so adding SystemClock.elapsedRealtime() to it later
     * estimates server time without reading the wall clock again.
     */
    private val serverOffsetLazy = LazyFactory.create { serverTimeMillis - SystemClock.elapsedRealtime() }
    private val todayDateLazy = LazyFactory.create { formatDate(serverTimeMillis) }

    fun formatDate(timestamp: Long): String {
        val sdf = SimpleDateFormat("yyyyMMdd")
        return sdf.format(Date(timestamp))
    }

    val serverOffset: Long
        get() = serverOffsetLazy.value

    val serverTimeMillis: Long
        get() = System.currentTimeMillis() + ApmSdk.config.cryptoState.timeOffset
}
