package luban.launch2

import app.async.JobScheduler
import app.ccms.MonitorConfig
import app.task3.BaseTask
import app.task3.TaskProperty
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.launch2.data.Launch2Info
import launchinfo.LaunchInfo

/**
 * Sends one launch record once the configured delay after the task runs has passed: the launch
 * timestamps, activity callers, business endpoints and extras LaunchInfo has gathered until then.
 */
class Launch2Task(property: TaskProperty) : BaseTask(property) {

    override suspend fun run() {
        super.run()
        LLog.log(TAG, "Launch2Task run $property")
        val config = property.config as? MonitorConfig.Launch2Monitor ?: MonitorConfig.Launch2Monitor()
        Launch2Config.enabled = property.toggleOn
        Launch2Config.sampleRate = getSampleRate()
        Launch2Config.timeoutMs = config.delayTime
        JobScheduler.scheduleDelayed({ report() }, config.delayTime)
    }

    private fun report() {
        try {
            val info = Launch2Info()
            LaunchInfo.fillLaunchInfo(info)
            LaunchInfo.fillBusinessInfo(info)
            Launch2Config.reportLaunch2Info(info)
            // The extras set from now on belong to this record's event.
            LaunchInfo.rotateEventIds()
        } catch (t: Throwable) {
            LLog.o(TAG, "exception : ${t.message}")
        }
    }

    companion object {
        private const val TAG = "LAUNCH2_Task"
    }
}
