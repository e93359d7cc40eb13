/*
 * Fills a single log-upload payload from the bundle's data when that data is a LogConfig2; any
 * other type leaves the report untouched. The transient uploadFlag and tracingId stay on the
 * object but are not written by Gson. The one LogInfo instance is refilled on each fillReport call
 * and then set as data.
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

    @Transient
    var uploadFlag: Boolean = false
    @Transient
    var tracingId: String = ""
    @Transient
    var info: LogInfo = LogInfo()

    override fun fillReport() {
        val data = reportInfo.data
        // Returning early on a bundle that is not a LogConfig2 skips every assignment below,
        // including this.data.
        if (data !is LogConfig2) return

        // tracingId takes the log config's file path.
        this.tracingId = data.getFilePath()
        this.uploadFlag = data.getNeedUploadFile()
        info.logId = data.getLogId()
        info.logLevel = data.getLogLevel()
        info.uploadType = data.getUploadType()
        info.status = data.getStatus()
        // This value is read from LogConfigStore's keyVersion at fill time, not from the
        // payload.
        info.appLogKeyVersion = LogConfigStore.keyVersion
        info.logStartTime = data.getLogStartTime()
        info.logEndTime = data.getLogEndTime()
        this.data = info
    }
}
