/*
 * Fills a LogInfo payload from a LogConfig2 record when fillReport runs. The id, level, upload
 * type, status and time range come from the record's getters, and the filled object is published
 * as this.data. Any other kind of data makes fillReport return with nothing changed.
 */
package apm.report.model

import apm.logupload.LogConfig2
import com.google.gson.annotations.SerializedName
import reportmeta.ReportBundle
import app.log.LogConfigStore

/**
 * {"log_id": 1234, "log_level": 3, "upload_type": 4, "status": 1, "log_start_time": 1637129240000, "log_end_time": 1637140000000,  "app_log_key_version": "abcd"}
 */
class LogReport(reportInfo: ReportBundle): ReportBase(reportInfo) {
    inner class LogInfo {
        @SerializedName("log_id")
        var logId: Long = 0

        @SerializedName("log_level")
        var logLevel = 0

        @SerializedName("upload_type")
        var uploadType = 0

        @SerializedName("status")
        var status = 0

        @SerializedName("log_start_time")
        var logStartTime: Long = 0

        @SerializedName("log_end_time")
        var logEndTime: Long = 0

        @SerializedName("app_log_key_version")
        var appLogKeyVersion = ""
    }

    /**
     * The fields here are transient, so Gson keeps the upload flag and tracing id off the
     * serialized report. They hold the record's upload flag and file path for other code.
     */
    @Transient
    var uploadFlag: Boolean = false
    @Transient
    var tracingId: String = ""
    @Transient
    var info4: LogInfo = LogInfo()

    override fun fillReport() {
        val data = reportInfo.data
        if (data !is LogConfig2) return

        this.tracingId = data.getFilePath()
        this.uploadFlag = data.getNeedUploadFile()
        info4.logId = data.getLogId()
        info4.logLevel = data.getLogLevel()
        info4.uploadType = data.getUploadType()
        info4.status = data.getStatus()
        // This value is read from LogConfigStore's configUrl at fill time, not from the
        // payload.
        info4.appLogKeyVersion = LogConfigStore.configUrl
        info4.logStartTime = data.getLogStartTime()
        info4.logEndTime = data.getLogEndTime()
        this.data = info4
    }
}
