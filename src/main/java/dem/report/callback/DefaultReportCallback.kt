/*
 * Logs the outcome of a single event report upload and retries failed ones. onSuccess reads the
 * body and logs the event id from EventResponse. onError reads the error body, forces a token
 * refresh on 401 or backs off randomly on 500–509, and relaunches the uploader on the IO
 * dispatcher. It then logs the parsed ErrorResponse or, failing that, the raw body.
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
import dem.model.ErrorResponse
import lg.EventResponse
import app.apm.upload.DemUploader
import app.gson.GsonHolder

object DefaultReportCallback : ReportCallback {
    private const val TAG = "DefaultCallback"

    override fun onSuccess(connection: HttpURLConnection) {
        val resp: String? = try {
            // Any read failure is logged and returns early, so the event id is only logged for a
            // readable body.
            BufferedInputStream(connection.inputStream).use { StreamUtils.readString(it) }
        } catch (e: Exception) {
            ApmLog.errorWithThrowable(TAG, e)
            return
        }

        try {
            // A body that does not parse as EventResponse is caught below and logged; no retry
            // follows from onSuccess.
            val response = GsonHolder.defaultGson.fromJson(resp, EventResponse::class.java)
            ApmLog.info(TAG, "[dem_report] event id: ${response.eventId}")
        } catch (e: Exception) {
            ApmLog.errorWithThrowable(TAG, e)
        }
    }

    override fun onError(connection: HttpURLConnection?, uploader: DemUploader?) {
        // A null connection skips everything, including the token refresh.
        connection?.let {
            var resp: String? = ""

            try {
                // The empty-string fallback keeps resp non-null for the raw-body log in the
                // JsonSyntaxException branch.
                resp = connection.errorStream?.let { s -> BufferedInputStream(s).use { StreamUtils.readString(it) } } ?: ""

                // Verify your token
                if (connection.responseCode == 401) {
                    DemTokenManager.fetchToken(true)
                    ApmLog.info(TAG, "[dem_report] It will do retry")
                    // The relaunch on GlobalScope is not awaited, so onError finishes before the
                    // upload is attempted again.
                    GlobalScope.launch(AppDispatchers.io) {
                        uploader?.uploadAfterDelay(1)
                    }
                }

                // If the response code is in range [500, 509], it will do retry
                if (connection.responseCode in 500..509) {
                    GlobalScope.launch(AppDispatchers.io) {
                        // The delay is 2000 to 6000 in steps of 1000; a random value of 0.1 gives
                        // 2.5, truncated to 2, so 2000.
                        uploader?.uploadAfterDelay(((Math.random() * 5 + 2).toLong()) * 1000)
                    }
                }

                // Parsed after the status checks, so an error body that isn't valid JSON still gets its
                // retry, and only the raw body is logged.
                val response = GsonHolder.defaultGson.fromJson(resp, ErrorResponse::class.java)
                // response can be null after parsing an empty body, hence the ?. accessors.
                val infoText =
                    "[dem_report] error code is: ${response?.code}, url is ${connection.url.host}${connection.url.path}, error message is: ${response?.message}"
                ApmLog.warn(TAG, infoText)
            } catch (e: JsonSyntaxException) {
                ApmLog.warn(TAG, "[dem_report] resp info is: $resp")
            } catch (e: Exception) {
                // Failures other than JSON syntax, such as an I/O error on responseCode, are only
                // logged here.
                ApmLog.errorWithThrowable(TAG, e)
                return
            }
        }
    }
}
