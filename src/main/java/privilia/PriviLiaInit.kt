/*
 * Drives APM startup. Lifecycle tracking is registered synchronously, and the rest runs on the io
 * dispatcher inside a trace section. That part initializes caches, monitors and reporters, loads
 * config and completes the config gate. If the SDK is background-only or disabled, it stops early.
 * Otherwise it installs collectors and the looper monitor, releases both thread pools, moves the
 * running state to RUNNING, completes the task gate and launches tasks. Debug-panel buttons are
 * added only when ApmSdk.isDebug() is true.
 */
package privilia

import android.os.Looper
import android.os.Trace
import android.view.View
import app.normezo.NormeZoManager
import app.cache.DebugViewHolder
import app.filecache.FileCacheService
import app.threadpool.AppDispatchers
import app.threadpool2.ThreadPools
import apm.looper.LooperMonitor
import apm.reporter.ApmReporter
import apm.reporter.CommonInfoMonitor
import apm.startup.ApmStartupGates
import apm.tasks.TaskManager2
import com.dalveren.apm.core.Apm
import com.dalveren.apm.core.activity.ActivityLifecycleManager
import com.dalveren.apm.core.workflow.ApmRunningEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lifecycle.LifecycleManager
import solmevan.SolmeVanManager
import sdk.ApmSdk
import debugui.ButtonItem

internal object PriviLiaInit {

    fun startApmInit() {
        LifecycleManager.init(ApmSdk.getApplication())

        GlobalScope.launch(AppDispatchers.io) {
            Trace.beginSection("ApmInit#Start")

            initTracker()
            initMonitor()
            SpearCollector.logApi.doInit()
            ApmReporter.initReporters()
            NormeZoManager.load()
            // Completed after the local config load and before the remote fetch is requested.
            ApmStartupGates.configGate.complete(Unit)
            NormeZoManager.fetchRemote(false)
            // Every config store change requests another remote fetch with true; the old and new
            // values are ignored.
            Apm.getConfigStore().addListener { newValue, oldValue ->
                NormeZoManager.fetchRemote(true)
            }

            showSdkRuntimeButton()
            // The early exit still releases the slow pool and ends the trace section. It leaves
            // the fast pool unreleased, the task gate incomplete and the state short of RUNNING.
            if (ApmSdk.isBackgroundOnly() || ApmSdk.isDisabled()) {
                ThreadPools.slowPool.release()

                LifecycleManager.unregister(ApmSdk.getApplication())
                Trace.endSection()
                return@launch
            }

            LifecycleManager.addListener(ActivityLifecycleManager)
            Apm.getReactApi().lifecycleInitFinish()

            attachLooperMonitor()

            SpearCollector.installAll()

            CommonInfoMonitor.init()

            showDebugButtons()

            ThreadPools.slowPool.release()
            ThreadPools.fastPool.release()

            // Succeeds only if the state is already INITIALIZED. Otherwise ApmRunningStateManager
            // reports an illegal state and notifies no listener.
            ApmRunningStateManager.onRunningEvent(ApmRunningEvent.RUN)

            ApmStartupGates.taskGate.complete(Unit)
            TaskManager2.launchTasks()
            Trace.endSection()
        }
    }

    private fun initTracker() {
        if (!FileCacheService.isInitialized()) {
            FileCacheService.init(ApmSdk.getApplication())
        }
    }

    private fun attachLooperMonitor() {
        // The main looper is monitored if any one of the block, crash or looper features is
        // enabled.
        if (ApmSdk.isEnabled("block")
            || ApmSdk.isEnabled("crash")
            || ApmSdk.isEnabled("looper")
        ) {
            val mainLooper = Looper.getMainLooper()
            LooperMonitor.install().addLooper(mainLooper)
        }
    }

    private fun initMonitor() {
        if (!SolmeVanManager.isInitialized()) {
            SolmeVanManager.init(ApmSdk.getApplication())
        }
    }

    /**
     * Replaces the panel buttons with five in one updateButtons call, one of which starts
     * LogExporter.startExport.
     */
    private fun showDebugButtons() {
        if (ApmSdk.isDebug()) {
            val debugViewApi = DebugViewHolder.debugViewApi
            val items = arrayListOf(
                ButtonItem("apm issue timeline", View.OnClickListener {
                    debugViewApi.showApmProblems(ApmSdk.getContext())
                }),
                ButtonItem("network quality", View.OnClickListener {
                    debugViewApi.showNetInfo(ApmSdk.getContext())
                }),
                ButtonItem("cpu quality", View.OnClickListener {
                    debugViewApi.showCpuInfo(ApmSdk.getContext())
                }),
                ButtonItem("export today issue", View.OnClickListener {
                    LogExporter.startExport()
                }),
                ButtonItem("looper floatWindow", View.OnClickListener {
                    debugViewApi.showLooperMonitoring(Looper.getMainLooper(), true)
                    debugViewApi.showApmWindow(null, false)
                })
            )

            debugViewApi.updateButtons(items)
        }
    }

    private fun showSdkRuntimeButton() {
        if (ApmSdk.isDebug()) {
            val debugViewApi = DebugViewHolder.debugViewApi
            val item = ButtonItem("apm-sdk runtime", View.OnClickListener {
                debugViewApi.showSDKRuntime(ApmSdk.getContext())
            })
            debugViewApi.updateButton(item)
        }
    }
}
