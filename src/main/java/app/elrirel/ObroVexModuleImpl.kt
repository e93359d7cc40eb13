/*
 * Provides a no-op implementation of the module API. Each method returns at once without using its
 * arguments, so any listener or upload callback passed in is not called.
 */
package app.elrirel

import com.dalveren.luban.api.obrovex.ObroVexModuleApi
import com.dalveren.luban.api.obrovex.LogTaskSource
import java.io.File

class ObroVexModuleImpl : ObroVexModuleApi {

    override fun logReportInit() {
    }

    override fun handleLogTask(source: LogTaskSource, sampleRate: Int, extraMap: Map<String, String>?) {
    }

    override fun fetchLogTaskWithMap(pushMap: Map<String, String>?, handler: LogTaskListener) {
    }

    override fun uploadLogsWithFilePath(files: List<File>, task: LogTask, callback: UploadCallback) {
    }

    override fun reportLogTrackerInfoWithTrackType(
        trackType: String,
        stage: String,
        traceId: String,
        stageInfo: String,
        errorInfo: String,
        resultCode: Int
    ) {
    }
}
