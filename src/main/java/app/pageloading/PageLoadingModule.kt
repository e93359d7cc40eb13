package app.pageloading

import app.apm.toggle.ApmToggles
import app.ccms.MonitorConfig
import app.pageloading2.PageLoadingTaskFactory
import app.task3.TaskHolder
import com.dalveren.luban.api.pageloading.PageLoadingModuleApi
import task.TaskModule

/**
 * Adds no API members; as a task module it hands in the page-loading task (technical load time and
 * the white-screen detection) under the page-loading toggle, with the detection method its toggle
 * picks.
 */
internal class PageLoadingModule : PageLoadingModuleApi, TaskModule {
    override fun taskFactory(): TaskHolder = PageLoadingTaskFactory(
        ApmToggles.isPageLoadingMonitorOn(),
        ApmToggles.isPageMonitorNewDetectionAlgorithm(),
        MonitorConfig.pageMonitor
    )
}
