/*
 * Base for portal report tasks that turn network, foreground and background events into a call of
 * the subclass's report(scene) on the IO dispatcher. Each trigger first needs isReportEnabled,
 * which is false unless overridden, and drops events while LaunchTimeSync reports launching. It
 * must then pass a draw against the shared reportSampleRate. Foreground reports wait until the
 * main thread is idle. Foreground and background reports also need a connected delivery status,
 * while network reports rely on the flag they are given.
 */
package portal

import android.os.Looper
import appstate.AppStateListener
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.NetStatusType
import com.dalveren.luban.common.reporter.ReportedScene
import app.ccms.MonitorConfig.BugsnagMonitor
import app.async.LuBanDispatchers
import app.async.SafeGlobalScope
import mm.DeliveryStatusMapper
import delivery.PortalListener
import kotlinx.coroutines.launch
import app.launchtime.LaunchTimeSync
import app.sampling.SamplingPolicy
import app.task3.BaseTask
import app.task3.TaskProperty

abstract class BasePortalTask(property: TaskProperty) : BaseTask(property), PortalListener,
    AppStateListener {

    protected val tag: String = "BasePortalTask"

    /**
     * The rate comes from the task name and the BugsnagMonitor config; any other config type gives
     * 0.
     */
    override fun getDefaultSampleRate(): Int {
        return if (property.config is BugsnagMonitor) {
            SamplingPolicy.getTaskSampleRate(property.name, property.config as BugsnagMonitor)
        } else 0
    }

    abstract suspend fun report(scene: String)

    /**
     * Only a regained connection triggers a report; losing it does nothing.
     */
    override fun onNetworkChanged(hasConnection: Boolean, networkState: NetStatusType) {
        if (hasConnection) {
            if (!isReportEnabled()) return
            // drop network event when launching
            if (LaunchTimeSync.isLaunching()) {
                return
            }
            if (!SamplingPolicy.shouldSample(reportSampleRate)) {
                LLog.debug(tag, "network report drop, sample rate $reportSampleRate")
                return
            }
            SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) { report(ReportedScene.NETWORK.value) }
        }
    }

    /**
     * Order is sample draw, then delivery connectivity, then launch; any Throwable from these
     * steps is logged and swallowed, so lifecycle callers never see it.
     */
    protected fun launchReport(scene: ReportedScene) {
        try {
            if (!SamplingPolicy.shouldSample(reportSampleRate)) {
                LLog.debug(tag, "launchReport drop, sample rate $reportSampleRate")
                return
            }
            if (DeliveryStatusMapper.getDeliveryStatus().isConnected()) {
                SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) { report(scene.value) }
            } else {
                LLog.info(tag, "launchReport no connection")
            }
        } catch (e: Throwable) {
            LLog.warn(tag, "launchReport failed")
        }
    }

    override fun onForeground(activityName: String?) {
        if (!isReportEnabled()) return
        // drop foreground event when launching
        if (LaunchTimeSync.isLaunching()) {
            return
        }
        LLog.info(tag, "launchReport from fg")

        // report once the main thread becomes idle
        SafeGlobalScope.launch(LuBanDispatchers.mainDispatcher) {
            Looper.myQueue().addIdleHandler {
                launchReport(ReportedScene.FOREGROUND)
                false
            }
        }
    }

    override fun onBackground(activityName: String?) {
        if (!isReportEnabled()) return
        // drop background event when launching
        if (LaunchTimeSync.isLaunching()) {
            return
        }
        LLog.info(tag, "launchReport from bg")
        launchReport(ReportedScene.BACKGROUND)
    }

    open fun isReportEnabled() = false

    companion object {
        /**
         * Kept in the companion, so one value is shared by every subclass; it stays 100 until
         * setSampleRate is called.
         */
        private var reportSampleRate = 100

        fun setSampleRate(value: Int) {
            reportSampleRate = value
        }
    }
}
