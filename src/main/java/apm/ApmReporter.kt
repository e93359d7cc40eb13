/*
 * Turns each ReportBundle into a typed report, serializes it to JSON and uploads it to an endpoint
 * chosen per report kind. send dispatches on the runtime type of bundle.data: config and leak
 * events go out straight away, and the rest only after DailyTimesLimiter grants the task a slot.
 * Each report method follows the same path: build the report, tag it, fill or build it, call
 * toJson, and upload only a non-null result. The upload goes through a JsonUploader to a report or
 * batch URL, or through a FileUploader to a file URL with the report's tracingId as the file.
 * Constructing the reporter sets up the shared ApmConfig state that send and every upload URL
 * read.
 */
package apm

import app.apm.activity.ActivityBatch
import app.apm.upload.DemUploader
import app.apm.upload.FileUploader
import app.apm.upload.JsonUploader
import app.normezo.DailyTimesLimiter
import app.belvaren.BlockInfo2
import app.channel.IoChannel
import app.device.Feature
import app.dem.DemTokenManager
import app.fps.FpsReport
import app.log.LogConfigNotifier
import app.elbelia.MemoryLeakEvent
import app.memory.MemoryCeilingConfig
import app.monitor.config.ConfigMonitorEvent
import app.storage2.SqliteStorage
import app.threadpool.AppDispatchers
import apm.logupload.LogConfig2
import apm.report.model.BatchReport
import apm.report.model.CrashReport
import apm.report.model.FrameDropReport
import apm.report.model.LaunchReport
import apm.report.model.LeakReport
import apm.report.model.LogReport
import apm.report.model.MemoryReport
import apm.report.model.NetRequestBatchReport
import apm.report.model.NetworkBatchReport
import apm.report.model.PerformanceReport
import apm.report.model.TraceReport
import apm.report.model.TracingReport
import apm.report.model.UserReport
import normezo.createApmContext
import crash.report.CrashInfo
import dem.report.callback.BatchReportCallback
import dem.report.callback.DefaultReportCallback
import dem.report.callback.ReportCallback
import sdk.ApmSdk
import net.solvonix.OkTcpClient2
import network.HttpInfoHolder
import startup.LaunchContent
import hooks.HookRegistry
import hooks.ReporterHook
import app.network.SslSocketFactoryProvider
import config.ApmConfig
import reportmeta.ReportBundle
import reportmeta.ReportSender
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.SSLContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The constructor parameters configure global state rather than instance fields; only url is kept,
 * as the ReportSender url.
 */
class ApmReporter(authKey: String, url: String, sslContext: SSLContext?) : ReportSender {

    /**
     * Exposes the constructor URL unchanged to ReportSender callers.
     */
    override val url: String? = url

    /**
     * Setup must run before any send, because send reads ApmConfig.authKey() and drops bundles
     * while it is empty. A null sslContext leaves the socket factory provider as it was. The token
     * fetch is launched on the IO dispatcher and not awaited, so the constructor returns before it
     * completes.
     */
    init {
        ApmConfig.setup(authKey, url)
        ApmSdk.authKeys().add(ApmConfig.authKey())
        sslContext?.let {
            SslSocketFactoryProvider.setSslContext(it)
        }
        HookRegistry.register(ReporterHook())
        GlobalScope.launch(AppDispatchers.io) {
            DemTokenManager.fetchToken(reload = true)
        }
    }

    override fun send(bundle: ReportBundle) {
        // An empty auth key drops every bundle silently, before any type check or limiter call.
        if (ApmConfig.authKey().isEmpty()) {
            return
        }

        // Config and leak events are uploaded before the daily limit is checked, so the limit
        // never blocks them; control then still falls through to tryAcquire below.
        when (bundle.data) {
            is ConfigMonitorEvent -> reportConfig(bundle)
            is MemoryLeakEvent -> reportLeak(bundle)
        }

        // The remaining types are only sent while the task's daily limit allows it
        if (!DailyTimesLimiter.tryAcquire(bundle.data.taskName, Feature.getPreferences())) {
            return
        }
        // A type without a branch here passes the limiter and is then dropped without an upload.
        when (bundle.data) {
            is MemoryCeilingConfig -> reportCeiling(bundle)
            is CrashInfo -> reportCrash(bundle)
            is IoChannel -> reportIo(bundle)
            is SqliteStorage -> reportSqlite(bundle)
            is FpsReport -> reportFps(bundle)
            is BlockInfo2 -> reportBlock(bundle)
            is HttpInfoHolder -> reportHttp(bundle)
            is OkTcpClient2 -> reportTcp(bundle)
            is ActivityBatch -> reportActivity(bundle)
            is LaunchContent -> reportStartup(bundle)
            is LogConfig2 -> reportLog(bundle)
        }
    }

    /**
     * run yields toJson()'s result, so a null JSON skips the upload entirely; the same tag names
     * both the report and its report URL.
     */
    fun reportConfig(bundle: ReportBundle) {
        UserReport(bundle).run {
            applyTag("config-monitor")
            fillReport()
            toJson()
        }?.let { json ->
            val url = ApmConfig.reportUrl("config-monitor")
            // This is the only upload never sent encrypted.
            JsonUploader(
                reportData = json,
                url = URL(url),
                canEncrypted = false,
                callback = DefaultReportCallback
            ).upload()
        }
    }

    /**
     * Same path as reportConfig, but builds a PerformanceReport and sends it encrypted to the
     * android-block report URL.
     */
    fun reportBlock(bundle: ReportBundle) {
        PerformanceReport(bundle).run {
            applyTag("android-block")
            fillReport()
            toJson()
        }?.let { json ->
            val url = ApmConfig.reportUrl("android-block")
            JsonUploader(
                reportData = json,
                url = URL(url),
                canEncrypted = true,
                callback = DefaultReportCallback
            ).upload()
        }
    }

    /**
     * The upload sits inside run so that the LeakReport's tracingId is in scope; it names the file
     * sent with the JSON to the android-leak file URL.
     */
    fun reportLeak(bundle: ReportBundle) {
        LeakReport(bundle).run {
            applyTag("android-leak")
            fillReport()
            toJson()?.let { json ->
                val url = ApmConfig.fileUrl("android-leak")
                FileUploader(
                    reportData = json,
                    reportFile = tracingId,
                    url = URL(url),
                    canEncrypted = true,
                    callback = DefaultReportCallback
                ).upload()
            }
        }
    }

    /**
     * Both endpoints share one callback, which runs the default handling first and then settles
     * the CrashInfo.
     */
    fun reportCrash(bundle: ReportBundle) {
        CrashReport(bundle).run {
            applyTag("android-crash")
            fillReport()
            toJson()?.let { json ->
                val callback = object : ReportCallback {
                    override fun onSuccess(connection: HttpURLConnection) {
                        DefaultReportCallback.onSuccess(connection)

                        (bundle.data as? CrashInfo)?.let {
                            // An empty tag skips the check; an existing path, file or directory,
                            // is removed with all its contents, and only after a successful
                            // upload.
                            if (it.tag.length > 0 && File(it.tag).exists()) {
                                File(it.tag).deleteRecursively()
                            }
                            // reportConfig hears of success only after cleanup; on error only
                            // onFailure runs and the files stay on disk.
                            it.reportConfig?.onSuccess()
                        }
                    }

                    override fun onError(connection: HttpURLConnection?, uploader: DemUploader?) {
                        DefaultReportCallback.onError(connection, uploader)

                        (bundle.data as? CrashInfo)?.let {
                            it.reportConfig?.onFailure()
                        }
                    }
                }
                // A non-blank tracingId selects the file endpoint; a crash's files go up in one
                // part, sent on any network. Otherwise the report endpoint is
                // used.
                val uploader = if (tracingId.isNotBlank()) {
                    val url = ApmConfig.fileUrl("android-crash")
                    FileUploader(
                        reportData = json,
                        reportFile = tracingId,
                        url = URL(url),
                        canEncrypted = true,
                        callback = callback,
                        force = true
                    )
                } else {
                    // Reached for an empty or whitespace-only tracingId, for example three spaces;
                    // force is not set on this path.
                    val url = ApmConfig.reportUrl("android-crash")
                    JsonUploader(
                        reportData = json,
                        url = URL(url),
                        canEncrypted = true,
                        callback = callback
                    )
                }
                uploader.upload()
            }
        }
    }

    /**
     * bundle.data must be a MemoryCeilingConfig, or the hard cast below throws ClassCastException;
     * send keeps to this by dispatching only that type here.
     */
    fun reportCeiling(bundle: ReportBundle) {
        MemoryReport(bundle).run {
            applyTag("android-ceiling")
            fillReport()
            toJson()?.let { json ->
                val tag = "android-ceiling"
                // uploadMode 1 sends the JSON with its tracingId file to the file URL; any other
                // value, such as 0 or 2, sends the JSON alone to the report URL.
                val uploader = if ((bundle.data as MemoryCeilingConfig).uploadMode == 1) {
                    val url = ApmConfig.fileUrl(tag)
                    FileUploader(
                        reportData = json,
                        reportFile = tracingId,
                        url = URL(url),
                        canEncrypted = true,
                        callback = DefaultReportCallback
                    )
                } else {
                    val url = ApmConfig.reportUrl(tag)
                    JsonUploader(
                        reportData = json,
                        url = URL(url),
                        canEncrypted = true,
                        callback = DefaultReportCallback
                    )
                }
                uploader.upload()
            }
        }
    }

    /**
     * Null data or an empty fpsInfos list returns without an upload; otherwise all entries go out
     * as one FrameDropReport whose context comes from the first entry.
     */
    fun reportFps(bundle: ReportBundle) {
        val info = bundle.data as? FpsReport
        if (info == null || info.fpsInfos.isEmpty()) {
            return
        }

        FrameDropReport(info.fpsInfos, createApmContext(info.fpsInfos[0])).run {
            setTag("android-fps")
            build()
            toJson()
        }?.let { json ->
            val url = ApmConfig.batchUrl("android-fps")
            // Batch reports go to the batch URL and use BatchReportCallback rather than the
            // default callback.
            JsonUploader(
                reportData = json,
                url = URL(url),
                canEncrypted = true,
                callback = BatchReportCallback
            ).upload()
        }
    }

    /**
     * Mirrors reportFps for NetworkMetrics: a list of, say, five entries yields one batch upload
     * built around the context of httpInfos[0].
     */
    fun reportHttp(bundle: ReportBundle) {
        val info = bundle.data as? HttpInfoHolder
        if (info == null || info.httpInfos.isEmpty()) {
            return
        }

        NetworkBatchReport(info.httpInfos, createApmContext(info.httpInfos[0])).run {
            setTag("android-http")
            build()
            toJson()
        }?.let { json ->
            val url = ApmConfig.batchUrl("android-http")
            JsonUploader(
                reportData = json,
                url = URL(url),
                canEncrypted = true,
                callback = BatchReportCallback
            ).upload()
        }
    }

    /**
     * Same batch path for the OkTcpClient2 callbacks list, tagged android-tcp.
     */
    fun reportTcp(bundle: ReportBundle) {
        val info = bundle.data as? OkTcpClient2
        // callbacks[0] builds the context, so an empty list returns early.
        if (info == null || info.callbacks.isEmpty()) {
            return
        }

        NetRequestBatchReport(info.callbacks, createApmContext(info.callbacks[0])).run {
            setTag("android-tcp")
            build()
            toJson()
        }?.let { json ->
            val url = ApmConfig.batchUrl("android-tcp")
            JsonUploader(
                reportData = json,
                url = URL(url),
                canEncrypted = true,
                callback = BatchReportCallback
            ).upload()
        }
    }

    /**
     * Always a file upload: the TracingReport's tracingId names the file sent with the JSON to the
     * android-io file URL.
     */
    fun reportIo(bundle: ReportBundle) {
        TracingReport(bundle).run {
            applyTag("android-io")
            fillReport()
            toJson()?.let { json ->
                val url = ApmConfig.fileUrl("android-io")
                FileUploader(
                    reportData = json,
                    reportFile = tracingId,
                    url = URL(url),
                    canEncrypted = true,
                    callback = DefaultReportCallback
                ).upload()
            }
        }
    }

    /**
     * The LogReport's uploadFlag chooses between a file upload with its own callback and a plain
     * JSON upload; only the file path notifies LogConfigNotifier.
     */
    fun reportLog(bundle: ReportBundle) {
        LogReport(bundle).run {
            applyTag("app-log")
            fillReport()
            toJson()?.let { json ->
                val uploader = if (uploadFlag) {
                    val url = ApmConfig.fileUrl("app-log")
                    FileUploader(
                        reportData = json,
                        reportFile = tracingId,
                        url = URL(url),
                        canEncrypted = true,
                        callback = object : ReportCallback {
                            override fun onSuccess(connection: HttpURLConnection) {
                                (bundle.data as? LogConfig2)?.let {
                                    // Only a non-empty path that exists is deleted, and this
                                    // happens before the default success handling runs; delete is
                                    // not recursive, unlike the crash cleanup.
                                    if (it.getFilePath().length > 0 && File(it.getFilePath()).exists()) {
                                        File(it.getFilePath()).delete()
                                    }
                                }
                                DefaultReportCallback.onSuccess(connection)
                                LogConfigNotifier.notifySuccess()
                            }

                            override fun onError(
                                connection: HttpURLConnection?,
                                uploader: DemUploader?
                            ) {
                                DefaultReportCallback.onError(connection, uploader)
                                // On failure the log file is kept and only the failure is
                                // reported.
                                LogConfigNotifier.notifyFail()
                            }
                        }
                    )
                } else {
                    // The JSON-only path uses the default callback, so neither the log file nor
                    // LogConfigNotifier is touched.
                    val url = ApmConfig.reportUrl("app-log")
                    JsonUploader(
                        reportData = json,
                        url = URL(url),
                        canEncrypted = true,
                        callback = DefaultReportCallback
                    )
                }
                uploader.upload()
            }
        }
    }

    /**
     * Like reportIo but with a TraceReport tagged android-sqlite; a null JSON skips the upload.
     */
    fun reportSqlite(bundle: ReportBundle) {
        TraceReport(bundle).run {
            applyTag("android-sqlite")
            fillReport()
            toJson()?.let { json ->
                val url = ApmConfig.fileUrl("android-sqlite")
                FileUploader(
                    reportData = json,
                    reportFile = tracingId,
                    url = URL(url),
                    canEncrypted = true,
                    callback = DefaultReportCallback
                ).upload()
            }
        }
    }

    /**
     * Launch data goes as JSON to the report URL, never as a file.
     */
    fun reportStartup(bundle: ReportBundle) {
        LaunchReport(bundle).run {
            applyTag("android-startup")
            fillReport()
            toJson()
        }?.let { json ->
            val url = ApmConfig.reportUrl("android-startup")
            JsonUploader(
                reportData = json,
                url = URL(url),
                canEncrypted = true,
                callback = DefaultReportCallback
            ).upload()
        }
    }

    /**
     * Batch path for activity entries: null data or an empty list uploads nothing; otherwise the
     * first entry sets the shared context.
     */
    fun reportActivity(bundle: ReportBundle) {
        val info = bundle.data as? ActivityBatch
        if (info == null || info.activityInfos.isEmpty()) {
            return
        }

        BatchReport(info.activityInfos, createApmContext(info.activityInfos[0])).run {
            setTag("android-activity")
            build()
            toJson()
        }?.let { json ->
            val url = ApmConfig.batchUrl("android-activity")
            JsonUploader(
                reportData = json,
                url = URL(url),
                canEncrypted = true,
                callback = BatchReportCallback
            ).upload()
        }
    }
}
