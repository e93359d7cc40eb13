/*
 * Fetches a timestamp from the report server and stores it with the local wall-clock time at which
 * it arrived, so callers can read the two as a matched pair. It also passes launch-time values
 * from LaunchTimeProvider through unchanged. syncRemoteTime is the only writer of both fields.
 * When no server value has been stored, or on IOException, it sets both from the local clock.
 */
package app.launchtime

import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.config.ReportConfig
import app.gson2.GsonHelper
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.common.utils.launch.LaunchTimeProvider
import java.io.IOException
import java.util.concurrent.TimeUnit
import mm.DeliveryStatusMapper
import okhttp3.OkHttpClient
import okhttp3.Request

object LaunchTimeSync {

    private const val TAG = "LaunchUtils"

    /**
     * Holds the server-provided timestamp, or the local clock after a fallback; it is 0 until
     * syncRemoteTime has run.
     */
    private var syncedTimestamp: Long = 0
    /**
     * Holds the local System.currentTimeMillis() taken at the moment syncedTimestamp was set.
     */
    private var syncLocalTime: Long = 0

    @WorkerThread
    suspend fun syncRemoteTime() {
        try {
            val request = Request.Builder()
                .url(ReportConfig.getTimeSyncUrl())
                .build()
            // use closes the response and releases its connection, including when the body
            // handling inside throws.
            createHttpClient().newCall(request).execute().use { response ->
            val status = DeliveryStatusMapper.toStatus(response.code)
            if (status === DeliveryStatus.DELIVERED) {
                val timeStampResult = response.body?.string()
                if (!TextUtils.isEmpty(timeStampResult)) {
                    val resultJson = GsonHelper.parseObject(timeStampResult!!)
                    val dataJson = resultJson?.get("data")
                    // Only a data value of exactly 0 is rejected. A missing data field passes this
                    // check, so syncedTimestamp gets the elvis default 0 and the fallback below
                    // then replaces it with the local clock.
                    val isTimeIllegal = (dataJson != null && dataJson.asLong == 0L)
                    if (!isTimeIllegal) {
                        syncedTimestamp = dataJson?.asLong ?: 0
                        syncLocalTime = System.currentTimeMillis()
                        LLog.info(TAG, "receive remote TimeStamp: $syncedTimestamp")
                    }
                }
            }
            }
            // Fall back to the local clock when no server time was received
            if (syncedTimestamp == 0L) {
                syncedTimestamp = System.currentTimeMillis()
                syncLocalTime = System.currentTimeMillis()
            }
        } catch (e: IOException) {
            syncedTimestamp = System.currentTimeMillis()
            syncLocalTime = System.currentTimeMillis()
            LLog.error(TAG, "syncTimeMills failed->$e")
        }
    }

    fun getSyncLocalTime(): Long = syncLocalTime

    fun getSyncedTimestamp(): Long = syncedTimestamp

    fun getLaunchUptimeMillis(): Long = LaunchTimeProvider.LAUNCH_UPTIME_MILLS

    fun isLaunching(): Boolean = LaunchTimeProvider.IS_LAUNCHING

    /**
     * Builds a new client on each call, so every sync gets its own client with 60-second timeouts.
     */
    fun createHttpClient(): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
}
