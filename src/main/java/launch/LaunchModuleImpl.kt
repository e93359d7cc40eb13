package launch

import app.apm.toggle.ApmToggles
import app.ccms.MonitorConfig
import app.launch.LaunchTaskFactory
import app.task3.TaskHolder
import com.dalveren.luban.api.launch.LaunchModuleApi
import task.TaskModule

/**
 * The launch module LaunchSpearLoader builds when no other is in the app: its task reports the
 * launch timing while the launch monitor's toggle is on.
 */
class LaunchModuleImpl : LaunchModuleApi, TaskModule {
    override fun taskFactory(): TaskHolder =
        LaunchTaskFactory(ApmToggles.isLaunchMonitorOn(), MonitorConfig.launchMonitor)
}
