package app.uploader

import app.elrirel.LogTask
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.provider.ObroVexProvider
import java.io.File
import logcore.Logger2

/**
 * Answers a remote log task with the app's own log: the writer's day files (each named by its
 * day's start in milliseconds) in LoggerMgr's log folder, flushed first. A task names no dates, so
 * every day the writer still keeps goes up.
 */
class ObroVexProviderImpl : ObroVexProvider {

    override fun uploadLog(task: LogTask) {
        LoggerMgr.flush()
        val files = File(LoggerMgr.logDir).listFiles { f -> f.isFile && f.name.toLongOrNull() != null }
            ?.sortedBy { it.name.toLong() }.orEmpty()
        if (files.isEmpty()) {
            Logger2.warn(TAG, "uploadLog: no log files for task ${task.taskId}")
            return
        }
        LuBanSDK.obroVex().api().uploadLogsWithFilePath(files, task) { result ->
            Logger2.info(TAG, "uploadLog: task ${task.taskId} $result")
        }
    }

    private companion object {
        const val TAG = "ObroVexProvider"
    }
}
