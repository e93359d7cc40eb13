/*
 * Sends an app-launch report twice when the task runs: once at once with source 7, then again with
 * source 0 after the configured launch duration, which is doubled in testing builds. Each report
 * first finds the custom module through the module loader or, failing that, the registry factory,
 * and updates its custom info. It then wraps the current launch info in a LaunchPbInfo and hands
 * it to PbReporter, synchronously or not. launchImmediately lets callers send a synchronous report
 * with their own source.
 */
package app.launch

import android.app.Activity
import android.os.Bundle
import app.ccms.MonitorConfig
import app.task3.BaseTask
import app.task3.TaskProperty
import appcontext.AppContextProvider
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.launch.data.LaunchInfo
import com.dalveren.luban.module.launch.data.LaunchPbInfo
import app.json.JsonParser2
import lifecycle.ActivityLifecycleListener
import luban.pbreport.PbReporter
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import app.async.JobScheduler

class LaunchTask(property: TaskProperty) : BaseTask(property), ActivityLifecycleListener {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    companion object {}

    suspend override fun run() {
        LLog.log("LAUNCH_Task", "LaunchTask run $property")
        // The task's config must be a LaunchMonitor; any other type makes this cast throw.
        val config = property.config as MonitorConfig.LaunchMonitor
        // Testing builds wait twice as long, so a duration of 3000 becomes 6000.
        val launchTime = if (AppContextProvider.isTesting) config.launchingDuration * 2 else config.launchingDuration
        // The first report goes out before the delayed one is even scheduled.
        launch(7, false)
        JobScheduler.scheduleDelayed({
            launch(0, false)
        }, launchTime)
    }

    fun launchImmediately(reportSource:Int) {
        launch(reportSource,true)
    }

    fun launch(reportSource: Int, immediate: Boolean) {
        val info = LaunchInfo.current().withReportSource(reportSource)
        // Look up the custom module; in debug builds a missing module is treated as an init error
        var api: CustomModuleApi? = null
        // Loader failures are swallowed so the registry lookup below can still run.
        try {
            api = ModuleLoader.load(CustomModuleApi::class.java)
        } catch (e: Throwable) {
        }
        if (api == null) {
            if (AppContextProvider.isDebug) {
                // In debug builds, a missing factory or a result that is not a CustomModuleApi
                // throws.
                api = ModuleRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                        ?: throw RuntimeException("get " + CustomModuleApi::class.java.name
                                + " before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                // In other builds, any failure leaves api null, and the report is still sent
                // without updating custom info.
                api = try {
                    ModuleRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        api?.updateCustomInfo(sdkExpInit = true, forceReport = false)
        // Callers of launchImmediately get the synchronous path; the scheduled runs use the
        // asynchronous one.
        if (immediate) {
            PbReporter.reportSync(LaunchPbInfo(info), property.toggleOn, getSampleRate())
        } else {
            PbReporter.report(LaunchPbInfo(info), property.toggleOn, getSampleRate())
        }
        // Testing builds also log the launch info as JSON, followed by an end marker.
        if (AppContextProvider.isTesting) {
            LLog.i("ShopeeAutomatedTesting", JsonParser2.toJson(info).toString(), "LuBanLaunch")
            LLog.i("ShopeeAutomatedTesting", "LuBanLaunch-End", "LuBanLaunch")
        }
    }

}
