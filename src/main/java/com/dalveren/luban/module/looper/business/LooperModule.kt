/*
 * Exposes looper monitoring to the host: block-data storage, message-queue dumps, ANR handling,
 * task creation and a shared lock. The dump and ANR paths first check
 * ApmToggles.isLooperMonitorOn() on every call, then hand the work to LooperDataCollector. Any
 * exception from those paths is caught, logged at debug level and not rethrown.
 */
package com.dalveren.luban.module.looper.business

import androidx.annotation.WorkerThread
import appcontext.AppContextProvider
import config.AppConfig2
import config.CacheDir
import com.dalveren.luban.api.looper.LooperModuleApi
import com.dalveren.luban.base.logger.LLog
import app.ccms.MonitorConfig
import file.util.mkdirsSafely
import app.lanvinia.createSynchronizedLazy
import app.looper.LooperDataCollector
import app.looper.LooperTaskFactory
import storage.storageRoot
import app.task3.TaskHolder
import task.TaskModule
import app.apm.toggle.ApmToggles
import java.io.File
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class LooperModule: LooperModuleApi, TaskModule {

    /**
     * fileLock returns this one instance on every call, so all its callers contend on the same
     * ReentrantLock.
     */
    private val lock: ReentrantLock by createSynchronizedLazy { ReentrantLock() }

    override fun cacheDir(): CacheDir {
        // A new CacheDir is built on each call, and mkdirsSafely runs on its directory before it
        // is returned.
        return AppConfig2.createCacheDir("anr_block_data", true, root = storageRoot()).apply {
            file.mkdirsSafely()
        }
    }

    @WorkerThread
    override fun dumpMessageQueue(
        folderPath: String?,
        dumpPending: Boolean,
        suffix: String,
        deadline: Long
    ) {
        // runCatching is inline, so each return inside it exits dumpMessageQueue itself, skipping
        // onFailure.
        kotlin.runCatching {
            if (!ApmToggles.isLooperMonitorOn()) {
                LLog.i(TAG, "dumpMessageQueue, looperMonitorOn toggle off")
                return
            }
            if (folderPath == null) {
                LLog.d(TAG, "dumpMessageQueue, filePath is null!")
                return
            }
            LLog.i(TAG, "dumpMessageQueue")
            // The request is reported before collection starts, so it is still recorded if
            // collection throws.
            EventTracker.reportRequestDumpMessage(deadline)
            LooperDataCollector.collectMessageQueue(File(folderPath), dumpPending, suffix, deadline)
            LLog.i(TAG, "dumpMessageQueue end")
        }.onFailure {
            LLog.d(TAG, "dumpMessageQueue, err: ${it.message}")
        }
    }

    override fun onAnrDetected(anrFilePath: String?, deadline: Long) {
        kotlin.runCatching {
            LLog.i(TAG, "onAnrDetected, anrFilePath: $anrFilePath, toggle: ${ApmToggles.isLooperMonitorOn()}")
            if (!ApmToggles.isLooperMonitorOn()) {
                LLog.i(TAG, "onAnrDetected, looperMonitorOn toggle off")
                return
            }
            // The ANR path stops only when both flags are false: online alone or debug alone lets
            // collection continue.
            if (!AppContextProvider.isOnline && !AppContextProvider.isDebug) {
                LLog.i(TAG, "onAnrDetected, collect data only work in debug env")
                return
            }
            if (anrFilePath == null) {
                LLog.d(TAG, "onAnrDetected, anrFilePath is null!")
                return
            }
            LooperDataCollector.onAnrDetected(anrFilePath, deadline)
        }.onFailure {
            LLog.d(TAG, "onAnrDetected, err: ${it.message}")
        }
    }

    override fun taskFactory(): TaskHolder {
        // The toggle state passed here is read when the factory is created.
        return LooperTaskFactory(ApmToggles.isLooperMonitorOn(), MonitorConfig.looperMonitor)
    }

    override fun fileLock(): Lock {
        return lock
    }

    /**
     * Installing only writes a log line.
     */
    override fun install() {
        LLog.i(TAG, "LooperModule install")
    }

    companion object {
        private const val TAG = "LOOPER_Module"
    }
}
