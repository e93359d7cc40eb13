/*
 * Declares the remote-log-task calls: fetch a task from a push map into a listener, handle a task
 * by its source and sample rate, set up reporting, upload files for a task, and track a stage with
 * a result code. Every call returns Unit, so results come back only through the listener and
 * callback types.
 */
package com.dalveren.luban.api.obrovex

import app.elrirel.LogTask
import app.elrirel.LogTaskListener
import app.elrirel.UploadCallback
import java.io.File

/**
 * The API of the ObroVex module (remote log retrieval), resolved through SpearCollector.
 */
interface ObroVexModuleApi {
    fun fetchLogTaskWithMap(pushMap: Map<String, String>?, handler: LogTaskListener)
    fun handleLogTask(source: LogTaskSource, sampleRate: Int, extraMap: Map<String, String>?)
    fun logReportInit()
    fun uploadLogsWithFilePath(files: List<File>, task: LogTask, callback: UploadCallback)
    fun reportLogTrackerInfoWithTrackType(
        trackType: String,
        stage: String,
        traceId: String,
        stageInfo: String,
        errorInfo: String,
        resultCode: Int
    )
}
