/*
 * Builds a signed multipart POST that uploads one log file together with a JSON description of it.
 * The "uploadRequestDto" part holds the event, build, app version, OS level, device type, region
 * and app id. The "file" part holds the file's bytes under the file's path. An empty build uuid or
 * app version falls back to the value from ActivityTypeRegistry.
 */
package app.logupload

import android.os.Build
import app.gson2.GsonHelper
import app.report2.OkHttpReporter
import appinfo.ActivityTypeRegistry
import device.DeviceInfo
import fileutil.AttributeFileCopier
import java.io.File
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import report.ReportInfo

class LogUploadRequest(
        private val eventUUID: String,
        private val file: File,
        private val eventCategory: String,
        private val appVersion: String,
        private val buildUuid: String) : OkHttpReporter() {

    suspend override fun buildRequest(reportInfo: ReportInfo): Request? {
        val builder = SignedRequestBuilder.createSignedBuilder(eventUUID)

        val mediaType = MediaType.parse("multipart/form-data")
        // If reading the file gives null, a one-byte array is sent, so the file part always has a
        // body.
        val data = RequestBody.create(mediaType, AttributeFileCopier.readFileBytes(file) ?: ByteArray(1))
        val buildUuid = if (buildUuid.isEmpty()) ActivityTypeRegistry.generateUuid() else buildUuid
        val appVersion = if (appVersion.isEmpty()) ActivityTypeRegistry.appVersion() else appVersion
        // Locale.ROOT keeps upper-casing the same on every device locale, so "sg" becomes "SG".
        val appRegion = ActivityTypeRegistry.appRegion()?.toUpperCase(Locale.ROOT) ?: DeviceInfo.defaultRegion
        val deAppId = ActivityTypeRegistry.deAppId()
        val logParamDto = LogParam(eventUUID, eventCategory, buildUuid, appVersion, Build.VERSION.SDK_INT.toString(),
                DeviceInfo.deviceType, appRegion, deAppId)
        // If Gson returns null, the JSON part is sent with an empty body.
        val paramRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonHelper.toJson(logParamDto) ?: "")

        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(
                "uploadRequestDto", null, paramRequestBody).addFormDataPart("file", file.getPath(), data).build()
        // The URL comes from reportInfo, and the signed builder from the event UUID supplies the
        // signing.
        return builder.url(reportInfo.reportUrl()).post(multipartBody).build()
    }
}
