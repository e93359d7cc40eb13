/*
 * Builds the OkHttp request for a ReportInfo. A GET carries only the report URL. Any other method
 * posts the multipart body given at construction, or, when that is null, the info's data encoded
 * as JSON.
 */
package app.obrovex

import app.report2.OkHttpReporter
import com.dalveren.luban.module.obrovex.business.RequestMethod
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import report.ReportInfo

class ReportRequestBuilder(
    private val method: RequestMethod = RequestMethod.POST,
    private val multipartBody: MultipartBody? = null,
) : OkHttpReporter() {
    override suspend fun buildRequest(info: ReportInfo): Request {
        val builder = Request.Builder()
        // A GET ignores multipartBody even if one was passed in.
        if (method == RequestMethod.GET) {
            return builder.get()
                .url(info.reportUrl())
                .build()
        }

        // The JSON body is built only when no multipart body was supplied.
        val body = multipartBody
            ?: RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                info.mapToJsonData()
            )

        return builder.url(info.reportUrl())
            .post(body)
            .build()
    }
}
