/*
 * Decides whether log reporting may run, using an upload toggle and a sample decision that is made
 * once, and then hands the work to LogUploadHandler or ObroVexUploadManager on the IO dispatcher.
 * Task lists that come back from polling go through UploadTaskHandler, which passes each non-null
 * task to the registered activity-type checker. logReportInit starts a delayed retry and two
 * repeating pollers, and each one is guarded by its own toggle. handleLogTask checks the shared
 * gate only for APM sources and always applies the sample rate passed to it.
 */
package com.dalveren.luban.module.obrovex

import app.obrovex.LogUploadHandler
import app.obrovex.ObroVexUploadManager
import app.obrovex.ReUploadHandler
import app.elrirel.LogTask
import app.elrirel.LogTaskListener
import app.elrirel.UploadCallback
import app.registry.ActivityTypeRegistry
import app.apm.toggle.ApmToggles
import app.async.LuBanDispatchers
import app.async.RepeatingAction
import app.async.SafeGlobalScope
import app.async.launchDelayed
import app.async.runRepeating
import app.ccms.MonitorConfig
import app.lanvinia.createSynchronizedLazy
import app.sampling.SamplingPolicy
import com.dalveren.luban.api.obrovex.ObroVexModuleApi
import com.dalveren.luban.api.obrovex.LogTaskSource
import com.dalveren.luban.api.obrovex.LogTaskStatus
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.obrovex.business.ObroVexTracker
import java.io.File
import kotlinx.coroutines.launch

class ObroVexModule : ObroVexModuleApi {

    /**
     * One listener instance shared by every periodic poll, so tasks pulled in the background take
     * the same forwarding path.
     */
    private val logTaskHandler = UploadTaskHandler()

    /**
     * Computed on first access and then reused, so the decision stays fixed for this instance. A
     * missing logReport config falls back to a rate of 100.
     */
    private val hitLogReportSample by createSynchronizedLazy {
        SamplingPolicy.hitPercent(MonitorConfig.logReport?.sampleRate ?: 100)
    }

    override fun fetchLogTaskWithMap(
        pushMap: Map<String, String>?,
        handler: LogTaskListener
    ) {
        if (!canReportLog()){
            LLog.warn(TAG,"fetchLogTaskWithMap failed")
            return
        }
        SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
            // A null pushMap means there is no push payload, so pending tasks are polled instead.
            if (pushMap == null) {
                LogUploadHandler.pollTasks(handler)
            } else {
                LogUploadHandler.handlePushTask(pushMap, handler)
            }
        }
    }

    override fun handleLogTask(
        source: LogTaskSource,
        sampleRate: Int,
        extraMap: Map<String, String>?
    ) {
        // Non-APM sources skip the toggle and the shared sample check, and only the per-call
        // sampleRate applies to them.
        if (source.isApmSource()) {
            if (!canReportLog()) {
                LLog.warn(TAG,"source ${source.name} is from apm inner business, toggle 'apmUploadLog' is off")
                return
            }
        }
        // A fresh draw on every call, independent of hitLogReportSample.
        if (!SamplingPolicy.hitPercent(sampleRate)) {
            LLog.debug(TAG, "handleLogTask not hit sample rate, $sampleRate for ${source.name}")
            return
        }
        ObroVexUploadManager.uploadTask(
            LogTask.create().apply {
                this.logSource = source
                this.status = LogTaskStatus.CREATED
                this.extraMap = extraMap
            }
        )
    }

    override fun logReportInit() {
        retryFailedLogTask()
        tryPollPullConfig()
        tryPollUploadFailedFile()
    }

    override fun uploadLogsWithFilePath(
        files: List<File>,
        task: LogTask,
        callback: UploadCallback
    ) {
        if (!canReportLog()) {
            LLog.warn(TAG,"uploadLogsWithFilePath failed")
            // When the request is rejected, every file is still answered as failed, so two files a
            // and b yield {a=false, b=false}.
            callback.onUploadResult(files.associateWith { false })
            return
        }
        // Tracking happens on the calling thread before the asynchronous upload starts.
        ObroVexTracker.reportAptCallback(task, files)
        SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
            LogUploadHandler
                .uploadFiles(files, task, callback)
        }
    }

    override fun reportLogTrackerInfoWithTrackType(
        trackType: String,
        stage: String,
        traceId: String,
        stageInfo: String,
        errorInfo: String,
        resultCode: Int
    ) {
        ObroVexTracker.reportExtraTrackEvent(
            trackType,
            stage,
            traceId,
            stageInfo,
            errorInfo,
            resultCode
        )
    }

    private fun retryFailedLogTask() {
        // Waits 10_000 ms before checking for uploads that did not finish.
        LuBanDispatchers.ioDispatcher.launchDelayed(10_000) {
            ObroVexUploadManager.checkUploadObroVex()
        }
    }

    private fun canReportLog(): Boolean {
        if (!ApmToggles.isApmUploadLogOn()) {
            LLog.warn(TAG,"report log toggle is off, skip!")
            return false
        }
        // Uses the cached first-read decision, while the message below reads the current config,
        // so the two rates can differ if the config changes later.
        if (!hitLogReportSample) {
            LLog.warn(TAG,"not hit sample, log report sample rate is ${MonitorConfig.logReport?.sampleRate ?: 100}")
            return false
        }
        return true
    }

    private fun tryPollPullConfig() {
        if (!ApmToggles.isPollPullLogConfigOn()) {
            LLog.debug(TAG, "tryPollPullConfig, 'poll_pull_log_config' toggle is off, skip!")
            return
        }
        SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
            // shouldRepeat is read once when the action is built. The interval falls back to
            // 300000 ms (five minutes) and is raised to at least 10000 ms, so a configured 3000
            // becomes 10000.
            val pollAction = RepeatingAction (
                action = {
                    LLog.debug(TAG, "try pull log config")
                    LogUploadHandler.pollTasks(logTaskHandler)
                },
                runImmediately = false,
                shouldRepeat = ApmToggles.isPollPullLogConfigOn(),
                // 最小拉取间隔为 10s
                interval = (MonitorConfig.logReport?.pollPullConfigInterval ?: 5 * 60 * 1000L).coerceAtLeast(10 * 1000L)
            )
            runRepeating(pollAction)
        }
    }

    private fun tryPollUploadFailedFile() {
        if (!ApmToggles.isPollRetryLogTaskOn()) {
            LLog.debug(TAG, "tryPollUploadFailedFile, 'poll_retry_log_task' toggle is off, skip!")
            return
        }
        SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
            // Follows the same rules as the config poller: the toggle is read once, the default is
            // 300000 ms and the floor is 10000 ms.
            val pollAction = RepeatingAction (
                action = {
                    LLog.debug(TAG, "retry failed apt log task")
                    ReUploadHandler.retryUploadFailedFiles()
                },
                runImmediately = false,
                shouldRepeat = ApmToggles.isPollRetryLogTaskOn(),
                // 最小补传间隔为 10s
                interval = (MonitorConfig.logReport?.pollRetryLogTaskInterval ?: 5 * 60 * 1000L).coerceAtLeast(10 * 1000L)
            )
            runRepeating(pollAction)
        }
    }

    internal class UploadTaskHandler : LogTaskListener {
        override fun onTasksLoaded(taskList: List<LogTask?>) {
            if (taskList.isNullOrEmpty()) {
                LLog.debug(TAG, "taskLists is null or empty")
                return
            }
            // Only the first element is logged, and it may be null.
            LLog.debug(TAG, "logTaskHandler task: ${taskList[0]}")
            // Null entries are dropped, and if no checker is registered, each task is skipped
            // through the safe call.
            taskList.filterNotNull().forEach { task ->
                ActivityTypeRegistry.getActivityTypeChecker()?.uploadLog(task)
            }
        }
    }

    companion object {
        private const val TAG = "ObroVexModule"
    }
}
