/*
 * Builds one OkHttp POST per report carrying the raw bytes, and sends it either blocking on the
 * caller's thread (uploadSync) or queued on OkHttp's dispatcher (uploadAsync). Both paths share
 * one client. The target URL is resolved again for every request, so a changed system property or
 * environment applies from the next upload on.
 */
package service

import appcontext.AppContextProvider
import com.dalveren.luban.base.logger.LLog
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Posts each report (a DataOuterClass.Data message) as application/octet-stream to the collector
 * of the SDK's environment; the setting sp.backend.url points it at another server.
 */
class DefaultServiceApi : ServiceApi {

    /**
     * Created on the first upload and then reused by both paths, so their calls share one
     * connection pool.
     */
    private val client: OkHttpClient by lazy { OkHttpClient() }

    private fun reportUrl(): String {
        val base = System.getProperty("sp.backend.url") ?: when {
            AppContextProvider.isUat() -> "https://uat.collector.example"
            AppContextProvider.isTest() -> "https://test.collector.example"
            else -> "https://collector.example"
        }
        // Trailing slashes are dropped first, so a base ending in "/" still gives a single slash
        // before v1.
        return base.trimEnd('/') + "/v1/data/report"
    }

    private fun request(data: ByteArray): Request = Request.Builder()
        .url(reportUrl())
        .post(data.toRequestBody("application/octet-stream".toMediaType()))
        .build()

    override fun uploadSync(data: ByteArray): Boolean = try {
        // use closes the response; only a 2xx status counts as accepted, and an I/O error is
        // logged and turned into false.
        client.newCall(request(data)).execute().use { it.isSuccessful }
    } catch (e: IOException) {
        LLog.warn(TAG, "upload failed", e)
        false
    }

    override fun uploadAsync(data: ByteArray) {
        client.newCall(request(data)).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LLog.warn(TAG, "upload failed", e)
            }

            override fun onResponse(call: Call, response: Response) {
                // A queued call leaves the response to the callback, so it is closed here after
                // its status is logged.
                response.use { LLog.debug(TAG, "upload answered ${it.code}") }
            }
        })
    }

    private companion object {
        const val TAG = "ServiceApi"
    }
}
