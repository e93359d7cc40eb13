/*
 * Gathers APM settings through chained setters and pushes them into the SDK's process-wide
 * singletons in a single init call. Each setter stores one value and returns the builder, so calls
 * can be chained. setParams must run before init, because init reads params unconditionally. Every
 * other value is optional and is applied only when non-null, so an unset option leaves the
 * matching SDK setting untouched. Blank required params are reported but not rejected, so init
 * still runs to the end.
 */
package app.bootstrap

import android.app.Application
import app.normezo.NormeZoManager
import app.device2.DeviceId
import app.device.Feature
import app.gson.GsonHolder
import apm.error.ApmLogger
import apm.error.ErrorReporter
import apm.reporter.ApmReporter
import privilia.ApmRunningStateManager
import executors.ExecutorPool
import com.google.gson.Gson
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import com.dalveren.apm.core.Apm
import com.dalveren.apm.core.workflow.ApmRunningEvent
import info.UserInfo2
import java.util.concurrent.Executor
import app.prefs.SpEditor
import monitor.config2.UserConfig
import sdk.ApmSdk
import reportmeta.ReportSenderBuilder
import app.uploader.LogParams

class ApmBuilder(
    private val context: Application
) {
    private lateinit var params: UserInfo2
    private var debug: Boolean = false
    private var ioExecutor: Executor? = null
    private var cpuExecutor: Executor? = null
    private var logExecutor: Executor? = null
    private var logParams: LogParams? = null
    private var logProvider: (() -> ApmLogger)? = null
    private var logState: ApmLogState? = null
    private var gson: Gson? = null
    private var reportGson: Gson? = null
    private val collectors = ArrayList<ReportSenderBuilder>()

    private var nativeConfig: UserConfig? = null
    private var networkConfig: SpEditor? = null

    fun init() {
        // INIT_START is sent before any global state changes and INIT_FINISH after the last step;
        // if a step throws, INIT_FINISH is never sent.
        ApmRunningStateManager.onRunningEvent(ApmRunningEvent.INIT_START)
        ApmSdk.setApplication(context)
        // Throws if setParams was never called, because params is lateinit.
        ApmSdk.setUserInfo(fillDefaultParams(params))
        ApmSdk.setDebug(debug)
        nativeConfig?.let {
            NormeZoManager.setPresetConfig(it)
        }
        logProvider?.let {
            // The provider is invoked here, so the logger is created at init time, once per init
            // call.
            ApmLog.setLogger(it())
        }
        logState?.let {
            ApmLog.setLevel(it)
        }
        logParams?.let {
            Apm.getLogApi().setParams(it)
        }
        // Executors go to the shared pool instance, so they affect every user of ExecutorPool in
        // the process.
        val pool = ExecutorPool.getInstance()
        ioExecutor?.let {
            pool.setIoExecutor(it)
        }
        cpuExecutor?.let {
            pool.setCpuExecutor(it)
        }
        logExecutor?.let { pool.setLogExecutor(it) }

        gson?.let { GsonHolder.setDefaultGson(it) }
        reportGson?.let { GsonHolder.setPrettyGson(it) }
        networkConfig?.let { Feature.register(it) }
        // Builders are handed over in the order addCollector was called; init does not clear the
        // list, so a second init call passes the same builders again.
        collectors.forEach {
            ApmReporter.addBuilder(it)
        }
        ApmRunningStateManager.onRunningEvent(ApmRunningEvent.INIT_FINISH)
    }

    // Reports blank required params and fills in the device id when it is missing.
    private fun fillDefaultParams(userInfo: UserInfo2): UserInfo2 {
        if (userInfo.mdapAppName.isBlank()) {
            ErrorReporter.reportIllegalArgument("Param [appName] is blank! please specified it in ApmParams")
        }

        if (userInfo.mdapAppVersion.isBlank()) {
            ErrorReporter.reportIllegalArgument("Param [appVersion] is blank! please specified it in ApmParams")
        }

        if (userInfo.apmUUID.isBlank()) {
            ErrorReporter.reportIllegalArgument("Param [apmUUID] is blank! please specified it in ApmParams")
        }

        // Only a blank id is replaced and a caller-supplied id is kept; the id is written onto the
        // passed object itself, so the caller's UserInfo2 changes too.
        if (userInfo.deviceId.isBlank()) {
            userInfo.deviceId = DeviceId.getDeviceId(context)
        }

        return userInfo
    }

    fun addCollector(builder: ReportSenderBuilder): ApmBuilder {
        // This is a list, not a set, so adding the same builder twice keeps both entries.
        collectors.add(builder)
        return this
    }

    fun setDebug(isDebug: Boolean): ApmBuilder {
        this.debug = isDebug
        return this
    }

    fun setLogState(logLevel: ApmLogState): ApmBuilder {
        this.logState = logLevel
        return this
    }

    fun setLogParams(logParams: LogParams): ApmBuilder {
        this.logParams = logParams
        return this
    }

    fun setParams(params: UserInfo2): ApmBuilder {
        // The reference is kept as given, and init later writes the device id into this same
        // object.
        this.params = params
        return this
    }
}
