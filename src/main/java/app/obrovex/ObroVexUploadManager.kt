/*
 * uploadTask stores a task's key before handing the task to the registry's activity-type checker,
 * so the key survives in preferences if the upload never completes. checkUploadObroVex can then
 * rebuild a LogTask from that key and issue it again. Keys round-trip through buildTaskKey and
 * parseTaskKey as a source name and an event uuid joined by a colon. saveKey and removeKey are
 * synchronized on the object and copy the stored set before writing. checkUploadObroVex takes the
 * same lock only to set its uploading flag, and it empties the whole set after re-issuing.
 */
package app.obrovex

import android.content.Context
import androidx.annotation.WorkerThread
import app.elrirel.LogTask
import com.dalveren.luban.api.obrovex.LogTaskSource
import com.dalveren.luban.api.obrovex.LogTaskStatus
import com.dalveren.luban.base.logger.LLog
import app.registry.ActivityTypeRegistry
import appcontext.AppContextProvider

/**
 * Keeps keys of pending APM log tasks in SharedPreferences. saveKey adds a key, removeKey drops
 * it, and checkUploadObroVex re-issues the keys still stored.
 */
object ObroVexUploadManager {
    private const val OBROVEX_MODULE = "ObroVexUtils"
    private const val SP_NAME = "apt_log"
    private const val UPLOAD_KEY_SET = "upload_key_set"

    /**
     * Stops re-upload passes from overlapping; it is set under the object lock and cleared in
     * finally without it.
     */
    @Volatile
    private var uploading: Boolean = false

    @WorkerThread
    fun checkUploadObroVex() {
        LLog.info(OBROVEX_MODULE, "checkUploadObroVex")
        // The check and the set happen under one lock, so only one caller proceeds; a concurrent
        // second call returns at once without issuing anything.
        synchronized(this) {
            if (uploading) {
                return
            }
            uploading = true
        }
        try {
            // Returning here still runs finally, so uploading is reset.
            val context = AppContextProvider.getAppContext() ?: return
            val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val reportKeys = sp.getStringSet(UPLOAD_KEY_SET, HashSet()) ?: HashSet()
            for (reportKey in reportKeys) {
                // A malformed key is skipped but still removed by the reset after the loop.
                val task = parseTaskKey(reportKey) ?: continue
                LLog.info(
                    OBROVEX_MODULE,
                    "call uploadLog , source:${task.logSource}, eventId: ${task.extraMap?.get("event_uuid")}"
                )
                // If no checker is registered, the task is not uploaded.
                ActivityTypeRegistry.getActivityTypeChecker()?.uploadLog(task)
            }
            // Writes an empty set instead of removing keys one by one, so every stored key is
            // dropped, whether it was issued or skipped; commit writes synchronously.
            sp.edit().putStringSet(UPLOAD_KEY_SET, HashSet()).commit()
        } catch (e: Throwable) {
            LLog.error(OBROVEX_MODULE, "checkIfUploadObroVex, err: ${e.message}")
        } finally {
            uploading = false
        }
    }

    // Key format: "<LogTaskSource name>:<event uuid>"
    fun parseTaskKey(taskKey: String): LogTask? {
        // Splits on every colon, so a uuid that contains a colon gives more than two parts and the
        // key is rejected; for example "SRC:abc" gives ["SRC", "abc"].
        val components = taskKey.split(":")
        if (components.size != 2) {
            return null
        }

        // An unknown source name makes valueOf throw, so its key is skipped.
        val logSource = try {
            LogTaskSource.valueOf(components[0])
        } catch (e: IllegalArgumentException) {
            return null
        }
        val extraMap = LinkedHashMap<String, String>()
        extraMap["event_uuid"] = components[1]

        // The rebuilt task sets only its source, the CREATED status and the event uuid.
        val task = LogTask.create()
        task.logSource = logSource
        task.status = LogTaskStatus.CREATED
        task.extraMap = extraMap
        return task
    }

    /**
     * Returns an empty key for non-APM sources, and uploadTask reads that as "do not persist". A
     * missing uuid gives a key like "NAME:", which Kotlin's split turns into two parts, so it
     * parses back with an empty uuid.
     */
    fun buildTaskKey(task: LogTask): String {
        if (!task.logSource.isApmSource()) {
            return ""
        }
        val eventId = task.extraMap?.get("event_uuid") ?: ""
        return "${task.logSource.name}:$eventId"
    }

    @WorkerThread
    @Synchronized
    fun removeKey(task: LogTask) {
        LLog.info(OBROVEX_MODULE, "removeKey , task: $task")
        try {
            val context = AppContextProvider.getAppContext() ?: return
            val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val reportKeys = sp.getStringSet(UPLOAD_KEY_SET, HashSet()) ?: HashSet()
            val curKey = buildTaskKey(task)
            LLog.info(OBROVEX_MODULE, "curKey: $curKey")
            if (reportKeys.contains(curKey)) {
                // Copies before editing, because the set returned by getStringSet must not be
                // modified in place.
                val keys = HashSet<String>()
                keys.addAll(reportKeys)
                keys.remove(curKey)
                sp.edit().putStringSet(UPLOAD_KEY_SET, keys).commit()
            } else {
                LLog.info(OBROVEX_MODULE, "not find key: $curKey")
            }
        } catch (e: Throwable) {
            LLog.error(OBROVEX_MODULE, "removeKey, err: ${e.message}")
        }
    }

    @WorkerThread
    @Synchronized
    fun saveKey(reportKey: String) {
        try {
            val context = AppContextProvider.getAppContext() ?: return
            val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            // Uses the same copy-then-write pattern as removeKey; adding a key that is already
            // stored leaves the set unchanged.
            val keys = HashSet<String>()
            val reportKeys = sp.getStringSet(UPLOAD_KEY_SET, HashSet()) ?: HashSet()
            keys.addAll(reportKeys)
            keys.add(reportKey)
            sp.edit().putStringSet(UPLOAD_KEY_SET, keys).commit()
        } catch (e: Throwable) {
            LLog.error(OBROVEX_MODULE, "saveKey, err: ${e.message}")
        }
    }

    @WorkerThread
    fun uploadTask(task: LogTask) {
        try {
            LLog.info(OBROVEX_MODULE, "before upload, task: $task")
            val taskKey = buildTaskKey(task)
            if (taskKey.isNotEmpty()) {
                // Saves the key before the upload call, so a failure or crash during the upload
                // leaves it for checkUploadObroVex to retry.
                saveKey(taskKey)
            }
            ActivityTypeRegistry.getActivityTypeChecker()?.uploadLog(task)
        } catch (e: Throwable) {
            LLog.error(OBROVEX_MODULE, "err: ${e.message}")
        }
    }
}
