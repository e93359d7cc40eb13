/*
 * When its task starts, the module installs a default uncaught-exception handler. That handler
 * turns each exception into a CrashInfo record (ids, times, stack trace and its hash, process,
 * user, device and memory figures) and passes it to ApmReporter. It then hands the exception to
 * the handler that was set before. The module supplies the task through CrashTaskFactory, which
 * builds a CrashTask bound to this module instance.
 */
package com.dalveren.apm.crash

import android.app.Application
import android.os.Build
import android.os.Process
import android.util.Log
import app.module.ExtendedLifecycle
import app.module.ModuleInstaller
import app.module.TaskFactory
import app.module.TaskProperty
import apm.reporter.ApmReporter
import apm.reporter.CommonInfoMonitor
import com.dalveren.android.spear.SpearImpl
import com.dalveren.apm.base.api.crash.CrashApi
import com.dalveren.apm.base.api.module.DispatchType
import com.dalveren.apm.base.log.ApmLog
import crash.report.CrashInfo
import listenerregistry.ListenerRegistry
import normezo.ApmBaseTask
import normezo.createApmContext
import sdk.ApmSdk
import java.util.UUID

/**
 * The "crash" module: while its task runs, an uncaught Java exception becomes a crash record that
 * is sent to the APM server on the crashing thread (the process is about to end), then the
 * previous handler runs.
 */
@SpearImpl
class CrashModule : CrashApi, ModuleInstaller {

    override var crashObserver = ListenerRegistry<Any>()

    override fun install() {
    }

    override fun taskFactory(): TaskFactory = CrashTaskFactory(this)

    /**
     * Runs on the thread that threw, inside the handler set by CrashTask. It builds the record
     * from the throwable and from the current user, session and runtime state, then calls
     * ApmReporter.report.
     */
    fun onUncaughtException(thread: Thread, throwable: Throwable) {
        val user = ApmSdk.getUserInfo()
        val runtime = Runtime.getRuntime()
        val info = CrashInfo().apply {
            uuid = UUID.randomUUID().toString()
            crashTime = System.currentTimeMillis()
            timestamp = crashTime
            stackTrace = Log.getStackTraceString(throwable)
            // Hash of the whole stack-trace text: two crashes with identical traces get the same
            // decimal string.
            stackTraceHash = stackTrace.hashCode().toString()
            errorMessage = throwable.toString()
            // Empty when the throwable has no message; errorMessage still holds its toString.
            message = throwable.message ?: ""
            processId = Process.myPid()
            processName = Application.getProcessName()
            packageName = ApmSdk.getApplication().packageName
            sessionId = CommonInfoMonitor.info.sessionId
            deviceId = user.deviceId
            userId = user.userId
            appVersion = user.mdapAppVersion
            osVersion = Build.VERSION.RELEASE
            deviceModel = Build.MODEL
            threadCount = Thread.activeCount()
            // Taken at crash time: totalMemory is the heap the VM has reserved, and freeMemory is
            // the unused part of it.
            freeMemory = runtime.freeMemory()
            totalMemory = runtime.totalMemory()
        }
        // Any failure while reporting is logged and swallowed, so the earlier handler in the chain
        // still receives the exception.
        try {
            ApmReporter.report(createApmContext(info))
        } catch (e: Throwable) {
            ApmLog.logError(TAG, "[crash] report failed", e)
        }
    }

    private class CrashTaskFactory(private val module: CrashModule) : TaskFactory {
        /**
         * Task named "crash", dispatched as IMMEDIATE.
         */
        override val property = TaskProperty("crash", DispatchType.IMMEDIATE)

        override fun createTask(): ExtendedLifecycle = CrashTask(property, module)
    }

    private class CrashTask(property: TaskProperty, private val module: CrashModule) : ApmBaseTask(property) {
        override suspend fun start() {
            // Read before it is replaced so the new handler can delegate to it. Starting the task
            // twice would wrap the first wrapper and report each crash twice.
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                module.onUncaughtException(thread, throwable)
                // When no handler was set before, nothing runs after the report here.
                previous?.uncaughtException(thread, throwable)
            }
        }
    }

    companion object {
        private const val TAG = "CrashModule"
    }
}
