/*
 * Times the stages of a print job and reports each one as an SLA event. Each markXStart stores the
 * current epoch milliseconds in a shared field. The matching reportXTime subtracts that field from
 * the current time and passes the result to buildMetric under a fixed report path. The start
 * fields are process-wide, so a report measures from the most recent mark of its stage. The
 * combined methods report a single stage and then the all-stage span with the same arguments.
 */
package app.printer3

import android.text.TextUtils
import app.monitor3.MonitorReport
import logcore.Logger2
import monitor.Monitor2

object PrintMonitor {
    /**
     * This and the following fields hold the epoch milliseconds of the last matching mark call and
     * start at 0.
     */
    @JvmField
    var downloadStartTime = 0L
    @JvmField
    var convertStartTime = 0L
    @JvmField
    var printStartTime = 0L
    @JvmField
    var allStageStartTime = 0L
    @JvmField
    var connectStartTime = 0L
    @JvmStatic
    fun markDownloadStart() {
        downloadStartTime = System.currentTimeMillis()
    }
    @JvmStatic
    fun markConvertStart() {
        convertStartTime = System.currentTimeMillis()
    }
    @JvmStatic
    fun markPrintStart() {
        printStartTime = System.currentTimeMillis()
    }
    @JvmStatic
    fun markConnectStart() {
        connectStartTime = System.currentTimeMillis()
    }
    @JvmStatic
    fun markAllStageStart() {
        allStageStartTime = System.currentTimeMillis()
    }
//全阶段
    /**
     * 上报耗时指标
     */
    @JvmStatic
    fun reportAllStageTime(bcode: Int, message: String?, printer: String?, scene: String?) {
        val duration = System.currentTimeMillis() - allStageStartTime
        var bizCode = bcode
        // Codes 1 and 2 are folded into 0 for the all-stage report; for example, bcode 2 gives
        // bizCode 0, while bcode 3 stays 3.
        if (bizCode == 1 || bizCode == 2) {
            bizCode = 0
        }
        val reportName = "/custom/api/common/print/allstage"
        buildMetric(reportName, bizCode, duration,message,printer,scene)
        Logger2.log("PrintMonitor", "reportAllStageTime bizCode $bizCode duration $duration msg $message printer $printer scene $scene")
    }
//链接时间
    /**
     * 上报耗时指标
     */
    @JvmStatic
    fun reportConnectTime(bcode: Int, message: String?, printer: String?, scene: String?) {
        // The connect stage passes the caller's code through without remapping.
        val duration = System.currentTimeMillis() - connectStartTime
        val bizCode = bcode
        val reportName = "/custom/api/common/print/connect"
        buildMetric(reportName, bizCode, duration,message,printer,scene)
        Logger2.log("PrintMonitor", "reportConnectTime bizCode $bizCode duration $duration msg $message printer $printer scene $scene")
    }
//转换时间
    /**
     * 上报耗时指标
     */
    @JvmStatic
    fun reportConvertTime(bcode: Int, message: String?, printer: String?, scene: String?) {
        val duration = System.currentTimeMillis() - convertStartTime
        // The convert stage reports bcode as given.
        var bizCode = bcode
        val reportName = "/custom/api/common/print/convert"
        buildMetric(reportName, bizCode, duration,message,printer,scene)
        Logger2.log("PrintMonitor", "reportConvertTime bizCode $bizCode duration $duration msg $message printer $printer scene $scene")
    }
//下载及全阶段
    /**
     * 上报耗时指标
     */
    @JvmStatic
    fun reportDownloadAndAllStageTime(bizCode: Int, message: String?, printer: String?, scene: String?) {
        // Download is reported first, with the raw code, and then all-stage, where codes 1 and 2
        // become 0.
        reportDownloadTime(bizCode,message,printer,scene)
        reportAllStageTime(bizCode, message,printer, scene)
    }
    /**
     * 上报耗时指标
     */
    @JvmStatic
    fun reportDownloadTime(bcode: Int, message: String?, printer: String?, scene: String?) {
        val duration = System.currentTimeMillis() - downloadStartTime
        // The download stage keeps the raw code; only all-stage and print remap it.
        var bizCode = bcode
        val reportName = "/custom/api/common/print/download"
        buildMetric(reportName, bizCode, duration,message,printer,scene)
        Logger2.log("PrintMonitor", "reportDownloadTime bizCode $bizCode duration $duration msg $message printer $printer scene $scene")
    }
    /**
     * 上报耗时指标
     */
    @JvmStatic
    fun reportPrintAndAllStageTime(bizCode: Int, message: String?, printer: String?, scene: String?) {
        // The print stage and all-stage both remap codes 1 and 2, so the two reports carry the
        // same bizCode.
        reportPrintTime(bizCode,message,printer,scene)
        reportAllStageTime(bizCode, message,printer, scene)
    }
//打印时间
    /**
     * 上报耗时指标
     */
    @JvmStatic
    fun reportPrintTime(bcode: Int, message: String?, printer: String?, scene: String?) {
        val duration = System.currentTimeMillis() - printStartTime
        var bizCode = bcode
        // Same folding as all-stage: for example, bcode 1 gives bizCode 0.
        if (bizCode == 1 || bizCode == 2) {
            bizCode = 0
        }
        val reportName = "/custom/api/common/print/realprint"
        buildMetric(reportName, bizCode, duration,message,printer,scene)
        Logger2.log("PrintMonitor", "reportPrintTime bizCode $bizCode duration $duration msg $message printer $printer scene $scene")
    }

    // Builds the duration metric with its optional extras and hands it to the monitor
    @JvmStatic
    fun buildMetric(name: String, bizCode: Int, duration: Long, message: String?, printer: String?, scene: String?) {
        val builder = MonitorReport.builder()
        // The code is always 200 and old_printer is always "true"; the outcome travels in bizCode,
        // and the duration is narrowed to Int.
        builder.setReportName(name).setBizCode(bizCode).setCode(200).setDuration(duration.toInt()).addString("old_printer", "true")
        // TextUtils.isEmpty is true for null, so each !! below runs only on non-empty text; null
        // or empty extras are left out of the report.
        if (!TextUtils.isEmpty(message)) {
            builder.setMsg(message!!)
        }
        if (!TextUtils.isEmpty(printer)) {
            builder.addString("printer", printer!!)
        }
        if (!TextUtils.isEmpty(scene)) {
            builder.addString("scene", scene!!)
        }
        val report = builder.build()
        Monitor2.getInstance().reportSlaEvent(report)
    }
}
