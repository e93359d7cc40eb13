/*
 * Gathers diagnostic files into a per-event folder when the main looper reports an ANR, a fat
 * message, a touch lag or an idle-handler stall. Events arrive through the registered
 * StackTraceListener or through onAnrDetected. collectData drops empty input and moves main-thread
 * calls onto the IO dispatcher. collectDataLocked then resolves the looper module API once and
 * lazily, takes its file lock, creates a fresh folder and runs the event-specific writer. Each
 * writer dumps a stack trace or a copied ANR file plus a fast profile; the ANR path also dumps
 * executed and pending messages through collectMessageQueue.
 */
package app.looper

import android.os.Looper
import androidx.annotation.WorkerThread
import app.async.LuBanDispatchers
import app.async.SafeGlobalScope
import app.config.BuildConfig
import app.fileutil.FileUtils2
import app.gson2.GsonHelper
import app.lanvinia.createSynchronizedLazy
import app.looper2.PendingMessageReader
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import app.monitor.MonitorDispatcher
import app.monitor.StackTraceListener
import scheduler.TaskScheduler
import app.trace.TraceFileWriter
import com.dalveren.luban.api.looper.LooperModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.looper.business.EventTracker
import com.dalveren.luban.module.looper.business.monitor.MessageMonitor
import file.util.appendTextSafely
import file.util.recreateFile
import java.io.File
import kotlinx.coroutines.launch

object LooperDataCollector {
    /**
     * ModuleLoader is tried first, and any throwable there counts as absent. Next comes the
     * registry factory: with MODULE_LOOPER on, a missing factory or a result that is not a
     * LooperModuleApi throws, while with it off every failure yields null.
     */
    private val looperApiLazy =
        createSynchronizedLazy {
            try {
                ModuleLoader.load(LooperModuleApi::class.java)
            } catch (throwable: Throwable) {
                null
            }
                ?: if (BuildConfig.MODULE_LOOPER) {
                    ModuleRegistry.factories[LooperModuleApi::class.java]?.invoke() as? LooperModuleApi
                        ?: throw RuntimeException(
                            "get " + LooperModuleApi::class.java.name +
                                " before init, please check your init logic, and ensure deploy by reflect in SpearCollector",
                        )
                } else {
                    try {
                        ModuleRegistry.factories[LooperModuleApi::class.java]?.invoke() as? LooperModuleApi
                    } catch (throwable: Throwable) {
                        null
                    }
                }
        }

    /**
     * Each callback passes its own folder tag ("fat", "touch" or "idle"), so each kind of lag
     * lands in its own subfolder of the cache directory.
     */
    private val lagCallback =
        object : StackTraceListener {
            override fun onFatMessage(stackTrace: String) {
                collectData("fat", stackTrace, { reportFolder, extra -> collectOnFatMsg(reportFolder, extra) })
            }

            override fun onTouchLag(stackTrace: String) {
                collectData("touch", stackTrace, { reportFolder, extra -> collectOnTouchEventLag(reportFolder, extra) })
            }

            override fun onIdleStack(stackTrace: String) {
                collectData("idle", stackTrace, { reportFolder, extra -> collectOnIdleHandlerLag(reportFolder, extra) })
            }
        }

    fun getLooperApi(): LooperModuleApi? {
        return looperApiLazy.value
    }

    private fun collectData(
        folderName: String,
        extra: String?,
        action: (File, String?) -> Unit,
    ) {
        // For ANRs, extra is the ANR file path, so a null or empty path skips the whole
        // collection, including the message queue dump.
        if (extra.isNullOrEmpty()) {
            LLog.i("LOOPER_DataCollector", "stackTrace is null or empty, skip!")
            return
        }
        // Main-thread callers are moved onto the IO dispatcher so file work stays off the main
        // thread; callers on any other thread do the work synchronously.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
                collectDataLocked(folderName, action, extra)
            }
        } else {
            collectDataLocked(folderName, action, extra)
        }
    }

    @JvmStatic
    private fun collectDataLocked(
        tag: String,
        block: (File, String?) -> Unit,
        stackTrace: String,
    ) {
        try {
            val looperApi = getLooperApi()
            if (null == looperApi) return
            val lagFolder = looperApi.cacheDir()
            if (null == lagFolder) return
            // The finally block unlocks through a fresh getLooperApi() call, so the lock is
            // released even when the block throws.
            looperApi.fileLock()?.lock()
            // The result nests a timestamp folder under the tag folder, for example
            // <directory>/anr/<current millis>, so repeated events of one kind do not overwrite
            // each other.
            val dstFolder = lagFolder.directory().getOrCreateFolder(tag)
            block(dstFolder.getOrCreateFolder(), stackTrace)
        } catch (err: Throwable) {
            LLog.e("LOOPER_DataCollector", "collectData on $tag, err: ${err.message}")
        } finally {
            getLooperApi()?.fileLock()?.unlock()
        }
    }

    private fun writeFastProfile(lagFolder: File) {
        val profileFile = File(lagFolder, "fast-profile.json")
        TraceFileWriter.writeTrace(profileFile)
    }

    @WorkerThread
    fun collectMessageQueue(
        reportFolder: File,
        collectPending: Boolean = false,
        suffix: String = "",
        deadline: Long,
    ) {
        // These defaults are what gets reported when no MessageMonitor exists or its list is
        // empty.
        var isEmpty = true
        var size = 0
        var startTime = -1L
        var endTime = -1L
        // The list is null when the LOOPER task is absent or when message monitoring was not
        // sampled in at task construction.
        val messageMonitor =
            (TaskScheduler.findTask("LOOPER") as LooperTask?)?.monitors?.filterIsInstance<MessageMonitor>()?.firstOrNull()
        val msgList =
            messageMonitor?.getAllExecutedMsgBeforeDeadline(deadline)
                ?.filter { it.isValid() }
        if (msgList != null) {
            if (msgList.isEmpty()) {
                LLog.i("LOOPER_DataCollector", "message list is empty")
            } else {
                isEmpty = false
                size = msgList.size
                // The time span comes from the first and last entries in the order the monitor
                // returns them.
                startTime = msgList.first().startTime
                endTime = msgList.last().endTime
                // The suffix goes after the extension, so the suffix "_2" gives
                // "message-queue.json_2".
                reportFolder.writeReport("message-queue.json" + suffix, GsonHelper.toJson(msgList))

                // write messageStack
                msgList.filter { it.stackTrace.isNotEmpty() }
                    .forEach { msgInfo -> reportFolder.writeReport("message_${msgInfo.id}.txt", msgInfo.stackTrace) }
            }
        }
        // 调用事件上报
        EventTracker.reportCollectMessageFinished(isEmpty, size, startTime, endTime)
        // Pending messages are read only when executed messages were found and the caller asked
        // for them; collectOnAnr passes true.
        if (!isEmpty && collectPending) {
            val pendingMsgList = PendingMessageReader.getPendingMessages(Looper.getMainLooper())
            if (pendingMsgList.isEmpty()) {
                LLog.i("LOOPER_DataCollector", "pending message list is empty")
            } else {
                reportFolder.writeReport("pending-message.json" + suffix, GsonHelper.toJson(pendingMsgList))
            }
        }
    }

    private fun collectOnAnr(
        lagFolder: File,
        anrFilePath: String?,
        dispatchTime: Long,
    ) {
        LLog.i("LOOPER_DataCollector", "collectOnAnr")
        // The path reaching here is already non-empty because collectData checked it, so the ANR
        // file is copied into the report folder.
        anrFilePath?.run { FileUtils2.copyFile(File(this), lagFolder) }
        // The deadline limits the dump to messages executed before the ANR dispatch time.
        collectMessageQueue(lagFolder, true, deadline = dispatchTime)
        writeFastProfile(lagFolder)
        LLog.i("LOOPER_DataCollector", "collectOnAnr end")
    }

    private fun collectOnFatMsg(
        lagFolder: File,
        stackTrace: String?,
    ) {
        LLog.i("LOOPER_DataCollector", "collectOnFatMsg")
        lagFolder.writeStackTrace(stackTrace)
        writeFastProfile(lagFolder)
        LLog.i("LOOPER_DataCollector", "collectOnFatMsg end")
    }

    private fun collectOnIdleHandlerLag(
        lagFolder: File,
        stackTrace: String?,
    ) {
        LLog.i("LOOPER_DataCollector", "collectOnIdleHandlerLagMsg")
        lagFolder.writeStackTrace(stackTrace)
        writeFastProfile(lagFolder)
        LLog.i("LOOPER_DataCollector", "collectOnIdleHandlerLagMsg end")
    }

    private fun collectOnTouchEventLag(
        lagFolder: File,
        stackTrace: String?,
    ) {
        LLog.i("LOOPER_DataCollector", "collectOnTouchEventLag")
        lagFolder.writeStackTrace(stackTrace)
        writeFastProfile(lagFolder)
        LLog.i("LOOPER_DataCollector", "collectOnTouchEventLagMsg end")
    }

    /**
     * The default name is evaluated on each call. mkdir creates only one level, and its result is
     * ignored.
     */
    private fun File.getOrCreateFolder(folderName: String = System.currentTimeMillis().toString()): File {
        val childDir = File(this, folderName)
        if (!childDir.exists()) {
            childDir.mkdir()
        }
        return childDir
    }

    private fun File.writeStackTrace(stackTrace: String?) {
        writeReport("stack-trace.txt", stackTrace)
    }

    /**
     * The file is recreated before writing, so a second write with the same name replaces the
     * earlier content instead of appending to it.
     */
    private fun File.writeReport(
        fileName: String,
        content: String?,
    ) {
        val file = File(this, fileName)
        file.recreateFile()
        file.appendTextSafely {
            it.append(content)
            it.flush()
        }
    }

    /**
     * The deadline is forwarded as dispatchTime to collectMessageQueue; the path doubles as
     * collectData's emptiness check.
     */
    fun onAnrDetected(
        anrFilePath: String?,
        deadline: Long,
    ) {
        LLog.i("LOOPER_DataCollector", "DataCollector::onAnrDetected, anrFilePath: $anrFilePath")
        collectData("anr", anrFilePath, { reportFolder, extra -> collectOnAnr(reportFolder, extra, deadline) })
    }

    fun registerLagCallback() {
        MonitorDispatcher.addListener(lagCallback)
    }
}
