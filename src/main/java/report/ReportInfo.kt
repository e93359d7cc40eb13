package report

import com.dalveren.luban.common.model.common.DataOuterClass

/**
 * One item to upload: JSON posted to reportUrl (isHTTPData) or a protobuf message (isPbData).
 */
interface ReportInfo {
    fun taskName(): String

    fun isHTTPData(): Boolean = false

    fun isPbData(): Boolean = false

    fun reportUrl(): String = ""

    suspend fun mapToJsonData(): String = ""

    fun getPbData(): DataOuterClass.Data? = null

    /** Runs just before the upload. */
    fun onPreReport() {}
}
