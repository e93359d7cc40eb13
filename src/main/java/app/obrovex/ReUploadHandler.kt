/*
 * Keeps a JSON list in MMKV of upload tasks whose log files failed to upload, and retries them
 * later. saveFailedFileInfo appends a record with the task, its file paths and the save time.
 * retryUploadFailedFiles deletes the files of records older than seven days and re-uploads the
 * rest through LogUploadHandler. It then writes back the list without expired records and without
 * records whose files all uploaded. Records count as equal when task id and trace id match. Both
 * writers lock on this object, so a save that lands during a retry is merged in, not lost.
 */
package app.obrovex

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalveren.luban.api.obrovex.LogTaskSource
import com.dalveren.luban.api.obrovex.LogTaskStatus
import com.dalveren.luban.base.logger.LLog
import app.elrirel.LogTask
import app.elrirel.UploadCallback
import app.fileutil.FileUtils2
import app.json.JsonParser2
import storage.MmkvStorage
import java.io.File

object ReUploadHandler {

    class RetryTaskListType : TypeToken<MutableList<FailedTaskInfo>>()

    class SaveTaskListType : TypeToken<MutableList<FailedTaskInfo>>()

    /**
     * Records count as equal by task id and trace id only, so file paths and time play no part in
     * contains or removeAll.
     */
    class FailedTaskInfo(val task: LogTask,
                         val filePathList: MutableList<String>,
                         val firstUploadTime: Long,
    ) {
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is FailedTaskInfo) return false
            return other.task.taskId == task.taskId && other.task.traceId == task.traceId
        }

        override fun hashCode(): Int {
            var result = 17
            // The Long id is cut to Int, and a null id hashes like 0.
            result = 31 * result + (task.taskId ?: 0L).toInt()
            result = 31 * result + (task.traceId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "FailedTaskInfo(task=$task, filePathList=$filePathList, firstUploadTime=$firstUploadTime)"
        }
    }

    class UploadResultCallback(private val taskInfo: FailedTaskInfo,
                               private val resultList: MutableList<FailedTaskInfo>,
    ) : UploadCallback {

        /**
         * Only paths whose status is exactly true are dropped, so false or null entries stay for a
         * later retry; a record joins resultList once no paths remain.
         */
        override fun onUploadResult(statusMap: Map<File, Boolean?>) {
            statusMap.filter { it.value== true }.map { it.key.path }.let {
                taskInfo.filePathList.removeAll(it)
            }
            if (taskInfo.filePathList.isEmpty()) {
                resultList.add(taskInfo)
            }
        }
    }

    /**
     * 604800000 ms is 7 × 24 × 3600 × 1000. A record first saved eight days ago gives a larger
     * diff and expires. A time in the future gives a negative diff and never expires.
     */
    fun isUploadExpired(firstUploadTime: Long): Boolean {
        val diff = System.currentTimeMillis() - firstUploadTime
        // 7 days
        return diff > 604800000L
    }

    suspend fun retryUploadFailedFiles() {
        kotlin
            .runCatching {
                val taskList = MmkvStorage.getString("apt_failed_files", "")
                if (taskList.isNullOrEmpty()) {
                    LLog.c("ReUploadHandler", "retryUploadFailedFiles, not find upload failed files, skip")
                    // runCatching is inline, so this return leaves retryUploadFailedFiles itself.
                    return
                }
                val type = RetryTaskListType().type
                // A parse error is caught by onFailure below, and the stored list is left
                // untouched.
                val retryTaskInfoList: MutableList<FailedTaskInfo> = Gson().fromJson(taskList, type)

                /* clean expired file */
                val expiredList = retryTaskInfoList
                    .filter { isUploadExpired(it.firstUploadTime) }
                expiredList
                    .flatMap { it.filePathList }
                    .forEach {
                        FileUtils2.deleteFile(it)
                    }

                /* retry upload */
                val nonExpiredList = retryTaskInfoList
                    .filter { !isUploadExpired(it.firstUploadTime) }
                    .map {
                        // apply changes the same objects that retryTaskInfoList holds, so the new
                        // source and status are saved with the kept records.
                        it.apply {
                            task.logSource = LogTaskSource.RE_UPLOAD
                            task.status = LogTaskStatus.INCOMPLETE
                        }
                    }

                val uploadSuccessList = mutableListOf<FailedTaskInfo>()
                for (taskInfo in nonExpiredList) {
                    // Paths without the "_reupload" marker are never sent, so the callback never
                    // removes them; a record that has any such path stays until it expires.
                    val files = taskInfo.filePathList.map { File(it) }
                        .filter { it.name.contains("_reupload") }
                    LogUploadHandler.uploadFiles(files, taskInfo.task, UploadResultCallback(taskInfo, uploadSuccessList))
                }

                /* remove upload success taskInfo, save retry */
                synchronized(ReUploadHandler) {
                    // The list is read again under the lock to pick up records saved during the
                    // uploads; the equality check skips ones already held.
                    val latestTaskList = MmkvStorage.getString("apt_failed_files", "")
                    if (!latestTaskList.isNullOrEmpty()) {
                        val latestList: MutableList<FailedTaskInfo> = Gson().fromJson(latestTaskList, type)
                        retryTaskInfoList.addAll(latestList.filter { !retryTaskInfoList.contains(it) })
                    }
                    retryTaskInfoList.removeAll(uploadSuccessList)
                    retryTaskInfoList.removeAll(expiredList)
                    MmkvStorage.putValue("apt_failed_files", JsonParser2.toJson(retryTaskInfoList).orEmpty())
                }
            }.onFailure {
                LLog.d("ReUploadHandler", "retryUploadFailedFiles, err: ${it.message}")
            }
    }

    /**
     * This locks on the same object as the synchronized block in the retry, so the two writes
     * never interleave.
     */
    @Synchronized
    fun saveFailedFileInfo(task: LogTask, filePathList: List<String>) {
        kotlin
            .runCatching {
                val existTaskList = MmkvStorage.getString("apt_failed_files", "")
                val retryTaskList = mutableListOf<FailedTaskInfo>()
                if (!existTaskList.isNullOrEmpty()) {
                    // If the stored list fails to parse, it is replaced by a list holding only the
                    // new record.
                    runCatching {
                        val type = SaveTaskListType().type
                        val taskList: MutableList<FailedTaskInfo> = Gson().fromJson(existTaskList, type)
                        retryTaskList.addAll(taskList)
                    }.onFailure {
                        LLog.d("ReUploadHandler", "saveFailedFileInfo, get exist file list failed!")
                    }
                }
                val saveTaskInfo = FailedTaskInfo(task, filePathList.toMutableList(), System.currentTimeMillis())
                // For a duplicate task, the stored record keeps its first time and paths, and
                // nothing is written.
                if (!retryTaskList.contains(saveTaskInfo)) {
                    retryTaskList.add(saveTaskInfo)
                    MmkvStorage.putValue("apt_failed_files", JsonParser2.toJson(retryTaskList).orEmpty())
                }
            }.onFailure {
                LLog.d("ReUploadHandler", "saveFailedFileInfo, err: ${it.message}")
            }
    }
}
