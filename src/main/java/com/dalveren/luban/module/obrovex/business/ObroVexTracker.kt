/*
 * Reports each stage of a log task's life as custom event 9075. Every report method passes
 * reportEvent a builder block that adds dimensions in a fixed order: track type, numbered stage
 * label, trace id, stage info, and for some stages an error message, then a numeric result value.
 * The stage info is JSON from buildTaskInfo (a file list) or buildTaskInfoWithFile (one file). The
 * stage prefixes 0 to 5 order the stages: pull request, push or pull receipt, callback,
 * processing, then before and after upload. Report methods wrap their work in runCatching, so
 * exceptions raised while building or submitting an event are logged and not thrown to the caller.
 */
package com.dalveren.luban.module.obrovex.business

import com.dalveren.luban.api.obrovex.LogTaskStatus
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.reporter.DeliveryStatus
import app.elrirel.LogTask
import customapi.EventBuilder
import app.json.JsonParser2
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import appcontext.AppContextProvider
import java.io.File

object ObroVexTracker {
    private const val TAG = "ObroVexTracker"

    /**
     * Builds a map and serializes it. A null taskId becomes 0. extra_map is added only when the
     * task has one. file_paths is added only when files is non-null, so an empty list still gives
     * an empty array. If JsonParser2 returns null, the result is an empty string.
     */
    fun buildTaskInfo(task: LogTask, files: List<File>?): String {
        return JsonParser2.toJson(
            mutableMapOf<String, Any>().apply {
                put("task_id", task.taskId ?: 0L)
                put("task_source", task.logSource.code)
                put("task_status", task.status.code)
                task.extraMap?.let { put("extra_map", it) }
                files?.let { fs ->
                    put("file_paths", fs.map { it.path })
                }
            }
        ) ?: ""
    }

    /**
     * Uses the same keys as buildTaskInfo except for a single file_path key. That key is left out
     * when file is null, which is the default.
     */
    fun buildTaskInfoWithFile(task: LogTask, file: File? = null): String {
        return JsonParser2.toJson(
            mutableMapOf<String, Any>().apply {
                put("task_id", task.taskId ?: 0L)
                put("task_source", task.logSource.code)
                put("task_status", task.status.code)
                task.extraMap?.let { put("extra_map", it) }
                file?.let { put("file_path", it.path) }
            }
        ) ?: ""
    }

    /**
     * Stage 1 for a pushed task. No files are attached yet, and no error message or value is set.
     */
    fun reportPushReceived(task: LogTask) {
        runCatching {
            reportEvent {
                setDimension(AptReportType.REPORT.typeName)
                setDimension("1 - client - push received")
                setDimension(task.traceId ?: "unknown")
                setDimension(ObroVexTracker.buildTaskInfo(task, null))
            }
        }.onFailure {
            LLog.d(TAG, "onPushReceived, err msg: ${it.message}")
        }
    }

    fun reportPullReceived(task: LogTask) {
        runCatching {
            reportEvent {
                setDimension(AptReportType.REPORT.typeName)
                setDimension("1 - client - pull received")
                setDimension(task.traceId ?: "unknown")
                setDimension(ObroVexTracker.buildTaskInfo(task, null))
            }
        }.onFailure {
            LLog.d(TAG, "onPullReceived, err msg: ${it.message}")
        }
    }

    /**
     * There is no task or trace id before the pull, so the third dimension is an empty string.
     * This keeps the query string in the fourth slot, as with the other stages.
     */
    fun reportPullRequest(queryStr: String) {
        runCatching {
            reportEvent {
                setDimension(AptReportType.PULL.typeName)
                setDimension("0 - client - pull req")
                setDimension("")
                setDimension(queryStr)
            }
        }.onFailure {
            LLog.d(TAG, "report request pull task failed, err: ${it.message}")
        }
    }

    /**
     * The error message and result code from the pull response are reported unchanged, and no task
     * info is built.
     */
    fun reportPullResponse(
        responseStr: String,
        errMsg: String,
        resultCode: Int
    ) {
        runCatching {
            reportEvent {
                setDimension(AptReportType.PULL.typeName)
                setDimension("1 - client - pull resp")
                setDimension("")
                setDimension(responseStr)
                setDimension(errMsg)
                setValue(resultCode)
            }
        }.onFailure {
            LLog.d(TAG, "onResponsePullTask, err msg: ${it.message}")
        }
    }

    /**
     * Stage 3 for a processed log file. It attaches that file's path and passes the caller's error
     * message and code through.
     */
    fun reportLogProcessed(
        task: LogTask,
        file: File,
        errMsg: String,
        resultCode: Int,
    ) {
        runCatching {
            val stateInfo = ObroVexTracker.buildTaskInfoWithFile(task, file)
            reportEvent {
                setDimension(AptReportType.REPORT.typeName)
                setDimension("3 - client - log processed")
                setDimension(task.traceId ?: "unknown")
                setDimension(stateInfo)
                setDimension(errMsg)
                setValue(resultCode)
            }
        }.onFailure {
            LLog.d(TAG, "onLogProcessed, err msg: ${it.message}")
        }
    }

    /**
     * Relies on the default null file, so the JSON has no file_path key.
     */
    fun reportStatusProcessed(task: LogTask) {
        runCatching {
            val stateInfo = ObroVexTracker.buildTaskInfoWithFile(task)
            reportEvent {
                setDimension(AptReportType.REPORT.typeName)
                setDimension("3 - client - status processed")
                setDimension(task.traceId ?: "unknown")
                setDimension(stateInfo)
            }
        }.onFailure {
            LLog.d(TAG, "onStatusProcessed, err msg: ${it.message}")
        }
    }

    fun reportLogWillUpload(task: LogTask, file: File) {
        runCatching {
            val stateInfo = ObroVexTracker.buildTaskInfoWithFile(task, file)
            reportEvent {
                setDimension(AptReportType.REPORT.typeName)
                setDimension("4 - client - log will upload")
                setDimension(task.traceId ?: "unknown")
                setDimension(stateInfo)
            }
        }.onFailure {
            LLog.d(TAG, "onLogWillUpload, err msg: ${it.message}")
        }
    }

    fun reportStatusWillUpload(task: LogTask) {
        runCatching {
            val stateInfo = ObroVexTracker.buildTaskInfoWithFile(task, null)
            reportEvent {
                setDimension(AptReportType.REPORT.typeName)
                setDimension("4 - client - status will upload")
                setDimension(task.traceId ?: "unknown")
                setDimension(stateInfo)
            }
        }.onFailure {
            LLog.d(TAG, "onStatusWillUpload, err msg: ${it.message}")
        }
    }

    /**
     * The upload outcome is reduced to two codes.
     */
    fun reportLogDidUpload(
        task: LogTask,
        file: File,
        errMsg: String,
        status: DeliveryStatus
    ) {
        runCatching {
            // DELIVERED maps to SUCCESS (0). Any other DeliveryStatus maps to UNKNOWN_ERROR (1).
            val resultCode = (if (status == DeliveryStatus.DELIVERED) ResultCode.SUCCESS else ResultCode.UNKNOWN_ERROR).code
            val stateInfo = ObroVexTracker.buildTaskInfoWithFile(task, file)
            // On success the error dimension is blanked even if errMsg is non-empty. Readers
            // therefore see a message only when the code is 1.
            val errInfo = if (resultCode == ResultCode.SUCCESS.code) "" else errMsg
            reportEvent {
                setDimension(AptReportType.REPORT.typeName)
                setDimension("5 - client - log did upload")
                setDimension(task.traceId ?: "unknown")
                setDimension(stateInfo)
                setDimension(errInfo)
                setValue(resultCode)
            }
        }.onFailure {
            LLog.d(TAG, "onLogDidUpload, err msg: ${it.message}")
        }
    }

    fun reportStatusDidUpload(
        task: LogTask,
        errMsg: String,
        status: DeliveryStatus,
    ) {
        runCatching {
            val resultCode = (if (status == DeliveryStatus.DELIVERED) ResultCode.SUCCESS else ResultCode.UNKNOWN_ERROR).code
            // buildTaskInfo with null files emits the same keys as buildTaskInfoWithFile without a
            // file.
            val stateInfo = ObroVexTracker.buildTaskInfo(task, null)
            val errInfo = if (resultCode == ResultCode.SUCCESS.code) "" else errMsg
            reportEvent {
                setDimension(AptReportType.REPORT.typeName)
                setDimension("5 - client - status did upload")
                setDimension(task.traceId ?: "unknown")
                setDimension(stateInfo)
                setDimension(errInfo)
                setValue(resultCode)
            }
        }.onFailure {
            LLog.d(TAG, "onStatusDidUpload, err msg: ${it.message}")
        }
    }

    /**
     * Stage 2 reports the task's status and all files produced for it.
     */
    fun reportAptCallback(task: LogTask, files: List<File>) {
        runCatching {
            val stateInfo = ObroVexTracker.buildTaskInfo(task, files)
            var errMsg = ""
            // Uses the ordering of LogTaskStatus. SUCCESS requires a status ordered before FAILED
            // and at least one file. For example, a status before FAILED with an empty list yields
            // UNKNOWN_ERROR (1).
            val resultCode = if (
                task.status < LogTaskStatus.FAILED &&
                files.isNotEmpty()
            ) ResultCode.SUCCESS else ResultCode.UNKNOWN_ERROR
            // Only FAILED, CANCELED and EXPIRED get a message. A task failing only because the
            // file list is empty reports code 1 with a blank message.
            when (task.status) {
                LogTaskStatus.FAILED -> errMsg = "task failed"
                LogTaskStatus.CANCELED -> errMsg = "task canceled"
                LogTaskStatus.EXPIRED -> errMsg = "task expired"
                else -> { }
            }
            reportEvent {
                setDimension(AptReportType.REPORT.typeName)
                setDimension("2 - client - apt callback")
                setDimension(task.traceId ?: "unknown")
                setDimension(stateInfo)
                setDimension(errMsg)
                setValue(resultCode.code)
            }
        }.onFailure {
            LLog.d(TAG, "onAptCallback, err msg: ${it.message}")
        }
    }

    /**
     * Creates custom event 9075, fills it through [addParams] and submits it.
     */
    fun reportEvent(
        addParams: EventBuilder.() -> Unit,
    ) {
        try {
            // A loader failure becomes null so that the registry fallback below is tried.
            var api: CustomModuleApi? = try {
                ModuleLoader.load(CustomModuleApi::class.java)
            } catch (t: Throwable) {
                null
            }
            // Fall back to the registered provider; with the flag set a missing module is fatal
            if (api == null) {
                // In the debug case, a missing factory throws a RuntimeException. The outer catch
                // then logs it with LLog.e, and reportEvent returns without submitting.
                api = if (AppContextProvider.isDebug) {
                    ModuleRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                        ?: throw RuntimeException(
                            "get ${CustomModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                        )
                } else {
                    // Outside debug, a factory that fails or returns another type also leaves api
                    // null.
                    try {
                        ModuleRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                    } catch (t: Throwable) {
                        null
                    }
                }
            }
            // If api is null, event is null too. Both cases fall through to the warning, and
            // nothing is submitted.
            val event = api?.newEvent(9075)
            if (event != null) {
                // Dimensions are added in the caller's order before submit, so their position is
                // what tells the fields apart.
                event.addParams()
                event.submit()
            } else {
                LLog.w(TAG, "Fail to Create CrashEvent(9075)")
            }
        } catch (t: Throwable) {
            LLog.e(TAG, t)
        }
    }

    /**
     * Lets callers set every dimension and the value directly, for stages not covered by the fixed
     * methods. The warning log happens outside runCatching.
     */
    fun reportExtraTrackEvent(
        trackType: String,
        stage: String,
        traceId: String,
        stageInfo: String,
        errorInfo: String,
        resultCode: Int
    ) {
        LLog.w(TAG, "reportExtraTrackEvent, trackType: $trackType, stage:$stage, traceId:$traceId")
        runCatching {
            reportEvent {
                setDimension(trackType)
                setDimension(stage)
                setDimension(traceId)
                setDimension(stageInfo)
                setDimension(errorInfo)
                setValue(resultCode)
            }
        }.onFailure {
            LLog.d(TAG, "reportExtraTrackEvent, err msg: ${it.message}")
        }
    }

    /**
     * The code is sent as the event's value. Within this object only SUCCESS and UNKNOWN_ERROR are
     * chosen; the other codes arrive only through caller-supplied ints.
     */
    enum class ResultCode(val code: Int) {
        SUCCESS(0), // 成功
        UNKNOWN_ERROR(1), // 未知错误
        SERIALIZATION_ERROR(2), // 序列化错误
        NETWORK_ERROR(3), // 网络错误
        FORMAT_ERROR(4), // 格式错误
        BUSINESS_ERROR(5), // 业务错误
    }

    /**
     * typeName is the first dimension of each event. PULL marks the pull request and response, and
     * REPORT marks the task stages.
     */
    enum class AptReportType(val typeName: String) {
        PULL("APT Pull Track"),
        REPORT("APT Report Track"),
    }
}
