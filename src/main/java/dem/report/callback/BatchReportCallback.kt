/*
 * Logs the outcome of a batch report upload and, on failure, schedules retries. onSuccess reads
 * the body and logs the parsed BatchResponse. onError reads the error body, refreshes the token on
 * 401 or picks a random backoff on 500–509, and relaunches the uploader on the IO dispatcher. It
 * then logs the parsed ErrorResponse, or the raw body if that is not JSON.
 */
package dem.report.callback

import app.threadpool.AppDispatchers
import com.google.gson.JsonSyntaxException
import com.dalveren.apm.base.log.ApmLog
import app.device.StreamUtils
import app.dem.DemTokenManager
import java.io.BufferedInputStream
import java.net.HttpURLConnection
import kotlin.io.use
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lg.BatchResponse
import dem.model.ErrorResponse
import app.apm.upload.DemUploader
import app.gson.GsonHolder

object BatchReportCallback : ReportCallback {
    private const val TAG = "BatchJsonCallBack"

    override fun onSuccess(connection: HttpURLConnection) {
        val resp: String? = try {
            BufferedInputStream(connection.inputStream).use { StreamUtils.readString(it) }
        } catch (e: Exception) {
            ApmLog.errorWithThrowable(TAG, e)

            // Once there is an exception, return directly without printing success log.
            return
        }

        try {
            // A malformed body is caught below and only logged; onSuccess never schedules a retry.
            val response = GsonHolder.defaultGson.fromJson(resp, BatchResponse::class.java)
            val infoText =
                "[dem_report] success: ${!response.isError}, items: ${response.items}, url is ${connection.url.host}${connection.url.path}"
            ApmLog.info(TAG, infoText)
        } catch (e: Exception) {
            ApmLog.errorWithThrowable(TAG, e)
        }
    }

    override fun onError(connection: HttpURLConnection?, uploader: DemUploader?) {
        // With a null connection onError does nothing: no token refresh and no retry.
        connection?.let {
            var resp: String? = ""

            try {
                // A missing error stream becomes an empty string, so the status checks and parse
                // below still run.
                resp = connection.errorStream?.let { s -> BufferedInputStream(s).use { StreamUtils.readString(it) } } ?: ""

                // Verify your token
                if (connection.responseCode == 401) {
                    // The token is refreshed even when uploader is null, in which case nothing is
                    // resent.
                    DemTokenManager.fetchToken(true)
                    ApmLog.info(TAG, "[dem_report] It will do retry")
                    // The retry runs on GlobalScope, so onError returns without waiting and no
                    // owner cancels it.
                    GlobalScope.launch(AppDispatchers.io) {
                        uploader?.uploadAfterDelay(1)
                    }
                }

                // If the response code is in range [500, 509], it will do retry
                if (connection.responseCode in 500..509) {
                    GlobalScope.launch(AppDispatchers.io) {
                        // Math.random() in [0, 1) gives 2 to just under 7, truncated to 2..6 and
                        // scaled to 2000..6000; e.g. 0.7 → 5.5 → 5 → 5000.
                        uploader?.uploadAfterDelay(((Math.random() * 5 + 2).toLong()) * 1000)
                    }
                }

                // Parsed after the status checks, so an error body that isn't valid JSON still gets its
                // retry, and only the raw body is logged.
                val response = GsonHolder.defaultGson.fromJson(resp, ErrorResponse::class.java)
                // The ?. accessors stop a null parse result, as from an empty body, from throwing.
                val infoText =
                    "[dem_report] error code is: ${response?.code}, url is ${connection.url.host}${connection.url.path}, error message is: ${response?.message}"
                ApmLog.warn(TAG, infoText)
            } catch (e: JsonSyntaxException) {
                ApmLog.warn(TAG, "[dem_report] resp info is: $resp")
            } catch (e: Exception) {
                // Other failures, such as reading responseCode or the error stream, are logged and
                // end the call; retries launched before the failure still run.
                ApmLog.errorWithThrowable(TAG, e)
                return
            }
        }
    }
}
