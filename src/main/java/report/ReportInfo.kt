package report

import app.config.ReportConfig
import com.dalveren.luban.common.model.common.DataOuterClass

/**
 * One item to upload: JSON posted to reportUrl (isHTTPData) or a protobuf message (isPbData).
 */
interface ReportInfo {
    fun taskName(): String

    fun isHTTPData(): Boolean = false

    fun isPbData(): Boolean = false

    /** Portal reports go to the portal of the SDK's environment. */
    fun reportUrl(): String = ReportConfig.getUrl()

    suspend fun mapToJsonData(): String = ""

    fun getPbData(): DataOuterClass.Data? = null

    /** Runs just before the upload. */
    fun onPreReport() {}
}
