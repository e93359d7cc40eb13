/*
 * Builds a POST for report info whose body is the info's JSON string, or an empty string when that
 * is null, sent to the info's report URL with signature headers that RequestSigner computes from
 * the same string.
 */
package app.report2

import com.dalveren.luban.base.logger.LLog
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import report.ReportInfo

object PortalReporter : OkHttpReporter() {
    override suspend fun buildRequest(info: ReportInfo): Request {
        LLog.info("PortalReporter", "buildRequest")
        val jsonStr = info.mapToJsonData()
        val mediaType: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
        val requestBody: RequestBody = RequestBody.create(mediaType, jsonStr ?: "")
        return RequestSigner.buildSignedRequest(jsonStr)
            .url(info.reportUrl())
            .post(requestBody)
            .build()
    }
}
