/*
 * Holds one log-upload record that Gson fills from JSON, mapping each key in a SerializedName
 * annotation onto its private field. The class offers getters but no setters, so callers only read
 * the parsed values.
 */
package apm.logupload

import app.devicestats.TaskRecord
import com.google.gson.annotations.SerializedName

/**
 * Passes the fixed tag "log" to TaskRecord. A field whose key is missing from the JSON keeps its
 * zero, false or empty default.
 */
class LogConfig2 : TaskRecord("log") {
    @SerializedName("log_id") private var logIdField: Long = 0L

    @SerializedName("log_level") private var logLevelField: Int = 0

    @SerializedName("upload_type") private var uploadTypeField: Int = 0

    @SerializedName("status") private var statusField: Int = 0

    @SerializedName(value = "log_start_time") private var logStartTimeField: Long = 0L

    @SerializedName(value = "log_end_time") private var logEndTimeField: Long = 0L

    @SerializedName("need_upload_file") private var needUploadFileField: Boolean = false

    @SerializedName("app_log_key_version") private var appLogKeyVersion: String = ""

    @SerializedName("file_path") private var filePathField: String = ""

    fun getFilePath() = this.filePathField

    fun getLogEndTime() = this.logEndTimeField

    fun getLogId() = this.logIdField

    fun getLogLevel() = this.logLevelField

    fun getLogStartTime() = this.logStartTimeField

    fun getNeedUploadFile() = this.needUploadFileField

    fun getStatus() = this.statusField

    fun getUploadType() = this.uploadTypeField
}
