package app.crash

import android.os.Build
import android.util.Log
import app.apm.toggle.ApmToggles
import app.ccms.MonitorConfig
import app.registry.ActivityTypeRegistry
import app.task3.BaseTask
import app.task3.MonitoredTask
import app.task3.TaskHolder
import app.task3.TaskProperty
import appcontext.AppContextProvider
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import com.dalveren.luban.common.model.common.ProcessInfoUtils
import com.dalveren.luban.report.ReportCrashType
import crash.event.CrashEventReporter
import crash.report.CrashInfo
import crash.reporter.CrashReporter
import luban.pbreport.PbReporter
import report.JsonPbInfo
import task.TaskModule
import java.util.UUID

/**
 * The Java crash module: while its toggle is on, its task hooks the uncaught-exception handler
 * (CrashReporter), and each crash goes to the SDK as its crash events (9016) and a JAVA_CRASH
 * record, sent before the previous handler ends the process. It keeps no crash files.
 */
class JavaCrashModule : JavaCrashModuleApi by NoOpJavaCrashModule(), TaskModule {

    override fun taskFactory(): TaskHolder = object : TaskHolder {
        override val property = TaskProperty("JAVA_CRASH", 2,
            MonitorConfig.bugsnagMonitor ?: MonitorConfig.BugsnagMonitor(), ApmToggles.isJavaCrashOn(), true)

        override fun getTask(): MonitoredTask = JavaCrashTask(property)
    }

    private class JavaCrashTask(property: TaskProperty) : BaseTask(property), CrashReporter.UncaughtExceptionListener {
        override suspend fun run() {
            CrashReporter.getInstance().addUncaughtExceptionListener(this)
        }

        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            val now = System.currentTimeMillis()
            val uuid = UUID.randomUUID().toString()
            val events = CrashEventReporter.create("${now / 1000}_${now % 1000}_java_crash.json", ReportCrashType.JAVA_CRASH, uuid)
            events.reportCrashCaptured()
            val info = CrashInfo().apply {
                this.uuid = uuid
                timestamp = now
                time = now
                stackTrace = Log.getStackTraceString(throwable)
                errorMessage = throwable.toString()
                processId = ProcessInfoUtils.getProcessId()
                processName = ProcessInfoUtils.getProcessName()
                packageName = AppContextProvider.getContext()?.packageName ?: ""
                sessionId = ActivityTypeRegistry.getSessionId()
                deviceId = ActivityTypeRegistry.getDeviceId()
                userId = ActivityTypeRegistry.getUserId()
                appVersion = ActivityTypeRegistry.currentAppVersion()
                osVersion = Build.VERSION.RELEASE
                deviceModel = Build.MODEL
            }
            events.reportCrashInfoGenerated()
            PbReporter.reportSync(JsonPbInfo(property.name, info), property.toggleOn, getSampleRate(), syncReport = true)
        }
    }
}
