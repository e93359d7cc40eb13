/*
 * Receives log-collection tasks by push or by polling a server, reports task states back, and
 * uploads a task's log files as multipart form requests. handlePushTask and pollTasks parse tasks,
 * mark them FETCHED with their source and pass them to a LogTaskListener. pollTasks passes on only
 * the first polled task and sends a CANCELED notice for each other one through notifyTaskStatus.
 * uploadFiles builds one multipart body per existing file and delivers it, retrying when the
 * reupload toggle is on. Failed files are renamed and recorded for a later re-upload, and the
 * per-file result map is posted to the UploadCallback on the main thread. Each stage is also
 * reported to ObroVexTracker.
 */
package app.obrovex

import android.os.Build
import android.os.Handler
import android.os.Looper
import app.elrirel.LogTask
import app.elrirel.LogTaskListener
import app.elrirel.UploadCallback
import app.apm.toggle.ApmToggles
import app.registry.ActivityTypeRegistry
import app.ccms.MonitorConfig
import app.device.DeviceInfo
import app.fileutil.FileUtils2
import app.json.JsonParser2
import app.lanvinia.createSynchronizedLazy
import app.logconfig.LogConfigResponse
import app.logconfig.LogNotifyRequest
import app.sampling.SamplingPolicy
import dm.SignatureUtil
import com.google.gson.Gson
import com.dalveren.luban.api.obrovex.LogTaskSource
import com.dalveren.luban.api.obrovex.LogTaskStatus
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.module.obrovex.business.ObroVexTracker
import com.dalveren.luban.module.obrovex.business.PullConfigInfo
import com.dalveren.luban.module.obrovex.business.RequestMethod
import com.dalveren.luban.module.obrovex.business.TaskStatusInfo
import com.dalveren.luban.module.obrovex.business.UploadFileInfo
import java.io.File
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Headers.Companion.headersOf
import okhttp3.MultipartBody
import okhttp3.RequestBody

object LogUploadHandler {

    private const val TAG = "LogUploadHandler"

    /**
     * Created on first use and bound to the main looper, so UploadCallback.onUploadResult runs on
     * the main thread whichever thread uploadFiles resumes on.
     */
    private val mainHandler by createSynchronizedLazy { Handler(Looper.getMainLooper()) }
    /**
     * The sampling decision is taken once, on first access, and then stays fixed, so pollTasks
     * either sends all of its pull-tracking reports or none for the life of this object; a missing
     * config or rate passes 0 to hitPercent.
     */
    private val apmEnabled by createSynchronizedLazy {
        SamplingPolicy.hitPercent(
            MonitorConfig.logReport?.pullTrackSampleRate ?: 0
        )
    }


    /**
     * Headers for a plain form field that names the part but carries no filename, unlike the file
     * part made by createFormData; for example "task_id" yields form-data; name="task_id".
     */
    fun buildPartHeaders(partName: String): Headers = headersOf(
        "Content-Disposition", "form-data; name=\"$partName\"",
        "Content-Transfer-Encoding", "binary"
    )

    /**
     * A missing or empty "custom_data" entry does nothing, and if Gson yields null the method
     * returns early. Any exception from parsing or from the listener is swallowed by runCatching
     * without being logged.
     */
    fun handlePushTask(pushMap: Map<String, String>, handler: LogTaskListener) {
        LLog.info(TAG, "handlePushTask, current Thread : ${Thread.currentThread().name}")
        kotlin.runCatching {
            if (pushMap.containsKey("custom_data") && !pushMap["custom_data"].isNullOrEmpty()) {
                pushMap["custom_data"]?.let { customData ->
                    val task = Gson().fromJson(customData, LogTask::class.java) ?: return
                    // Only tasks whose serverSource is "apms" are marked as fetched by push and
                    // handed to the listener; all others are logged and dropped.
                    if (pushMap.containsKey("custom_data") && "apms" == task.serverSource) {
                        task.logSource = LogTaskSource.PUSH
                        task.status = LogTaskStatus.FETCHED
                        ObroVexTracker.reportPushReceived(task)
                        handler.onTasksLoaded(listOf(task))
                    } else {
                        LLog.info(TAG, "not apt log notification")
                    }
                }
            }
        }
    }

    /**
     * Builds the status notice from identity, task and device fields and serializes it to JSON. It
     * then delivers the notice once, with tracker events before and after delivery. Null task
     * fields fall back to defaults: taskId 0, token "", message "" and traceId "unknown".
     */
    private suspend fun notifyTaskStatus(task: LogTask) {
        LLog.info(TAG, "notifyTaskStatus")
        val logNotifyRequest =
            LogNotifyRequest(
                appId = ActivityTypeRegistry.getAppId(),
                userId = ActivityTypeRegistry.getUserId(),
                deviceId = ActivityTypeRegistry.getDeviceId(),
                taskId = task.taskId ?: 0,
                taskToken = task.taskToken ?: "",
                taskStatus = task.status.code,
                taskSource = task.logSource.code,
                taskMsg = task.taskMsg ?: "",
                apmSdkVersion = ActivityTypeRegistry.getApmSdkVersion(),
                appVersion = ActivityTypeRegistry.currentAppVersion(),
                appLanguage = DeviceInfo.getAppLanguage(),
                platform = 1,
                osRegion = ActivityTypeRegistry.getRegion()?.uppercase() ?: "SG",
                osVersion = "Android ${Build.VERSION.RELEASE}",
                deviceModel = DeviceInfo.getDeviceModel(),
                deviceBrand = Build.BRAND ?: "",
                traceId = task.traceId ?: "unknown"
            )

        ObroVexTracker.reportStatusProcessed(task)
        // If serialization yields null, an empty string is delivered.
        val json = JsonParser2.toJson(logNotifyRequest) ?: ""
        LLog.info(TAG, "taskStatusInfo: $json")

        ObroVexTracker.reportStatusWillUpload(task)
        val status =
            ReportRequestBuilder().deliver(TaskStatusInfo(json), 100)
        // In the returned pair, first is the DeliveryStatus and second its message, the shape
        // runWithRetries also handles.
        ObroVexTracker.reportStatusDidUpload(task, status.second, status.first)
    }

    /**
     * Builds the query from identity and device fields in insertion order, then fetches the task
     * list with a GET. It returns quietly when the response does not parse or holds no tasks.
     */
    suspend fun pollTasks(handler: LogTaskListener) {
        val myData: MutableMap<String, Any?> = LinkedHashMap()
        myData["app_id"] = ActivityTypeRegistry.getAppId()
        myData["user_id"] = ActivityTypeRegistry.getUserId()
        myData["device_id"] = ActivityTypeRegistry.getDeviceId()
        myData["apm_sdk_version"] = ActivityTypeRegistry.getApmSdkVersion()
        myData["app_version"] = ActivityTypeRegistry.currentAppVersion()
        myData["app_lang"] = DeviceInfo.getAppLanguage()
        myData["os_type"] = 1
        myData["os_region"] = ActivityTypeRegistry.getRegion()?.uppercase() ?: "SG"
        myData["os_version"] = "Android ${Build.VERSION.RELEASE}"

        if (apmEnabled) {
            ObroVexTracker.reportPullRequest(JsonParser2.toJson(myData) ?: "")
        }
        // The pair holds the parsed response in first, which may be null, and the raw response
        // text in second.
        val response =
            ReportRequestBuilder(method = RequestMethod.GET).fetchJson<LogConfigResponse>(
                PullConfigInfo(myData),
                LogConfigResponse::class.java
            )
        val originResponseString = response.second

        if (apmEnabled) {
            // Only statusCode 0 counts as success. Any other code, or a null parse result (whose
            // safe call gives null, not 0), is reported as UNKNOWN_ERROR.
            val resultCode =
                if (response.first?.statusCode == 0) {
                    ObroVexTracker.ResultCode.SUCCESS
                } else {
                    ObroVexTracker.ResultCode.UNKNOWN_ERROR
                }
            ObroVexTracker.reportPullResponse(
                JsonParser2.toJson(response.first) ?: "",
                originResponseString,
                resultCode.code
            )
        }

        // The pull tracking above has already run at this point, even when parsing failed.
        val logTaskResponse = response.first ?: return

        val taskList = logTaskResponse.taskList
        if (taskList.isNullOrEmpty()) return
        LLog.info(TAG, "taskList size: ${taskList.size}")
        // Only the first polled task is handed on; the rest are reported as canceled.
        taskList.forEachIndexed { index, task ->
            if (index == 0) {
                task.status = LogTaskStatus.FETCHED
                task.logSource = LogTaskSource.POLLING
                ObroVexTracker.reportPullReceived(task)
                handler.onTasksLoaded(listOf(task))
            } else {
                task.status = LogTaskStatus.CANCELED
                task.logSource = LogTaskSource.POLLING
                ObroVexTracker.reportPullReceived(task)
                LLog.info(TAG, "cancelTask: $task")
                // Each cancel notice suspends in turn. Nothing here catches a throw, so an
                // exception stops the loop and leaves pollTasks. For example, with three tasks the
                // first reaches the listener and two notices are sent.
                notifyTaskStatus(task)
            }
        }
    }

    /**
     * maxRetries is the total number of calls, and the do-while always makes at least one:
     * maxRetries = 2 gives up to two calls, and 0 still gives one. A DELIVERED result returns at
     * once, with no delay between attempts. Otherwise the last result that did not throw is
     * returned. If every attempt threw, the result is UNDELIVERED with the last error's message,
     * or "" if it had none.
     */
    private suspend fun runWithRetries(
        maxRetries: Int,
        request: suspend () -> Pair<DeliveryStatus, String>
    ): Pair<DeliveryStatus, String> {
        var attempt = 0
        var lastResult: Pair<DeliveryStatus, String>? = null
        var lastErr: Throwable? = null
        do {
            try {
                lastResult = request()
                if (lastResult.first == DeliveryStatus.DELIVERED) {
                    return lastResult
                }
            } catch (e: Throwable) {
                LLog.error(TAG, "runRequestWithRetries -> $e")
                lastErr = e
            }
            attempt++
            LLog.info(TAG, "attempts->$attempt")
        } while (attempt < maxRetries)
        return lastResult ?: Pair(
            DeliveryStatus.UNDELIVERED,
            lastErr?.message ?: ""
        )
    }

    suspend fun uploadFiles(
        files: List<File>,
        task: LogTask,
        callback: UploadCallback
    ) {
        LLog.info(TAG, "upload start ")
        // Every file starts as false in insertion order. Files skipped below keep false, so they
        // count as failed in the callback and in failList.
        val resultMap: MutableMap<File, Boolean> = LinkedHashMap()
        files.forEach {
            resultMap[it] = false
        }
        try {
            files.forEach { file ->
                if (!file.exists()) {
                    LLog.info(TAG, "file ${file.name} not exist")
                    ObroVexTracker.reportLogProcessed(
                        task,
                        file,
                        "file not exist",
                        ObroVexTracker.ResultCode.UNKNOWN_ERROR.code
                    )
                    return@forEach
                }
                // Computes the MD5, wraps the file as a text/plain part and adds one field part
                // for each identity, task and device value. Any exception here is reported and
                // skips only this file. Success is reported as processed before delivery is
                // attempted.
                val body = kotlin.runCatching {
                    val signMd5 = SignatureUtil.getFileMd5(file)
                    LLog.info(TAG, "file path: ${file.path}, md5: $signMd5")
                    val fileReqBody = RequestBody.create("text/plain".toMediaTypeOrNull(), file)
                    val part =
                        MultipartBody.Part.createFormData("file", file.name, fileReqBody)
                    val appId =
                        RequestBody.create(null, ActivityTypeRegistry.getAppId().toString())
                    val taskId = RequestBody.create(null, (task.taskId ?: 0L).toString())
                    val taskToken = RequestBody.create(null, task.taskToken ?: "")
                    val source = RequestBody.create(null, task.logSource.code.toString())
                    val userId = RequestBody.create(null, ActivityTypeRegistry.getUserId())
                    val deviceId = RequestBody.create(null, ActivityTypeRegistry.getDeviceId())
                    val apmSdkVersion = RequestBody.create(null, ActivityTypeRegistry.getApmSdkVersion())
                    val appVersion = RequestBody.create(null, ActivityTypeRegistry.currentAppVersion())
                    val appLang = RequestBody.create(null, DeviceInfo.getAppLanguage())
                    val os = RequestBody.create(null, "1")
                    val osVersion = RequestBody.create(null, "Android ${Build.VERSION.RELEASE}")
                    // Unlike pollTasks and notifyTaskStatus, the region here is not uppercased and
                    // defaults to "ID".
                    val osRegion = RequestBody.create(
                        null,
                        ActivityTypeRegistry.getRegion() ?: "ID"
                    )
                    val deviceModel = RequestBody.create(null, DeviceInfo.getDeviceModel())
                    val deviceBrand = RequestBody.create(null, Build.BRAND ?: "")
                    // Gson writes a null extraMap as the text "null".
                    val extraMap = RequestBody.create(null, Gson().toJson(task.extraMap))
                    val traceId = RequestBody.create(null, task.traceId ?: "unknown")
                    val md5 = RequestBody.create(null, signMd5)

                    // The file part goes first, followed by the field parts; FORM sets the
                    // multipart/form-data content type.
                    val partList = MultipartBody.Builder()
                        .addPart(part)
                        .addPart(buildPartHeaders("app_id"), appId)
                        .addPart(buildPartHeaders("task_id"), taskId)
                        .addPart(buildPartHeaders("task_token"), taskToken)
                        .addPart(buildPartHeaders("user_id"), userId)
                        .addPart(buildPartHeaders("device_id"), deviceId)
                        .addPart(buildPartHeaders("task_source"), source)
                        .addPart(buildPartHeaders("apm_sdk_version"), apmSdkVersion)
                        .addPart(buildPartHeaders("app_version"), appVersion)
                        .addPart(buildPartHeaders("app_lang"), appLang)
                        .addPart(buildPartHeaders("os_type"), os)
                        .addPart(buildPartHeaders("os_region"), osRegion)
                        .addPart(buildPartHeaders("os_version"), osVersion)
                        .addPart(buildPartHeaders("device_model"), deviceModel)
                        .addPart(buildPartHeaders("device_brand"), deviceBrand)
                        .addPart(buildPartHeaders("extra_map"), extraMap)
                        .addPart(buildPartHeaders("trace_id"), traceId)
                        .addPart(buildPartHeaders("file_md5"), md5)
                        .setType(MultipartBody.FORM)
                        .build()
                    ObroVexTracker.reportLogProcessed(
                        task,
                        file,
                        "",
                        ObroVexTracker.ResultCode.SUCCESS.code
                    )
                    partList
                }.getOrElse { error ->
                    LLog.error(TAG, "process log file failed, err: ${error.message}")
                    ObroVexTracker.reportLogProcessed(
                        task,
                        file,
                        error.message.toString(),
                        ObroVexTracker.ResultCode.UNKNOWN_ERROR.code
                    )
                    return@forEach
                }

                ObroVexTracker.reportLogWillUpload(task, file)
                // With the toggle on, delivery is tried up to twice and exceptions are absorbed by
                // runWithRetries. With it off, a single attempt is made and a throw ends the whole
                // loop through the outer catch.
                val status = if (ApmToggles.isReuploadEnabled()) {
                    runWithRetries(maxRetries = 2) {
                        ReportRequestBuilder(multipartBody = body).deliver(
                            UploadFileInfo(),
                            100
                        )
                    }
                } else {
                    ReportRequestBuilder(multipartBody = body).deliver(
                        UploadFileInfo(),
                        100
                    )
                }
                ObroVexTracker.reportLogDidUpload(task, file, status.second, status.first)
                if (status.first == DeliveryStatus.DELIVERED) {
                    resultMap[file] = true
                } else {
                    // Keep the failed file under a new name so it can be uploaded again later.
                    var failedFile = file
                    // Renaming happens only for tasks that are not themselves re-uploads, so a
                    // file is suffixed once. After a successful rename the old key is replaced by
                    // the renamed file, still false; if the rename fails, the original entry stays
                    // false. For example, a failed "app.log" becomes "app.log_reupload".
                    if (ApmToggles.isReuploadEnabled() && task.logSource != LogTaskSource.RE_UPLOAD) {
                        if (FileUtils2.rename(
                            file,
                            file.name + "_reupload"
                        )) failedFile = File(file.parentFile, file.name + "_reupload").also { resultMap.remove(file) }
                        LLog.info(TAG, "file name: ${failedFile.name}")
                    }
                    resultMap[failedFile] = false
                }
            }

            LLog.info(TAG, "upload before call back")
            // The callback runs later on the main thread and receives the same map, which is not
            // changed after the loop.
            mainHandler.post { callbackBeforeUpload(callback, resultMap) }

            if (ApmToggles.isReuploadEnabled() && task.logSource != LogTaskSource.RE_UPLOAD) {
                // Collects the paths of every false entry: missing files, files whose body failed
                // to build, and failed uploads under their possibly renamed names.
                val failList = resultMap.filterValues { !it }.map { it.key.path }
                if (failList.isNotEmpty()) {
                    ReUploadHandler.saveFailedFileInfo(task, failList)
                }
            }
        } catch (throwable: Throwable) {
            // Files not reached before the throw keep false, and the callback gets the map as it
            // stood; failed-file info is not saved on this path.
            LLog.error(TAG, "upload, err: ${throwable.message}")
            mainHandler.post { callbackOnError(callback, resultMap) }
        }
        LLog.info(TAG, "isApmSource: ${task.logSource.isApmSource()}")
        // Runs after both the normal and the error path. For an APM-sourced task a single
        // delivered file is enough to remove its key; for example, one success out of three files
        // removes it.
        if (task.logSource.isApmSource()) {
            val isUploadSuccess = resultMap.values.any { it }
            LLog.info(TAG, "isUploadSuccess: $isUploadSuccess")
            if (isUploadSuccess) {
                ObroVexUploadManager.removeKey(task)
            }
        }
    }

    /**
     * Both callback helpers forward the map unchanged and differ only in which path of uploadFiles
     * posts them.
     */
    private fun callbackBeforeUpload(
        callback: UploadCallback,
        resultMap: Map<File, Boolean>
    ) {
        callback.onUploadResult(resultMap)
    }

    private fun callbackOnError(callback: UploadCallback, resultMap: Map<File, Boolean>) {
        callback.onUploadResult(resultMap)
    }
}
